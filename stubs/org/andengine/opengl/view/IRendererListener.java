// Stand-in for AndEngine's IRendererListener (AndEngine is an engine and renderer, not served here).
package org.andengine.opengl.view;

public interface IRendererListener {
	/** The render surface exists: it has been laid out with a size. */
	void onSurfaceCreated();
}
