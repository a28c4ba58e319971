/*
 * Plays the game's sound effects and looping background music from static state that all callers
 * share. initSounds must run first: it stores the context, builds a 20-stream SoundPool and queues
 * four samples. The play methods stay silent until a completion listener has counted four
 * successful loads. Background music is created lazily from the stored context, and releaseSP
 * frees both players.
 */
package net.torvono.barley_break;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

public class sounds {
    private static sounds _instance;
    private static MediaPlayer backMusic;
    private static SoundPool sp;
    private static Context mContext;
    private static int mBackMusic = R.raw.back;
    private static int mSoundClick, mSoundMove, mSoundStart, mSoundFin;
    private static boolean loaded;
    private static int mLoadedCount;

    private sounds() {

    }

    public static synchronized sounds getInstance() {
        if (_instance == null)
            _instance = new sounds();
        return _instance;
    }

    /**
     * Relies on initSounds having stored a context, since the player is created from mContext on
     * first use.
     */
    public static void playBackMusic() {
        if (backMusic == null)
            backMusic = MediaPlayer.create(mContext, mBackMusic);
        backMusic.setLooping(true);
        backMusic.start();
    }

    public static void pauseBackMusic() {
        if (backMusic != null)
            backMusic.pause();

    }

    public static void stopBackMusic() {
        if (backMusic != null) {
            // The player is dropped after stop because a stopped MediaPlayer must be prepared
            // again before start, so the next playBackMusic creates a new one instead.
            backMusic.stop();
            backMusic = null;
        }
    }

    public static void initSounds(Context context) {
        mContext = context;
        loaded = false;
        mLoadedCount = 0;
        // API 21 and later use the builder; older versions use the constructor with the music
        // stream and quality 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder spb = new SoundPool.Builder();
            spb.setMaxStreams(20);
            sp = spb.build();
        } else sp = new SoundPool(20, AudioManager.STREAM_MUSIC, 1);
        mSoundClick = sp.load(context, R.raw.click, 1);
        mSoundMove = sp.load(context, R.raw.move, 1);
        mSoundStart = sp.load(context, R.raw.start, 1);
        mSoundFin = sp.load(context, R.raw.fin, 1);
        // The flag is set once all four samples have loaded.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Status 0 means the sample loaded; a failed load is not counted, so with three
                // successes and one failure the count stops at 3 and no sound ever plays.
                if (status == 0 && ++mLoadedCount == 4) loaded = true;
            }
        });

    }

    public static void playClick(){
        // Full volume on both channels, priority 0, no loop, normal playback rate.
        if (loaded)
         sp.play(mSoundClick, 1, 1, 0, 0, 1);
    }

    public static void playMove(){
        if (loaded)
        sp.play(mSoundMove, 1, 1, 0, 0, 1);
    }

    public static void playStart(){
        if (loaded)
        sp.play(mSoundStart, 1, 1, 0, 0, 1);
    }

    public static void playFin(){
        if (loaded)
        sp.play(mSoundFin, 1, 1, 0, 0, 1);
    }

    public static void releaseSP() {
        if (sp!= null) sp.release();
        // backMusic is cleared, so the next playBackMusic creates a fresh player.
        if (backMusic!= null) backMusic.release();
        backMusic = null;
    }

}
