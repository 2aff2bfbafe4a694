/*
 * Replacement for the RxFFmpeg library (not served): one progress event of a running command.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** 0..100 */
    public final int progress;
    /** Output position written so far, in milliseconds. */
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
