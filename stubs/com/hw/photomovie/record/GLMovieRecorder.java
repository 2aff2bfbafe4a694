/*
 * Stand-in for the photo movie library's GLMovieRecorder (records a GL renderer into MP4 with
 * MediaCodec): writes the MP4 with Debian's ffmpeg program instead. Each photo of the renderer's
 * movie fills its slot (fitted into the output size on black), consecutive photos meet through the
 * xfade transition of the movie type, the renderer's filter is applied as its ffmpeg filter chain,
 * and the music, if any, is looped to the movie's length. Runs on a worker thread; progress and
 * the result reach the listener on the main thread.
 */
package com.hw.photomovie.record;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.PhotoMovieFactory;
import com.hw.photomovie.model.PhotoSource;
import com.hw.photomovie.moviefilter.IMovieFilter;
import com.hw.photomovie.render.GLSurfaceMovieRenderer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GLMovieRecorder {

    private static final String TAG = "GLMovieRecorder";

    private final Handler mainHandler;
    private int width;
    private int height;
    private int bitRate;
    private int frameRate;
    private int iFrameInterval;
    private String outputPath;
    private String musicPath;
    private GLSurfaceMovieRenderer renderer;
    private volatile Exception audioRecordException;

    public GLMovieRecorder(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Output size in pixels (a size that was never laid out, 0, falls back to 720x1280; odd sizes
     * lose a pixel for H.264), bit rate in bit/s, frame rate, key-frame interval in seconds.
     */
    public void configOutput(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        this.width = width > 1 ? width & ~1 : 720;
        this.height = height > 1 ? height & ~1 : 1280;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputPath = outputPath;
    }

    public void setMusic(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setDataSource(GLSurfaceMovieRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Why the music could not go into the recording (the movie is then written silent), or null.
     */
    public Exception getAudioRecordException() {
        return audioRecordException;
    }

    public void startRecord(OnRecordListener listener) {
        final PhotoMovie<?> movie = renderer.getPhotoMovie();
        String music = musicPath;
        if (music != null && !new File(music).canRead()) {
            audioRecordException = new FileNotFoundException("music not readable: " + music);
            music = null;
        }
        final List<String> command = buildCommand(movie, renderer.getMovieFilter(), music);
        new Thread(() -> {
            boolean success = run(command, movie.getDuration(), listener);
            mainHandler.post(() -> listener.onRecordFinish(success));
        }, "GLMovieRecorder").start();
    }

    private List<String> buildCommand(PhotoMovie<?> movie, IMovieFilter filter, String music) {
        PhotoSource source = movie.getPhotoSource();
        int count = source.size();
        List<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "ffmpeg", "-y", "-v", "error", "-nostats", "-progress", "pipe:1");
        StringBuilder graph = new StringBuilder();
        String fit = String.format(Locale.US, "scale=%1$d:%2$d:force_original_aspect_ratio=decrease,"
                        + "pad=%1$d:%2$d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%3$d,format=yuv420p",
                width, height, frameRate);
        for (int i = 0; i < count; i++) {
            // Every photo but the last stays on through the transition into the next one.
            int length = PhotoMovie.PHOTO_DURATION_MS + (i < count - 1 ? PhotoMovie.TRANSITION_DURATION_MS : 0);
            Collections.addAll(cmd, "-loop", "1", "-framerate", String.valueOf(frameRate), "-t", seconds(length),
                    "-i", source.get(i).getUri());
            graph.append('[').append(i).append(":v]").append(fit).append("[v").append(i).append("];");
        }
        String last = "v0";
        for (int i = 1; i < count; i++) {
            graph.append('[').append(last).append("][v").append(i).append("]xfade=transition=")
                    .append(transition(movie.getMovieType()))
                    .append(":duration=").append(seconds(PhotoMovie.TRANSITION_DURATION_MS))
                    .append(":offset=").append(seconds(i * PhotoMovie.PHOTO_DURATION_MS))
                    .append("[x").append(i).append("];");
            last = "x" + i;
        }
        graph.append('[').append(last).append(']');
        if (filter != null) {
            graph.append(filter.getFfmpegFilter()).append(',');
        }
        graph.append("format=yuv420p[out]");
        if (music != null) {
            Collections.addAll(cmd, "-stream_loop", "-1", "-i", music);
        }
        Collections.addAll(cmd, "-filter_complex", graph.toString(), "-map", "[out]");
        if (music != null) {
            Collections.addAll(cmd, "-map", count + ":a", "-c:a", "aac");
        }
        Collections.addAll(cmd, "-t", seconds(movie.getDuration()), "-c:v", "libx264", "-preset", "veryfast",
                "-b:v", String.valueOf(bitRate), "-r", String.valueOf(frameRate),
                "-g", String.valueOf(frameRate * iFrameInterval), "-movflags", "+faststart", outputPath);
        return cmd;
    }

    /**
     * Runs ffmpeg, turning its "out_time_us=" progress lines into onRecordProgress calls.
     */
    private boolean run(List<String> command, int totalMs, OnRecordListener listener) {
        StringBuilder errors = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.matches("out_time_us=\\d+")) {
                        int recorded = (int) Math.min(totalMs, Long.parseLong(line.substring(12)) / 1000);
                        mainHandler.post(() -> listener.onRecordProgress(recorded, totalMs));
                    } else if (!line.contains("=")) {
                        errors.append(line).append('\n');
                    }
                }
            }
            if (process.waitFor() == 0) {
                return true;
            }
        } catch (IOException e) {
            errors.append(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.e(TAG, "ffmpeg failed: " + command + "\n" + errors);
        return false;
    }

    private static String transition(PhotoMovieFactory.PhotoMovieType type) {
        switch (type) {
            case VERTICAL_TRANS:
                return "slideup";
            case SCALE_TRANS:
                return "squeezeh";
            case WINDOW:
                return "vertopen";
            case GRADIENT:
                return "zoomin";
            case SCALE:
                return "circleclose";
            case THAW:
                return "fadewhite";
            default:
                return "slideleft";
        }
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }

    public interface OnRecordListener {
        /**
         * On the main thread, once the file is written or ffmpeg failed.
         */
        void onRecordFinish(boolean success);

        /**
         * On the main thread, recorded and total movie time in ms.
         */
        void onRecordProgress(int recordedDuration, int totalDuration);
    }
}
