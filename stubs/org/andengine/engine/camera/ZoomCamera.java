// Stand-in for AndEngine's ZoomCamera (AndEngine is an engine and renderer, not served here).
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
