/*
 * Replacement for the native FFmpeg layer of the EpMedia (VideoHandle/Jni) library (not served):
 * runs Debian's ffmpeg and ffprobe programs. One FFmpegCmd runs one command line, blocking, and
 * reports progress read from ffmpeg's "time=" status against the expected output length. Also
 * used by the RxFFmpeg replacement.
 */
package Jni;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public interface ProgressListener {
        /** percent 0..100 of the expected output length, timeMs the position ffmpeg has written */
        void onProgress(int percent, long timeMs);
    }

    private final List<String> argv = new ArrayList<>();
    private final List<String> args;
    private Process process;
    private volatile boolean cancelled;
    private String message = "";

    /** The arguments as a caller built them; a leading "ffmpeg" word is dropped. */
    public FFmpegCmd(String[] command) {
        List<String> list = new ArrayList<>(Arrays.asList(command));
        if (!list.isEmpty() && list.get(0).equals("ffmpeg")) list.remove(0);
        args = list;
        // vfr keeps each frame's own time: joining inputs of different frame rates otherwise
        // makes ffmpeg 5 repeat frames at the filter's time base (a million per second).
        argv.addAll(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-vsync", "vfr"));
        argv.addAll(list);
    }

    /**
     * Runs ffmpeg to its end and returns its exit code (0 = the output was written). durationMs is
     * the expected output length; 0 lets it follow from the inputs: the -t value, the sum of the
     * inputs for a concat filter, else the longest input.
     */
    public int run(long durationMs, ProgressListener listener) throws IOException, InterruptedException {
        synchronized (this) {
            if (cancelled) return 255;
            process = new ProcessBuilder(argv).redirectErrorStream(true).start();
        }
        long inputsSum = 0, inputsMax = 0, time = 0, limit = optionMs("-t");
        boolean concat = String.join(" ", args).contains("concat");
        Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            String text = line.toString().trim();
            line.setLength(0);
            if (text.isEmpty()) continue;
            Matcher d = DURATION.matcher(text);
            Matcher t = TIME.matcher(text);
            if (d.find()) {
                long ms = toMs(d);
                inputsSum += ms;
                inputsMax = Math.max(inputsMax, ms);
            } else if (t.find()) {
                long total = durationMs > 0 ? durationMs : limit > 0 ? limit : concat ? inputsSum : inputsMax;
                time = toMs(t);
                if (listener != null && total > 0) {
                    listener.onProgress((int) Math.min(100, time * 100 / total), time);
                }
            } else {
                message = text;
            }
        }
        int code = process.waitFor();
        if (code == 0 && listener != null) listener.onProgress(100, time);
        return code;
    }

    /** Stops a running command; run then returns a non-zero code. */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    /** True when cancel stopped it or ffmpeg ended on a signal ("received signal", code 255). */
    public boolean isCancelled(int code) {
        return cancelled || code == 255 || code > 128;
    }

    /** ffmpeg's last line that was not a status line, the reason of a failure. */
    public String getMessage() {
        return message;
    }

    private long optionMs(String name) {
        int i = args.indexOf(name);
        if (i < 0 || i + 1 >= args.size()) return 0;
        try {
            return (long) (Double.parseDouble(args.get(i + 1)) * 1000);
        } catch (NumberFormatException e) {
            return 0; // "hh:mm:ss" lengths: progress then follows the inputs
        }
    }

    private static long toMs(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }

    /**
     * Runs ffprobe on a file and returns its "key=value" lines; extra selects what is shown, e.g.
     * "-show_entries", "format=duration". Empty when the file can't be read.
     */
    public static String probe(String path, String... extra) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(extra));
        cmd.addAll(Arrays.asList("-of", "default=noprint_wrappers=1", path));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            byte[] out = p.getInputStream().readAllBytes();
            return p.waitFor() == 0 ? new String(out, StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
