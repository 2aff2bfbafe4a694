/*
 * Replacement for the NiceVideoPlayer library's filter player (not served): a FrameLayout that plays
 * one video or stream with android.media.MediaPlayer onto a TextureView and reports its states to
 * the attached controller. The chosen filter is shown on the preview through a colour matrix on
 * the texture layer where one fits, and travels to Mp4Composer through getComproserParams, which
 * writes it for real. Full screen moves the player's content over the whole activity.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.marvhong.videoeffect.composer.ComposerParams;
import com.marvhong.videoeffect.filter.VideoFilter;

import java.util.Map;

public class NiceVideoFilterPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "NiceVideoFilterPlayer";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /**
     * Reported to the controller once the video's width and height are known; the player's own
     * state does not change.
     */
    public static final int STATE_SIZE_KNOWN = 8;

    private final FrameLayout mContainer;
    private final VideoTextureView mTextureView;
    private final AudioManager mAudioManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NiceVideoPlayerController mController;
    private MediaPlayer mMediaPlayer;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mCurrentState = STATE_IDLE;
    private boolean mLoop;
    private int mVideoWidth;
    private int mVideoHeight;
    private VideoFilter mFilter;
    private boolean mFullScreen;

    public NiceVideoFilterPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView = new VideoTextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            mController.reset();
            mContainer.removeView(mController);
        }
        mController = controller;
        controller.setNiceVideoPlayer(this);
        mContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loop(boolean loop) {
        mLoop = loop;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loop);
        }
    }

    /**
     * Opens the video given to setUp; does nothing unless the player is idle.
     */
    public void start() {
        if (mCurrentState == STATE_IDLE) {
            openMediaPlayer();
        }
    }

    public void setUpStart(String url) {
        setUp(url, null);
        start();
    }

    /**
     * Drops whatever is playing and starts the given video.
     */
    public void setUpResetStart(String url) {
        releasePlayer();
        setUpStart(url);
    }

    private void openMediaPlayer() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setLooping(mLoop);
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        changeState(STATE_PREPARING);
        try {
            if (mHeaders == null || mHeaders.isEmpty()) {
                player.setDataSource(mUrl);
            } else {
                player.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + mUrl, e);
            // Reported later, as MediaPlayer reports its own errors, so that a controller that
            // opens the next video from the error state does not recurse.
            mHandler.post(() -> {
                if (mMediaPlayer == player) {
                    changeState(STATE_ERROR);
                }
            });
        }
    }

    private void changeState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        changeState(STATE_PREPARED);
        mp.start();
        changeState(STATE_PLAYING);
        onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width <= 0 || height <= 0 || (width == mVideoWidth && height == mVideoHeight)) {
            return;
        }
        mVideoWidth = width;
        mVideoHeight = height;
        mTextureView.setVideoSize(width, height);
        if (mController != null) {
            mController.onPlayStateChanged(STATE_SIZE_KNOWN);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        changeState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // -38 only says a call came in the wrong state; playback itself goes on.
        if (what != -38) {
            Log.e(TAG, "error " + what + "/" + extra + " playing " + mUrl);
            changeState(STATE_ERROR);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == STATE_PLAYING) {
                changeState(STATE_BUFFERING_PLAYING);
            } else if (mCurrentState == STATE_PAUSED) {
                changeState(STATE_BUFFERING_PAUSED);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == STATE_BUFFERING_PLAYING) {
                changeState(STATE_PLAYING);
            } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                changeState(STATE_PAUSED);
            }
        }
        return true;
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    /**
     * Resumes a paused video; after the end or an error the video is opened again.
     */
    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            releasePlayer();
            openMediaPlayer();
        }
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    /**
     * Stops playback for good: leaves full screen, frees the MediaPlayer and the surface (the
     * TextureView frees its texture when it goes).
     */
    public void release() {
        exitFullScreen();
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mSurfaceTexture = null;
    }

    private void releasePlayer() {
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING && mCurrentState != STATE_ERROR;
    }

    int getCurrentState() {
        return mCurrentState;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Shows the filter on the preview (when a colour matrix fits it) and keeps it for
     * getComproserParams; null shows the plain video.
     */
    public void setFilter(VideoFilter filter) {
        mFilter = filter;
        ColorFilter colorFilter = filter == null ? null : filter.getPreviewColorFilter();
        Paint paint = null;
        if (colorFilter != null) {
            paint = new Paint();
            paint.setColorFilter(colorFilter);
        }
        mTextureView.setLayerPaint(paint);
    }

    /**
     * The video now playing and the filter now chosen, for Mp4Composer; the caller sets the output
     * path.
     */
    public ComposerParams getComproserParams() {
        return new ComposerParams(mUrl, mFilter);
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Moves the video and its controller over the activity's whole content and hides the status
     * bar.
     */
    public void enterFullScreen() {
        Activity activity = NiceUtil.scanForActivity(getContext());
        if (mFullScreen || activity == null) {
            return;
        }
        mFullScreen = true;
        removeView(mContainer);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        Activity activity = NiceUtil.scanForActivity(getContext());
        if (!mFullScreen || activity == null) {
            return;
        }
        mFullScreen = false;
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // Back from a move (full screen): keep showing the surface the player draws on.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Kept alive while the view is moved; release() frees it.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * A TextureView that keeps the video's aspect ratio inside the space it is given.
     */
    private static class VideoTextureView extends TextureView {
        private int mWidth;
        private int mHeight;

        VideoTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(mWidth, widthMeasureSpec);
            int height = getDefaultSize(mHeight, heightMeasureSpec);
            if (mWidth > 0 && mHeight > 0 && width > 0 && height > 0) {
                if ((long) mWidth * height > (long) width * mHeight) {
                    height = (int) ((long) width * mHeight / mWidth);
                } else {
                    width = (int) ((long) height * mWidth / mHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
