package star.film.screen.function;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quexin.pickmedialib.PickerMediaActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestMediaStore;
import star.film.screen.TestSupport;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;

/** What the video tool tests share: playable test videos, the picker, the exported files. */
final class ToolScreens {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private ToolScreens() {
    }

    /**
     * Empties the media store, the export folder and the dialogs; ads stay on (their stand-in
     * answers at once); the player reports TestMedia's 160x120.
     */
    static void reset() {
        AdConfig.adDisable = false;
        AdActivity.curVideoClass = null;
        ShadowDialog.reset();
        TestMediaStore.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 160);
            ReflectionHelpers.setField(shadow, "videoHeight", 120);
        });
        for (File f : exports()) {
            f.delete();
        }
    }

    /** A TestMedia video that the player and MediaExtractor can open. */
    static File video(File file, int seconds) {
        return playable(TestMedia.video(file, seconds), seconds, true);
    }

    /** A TestMedia video without its sound track. */
    static File silentVideo(File file, int seconds) throws Exception {
        File sound = TestMedia.video(new File(file.getPath() + ".with-sound.mp4"), seconds);
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", sound.getPath(), "-an", "-c", "copy", file.getPath())
                .inheritIO().start().waitFor();
        return playable(file, seconds, false);
    }

    private static File playable(File file, int seconds, boolean sound) {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 160, 120), new byte[0]);
        if (sound) {
            ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        }
        // Preparing takes a while, as on a device: the screen is laid out before the video is ready.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(seconds * 1000, 100));
        return file;
    }

    /** The screen opened on the video as the tool grid opens it, after its video has started. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, File video) {
        ActivityController<T> controller = started(Robolectric.buildActivity(screen,
                new Intent().putExtra("Video", video.getPath())).setup());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return controller;
    }

    /**
     * Kept for closeAll: a screen left open would still take the ad's close event (EventBus) meant
     * for the next test's screen of its class.
     */
    static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        STARTED.add(controller);
        return controller;
    }

    static void closeAll() {
        for (ActivityController<?> controller : STARTED) {
            controller.destroy();
        }
        STARTED.clear();
    }

    /** Answers the picker that host has just opened: file (a video, or a .png picture) ticked in the real picker screen, confirmed. */
    static void pick(Activity host, File file) {
        ShadowActivity.IntentForResult launch = shadowOf(host).getNextStartedActivityForResult();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        TestMediaStore.add(app, file.getName().endsWith(".png") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, 1000);
        ActivityController<PickerMediaActivity> picker =
                Robolectric.buildActivity(PickerMediaActivity.class, launch.intent).setup();
        RecyclerView list = picker.get().findViewById(R.id.picker_list);
        View[] item = new View[1];
        TestSupport.waitUntil(10, () -> (item[0] = itemNamed(list, file.getName())) != null);
        item[0].performClick();
        picker.get().findViewById(R.id.picker_confirm).performClick();
        shadowOf(host).receiveResult(launch.intent, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        picker.destroy();
    }

    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.picker_name);
            if (name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the latest dialog (tip, message), after the main looper has run. */
    static String tip() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : String.join(" ", TestSupport.texts(dialog.getWindow().getDecorView()));
    }

    /** The first view under root that shows text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first frame of a video as 160x120 RGB bytes. */
    static byte[] firstFrame(File video) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-s", "160x120", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        p.waitFor();
        return rgb;
    }

    /** The files in the app's video folder. */
    static List<File> exports() {
        File[] files = new File(App.getContext().getVideoPath()).listFiles();
        return files == null ? List.of() : Arrays.asList(files);
    }

    /** A stream's or the container's figure read by ffprobe, e.g. "format=duration". */
    static String probe(File file, String entry) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return out;
    }
}
