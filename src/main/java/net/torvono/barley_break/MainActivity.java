/*
 * Runs a fifteen-puzzle game on AndEngine. onCreateEngineOptions, onCreateResources, onCreateScene
 * and onPopulateScene build a 720 by 1280 scene, and startApp then deals a solvable board and
 * starts a one-second timer. A tap on a number tile goes to Checkwhere, which slides the tile into
 * an adjacent empty cell, updates m15Positions and the move count, and calls chkFin. A solved
 * board triggers finScene, results and the Google Play Games calls. The mBlockTouch and
 * mRepeatBlock flags gate input while tiles fly in or the finish panel shows, and sound, music and
 * best time and moves persist in SharedPreferences.
 */
package net.torvono.barley_break;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.util.modifier.IModifier;

/**
 * getGameHelper, used by the sign-in, leaderboard and achievement methods, is not defined here, so
 * it comes from GBaseGameActivity, as does mRenderSurfaceView used in onSetContentView.
 */
public class MainActivity extends GBaseGameActivity {
	
	/**
	 * Fixed 720 by 1280 camera; every sprite and text position in this class is in this coordinate
	 * space.
	 */
	private ZoomCamera mCamera;
	private Scene mMainScene;

	private BitmapTextureAtlas mTextureAtlas;
	/**
	 * Source for the deal and for the random fly-in start points and durations; it is created in
	 * onCreateResources, so fill15 must not run before that.
	 */
	private Random r;


	private Sprite mBGSprite, mFinBGSprite, mClockSprite, mClockRecordSprite, mMusicOnButtonSprite, mMusicOffButtonSprite, mMovesSprite, mMovesRecordSprite, mSoundOnButtonSprite, mSoundOffButtonSprite, mArchivementButtonSprite, mLeaderboardButtonSprite, mReplayButtonSprite, mMenuButtonSprite;
	/**
	 * m15NumbersSprite[k] shows tile value k+1 and m15bgSprite[k] is its square; the two always
	 * move together, with the number offset by 25, 37 inside the square.
	 */
	private Sprite[] m15NumbersSprite;
	private Sprite[] m15bgSprite;

	/*
	 * gameField:
	 *   0  1  2  3
	 *   4  5  6  7
	 *   8  9 10 11
	 *  12 13 14 15
	 */

	// variables
	private int i;
	/**
	 * Target cell of the current slide; Checkwhere resets it to -1 before the neighbour checks, so
	 * -1 after them means no neighbour was empty.
	 */
	private int mToPosition = -1;
	/**
	 * Cell that held the tapped tile when Checkwhere began.
	 */
	private int mOldPosition = 0;
	private int mTemp;
	private float mCurrX, mCurrY, mStartX, mStartY;
	/**
	 * mRepeatBlock locks only the replay button, while mBlockTouch locks the tiles and the
	 * achievement, leaderboard, sound and music buttons. startApp and chkFin set both; the delay
	 * in fill15 clears both, and finScene's replay move clears only mRepeatBlock.
	 */
	private boolean mRepeatBlock = false;
	/**
	 * Set by results when a stored time record is lowered, and read by unlockMyAchievements to
	 * unlock the record achievement.
	 */
	private boolean mBeat = false;
	private boolean mBlockTouch = false;
	private boolean mGrab = false;
	private boolean music = false;
	private boolean sound = true;
	/**
	 * Either flag stops the timer task from recomputing mClock and refreshing the clock text.
	 */
	private boolean mComplete = false;
	private boolean mTimerPaused = false;
	/**
	 * Both records stay 0 until a first game is finished, and results treats 0 as no record; a
	 * lower value is a better record.
	 */
	private int mClockRecord = 0;
	/**
	 * Whole seconds elapsed in the current round, as last computed by the timer task, so it can
	 * trail the true time by up to one tick.
	 */
	private int mClock = 0;
	private int mMoves = 0;
	private int mMovesRecord = 0;
	/**
	 * Wall-clock milliseconds at the start of the round; the timer derives elapsed seconds from it
	 * rather than counting ticks.
	 */
	private long startTime;
	private Timer timer;

