/*
 * Opens three tool screens with a video path that does not exist, or with no media extra at all
 * for the dub screen, and expects each to finish at once with the same error toast. check() builds
 * the activity class named by the intent and runs it through setup and the main looper. It resets
 * the toast record first, so the latest toast belongs to that screen.
 */
package star.film.screen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.activity.function.CropActivity;
import star.film.screen.activity.function.CutActivity;
import star.film.screen.activity.function.VideoDubActivity;

/** Each tool screen closes with a toast when its video is missing. */
@RunWith(RobolectricTestRunner.class)
public class MissingVideoTest {

    @Test
    public void everyToolClosesWithoutItsVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A path under a folder that does not exist.
        String gone = "/nowhere/clip.mp4";
        check(new Intent().setClass(RuntimeEnvironment.getApplication(), CutActivity.class).putExtra("Video", gone));
        check(new Intent().setClass(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("videoPath", gone));
        check(new Intent().setClass(RuntimeEnvironment.getApplication(), VideoDubActivity.class)); // no "model"
    }

    @SuppressWarnings("unchecked")
    private static void check(Intent intent) {
        ShadowToast.reset();
        Class<Activity> screen;
        try {
            // The class named in the intent's component, cast unchecked to an Activity type for
            // buildActivity.
            screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        ShadowLooper.idleMainLooper();
        // The class name serves as the failure message and tells which screen stayed open.
        assertTrue(screen.getSimpleName(), controller.get().isFinishing());
        assertEquals(screen.getSimpleName(), "视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        // Each screen is destroyed before the next one is built.
        controller.destroy();
    }
}
