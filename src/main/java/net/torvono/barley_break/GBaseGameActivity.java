package net.torvono.barley_break;

import android.os.Bundle;

import com.google.example.games.basegameutils.GameHelper;

import org.andengine.ui.activity.BaseGameActivity;

/**
 * AndEngine activity with the game services sign-in helper. Subclasses hear of sign-in through
 * onSignInSucceeded and onSignInFailed.
 */
public abstract class GBaseGameActivity extends BaseGameActivity implements GameHelper.GameHelperListener {

	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHelper = new GameHelper();
		mHelper.setup(this);
		super.onCreate(savedInstanceState);
	}

	public GameHelper getGameHelper() {
		return mHelper;
	}
}
