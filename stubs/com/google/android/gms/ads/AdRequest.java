// Stand-in for AdMob's AdRequest (an ad service, not rebuilt here): a plain request.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
