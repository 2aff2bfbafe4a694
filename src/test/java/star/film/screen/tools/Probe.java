package star.film.screen.tools;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What ffprobe/ffmpeg read from a written video, and the platform's part of a VideoView: Robolectric's
 * VideoView plays nothing, so prepare hands its listener a prepared player of the video.
 */
final class Probe {
    private Probe() {
    }

    static MediaPlayer prepare(VideoView view, File video, int ms, int width, int height) throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }

    /** One entry of the file, e.g. ("v:0", "stream=width"), ("a:0", "stream=duration"), (null, "format=duration"). */
    static String entry(File file, String stream, String entry) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0", "-show_entries", entry));
        if (stream != null) cmd.addAll(Arrays.asList("-select_streams", stream));
        cmd.add(file.getPath());
        return new String(run(cmd), StandardCharsets.UTF_8).trim();
    }

    static double seconds(File file, String stream) {
        return Double.parseDouble(entry(file, stream, stream == null ? "format=duration" : "stream=duration"));
    }

    /** The RGB colour of one pixel of the first frame. */
    static int[] pixel(File file, int x, int y) {
        byte[] rgb = run(Arrays.asList("ffmpeg", "-v", "error", "-i", file.getPath(), "-vf", "format=rgb24,crop=1:1:" + x + ":" + y,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-"));
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }

    /** The one file in dir whose name starts with prefix. */
    static File single(String dir, String prefix) {
        File[] files = new File(dir).listFiles((d, name) -> name.startsWith(prefix));
        assertEquals("files " + prefix + "* in " + dir, 1, files == null ? 0 : files.length);
        return files[0];
    }

    private static byte[] run(List<String> cmd) {
        try {
            Process p = new ProcessBuilder(cmd).start();
            byte[] out = p.getInputStream().readAllBytes();
            assertEquals(String.join(" ", cmd), 0, p.waitFor());
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