	/**
	 * Board by cell: index is the cell in the grid above, value the tile (1 to 15) and 0 the gap.
	 * The solved order it starts with is replaced by fill15 every round.
	 */
	private int[] m15Positions = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0};
	/**
	 * Top-left x, y of each cell's square: cell c at indices 2c and 2c+1. Columns start at x 48
	 * and rows at y 614, 156 apart, so cell 6 (row 1, column 2) is at 360, 770.
	 */
	private int[] m15Coordinates = {48, 614, 204, 614, 360, 614, 516, 614, 48, 770, 204, 770, 360, 770, 516, 770, 48, 926, 204, 926, 360, 926, 516, 926, 48, 1082, 204, 1082, 360, 1082, 516, 1082};

	private SharedPreferences mPref;
	/**
	 * One editor shared by setSound, setMusic and results; each write is committed at once.
	 */
	private SharedPreferences.Editor mPrefEditor;

	private Font mFont;
	private ITextureRegion mBGTextureRegion, mFinBGTextureRegion, mClockTextureRegion, mMusicOnButtonTextureRegion, mClockRecordTextureRegion, mMusicOffButtonTextureRegion, mMovesTextureRegion,    mMovesRecordTextureRegion, mSoundOnButtonTextureRegion, mSoundOffButtonTextureRegion, mArchivementButtonTextureRegion, mLeaderboardButtonTextureRegion, mReplayButtonTextureRegion, mMenuButtonTextureRegion, m15BgTextureRegion; // ресурсы
	private ITextureRegion[] m15NumbersTextureRegion;

	/**
	 * The sprites these texts sit beside are moved with them by finScene and startApp.
	 */
	private Text mClockText, mClockRecordText, mMovesText, mMovesRecordText; // ресурсы


	// MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, getString(R.string.vote)).setShortcut('5', 'x');
		menu.add(0, 2, 0, getString(R.string.more_apps));
		return true;
	}

	/**
	 * Both items open ACTION_VIEW intents: item 1 a market URI for this app's package, item 2 a
	 * store web page. Other ids return false so the framework handles them.
	 */
	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
		switch (item.getItemId()) {
	   	case 1:
	   		Intent vote = new Intent(Intent.ACTION_VIEW);
	   		vote.setData(Uri.parse("market://details?id=net.torvono.barley_break"));
	   		startActivity(vote);
	   		return true;
	   	case 2:
	   		Intent apps = new Intent(Intent.ACTION_VIEW);
	   		apps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
	   		startActivity(apps);
	   		return true;
	   	default:
	   		return false;
	   	}
	}

	@Override
	public void openOptionsMenu() {
	   Configuration config = getResources().getConfiguration();
	   // On screens whose size class is above large, screenLayout is set to plain large just while
	   // the superclass opens the menu, then the saved value is restored with all its other bits.
	   if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}

	private static final int CAMERA_WIDTH = 720;
	private static final int CAMERA_HEIGHT = 1280;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Keeps the screen on and drops the title bar; requestWindowFeature has to be called
		// before the content view is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy takes its ratio from the display's own pixels, so the surface
		// fills the screen and the 720 by 1280 camera is scaled to it. PORTRAIT_SENSOR allows
		// either portrait orientation.
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(displayMetrics.widthPixels, displayMetrics.heightPixels), mCamera);
	}

	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// One 1024 by 2048 atlas holds every image; the regions below are placed by hand, so a new
		// or larger image needs free space that no other region uses.
		mTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 2048);

		this.mBGTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "bg.jpg", 1, 1);
		this.m15BgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "kosti.png", 722, 0);
		m15NumbersTextureRegion = new ITextureRegion[15];
		// Number images sit in a column at x 722, 77 pixels apart from y 152 (c1) to y 1230 (c15);
		// the button images sit at x 825, 102 pixels apart from y 152 to 1274.
		this.m15NumbersTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c1.png", 722, 152);
		this.m15NumbersTextureRegion[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c2.png", 722, 229);
		this.m15NumbersTextureRegion[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c3.png", 722, 306);
		this.m15NumbersTextureRegion[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c4.png", 722, 383);
		this.m15NumbersTextureRegion[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c5.png", 722, 460);
		this.m15NumbersTextureRegion[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c6.png", 722, 537);
		this.m15NumbersTextureRegion[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c7.png", 722, 614);
		this.m15NumbersTextureRegion[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c8.png", 722, 691);
		this.m15NumbersTextureRegion[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c9.png", 722, 768);
		this.m15NumbersTextureRegion[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c10.png", 722, 845);
		this.m15NumbersTextureRegion[10] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c11.png", 722, 922);
		this.m15NumbersTextureRegion[11] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c12.png", 722, 999);
		this.m15NumbersTextureRegion[12] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c13.png", 722, 1076);
		this.m15NumbersTextureRegion[13] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c14.png", 722, 1153);
		this.m15NumbersTextureRegion[14] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "c15.png", 722, 1230);
		this.mArchivementButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "archivements.png", 825, 152);
		this.mLeaderboardButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "leaderboard.png", 825, 254);
		this.mClockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "clock.png", 825, 356);
		this.mClockRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "clockrecord.png", 825, 458);
		this.mMusicOnButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "musicon.png", 825, 560);
		this.mMusicOffButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "musicoff.png", 825, 662);
		this.mMovesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "moves.png", 825, 764);
		this.mMovesRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "movesrecord.png", 825, 866);
		this.mSoundOnButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "soundon.png", 825, 968);
		this.mSoundOffButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "soundoff.png", 825, 1070);
		this.mReplayButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "replay.png", 825, 1172);
		this.mMenuButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "menu.png", 825, 1274);

		this.mFinBGTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureAtlas, this, "finbg.png", 1, 1282);
		// Loaded once, after all regions are created, so every image is in the texture when it is
		// uploaded.
		this.mTextureAtlas.load();

		// Font of size 48 on its own 256 by 128 texture, antialiased, in one fixed RGB color used
		// by all four texts.
		this.mFont = FontFactory.createFromAsset(this.mEngine.getFontManager(), this.mEngine.getTextureManager(), 256, 128, TextureOptions.BILINEAR, getAssets(), "font/font.ttf", 48f, true, Color.rgb(188, 210, 224));
		this.mFont.load();

		r = new Random();
		
		// The keys used are "sound", "music", "clock" and "moves". For the two records, 0 means
		// none has been stored yet.
		mPref = getSharedPreferences("mySet", MODE_PRIVATE);
		mPrefEditor = mPref.edit();

		// get settings
		sound = mPref.getBoolean("sound", true);
		// Defaults when nothing is stored yet: sound on, music off.
		music = mPref.getBoolean("music", false);
		
		mClockRecord = mPref.getInt("clock", 0);
		mMovesRecord = mPref.getInt("moves", 0);

		// sounds init
		sounds.getInstance();
		// Sounds are set up here, before onPopulateScene's setSound and setMusic can play a click
		// or the background music.
		sounds.initSounds(this);

		// Tells AndEngine the resources are ready so it proceeds to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		this.mMainScene = new Scene();
	
		// BACKGROUND
		this.mBGSprite = new Sprite(0, 0, this.mBGTextureRegion, this.mEngine.getVertexBufferObjectManager());
		this.m15bgSprite = new Sprite[15];
		
		// BACKGROUND FIN
		this.mFinBGSprite = new Sprite(-600, 0, this.mFinBGTextureRegion, this.mEngine.getVertexBufferObjectManager());

		// MAIN BUTTONS init TEXT
		this.mClockText = new Text(115, 180, this.mFont, "00:00:00", this.getVertexBufferObjectManager());
		// The initial strings fix how many characters each Text can hold later: eight for the
		// clock texts and four for the move counters.
		this.mClockRecordText = new Text(115, 250, this.mFont, "00:00:00", this.getVertexBufferObjectManager());
		this.mMovesText = new Text(490, 180, this.mFont, "0000", this.getVertexBufferObjectManager());
		this.mMovesRecordText = new Text(490, 250, this.mFont, "0000", this.getVertexBufferObjectManager());
		mMovesText.setText("0");
		// A stored time record of 0 leaves the placeholder shown.
		if (mClockRecord != 0) mClockRecordText.setText(TimeToString(mClockRecord));
		mMovesRecordText.setText(""+mMovesRecord);

	// ARCHIVEMENTS BUTTON
	this.mArchivementButtonSprite = new Sprite(48, 328, this.mArchivementButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()){
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Reacts only to ACTION_DOWN and only while mBlockTouch is clear; returning true
				// consumes the touch either way.
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					if (sound) sounds.playClick();
					//get Achievements
					getMyAchievements();
				}
		    return true;
	    }
	};

	// LEADERBOARD BUTTON
	this.mLeaderboardButtonSprite = new Sprite(154, 328, this.mLeaderboardButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()){
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					if (sound) sounds.playClick();
					// get Leaderboard
					showMyLeaderboard();
				}
		    return true;
	    }
	};

	// CLOCK SPRITE
	this.mClockSprite = new Sprite(23, 158, this.mClockTextureRegion, this.mEngine.getVertexBufferObjectManager());

	// CLOCK RECORD SPRITE
	this.mClockRecordSprite = new Sprite(23, 220, this.mClockRecordTextureRegion, this.mEngine.getVertexBufferObjectManager());

	// MUSIC ON SPRITE
	this.mMusicOnButtonSprite = new Sprite(154, 458, this.mMusicOnButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			// Both music sprites flip the same flag; only one is ever on screen, because setMusic
			// parks the other at -200, -200.
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				music = !music;
				setMusic();
			}
			return true;
		}
	};

	// MUSIC OFF SPRITE
	this.mMusicOffButtonSprite = new Sprite(-200, 0, this.mMusicOffButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				music = !music;
				setMusic();
			}
			return true;
		}
	};

	// MOVES SPRITE
	this.mMovesSprite = new Sprite(400, 158, this.mMovesTextureRegion, this.mEngine.getVertexBufferObjectManager());

	// MOVES RECORD SPRITE
	this.mMovesRecordSprite = new Sprite(400, 220, this.mMovesRecordTextureRegion, this.mEngine.getVertexBufferObjectManager());

	// SOUND ON SPRITE
	this.mSoundOnButtonSprite = new Sprite(48, 458, this.mSoundOnButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				sound = !sound;
				setSound();
			}
			return true;
		}
	};

	// SOUND OFF SPRITE
	this.mSoundOffButtonSprite = new Sprite(-200, 0, this.mSoundOffButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				sound = !sound;
				setSound();
			}
			return true;
		}
	};

	// REPLAY BUTTON
	this.mReplayButtonSprite = new Sprite(566, 458, this.mReplayButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			// Gated by mRepeatBlock instead of mBlockTouch, so on the finish panel replay becomes
			// usable once its move ends while the tiles stay locked.
			if (!mRepeatBlock) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mReplayButtonSprite.setScale(0.9f);
					if (sound) sounds.playClick();
					// The round restarts on the press itself; ACTION_UP only restores the scale.
					startApp();
					break;
				case TouchEvent.ACTION_UP:
					mReplayButtonSprite.setScale(1.0f);
					break;
				}
			}
			return true;
		}
	};

	//MENU BUTTON
	this.mMenuButtonSprite = new Sprite(566, 328, this.mMenuButtonTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			// The menu button is never locked by either flag.
			switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (sound) sounds.playClick();
					mMenuButtonSprite.setScale(0.9f);
					// Touches arrive on the engine's thread, so openOptionsMenu is posted to the
					// main looper, where Android views must be used.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// show options menu
							openOptionsMenu();
						}
					});
	    		break;
	    		case TouchEvent.ACTION_UP:
	    			mMenuButtonSprite.setScale(1.0f);
	    		break;
			}
			return true;
		}
	};

	// The clock and moves icons are drawn at half size.
	this.mClockSprite.setScale(0.5f);
	this.mClockRecordSprite.setScale(0.5f);
	this.mMovesSprite.setScale(0.5f);
	this.mMovesRecordSprite.setScale(0.5f);

	// NUMBERS
	this.m15NumbersSprite = new Sprite[15];

	// init
	for (i=0; i<15;i++) {
		// The first fifteen cells hold -1 until fill15 deals real values from startApp.
		this.m15Positions[i] = -1;
		// Squares start at x -200, outside the camera, until fill15 flies them onto the board.
		this.m15bgSprite[i] = new Sprite(-200, 0, this.m15BgTextureRegion, this.mEngine.getVertexBufferObjectManager());
	}

		
	// Tap on a tile: stores the touch point and calls Checkwhere with the sprite's index, 0 here
	// meaning tile value 1; each sprite below passes its own index. Only the number image is a
	// touch area, not the square under it.
	this.m15NumbersSprite[0] = new Sprite(0, 0, this.m15NumbersTextureRegion[0], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(0); 			
			}
			return true;
		}
	};

	this.m15NumbersSprite[1] = new Sprite(0, 0, this.m15NumbersTextureRegion[1], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(1); 			
			}
			return true;
		}
	};

	this.m15NumbersSprite[2] = new Sprite(0, 0, this.m15NumbersTextureRegion[2], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(2); 			
			}
			return true;
		}
	};

	this.m15NumbersSprite[3] = new Sprite(0, 0, this.m15NumbersTextureRegion[3], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(3); 			
			}
			return true;
		}
	};

	this.m15NumbersSprite[4] = new Sprite(0, 0, this.m15NumbersTextureRegion[4], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(4); 			
			}
			return true;
		}
	};

	this.m15NumbersSprite[5] = new Sprite(0, 0, this.m15NumbersTextureRegion[5], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(5); 			
			}
			return true;
		}
	};

	this.m15NumbersSprite[6] = new Sprite(0, 0, this.m15NumbersTextureRegion[6], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(6); 			
			}
			return true;
		}

	};

	this.m15NumbersSprite[7] = new Sprite(0, 0, this.m15NumbersTextureRegion[7], this.mEngine.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
				mStartX = pSceneTouchEvent.getX();
	   		mStartY = pSceneTouchEvent.getY();
	   		Checkwhere(7); 			
			}
			return true;
		}
	};

		this.m15NumbersSprite[8] = new Sprite(0, 0, this.m15NumbersTextureRegion[8], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
	    		mStartY = pSceneTouchEvent.getY();
	    		Checkwhere(8); 			
				}
				return true;
			}
		};

		this.m15NumbersSprite[9] = new Sprite(0, 0, this.m15NumbersTextureRegion[9], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
	    		mStartY = pSceneTouchEvent.getY();
	    		Checkwhere(9); 			
				}
				return true;
			}

		};

		this.m15NumbersSprite[10] = new Sprite(0, 0, this.m15NumbersTextureRegion[10], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
	    		mStartY = pSceneTouchEvent.getY();
	    		Checkwhere(10); 			
				}
				return true;
			}

		};

		this.m15NumbersSprite[11] = new Sprite(0, 0, this.m15NumbersTextureRegion[11], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
		   		mStartY = pSceneTouchEvent.getY();
		   		Checkwhere(11); 			
				}
				return true;
			}

		};

		this.m15NumbersSprite[12] = new Sprite(0, 0, this.m15NumbersTextureRegion[12], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
		   		mStartY = pSceneTouchEvent.getY();
		   		Checkwhere(12); 			
				}
				return true;
			}
		};

		this.m15NumbersSprite[13] = new Sprite(0, 0, this.m15NumbersTextureRegion[13], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
		   		mStartY = pSceneTouchEvent.getY();
		   		Checkwhere(13); 			
				}
				return true;
			}

		};

		this.m15NumbersSprite[14] = new Sprite(0, 0, this.m15NumbersTextureRegion[14], this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if ((!mBlockTouch)&&(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)) {
					mStartX = pSceneTouchEvent.getX();
	    		mStartY = pSceneTouchEvent.getY();
	    		Checkwhere(14); 			
				}
				return true;
			}
		};

	// addTouches TO SCENE
	for (i = 0; i < 15; i++) {
		// Tiles become touch areas here; the buttons are registered in onPopulateScene.
		this.mMainScene.registerTouchArea(this.m15NumbersSprite[i]);
	}

	// Hands the scene to AndEngine, which then calls onPopulateScene.
	pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
	}

	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		/* BACKGROUND */
		this.mMainScene.attachChild(this.mBGSprite);
		// Attach order sets draw order, later children on top; each square is attached just before
		// its number so the number shows above it.
		for (i=0;i<15;i++) {
			this.mMainScene.attachChild(this.m15bgSprite[i]);
			this.mMainScene.attachChild(this.m15NumbersSprite[i]);
		}
		
		this.mMainScene.attachChild(this.mArchivementButtonSprite);
		this.mMainScene.attachChild(this.mLeaderboardButtonSprite);
		this.mMainScene.attachChild(this.mClockRecordSprite);
		this.mMainScene.attachChild(this.mMusicOnButtonSprite);
		this.mMainScene.attachChild(this.mMusicOffButtonSprite);
		this.mMainScene.attachChild(this.mMovesRecordSprite);
		this.mMainScene.attachChild(this.mSoundOnButtonSprite);
		this.mMainScene.attachChild(this.mSoundOffButtonSprite);
		this.mMainScene.attachChild(this.mMenuButtonSprite);
		// The finish background comes after the buttons so it covers them when shown, while the
		// clock, moves and replay sprites and the texts come later and stay above it.
		this.mMainScene.attachChild(this.mFinBGSprite);
		this.mMainScene.attachChild(this.mClockSprite);
		this.mMainScene.attachChild(this.mMovesSprite);
		this.mMainScene.attachChild(this.mReplayButtonSprite);

		/* TEXT */
		this.mMainScene.attachChild(this.mClockText);
		this.mMainScene.attachChild(this.mClockRecordText);
		this.mMainScene.attachChild(this.mMovesText);
		this.mMainScene.attachChild(this.mMovesRecordText);
		// Buttons are registered after being attached, so all touch areas exist before startApp
		// runs.
		this.mMainScene.registerTouchArea(mArchivementButtonSprite);
		this.mMainScene.registerTouchArea(mLeaderboardButtonSprite);
		this.mMainScene.registerTouchArea(mMusicOnButtonSprite);
		this.mMainScene.registerTouchArea(mMusicOffButtonSprite);
		this.mMainScene.registerTouchArea(mSoundOnButtonSprite);
		this.mMainScene.registerTouchArea(mSoundOffButtonSprite);
		this.mMainScene.registerTouchArea(mReplayButtonSprite);
		this.mMainScene.registerTouchArea(mMenuButtonSprite);

		// Applies the stored settings to the button positions; each call also writes the
		// preference back and clicks when sound is on, and setMusic starts the music if it is on.
		setSound();

		setMusic();

		// Deals the first round; the replay button calls the same method.
		startApp();

		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	private void startApp() {

		// Both locks hold until the 1.2 second delay in fill15 ends.
		this.mRepeatBlock = true;
		this.mBlockTouch = true;
		
		// Deals and animates the board before the counters reset.
		fill15();

		this.mComplete = false;
		this.mClock = 0;
		this.mMoves = 0;

		// Undoes finScene's moves: replay back to the button row, the finish background out of
		// view, clock and moves back to the top bar.
		this.mReplayButtonSprite.setPosition(566, 458);
		this.mFinBGSprite.setPosition(-600, 0);

		this.mClockSprite.setPosition(23, 158);
		this.mClockText.setPosition(115, 180);
		this.mMovesSprite.setPosition(400, 158);
		this.mMovesText.setPosition(490, 180);
		mMovesText.setText("0");


		// Elapsed time is measured from here.
		this.startTime = System.currentTimeMillis();
    
		// Only one clock runs: the one of the previous round stops here.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// First run at once, then every 1000 ms on the Timer's own thread. Because time comes from
		// startTime, seconds spent while mTimerPaused is set still count at the next tick.
		timer.schedule(new TimerTask() {
		  @Override
		  public void run() {
		  	if (!mComplete && !mTimerPaused) 
		    {
		    	mClock = (int) ((System.currentTimeMillis() - startTime) / 1000);
		    	// Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown as
		    	// 01:02:05.
		    	int hr= mClock/3600;
		    	int rem = mClock%3600;
		    	int mn = rem/60;
		    	int sec = rem%60;
		    	mClockText.setText(String.format("%02d:%02d:%02d", hr, mn, sec));
		    }
		  }
		}, 0, 1000);
	}

	/**
	 * Deals a random arrangement that can be solved and flies each tile in from a random point. The
	 * empty cell (value 0) gets no animation.
	 */
	private void fill15() {

		if (sound) sounds.playStart();

		// The DelayModifier works as a 1.2 second timer on the menu sprite; fly-ins last between
		// 0.1 and 1.1 seconds, so every tile has landed before input unlocks.
		this.mMenuButtonSprite.registerEntityModifier(new DelayModifier(1.2f, new IEntityModifier.IEntityModifierListener() {	
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mBlockTouch = false;
				mRepeatBlock = false;
			}
		}));

		// Cells are dealt in order 0 to 15; chkFree rejects any value used by an earlier cell, so
		// redraws continue until an unused one comes up and cell 15 ends with the last value left.
		for (i=0; i<16; i++) {
			m15Positions[i] = r.nextInt(16);
			if (i>0) {
				while (chkFree(i)==false) { m15Positions[i] = r.nextInt(16); }
			} 
			if (i==13 || i==14) {
				// Half of all arrangements cannot be solved by sliding, and swapping two tiles moves
				// a board to the other half. The cells after i take the values left, and if the board
				// could not be solved, cell i trades with the next tile: at cell 13 only when the gap
				// is still to come, otherwise cells 14 and 15 trade. Later passes draw the same values.
				for (int k = i+1; k < 16; k++) {
					m15Positions[k] = 0;
					while (chkFree(k)==false) { m15Positions[k]++; }
				}
				// Example: if 0 and 9 are left after cell 13, cell 14 gets 0 and cell 15 gets 9;
				// if that board cannot be solved, k is 15 and cells 13 and 15 trade tiles, leaving
				// the gap where it is so only the parity flips.
				if ((i==14 || m15Positions[14]*m15Positions[15] == 0) && !chkSolvable()) {
					int k = (m15Positions[i+1] > 0) ? i+1 : 15;
					int t = m15Positions[i];
					m15Positions[i] = m15Positions[k];
					m15Positions[k] = t;
				}
			}
			// The gap has no sprite, so cell value 0 gets no animation.
			if (m15Positions[i] > 0) {
				// Duration is 0.1 up to 1.1 seconds; the start point is x from -1000 to 1699 and y
				// from -1700 to 1999, mostly outside the camera.
				float sec = r.nextFloat()+0.1f;
				int x1 = m15Coordinates[i*2];
				int y1 = m15Coordinates[i*2+1];
				int x2 = r.nextInt(2700)-1000;
				int y2 = r.nextInt(3700)-1700;
				// Sprites are indexed by value minus 1; both move to the cell's coordinates, the
				// number 25 right and 37 down of its square.
				this.m15bgSprite[m15Positions[i] - 1].registerEntityModifier(new MoveModifier(sec, x2, x1, y2, y1));
				this.m15NumbersSprite[m15Positions[i] - 1].registerEntityModifier(new MoveModifier(sec, x2+25, x1+25, y2+37, y1+37));
			}
		}
	}
	
	/**
	 * Shows the sprite for the current state and parks the other at -200, -200, stores the flag,
	 * and clicks when sound is on, including at startup.
	 */
	private void setSound() {
		if (sound) {
			mSoundOnButtonSprite.setPosition(48, 458);
			mSoundOffButtonSprite.setPosition(-200, -200);
		} else {
			mSoundOffButtonSprite.setPosition(48, 458);
			mSoundOnButtonSprite.setPosition(-200, -200);
		}
		mPrefEditor.putBoolean("sound", sound);
		mPrefEditor.commit();
		if (sound) sounds.playClick();
	}

	/**
	 * Same swap and save as setSound for music; the click depends on sound, and the music is
	 * started or stopped to match the flag.
	 */
	private void setMusic() {
		if (music) {
			mMusicOnButtonSprite.setPosition(154, 458);
			mMusicOffButtonSprite.setPosition(-200, -200);
		} else {
			mMusicOffButtonSprite.setPosition(154, 458);
			mMusicOnButtonSprite.setPosition(-200, -200);
		}
		mPrefEditor.putBoolean("music", music);
		mPrefEditor.commit();
		if (sound) sounds.playClick();
		if (music) sounds.playBackMusic(); else sounds.stopBackMusic();
	}

	/**
	 * True when the value in cell p occurs in none of cells 0 to p-1; p of 0 is always true.
	 */
	private boolean chkFree(int p) {
		boolean f = true;
		for (int t = 0; t < p; t++) {
			if (m15Positions[t] == m15Positions[p]) f = false; 
		}
		return f;
	}

	/**
	 * Returns true when sliding can put the board in order. Each move swaps the empty cell with a
	 * neighbour, so the parity of the arrangement, with the empty cell counted as 16, must equal
	 * the parity of the empty cell's distance from cell 15.
	 */
	private boolean chkSolvable() {
		int n = 0;
		for (int t = 0; t < 16; t++) {
			// For the gap at cell t, 6 - row - column is its step distance to cell 15: at cell 5
			// (row 1, column 1) it adds 4.
			if (m15Positions[t] == 0) n += 6 - t/4 - t%4;
			for (int u = t+1; u < 16; u++) {
				// (v+15)%16 maps tiles 1 to 15 onto 0 to 14 and the gap onto 15, so the gap ranks
				// after every tile when counting inversions.
				if ((m15Positions[t]+15)%16 > (m15Positions[u]+15)%16) n++;
			}
		}
		// Example: the solved board has no inversions and the gap at cell 15, so n is 0 and true;
		// trading tiles 14 and 15 adds one inversion and gives false.
		return n%2 == 0;
	}

	/*
	 * gameField:
	 *   0  1  2  3
	 *   4  5  6  7
	 *   8  9 10 11
	 *  12 13 14 15
	 */

	private void Checkwhere(int o) {
		// find old position
		for (i=0;i<16;i++) {
			// Sprite o shows value o+1; the scan finds the cell holding it.
			if (m15Positions[i] == o+1) mOldPosition = i;
		}

		// CHECK FREE FOR MOVE
		// to left
		mToPosition = -1;
		// The column test keeps row ends from wrapping: cell 4 is not beside cell 3 even though
		// 4-1 is 3. Up and down need only the range tests. Only one neighbour can hold 0, so at
		// most one branch fires.
		if ((mOldPosition-1 >= 0) && (mOldPosition % 4 != 0) && (m15Positions[mOldPosition-1]==0)) {
			// The sprite snaps straight to the empty cell with no animation, and only the axis
			// that changes is set. Example: a tile in cell 6 with the gap in cell 5 gets x 204,
			// its number x 229.
			this.m15bgSprite[o].setX(m15Coordinates[(mOldPosition-1)*2]);
			this.m15NumbersSprite[o].setX(m15Coordinates[(mOldPosition-1)*2]+25);
			mToPosition = mOldPosition - 1;
		}
		// to right
		if ((mOldPosition+1 <= 15) && (mOldPosition % 4 != 3) && (m15Positions[mOldPosition+1]==0)) {
			this.m15bgSprite[o].setX(m15Coordinates[(mOldPosition+1)*2]);
			this.m15NumbersSprite[o].setX(m15Coordinates[(mOldPosition+1)*2]+25);
			mToPosition = mOldPosition + 1;
		}
		// to up
		if ((mOldPosition-4 >= 0) && (m15Positions[mOldPosition-4]==0)) {
			this.m15bgSprite[o].setY(m15Coordinates[(mOldPosition-4)*2+1]);
			this.m15NumbersSprite[o].setY(m15Coordinates[(mOldPosition-4)*2+1]+37);
			mToPosition = mOldPosition - 4;
		}
				// to down
		if ((mOldPosition+4 <= 15) && (m15Positions[mOldPosition+4]==0)) {
			this.m15bgSprite[o].setY(m15Coordinates[(mOldPosition+4)*2+1]);
			this.m15NumbersSprite[o].setY(m15Coordinates[(mOldPosition+4)*2+1]+37);
			mToPosition = mOldPosition + 4;
		}

		// CHECK WHETHER A MOVE WAS FOUND
		if (mToPosition != -1) {
			// IF CAN MOVE TO "mTo" assign new and old positions
			m15Positions[mOldPosition] = 0;
			// The grid is updated only after a move was found; chkFin then runs once per slide.
			m15Positions[mToPosition] = o+1;
			mMoves++;
			mMovesText.setText(""+mMoves);
			if (sound) sounds.playMove();
			chkFin();
		}
	}

	private void chkFin() {
		boolean all = true;
		for (i=0;i<15;i++) {
			// Only cells 0 to 14 are checked; with all values distinct, cell 15 must then be the
			// gap.
			if (m15Positions[i] != i+1) all = false; 
		}
		if (all) {
			// Locks all input, stops the clock and hands over to the finish panel; results runs
			// after finScene.
			mBlockTouch = true;
			mRepeatBlock = true;
			mComplete = true;
			timer.cancel();
			finScene();
			results();
		}
	}

	private void results() {
		// Moves and time are judged separately; a stored 0 counts as no record, so the first
		// finish always sets both. Example: record 120 moves, finish in 98, so 98 is stored.
		if (mMovesRecord != 0) {
			if (mMoves < mMovesRecord) {
				mMovesRecord = mMoves;
				mPrefEditor.putInt("moves", mMovesRecord);
				mPrefEditor.commit();
				mMovesRecordText.setText(""+mMovesRecord);
			}
		} else {
			mMovesRecord = mMoves;
			mPrefEditor.putInt("moves", mMovesRecord);
			mPrefEditor.commit();
			mMovesRecordText.setText(""+mMovesRecord);
		}

		if (mClockRecord != 0) {
			// mClock is the last value the timer wrote before chkFin cancelled it. Only a lowered
			// time record sets mBeat.
			if (mClock < mClockRecord) {
				mClockRecord = mClock;
				mPrefEditor.putInt("clock", mClockRecord);
				mPrefEditor.commit();
				mClockRecordText.setText(TimeToString(mClockRecord));
				mBeat = true;
			}
		} else {
			mClockRecord = mClock;
			mPrefEditor.putInt("clock", mClockRecord);
			mPrefEditor.commit();
			mClockRecordText.setText(TimeToString(mClockRecord));
		}
	}

	String TimeToString(int clock) {
		int hr= clock/3600;
		int rem = clock%3600;
		int mn = rem/60;
		int sec = rem%60;
		// Same split as the timer: 125 seconds gives 00:02:05; hours of 100 or more widen past two
		// digits.
		return String.format("%02d:%02d:%02d", hr, mn, sec);
	}

	private void finScene() {

		if (sound) sounds.playFin();

		// show bg fin
		this.mFinBGSprite.setPosition(97, 350);
		this.mFinBGSprite.registerEntityModifier(new AlphaModifier(1, 0.0f, 1.0f));
		// Replay flies to 310, 700 over 1.3 seconds and unlocks only the replay button when it
		// arrives; tiles stay locked until the next round's delay.
		this.mReplayButtonSprite.registerEntityModifier(new MoveModifier(1.3f, this.mReplayButtonSprite.getX(), 310, this.mReplayButtonSprite.getY(), 700, new IEntityModifier.IEntityModifierListener() {		
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mRepeatBlock = false;
			}
		}));

		// Clock and moves displays move into the panel; startApp puts them back in the top bar.
		this.mClockSprite.registerEntityModifier(new MoveModifier(1.3f, this.mClockSprite.getX(), 220, this.mClockSprite.getY(), 530));
		this.mClockText.registerEntityModifier(new MoveModifier(1.3f, this.mClockText.getX(), 220+110, this.mClockText.getY(), 530+20));
		this.mMovesSprite.registerEntityModifier(new MoveModifier(1.3f, this.mMovesSprite.getX(), 270, this.mMovesSprite.getY(), 430));
		this.mMovesText.registerEntityModifier(new MoveModifier(1.3f, this.mMovesText.getX(), 220+160, this.mMovesText.getY(), 430+20));

		// save result to leaderboards
		loadScorestoLeaderboard();
		// unlock achievements
		unlockMyAchievements();
	}
	
	// BACKGROUND SOUND ONPAUSE/ONRESUME
	
	@Override
	public void onPause() {
		// Stops music and pauses the ad, the latter on the UI thread; mTimerPaused only freezes
		// the clock text.
		sounds.stopBackMusic();
		if (adView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.pause();
				}
			});
		}
		super.onPause();
		mTimerPaused = true;
	}
	
	@Override
	public void onResume() {
		// Music resumes only when the music setting is on.
		if (music) sounds.playBackMusic();
		super.onResume();
		mTimerPaused = false;
		if (adView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.resume();
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the sounds and cancels the timer so no tick runs after the activity is gone.
		sounds.releaseSP();
		mTimerPaused = true;
		if (timer != null) timer.cancel();
		if (adView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.destroy();
				}
			});
		}
		super.onDestroy();
	}

	/**
	 * Null until onSetContentView; the lifecycle methods check for null before using it.
	 */
	private AdView adView;
	@Override
	protected void onSetContentView() {
		// Builds the content view itself: a frame with the render surface filling it and a banner
		// at the top centre, added after the surface so it draws above the game.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// ADS
		this.adView = new AdView(this);
		// The ad unit id comes from string resources.
		this.adView.setAdUnitId(getString(R.string.admob_banner));
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setBackgroundColor(Color.TRANSPARENT);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		final AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The surface renders the engine, with this activity as the renderer callback.
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	// google play methods

	void showMyLeaderboard() {
        	try {
                // Posted to the UI thread, since the leaderboard button calls it from the engine
                // thread; signed in opens the leaderboard with request code 0, otherwise sign-in
                // starts.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                if (getGameHelper().isSignedIn()) { 					
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.leaderboard_fifteen_puzzle)), 0);// request code
                                } else {
                                	loginToGoogle();
                                }
                        }
                });
                } catch (Exception e) {
				    e.printStackTrace();
			}
        }  

    void loginToGoogle() {
			try {
				runOnUiThread(new Runnable() {
				@Override
					public void run() {
						// Sign-in is begun only when the player is still not signed in at the
						// moment the runnable runs.
						if (!getGameHelper().isSignedIn()) {
							getGameHelper().beginUserInitiatedSignIn();
						}
					}
				});
			  } catch (Exception e) {
				  e.printStackTrace();
			}
		}

	void loadScorestoLeaderboard() {
        	try {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                if (getGameHelper().isSignedIn()) { 					
					// Submits time plus moves as one score: 95 seconds and 120 moves give 215. Not
					// signed in means no submission and nothing is kept for later.
					Games.Leaderboards.submitScore(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.leaderboard_fifteen_puzzle), (mClock + mMoves));
                                }
                        }
                });
                } catch (Exception e) {
				    e.printStackTrace();
			}
        }

    void getMyAchievements() {
        	try {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                // Signed in opens the achievements screen with request code 0;
                                // otherwise sign-in starts.
                                if (getGameHelper().isSignedIn()) { 					
					startActivityForResult(Games.Achievements.getAchievementsIntent(getGameHelper().getApiClient()), 0);// request code
                                } else {
                                	loginToGoogle();
                                }
                        }
                });
                } catch (Exception e) {
				    e.printStackTrace();
			}
        }

	void unlockMyAchievements() {
        	try {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                if (getGameHelper().isSignedIn()) { 					
					// Every finished game unlocks the first-win achievement and adds 1 to each of
					// the three counters; the record achievement is unlocked only when mBeat is
					// set.
					Games.Achievements.unlock(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.achievement_collect_the_puzzle_1_time));
					Games.Achievements.increment(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.achievement_collect_the_puzzle_5_times), 1);
					Games.Achievements.increment(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.achievement_collect_the_puzzle_15_times), 1);
					Games.Achievements.increment(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.achievement_collect_the_puzzle_50_times), 1);
					if (mBeat) Games.Achievements.unlock(getGameHelper().getApiClient(), MainActivity.this.getResources().getString(R.string.achievement_beat_own_record));                              
                                }
                        }
                });
                } catch (Exception e) {
				   e.printStackTrace();
			}
        }

	/**
	 * Neither sign-in outcome triggers anything; each Play Games button checks isSignedIn when
	 * tapped.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

    
}
