/*
 * Adapts RxFFmpeg's subscriber callbacks to a small Listener, forwarding finish, progress, cancel
 * and error events only while the BaseActivity passed in is still reachable through a weak
 * reference and a listener is set. The output path set beforehand is handed back on success and on
 * failure. The setters return this, so listener and path can be chained onto the constructor
 * before subscribing.
 */
package star.film.screen.util;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;

import star.film.screen.base.BaseActivity;

public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
    private Listener mListener;
    private String mOutputPath;
    /**
     * A weak reference does not keep the activity from being garbage-collected; once it is
     * collected, every callback is silently dropped.
     */
    private final WeakReference<BaseActivity> mWeakReference;

    public MyRxFFmpegSubscriber(BaseActivity activity) {
        this.mWeakReference = new WeakReference<>(activity);
    }

    public MyRxFFmpegSubscriber setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    public MyRxFFmpegSubscriber setOutputPath(String outputPath) {
        this.mOutputPath = outputPath;
        return this;
    }

    /**
     * Passes mOutputPath as set by setOutputPath, or null if it was never set.
     */
    public void onFinish() {
        if (this.mWeakReference.get() != null) {
            if (this.mListener != null) {
                this.mListener.onSuccess(this.mOutputPath);
            }

        }
    }

    public void onProgress(int progress, long progressTime) {
        if (this.mWeakReference.get() != null) {
            if (this.mListener != null) {
                this.mListener.onProgress(progress);
            }

        }
    }

    public void onCancel() {
        if (this.mWeakReference.get() != null) {
            if (this.mListener != null) {
                this.mListener.cancel();
            }

        }
    }

    public void onError(String message) {
        // The message is printed even when the activity is gone or no listener is set.
        System.out.println("出错了 onError：" + message);
        if (this.mWeakReference.get() != null) {
            if (this.mListener != null) {
                this.mListener.onFail(message, this.mOutputPath);
            }

        }
    }

    /**
     * onProgress and cancel have printing defaults, so an implementer must supply only onSuccess
     * and onFail.
     */
    public interface Listener {
        void onSuccess(String outputPath);

        default void onProgress(int progress) {
            System.out.println("onProgress " + progress);
        }

        void onFail(String message, String outputPath);

        default void cancel() {
            System.out.println("cancel");
        }
    }
}
