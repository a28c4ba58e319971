// Stand-in for AndEngine's ITextureRegion (AndEngine is an engine and renderer, not served here).
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
