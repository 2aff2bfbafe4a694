/*
 * Replacement for com.minlukj.audiolib.MediaRecorderUtils (not served): records the microphone with
 * android.media.MediaRecorder into a new file of the app's cache folder per start(), and reports
 * start, stop, errors, the seconds recorded and the loudness (every decibelSpace ms) to its
 * MediaRecorderCallBack on the main thread.
 */
package com.minlukj.audiolib;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class MediaRecorderUtils {

    public interface MediaRecorderCallBack {
        void error(String err);

        void start();

        void stop();

        /** Seconds recorded so far. */
        void process(int seconds);

        /** Loudness in decibels, from the recorder's peak amplitude. */
        void decibel(int decibel);
    }

    public static class Builder {
        private final Activity activity;
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private int audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
        private int outputFormat = MediaRecorder.OutputFormat.AMR_NB;
        private int decibelSpace = 200;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setAudioEncoder(int audioEncoder) {
            this.audioEncoder = audioEncoder;
            return this;
        }

        public Builder setOutputFormat(int outputFormat) {
            this.outputFormat = outputFormat;
            return this;
        }

        /** Milliseconds between two decibel/process reports. */
        public Builder setDecibelSpace(int decibelSpace) {
            this.decibelSpace = decibelSpace;
            return this;
        }

        public MediaRecorderUtils build() {
            return new MediaRecorderUtils(this);
        }
    }

    private final Builder options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorderCallBack callBack;
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude = recorder.getMaxAmplitude();
            if (callBack != null) {
                callBack.decibel(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
                callBack.process((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            }
            handler.postDelayed(this, options.decibelSpace);
        }
    };

    private MediaRecorderUtils(Builder builder) {
        options = builder;
    }

    public void setMediaRecorderCallBack(MediaRecorderCallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts a new recording (a running one is stopped first); getPath names its file. */
    public void start() {
        if (recorder != null) stop();
        File dir = new File(options.activity.getCacheDir(), "record");
        dir.mkdirs();
        path = new File(dir, System.currentTimeMillis() + extension()).getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(options.audioSource);
            recorder.setOutputFormat(options.outputFormat);
            recorder.setAudioEncoder(options.audioEncoder);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            if (callBack != null) callBack.error(String.valueOf(e.getMessage()));
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (callBack != null) callBack.start();
        handler.postDelayed(report, options.decibelSpace);
    }

    /** Ends the running recording and closes its file; does nothing when none runs. */
    public void stop() {
        if (recorder == null) return;
        handler.removeCallbacks(report);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no audio to write: the file is unusable.
            new File(path).delete();
            if (callBack != null) callBack.error(String.valueOf(e.getMessage()));
        }
        recorder.release();
        recorder = null;
        if (callBack != null) callBack.stop();
    }

    /** The file of the last recording. */
    public String getPath() {
        return path;
    }

    /** Ends a running recording without reports: the screen is going away. */
    public void onDestroy() {
        callBack = null;
        stop();
    }

    private String extension() {
        switch (options.outputFormat) {
            case MediaRecorder.OutputFormat.AMR_NB:
            case MediaRecorder.OutputFormat.AMR_WB:
                return ".amr";
            case MediaRecorder.OutputFormat.AAC_ADTS:
                return ".aac";
            case MediaRecorder.OutputFormat.MPEG_4:
                return ".m4a";
            default:
                return ".3gp";
        }
    }
}
