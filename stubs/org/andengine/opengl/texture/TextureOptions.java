// Stand-in for AndEngine's TextureOptions (AndEngine is an engine and renderer, not served here).
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
