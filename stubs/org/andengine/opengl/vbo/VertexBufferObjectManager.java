// Stand-in for AndEngine's VertexBufferObjectManager (AndEngine is an engine and renderer, not served
// here): with no renderer it has nothing to manage.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
