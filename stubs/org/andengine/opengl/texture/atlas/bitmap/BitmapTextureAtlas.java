// Stand-in for AndEngine's BitmapTextureAtlas (AndEngine is an engine and renderer, not served here):
// with no renderer there is no texture to load.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;

public class BitmapTextureAtlas {
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
	}

	public void load() {
	}
}
