// Stand-in for AndEngine's Engine (AndEngine is an engine and renderer, not served here): no GL. Its
// update loop runs on the main looper and ticks the scene by the SystemClock time elapsed; touches on
// the surface view go to the scene in camera coordinates.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	private static final long UPDATE_INTERVAL_MILLIS = 16;

	private final Camera mCamera;
	private final FontManager mFontManager = new FontManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning = false;
	private long mLastTick;

	/**
	 * AndEngine's own Engine ticks the scene on a separate update thread; this one posts each tick
	 * as a main-looper message every 16 ms, so nothing moves until the looper runs them.
	 */
	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			if (mScene != null) mScene.onUpdate((now - mLastTick) / 1000f);
			mLastTick = now;
			mHandler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public void start() {
		if (this.mRunning) return;
		this.mRunning = true;
		this.mLastTick = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mUpdate, UPDATE_INTERVAL_MILLIS);
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mUpdate);
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (this.mScene == null) return false;
		final float x = pMotionEvent.getX() * this.mCamera.getWidth() / pView.getWidth();
		final float y = pMotionEvent.getY() * this.mCamera.getHeight() / pView.getHeight();
		this.mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), x, y));
		return true;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}
}
