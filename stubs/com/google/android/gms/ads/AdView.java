// Stand-in for AdMob's AdView (an ad service, not rebuilt here): a View the size of its AdSize that
// keeps its ad unit, request and state, and fetches and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;
	private AdSize mAdSize;
	private AdRequest mAdRequest;
	private boolean mPaused = false;
	private boolean mDestroyed = false;

	public AdView(final Context context) {
		super(context);
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public void setAdUnitId(final String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(final AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}

	public void loadAd(final AdRequest adRequest) {
		mAdRequest = adRequest;
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
	}

	public void destroy() {
		mDestroyed = true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (mAdSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
	}
}
