// Stand-in for the game services sign-in helper (GameHelper): sign-in is a Google service, not rebuilt
// here. Not signed in at start; a user-initiated sign-in succeeds at once and tells the listener.
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private boolean mSignedIn = false;

	public void setup(final GameHelperListener listener) {
		mListener = listener;
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		mSignedIn = true;
		mListener.onSignInSucceeded();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}
}
