/*
 * Replacement for VideoHandle.EpEditor of the EpMedia library (not served): runs Debian's ffmpeg
 * program (through Jni.FFmpegCmd) on a worker thread, so edits really write their output, and
 * reports progress, success and failure to the OnEditorListener on the main thread.
 */
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

public class EpEditor {

    /** Where exec writes its result. */
    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Applies the clip and crop of epVideo and writes the result to the output path. */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener listener) {
        if (epVideo.clipLength == 0) {
            // a clip of no length is a failed edit (ffmpeg would read -t 0 as no limit)
            new Handler(Looper.getMainLooper()).post(listener::onFailure);
            return;
        }
        List<String> cmd = new ArrayList<>();
        long durationMs;
        if (epVideo.clipLength >= 0) {
            cmd.add("-ss");
            cmd.add(String.valueOf(epVideo.clipStart));
            cmd.add("-t");
            cmd.add(String.valueOf(epVideo.clipLength));
            durationMs = epVideo.clipLength * 1000L;
        } else {
            durationMs = VideoUitls.getDuration(epVideo.getVideoPath());
        }
        cmd.add("-i");
        cmd.add(epVideo.getVideoPath());
        if (epVideo.cropWidth >= 0) {
            // The H.264 encoder takes even sizes only, so the rectangle is rounded down to them.
            cmd.add("-vf");
            cmd.add(String.format(Locale.US, "crop=%d:%d:%d:%d", even(epVideo.cropWidth),
                    even(epVideo.cropHeight), (int) epVideo.cropX, (int) epVideo.cropY));
        }
        cmd.add(outputOption.outPath);
        run(cmd.toArray(new String[0]), durationMs, listener);
    }

    /**
     * Runs an ffmpeg command line given argument by argument (without the "ffmpeg" word), so a
     * path may hold spaces; durationMs is the length of the output, for progress.
     */
    public static void execCmd(String[] cmd, long durationMs, OnEditorListener listener) {
        run(cmd, durationMs, listener);
    }

    private static int even(float size) {
        return ((int) size) / 2 * 2;
    }

    private static void run(String[] args, long durationMs, OnEditorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            FFmpegCmd cmd = new FFmpegCmd(args);
            boolean ok;
            try {
                ok = cmd.run(durationMs, (percent, timeMs) ->
                        main.post(() -> listener.onProgress(percent / 100f))) == 0;
            } catch (Exception e) {
                ok = false;
            }
            boolean success = ok;
            main.post(() -> {
                if (success) listener.onSuccess();
                else listener.onFailure();
            });
        }, "EpEditor").start();
    }
}
