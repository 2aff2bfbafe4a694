package star.film.screen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small media files for the tests, made by Debian's ffmpeg from its built-in test sources; the
 * container and codec follow the file's extension.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /** A 160x120 test picture with a sine tone, 10 frames a second. */
    public static File video(File file, int seconds) {
        return ffmpeg(file, "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p");
    }

    /** One 160x120 picture of a plain colour (an ffmpeg colour name such as red). */
    public static File image(File file, String color) {
        return ffmpeg(file, "-f", "lavfi", "-i", "color=" + color + ":s=160x120", "-frames:v", "1");
    }

    /** A sine tone. */
    public static File audio(File file, int seconds) {
        return ffmpeg(file, "-f", "lavfi", "-i", "sine=duration=" + seconds);
    }

    private static File ffmpeg(File out, String... args) {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getAbsolutePath());
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            if (process.waitFor() != 0 || !out.isFile()) {
                throw new IllegalStateException("ffmpeg could not make " + out);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
