/*
 * Replacement for io.microshow.rxffmpeg.RxFFmpegSubscriber of the RxFFmpeg library (not served):
 * turns the events of RxFFmpegInvoke.runCommandRxJava into onProgress, onFinish, onError and
 * onCancel; dispose() stops the running ffmpeg program.
 */
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {

    /** The command ended and wrote its output. */
    public abstract void onFinish();

    /** progress 0..100, progressTime the output position in milliseconds. */
    public abstract void onProgress(int progress, long progressTime);

    /** ffmpeg was stopped before its end. */
    public abstract void onCancel();

    /** The command failed; message is ffmpeg's reason. */
    public abstract void onError(String message);

    @Override
    public final void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public final void onComplete() {
        onFinish();
    }

    @Override
    public final void onError(Throwable t) {
        if (t instanceof RxFFmpegInvoke.CancelException) onCancel();
        else onError(t.getMessage());
    }
}
