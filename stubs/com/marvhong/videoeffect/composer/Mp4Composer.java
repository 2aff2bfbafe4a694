/*
 * Stand-in for the videoeffect library's Mp4Composer (a GL renderer, not served): writes the
 * filtered copy with Debian's ffmpeg program instead, applying the filter's ffmpeg graph to the
 * source video of the params and encoding an MP4 at their destination path. The work runs on its
 * own thread; progress, completion and failure reach the listener on the main thread. A cancelled
 * run stops ffmpeg, deletes the partial file and reports nothing.
 */
package com.marvhong.videoeffect.composer;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mp4Composer {

    public interface Listener {
        /**
         * @param progress done part, 0 to 1
         */
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final ComposerParams params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private volatile Process process;
    private volatile boolean canceled;

    public Mp4Composer(ComposerParams params) {
        this.params = params;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        Thread worker = new Thread(this::compose, "Mp4Composer");
        worker.start();
        return this;
    }

    public void cancel() {
        canceled = true;
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }

    private void compose() {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-y");
        command.add("-i");
        command.add(params.getSrcPath());
        String filter = params.getFilter() == null ? null : params.getFilter().getFfmpegFilter();
        if (filter != null) {
            command.add("-vf");
            command.add(filter);
        }
        command.add("-pix_fmt");
        command.add("yuv420p");
        command.add(params.getDestPath());
        String lastLine = "";
        int exitCode;
        try {
            if (params.getSrcPath() == null || params.getDestPath() == null) {
                throw new IOException("source or destination path missing");
            }
            ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
            process = builder.start();
            if (canceled) {
                process.destroy();
            }
            double duration = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lastLine = line;
                    Matcher matcher = DURATION.matcher(line);
                    if (duration == 0 && matcher.find()) {
                        duration = seconds(matcher);
                    }
                    matcher = TIME.matcher(line);
                    if (duration > 0 && matcher.find()) {
                        double progress = Math.min(1, seconds(matcher) / duration);
                        post(() -> listener.onProgress(progress));
                    }
                }
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            failed(e);
            return;
        }
        if (canceled) {
            new File(params.getDestPath()).delete();
            return;
        }
        if (exitCode != 0) {
            failed(new IOException("ffmpeg exited with " + exitCode + ": " + lastLine.trim()));
            return;
        }
        post(() -> listener.onCompleted());
    }

    private void failed(Exception e) {
        if (params.getDestPath() != null) {
            new File(params.getDestPath()).delete();
        }
        if (!canceled) {
            post(() -> listener.onFailed(e));
        }
    }

    private void post(Runnable callback) {
        mainHandler.post(() -> {
            if (!canceled && listener != null) {
                callback.run();
            }
        });
    }

    private static double seconds(Matcher matcher) {
        return Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
    }
}
