// Stand-in for AndEngine's RenderSurfaceView (AndEngine is an engine and renderer, not served here):
// a plain View that draws nothing, reports its surface once laid out and hands its touches to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private IRendererListener mRendererListener;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		this.mRendererListener = pRendererListener;
		this.setOnTouchListener(pEngine);
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		if (this.mRendererListener != null && pWidth > 0 && pHeight > 0) this.mRendererListener.onSurfaceCreated();
	}
}
