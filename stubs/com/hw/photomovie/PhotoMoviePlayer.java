/*
 * Stand-in for the photo movie library's PhotoMoviePlayer (a GL player): prepare decodes the
 * movie's photos on a worker thread and reports to the OnPreparedListener from there; start runs
 * a main-thread clock that moves the renderer to the current movie time, reports to the
 * MovieListener and, when looping, starts over at the end. Music plays with android.media.
 * MediaPlayer from the movie's start; music that cannot be opened leaves the preview silent.
 */
package com.hw.photomovie;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.hw.photomovie.model.PhotoSource;
import com.hw.photomovie.render.GLSurfaceMovieRenderer;
import com.hw.photomovie.timer.IMovieTimer;

import java.io.IOException;

public class PhotoMoviePlayer implements IMovieTimer {

    private static final int FRAME_INTERVAL_MS = 40;
    /**
     * Longer side of the decoded photos, enough for a phone preview.
     */
    private static final int PHOTO_MAX_SIDE = 1080;

    private final Handler handler;
    private GLSurfaceMovieRenderer movieRenderer;
    private MovieListener movieListener;
    private OnPreparedListener onPreparedListener;
    private boolean loop;
    private PhotoMovie<?> photoMovie;
    private String musicPath;
    private MediaPlayer music;

    /**
     * Counts prepare and stop calls, so a worker that finishes after a newer call stays silent.
     */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean started;
    private int movieTime;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            movieTime += (int) (now - lastTick);
            lastTick = now;
            if (movieTime >= photoMovie.getDuration()) {
                if (!loop) {
                    playing = false;
                    started = false;
                    movieTime = 0;
                    if (music != null) {
                        music.pause();
                    }
                    if (movieListener != null) {
                        movieListener.onMovieEnd();
                    }
                    return;
                }
                movieTime = 0;
                if (music != null) {
                    music.seekTo(0);
                    music.start();
                }
            }
            if (movieRenderer != null) {
                movieRenderer.drawMovieFrame(movieTime);
            }
            if (movieListener != null) {
                movieListener.onMovieUpdate(movieTime);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public PhotoMoviePlayer(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setMovieRenderer(GLSurfaceMovieRenderer movieRenderer) {
        this.movieRenderer = movieRenderer;
    }

    @Override
    public void setMovieListener(MovieListener movieListener) {
        this.movieListener = movieListener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /**
     * Takes effect with the next prepare.
     */
    public void setDataSource(PhotoMovie<?> photoMovie) {
        this.photoMovie = photoMovie;
        if (movieRenderer != null) {
            movieRenderer.setPhotoMovie(photoMovie);
        }
    }

    /**
     * Takes effect with the next prepare.
     */
    public void setMusic(String musicPath) {
        this.musicPath = musicPath;
    }

    /**
     * Stops playback and loads the photos again; onPrepared follows with the count of photos that
     * could be decoded, or onError when none could.
     */
    public synchronized void prepare() {
        reset();
        final int current = generation;
        final PhotoSource source = photoMovie.getPhotoSource();
        new Thread(() -> {
            int loaded = 0;
            for (int i = 0; i < source.size(); i++) {
                if (source.get(i).loadBitmap(PHOTO_MAX_SIDE)) {
                    loaded++;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPreparing(this, (i + 1f) / source.size());
                }
            }
            synchronized (this) {
                if (current != generation) {
                    return;
                }
                prepared = loaded > 0;
            }
            if (onPreparedListener == null) {
                return;
            }
            if (loaded > 0) {
                onPreparedListener.onPrepared(this, loaded, source.size());
            } else {
                onPreparedListener.onError(this);
            }
        }, "PhotoMoviePrepare").start();
    }

    /**
     * Plays a prepared movie from where it was paused, or from its start.
     */
    @Override
    public synchronized void start() {
        if (!prepared || playing) {
            return;
        }
        if (music == null && musicPath != null) {
            music = openMusic(musicPath);
        }
        if (music != null) {
            music.start();
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        handler.post(tick);
        if (movieListener != null) {
            if (started) {
                movieListener.onMovieResumed();
            } else {
                movieListener.onMovieStarted();
            }
        }
        started = true;
    }

    @Override
    public synchronized void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        if (music != null) {
            music.pause();
        }
        if (movieListener != null) {
            movieListener.onMoviedPaused();
        }
    }

    /**
     * Ends playback; the movie must be prepared again before it can start.
     */
    public synchronized void stop() {
        reset();
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    private void reset() {
        generation++;
        handler.removeCallbacks(tick);
        if (music != null) {
            music.release();
            music = null;
        }
        prepared = false;
        playing = false;
        started = false;
        movieTime = 0;
    }

    private static MediaPlayer openMusic(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            Log.w("PhotoMoviePlayer", "music not playable: " + path, e);
            player.release();
            return null;
        }
    }

    public interface OnPreparedListener {
        /**
         * progress from 0 to 1 while the photos load (worker thread).
         */
        void onPreparing(PhotoMoviePlayer moviePlayer, float progress);

        /**
         * prepared of total photos loaded (worker thread).
         */
        void onPrepared(PhotoMoviePlayer moviePlayer, int prepared, int total);

        void onError(PhotoMoviePlayer moviePlayer);
    }
}
