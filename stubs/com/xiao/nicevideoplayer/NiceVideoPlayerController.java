/*
 * Replacement for the NiceVideoPlayer library (not served): the base of the views laid over the
 * player. The player hands each state change to onPlayStateChanged; while the progress timer runs,
 * updateProgress is called on the main thread every half second.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {

    private static final long PROGRESS_INTERVAL = 500;

    /**
     * The player this controller is attached to, set by NiceVideoFilterPlayer.setController.
     */
    protected NiceVideoFilterPlayer mNiceVideoPlayer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mTimerRunning;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    void setNiceVideoPlayer(NiceVideoFilterPlayer player) {
        mNiceVideoPlayer = player;
    }

    /**
     * @param playState one of the NiceVideoFilterPlayer.STATE_* codes, or STATE_SIZE_KNOWN
     */
    protected abstract void onPlayStateChanged(int playState);

    protected abstract void updateProgress();

    /**
     * Called when the player is released or set up again: stops the timer.
     */
    protected void reset() {
        cancelUpdateProgressTimer();
    }

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        mTimerRunning = true;
        mHandler.post(mProgressTick);
    }

    protected void cancelUpdateProgressTimer() {
        if (mTimerRunning) {
            mHandler.removeCallbacks(mProgressTick);
            mTimerRunning = false;
        }
    }
}
