// Stand-in for AndEngine's TextureManager (AndEngine is an engine and renderer, not served here): with
// no renderer it has nothing to manage.
package org.andengine.opengl.texture;

public class TextureManager {
}
