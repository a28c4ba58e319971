// Stand-in for AndEngine's FontManager (AndEngine is an engine and renderer, not served here): with no
// renderer it has nothing to manage.
package org.andengine.opengl.font;

public class FontManager {
}
