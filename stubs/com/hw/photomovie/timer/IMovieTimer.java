/*
 * Stand-in for the photo movie library's IMovieTimer: the clock a movie plays by (PhotoMoviePlayer
 * is one) and the listener it reports to on the main thread.
 */
package com.hw.photomovie.timer;

public interface IMovieTimer {

    void start();

    void pause();

    boolean isPlaying();

    void setMovieListener(MovieListener movieListener);

    interface MovieListener {
        /**
         * Each clock tick while playing, with the movie time in ms.
         */
        void onMovieUpdate(int elapsedTime);

        void onMovieStarted();

        void onMoviedPaused();

        void onMovieResumed();

        /**
         * The end of a movie that does not loop.
         */
        void onMovieEnd();
    }
}
