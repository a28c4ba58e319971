// Stand-in for AdMob's AdSize (an ad service, not rebuilt here): a size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int mWidth;
	private final int mHeight;

	public AdSize(final int width, final int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidthInPixels(final Context context) {
		return Math.round(mWidth * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(final Context context) {
		return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
	}
}
