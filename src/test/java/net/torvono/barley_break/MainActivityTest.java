/*
 * Plays MainActivity end to end under Robolectric. Each test builds the activity, advances the
 * main looper so the engine's update loop runs its animations, and sends taps through the render
 * surface view, scaled from the 720x1280 camera. Game state is read and overwritten by reflection
 * on MainActivity's private fields (board, tile sprites, texts, clock), so renaming those fields
 * breaks these tests. Records and settings sit in the "mySet" preferences, which tests seed before
 * start() to check loading. The games client keeps the scores and achievements sent through it, so
 * tests can check what a finish reported.
 */
package net.torvono.barley_break;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Plays MainActivity as a player would: Robolectric starts it, and touches go to its surface view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// Top-left corners of the buttons in camera coordinates, as onCreateScene and setSound/setMusic place them.
	private static final int[] ACHIEVEMENTS = {48, 328}, LEADERBOARD = {154, 328}, MENU = {566, 328};
	private static final int[] SOUND = {48, 458}, MUSIC = {154, 458}, REPLAY = {566, 458};

	/**
	 * Both are set by start() and read by every helper below, so a test must call start() before
	 * touching, reading fields or checking the frame.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void close() {
		// Runs after every test. A test that already closed, and did not start again, sets
		// controller to null so the lifecycle is not driven a second time.
		if (controller != null) controller.pause().stop().destroy();
	}

	private void start() {
		// setup() drives create, start, resume and visible; the idle that follows runs only the
		// tasks already due, without moving the clock.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the file whose keys moves, clock, sound and music the
		// tests seed and check.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mySet", 0);
	}

	private static void idle(long millis) {
		// Moves the looper's clock forward and runs every task that falls due, so each 16 ms
		// engine tick in the span runs; idle(1300) gives about 81 ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Object field(String name) throws Exception {
		// The name must match a MainActivity field exactly, or NoSuchFieldException fails the
		// test.
		Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(activity);
	}

	private int[] board() throws Exception {
		// Returns the live array, not a copy: cells 0..15 row by row, holding tile numbers with 0
		// for the gap. Tests clone it before comparing.
		return (int[]) field("m15Positions");
	}

	private Sprite tile(int number) throws Exception {
		// Tile n is stored at index n - 1.
		return ((Sprite[]) field("m15NumbersSprite"))[number - 1];
	}

	private String text(String name) throws Exception {
		return ((Text) field(name)).getText().toString();
	}

	/** The FrameLayout that onSetContentView makes: the render surface, then the banner. */
	private ViewGroup frame() {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A touch down and up at a point of the 720x1280 camera. */
	private void touch(float x, float y) {
		View surface = frame().getChildAt(0);
		// Camera coordinates become view pixels here; Engine.onTouch multiplies back by camera
		// size over view size, so the scene gets the same camera point. Down and up at one time
		// and place make a tap, and the idle runs whatever the tap posted.
		float vx = x * surface.getWidth() / 720f, vy = y * surface.getHeight() / 1280f;
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, vx, vy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touchButton(int[] topLeft) {
		// Aims 50 units right of and below the top-left corner, inside the button.
		touch(topLeft[0] + 50, topLeft[1] + 50);
	}

	private void touchTile(int number) throws Exception {
		Sprite sprite = tile(number);
		// Aims inside the tile, 50 across and 38 down from the sprite's current position.
		touch(sprite.getX() + 50, sprite.getY() + 38);
	}

	/** A tile in a cell beside the gap, or, with beside false, one that is neither beside nor in it. */
	private int tileBesideGap(boolean beside) throws Exception {
		int[] board = board();
		int gap = gap();
		for (int cell = 0; cell < 16; cell++) {
			int d = Math.abs(cell - gap);
			// A distance of 4 is the cell above or below; a distance of 1 counts only within one
			// row, so cells 3 and 4 are not neighbours. With the gap in cell 5, cells 1, 4, 6 and
			// 9 are beside it, and the scan returns the tile in cell 1 (or, with beside false, the
			// one in cell 0).
			boolean next = d == 4 || (d == 1 && cell / 4 == gap / 4);
			if (cell != gap && next == beside) return board[cell];
		}
		throw new AssertionError();
	}

	private int gap() throws Exception {
		// The loop has no bound and ends only on a 0; a board without a gap would run past cell 15
		// and throw.
		for (int cell = 0; ; cell++) if (board()[cell] == 0) return cell;
	}

	/** The board holds 0..15 once each, in an order that sliding can solve: the tiles' inversions and the gap's row add up to an odd number. */
	private void assertDealt() throws Exception {
		int[] board = board();
		int[] sorted = board.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, sorted);
		int inversions = 0;
		for (int a = 0; a < 16; a++) {
			// Only pairs with a nonzero later tile count, so the gap adds no inversions.
			for (int b = a + 1; b < 16; b++) if (board[b] != 0 && board[a] > board[b]) inversions++;
		}
		// The gap's row is counted from the top, 0..3. A solved board, 1..15 then the gap in cell
		// 15, has 0 inversions and row 3: 3 is odd, so it passes.
		assertEquals(Arrays.toString(board), 1, (inversions + gap() / 4) % 2);
	}

	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		// java.util.Timer names its threads "Timer-" with a serial number, so this picks them out
		// by name.
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().startsWith("Timer-")) timers.add(thread);
		return timers;
	}

	/** Waits up to 2 s for this many java.util.Timer threads to run beside those in before. */
	private static void assertTimers(int expected, Set<Thread> before) throws InterruptedException {
		Set<Thread> started = new HashSet<>();
		// Polls 20 times at 100 ms, since a cancelled timer's thread ends on its own time; it
		// stops early on a match and otherwise asserts the last count.
		for (int wait = 0; wait < 20; wait++) {
			started = timers();
			started.removeAll(before);
			if (started.size() == expected) break;
			Thread.sleep(100);
		}
		assertEquals(expected, started.size());
	}

	private void setBoard(int... cells) throws Exception {
		// Writes straight into the game's array and moves no sprite; fewer than 16 values makes
		// arraycopy throw.
		System.arraycopy(cells, 0, board(), 0, 16);
	}

	@Test
	public void startDealsABoardShowsRecordsAndBlocksTilesDuringTheDeal() throws Exception {
		// commit() writes at once, so onCreate reads these records.
		prefs().edit().putInt("moves", 42).putInt("clock", 3725).commit();
		start();

		assertDealt();
		assertEquals("42", text("mMovesRecordText"));
		// 3725 s is 1 h, 2 min and 5 s.
		assertEquals("01:02:05", text("mClockRecordText"));

		idle(1150); // every tile has landed, but the 1.2 s deal is not over
		int[] dealt = board().clone();
		// A tile beside the gap, tapped during the deal, leaves the board and the move count
		// unchanged.
		touchTile(tileBesideGap(true));
		assertArrayEquals(dealt, board());
		assertEquals("0", text("mMovesText"));

		// Now 1250 ms have passed, beyond the 1.2 s deal.
		idle(100);
		touchTile(tileBesideGap(true));
		assertEquals("1", text("mMovesText"));
	}

	@Test
	public void touchingATileBesideTheGapMovesItAndOthersStay() throws Exception {
		start();
		idle(1300);

		int[] before = board().clone();
		int far = tileBesideGap(false);
		float farX = tile(far).getX(), farY = tile(far).getY();
		touchTile(far);
		assertArrayEquals(before, board());
		// A tile away from the gap keeps its cell and its sprite position.
		assertEquals(farX, tile(far).getX(), 0);
		assertEquals(farY, tile(far).getY(), 0);
		assertEquals("0", text("mMovesText"));

		int near = tileBesideGap(true);
		int gap = gap();
		touchTile(near);
		assertEquals(near, board()[gap]);
		// Columns and rows are 156 apart. With the gap in cell 5 (column 1, row 1), the tile lands
		// at x 156 + 48 + 25 = 229 and y 156 + 614 + 37 = 807.
		assertEquals(gap % 4 * 156 + 48 + 25, tile(near).getX(), 0);
		assertEquals(gap / 4 * 156 + 614 + 37, tile(near).getY(), 0);
		assertEquals("1", text("mMovesText"));
	}

	@Test
	public void aTileDoesNotMoveAcrossTheEndOfARow() throws Exception {
		start();
		idle(1300);
		// Tile 4 stands in cell 3, the last of the first row, and the gap in cell 4, the first of the next.
		setBoard(1, 2, 3, 4, 0, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
		touchTile(4);
		// The cells differ by 1 but lie in different rows, so the tap must be refused.
		assertEquals(4, board()[3]);
		assertEquals("0", text("mMovesText"));
	}

	@Test
	public void clockCountsSecondsAndItsDisplayHoldsWhilePaused() throws Exception {
		start();
		assertEquals("00:00:00", text("mClockText"));
		// The clock ticks on a timer thread in real time, so the test sleeps for real and then
		// idles to run what the tick posted on the looper; the pattern allows 1 to 9 s for slow
		// runs.
		Thread.sleep(1500);
		idle(1500);
		String running = text("mClockText");
		assertTrue(running, running.matches("00:00:0[1-9]"));

		controller.pause();
		Thread.sleep(100); // a tick already under way may still finish
		String paused = text("mClockText");
		Thread.sleep(1500);
		idle(1500);
		assertEquals(paused, text("mClockText"));
		// Back to resumed, so close() can run its usual pause, stop and destroy.
		controller.resume();
	}

	@Test
	public void finishingShowsThePanelBlocksTilesAndStoresRecords() throws Exception {
		prefs().edit().putInt("moves", 5).commit();
		start();
		idle(1300);
		touchButton(ACHIEVEMENTS); // signs in
		// Tiles 1..13 in order, but 14 and 15 swapped: not finished.
		setBoard(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0, 13, 15, 14);
		// Tile 13 moves from cell 13 into the gap at cell 12, move 1; 14 and 15 stay swapped, so
		// the panel stays off screen at -600.
		touchTile(13);
		Sprite panel = (Sprite) field("mFinBGSprite");
		assertEquals(-600, panel.getX(), 0);

		setBoard(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 15);
		// Setting the board keeps the move count, so sliding 15 into cell 14 solves the puzzle as
		// move 2.
		touchTile(15);
		assertEquals(97, panel.getX(), 0);
		assertEquals(350, panel.getY(), 0);
		// By now the panel's fade has run to full alpha.
		idle(1400);
		assertEquals(1, panel.getAlpha(), 0);
		assertEquals(2, prefs().getInt("moves", 0));
		assertEquals("2", text("mMovesRecordText"));
		assertTrue(prefs().contains("clock"));

		int[] finished = board().clone();
		touchTile(14);
		assertArrayEquals(finished, board());

		GoogleApiClient client = activity.getGameHelper().getApiClient();
		String leaderboard = activity.getString(R.string.leaderboard_fifteen_puzzle);
		int seconds = (Integer) field("mClock");
		// The leaderboard score here equals the clock's seconds plus the two moves.
		assertEquals(Long.valueOf(seconds + 2), client.submittedScores.get(leaderboard));
		assertTrue(client.unlockedAchievements.contains(activity.getString(R.string.achievement_collect_the_puzzle_1_time)));
		// The 50-finish achievement is incremental and gains one step for this finish.
		assertEquals(Integer.valueOf(1), client.achievementSteps.get(activity.getString(R.string.achievement_collect_the_puzzle_50_times)));
	}

	@Test
	public void onlyABetterResultReplacesARecordAndNothingIsSentWhenSignedOut() throws Exception {
		prefs().edit().putInt("moves", 1).commit();
		start();
		idle(1300);
		// Tiles 14 and 15 move into place: two moves.
		setBoard(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0, 14, 15);
		touchTile(14);
		touchTile(15);

		assertEquals(97, ((Sprite) field("mFinBGSprite")).getX(), 0);
		// The stored record of 1 beats the 2 moves taken, so it stays.
		assertEquals(1, prefs().getInt("moves", 0));
		assertEquals("1", text("mMovesRecordText"));
		GoogleApiClient client = activity.getGameHelper().getApiClient();
		// No button signed in, so the games client was sent nothing.
		assertTrue(client.submittedScores.isEmpty());
		assertTrue(client.unlockedAchievements.isEmpty());
	}

	@Test
	public void replayDealsANewSolvableGameWaitsForTheFinishPanelAndStopsTheOldClock() throws Exception {
		// Timers already running, from earlier tests, are kept apart so only this activity's are
		// counted.
		Set<Thread> timers = timers();
		start();
		int[] dealt = board().clone();
		touchButton(REPLAY); // blocked during the deal
		assertArrayEquals(dealt, board());
		idle(1300);
		touchTile(tileBesideGap(true));
		assertEquals("1", text("mMovesText"));

		touchButton(REPLAY);
		assertEquals("0", text("mMovesText"));
		idle(1300);

		setBoard(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 15);
		touchTile(15);
		Sprite replay = (Sprite) field("mReplayButtonSprite");
		Sprite panel = (Sprite) field("mFinBGSprite");
		// 600 ms after the finish the replay button is still sliding onto the panel.
		idle(600);
		touch(replay.getX() + 50, replay.getY() + 50); // still moving onto the panel
		assertEquals(97, panel.getX(), 0);
		assertEquals("1", text("mMovesText"));

		idle(800);
		assertEquals(310, replay.getX(), 0);
		// 360 is 310 + 50, inside the button at its resting x.
		touch(360, 750);
		assertEquals(-600, panel.getX(), 0);
		assertEquals(566, replay.getX(), 0);
		assertEquals("0", text("mMovesText"));
		assertDealt();

		// Each of twenty further deals must be solvable, and the one timer thread counted
		// afterwards shows that replay leaves only one clock timer running.
		for (int deal = 0; deal < 20; deal++) {
			idle(1300);
			touchButton(REPLAY);
			assertDealt();
		}
		assertTimers(1, timers);
		// The activity is closed here so the last count can be taken; null keeps the @After from
		// closing it again.
		close();
		controller = null;
		assertTimers(0, timers);
	}

	@Test
	public void soundButtonSwitchesClicksOffAndTheSettingOutlivesARestart() throws Exception {
		start();
		idle(1300);
		// Reports each sample as loaded, as the pool would once decoding ends; clearPlayed then
		// forgets plays made so far.
		for (int sample : new int[] {R.raw.click, R.raw.move, R.raw.start, R.raw.fin}) soundPool().notifyResourceLoaded(sample, true);
		soundPool().clearPlayed();
		touchButton(MENU);
		assertTrue(soundPool().wasResourcePlayed(R.raw.click));

		touchButton(SOUND);
		assertFalse(prefs().getBoolean("sound", true));
		// The off button takes x 48, the SOUND button's place.
		assertEquals(48, ((Sprite) field("mSoundOffButtonSprite")).getX(), 0);
		soundPool().clearPlayed();
		touchButton(MENU);
		assertFalse(soundPool().wasResourcePlayed(R.raw.click));

		close();
		// The restart reads "sound" false back from preferences, with the on button parked at
		// -200.
		start();
		assertEquals(48, ((Sprite) field("mSoundOffButtonSprite")).getX(), 0);
		assertEquals(-200, ((Sprite) field("mSoundOnButtonSprite")).getX(), 0);
	}

	private static ShadowSoundPool soundPool() throws Exception {
		// sp is a static field of sounds, so the pool outlives each activity and is read by
		// reflection.
		Field f = sounds.class.getDeclaredField("sp");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(null));
	}

	/** Registers the device's part, media info for every data source, and collects the players made. */
	private static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<>();
		// ShadowMediaPlayer needs media info for a data source before it can play it; here every
		// source lasts 1000 ms and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each new player is added in the order it is made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	@Test
	public void musicButtonStartsAndStopsTheBackMusic() throws Exception {
		List<MediaPlayer> players = players();
		start();
		idle(1300);
		// Music is off by default, so no player is made at start.
		assertTrue(players.isEmpty());

		touchButton(MUSIC);
		assertTrue(prefs().getBoolean("music", false));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());

		touchButton(MUSIC);
		assertFalse(prefs().getBoolean("music", true));
		// The second tap stops the same player.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(0)).getState());
	}

	@Test
	public void pauseStopsTheMusicAndResumeStartsItAgain() throws Exception {
		prefs().edit().putBoolean("music", true).commit();
		List<MediaPlayer> players = players();
		start();
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		controller.pause();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(0)).getState());
		controller.resume();
		// Resume makes a new player instead of restarting the stopped one.
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void achievementsButtonSignsInThenShowsTheAchievements() throws Exception {
		start();
		idle(1300);
		touchButton(ACHIEVEMENTS);
		assertTrue(activity.getGameHelper().isSignedIn());
		// The first tap only signs in, so no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		touchButton(ACHIEVEMENTS);
		Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shown.getAction());
	}

	@Test
	public void leaderboardButtonSignsInThenShowsTheLeaderboard() throws Exception {
		start();
		idle(1300);
		touchButton(LEADERBOARD);
		assertTrue(activity.getGameHelper().isSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		touchButton(LEADERBOARD);
		Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, shown.getAction());
		assertEquals(activity.getString(R.string.leaderboard_fifteen_puzzle), shown.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
	}

	/** The view of the newest window, the options panel once it is open, that shows this text. */
	private View menuItem(int title) {
		ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
		List<View> windows = windowManager.getViews();
		ArrayList<View> found = new ArrayList<>();
		// Searches only the newest window's views for the title's text, so before the menu opens
		// nothing is found and null comes back.
		windows.get(windows.size() - 1).findViewsWithText(found, activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void menuButtonOpensTheMenuWhoseItemsOpenTheStore() throws Exception {
		start();
		assertNull(menuItem(R.string.vote));
		touchButton(MENU);
		assertNotNull(menuItem(R.string.more_apps));

		menuItem(R.string.vote).performClick();
		Intent vote = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vote.getAction());
		// The vote item views the app's own package on the store.
		assertEquals("market://details?id=net.torvono.barley_break", vote.getDataString());

		// The framework's panel menu does not open a second time once an item closed it: start again.
		close();
		start();
		touchButton(MENU);
		menuItem(R.string.more_apps).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/developer?id="));
	}

	@Test
	public void bannerStandsOverTheGameAtTheTopCentre() throws Exception {
		start();
		ViewGroup frame = frame();
		assertTrue(frame.getChildAt(0) instanceof RenderSurfaceView);
		AdView banner = (AdView) frame.getChildAt(1);
		assertEquals(activity.getString(R.string.admob_banner), banner.getAdUnitId());
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(Math.round(320 * density), banner.getWidth());
		assertEquals(Math.round(50 * density), banner.getHeight());
		assertEquals(0, banner.getTop());
		// Equal gaps left and right centre the banner; its 320x50 dp size is scaled by the screen
		// density.
		assertEquals(frame.getWidth() - banner.getRight(), banner.getLeft());
	}
}
