/*
 * Replacement for Jni.VideoUitls of the EpMedia library (not served): reads a video's duration
 * with Debian's ffprobe program.
 */
package Jni;

public class VideoUitls {

    /** Duration in milliseconds, 0 when the file can't be read. */
    public static long getDuration(String path) {
        String out = FFmpegCmd.probe(path, "-show_entries", "format=duration").trim();
        if (!out.startsWith("duration=")) return 0;
        try {
            return (long) (Double.parseDouble(out.substring("duration=".length())) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
