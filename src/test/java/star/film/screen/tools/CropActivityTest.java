/*
 * Drives the crop screen under Robolectric on a generated 4-second clip. open() grants storage,
 * starts the activity on the clip's path and hands its VideoView a prepared 160x120 player. Each
 * test then picks a ratio and a trim range through clicks and touch drags, and presses save. The
 * written file is checked with ffprobe through Probe, and a range of no seconds must leave the
 * video folder empty. The controller field carries the screen from open() to the @After method,
 * which destroys it.
 */
package star.film.screen.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.CropActivity;

/** Crop and trim: a 1:1 crop window and the range seek bar give a square, shorter video; no seconds, no video. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * A fresh folder for each test holds the source clip, and it is removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<CropActivity> controller;

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void exportsTheCropWindowOfTheChosenSeconds() throws Exception {
        CropActivity activity = open();
        RecyclerView ratios = activity.findViewById(R.id.recycler_crop);
        // Adapter position 1 is the 1:1 entry, as the next line asserts;
        // findViewHolderForAdapterPosition returns null for an item that is not laid out.
        TextView square = (TextView) ratios.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1:1", square.getText().toString());
        square.performClick();
        // Runs the work the click posted to the main looper before the seek bar is dragged.
        ShadowLooper.idleMainLooper();
        View seekBar = activity.findViewById(R.id.video_seek_bar);
        // the left thumb, from 0 to the middle: seconds 2 to 4
        CutActivityTest.drag(seekBar, seekBar.getPaddingLeft(), seekBar.getWidth() / 2f);
        // On the 4-second clip, half the bar's width is 2 s, so the label must read 2 seconds.
        assertEquals("裁剪时长：2秒", ((TextView) activity.findViewById(R.id.tv_video_cutter_time)).getText().toString());

        activity.findViewById(R.id.top_bar_right_text).performClick();
        // Save ends by finishing the screen, so the finishing state marks the export as done.
        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // Fails unless exactly one file whose name starts with video_ is in the app's video
        // folder.
        File out = Probe.single(App.getContext().getVideoPath(), "video_");
        // The format duration must be within a quarter second of the 2 s range.
        assertEquals(2.0, Probe.seconds(out, null), 0.25);
        assertEquals("120,120", Probe.entry(out, "v:0", "stream=width,height")); // the largest square of 160x120
    }

    @Test
    public void aRangeOfNoSecondsFailsAndWritesNothing() throws Exception {
        CropActivity activity = open();
        View seekBar = activity.findViewById(R.id.video_seek_bar);
        // the left thumb onto the right one
        CutActivityTest.drag(seekBar, seekBar.getPaddingLeft(), seekBar.getWidth() - seekBar.getPaddingRight());
        // With both thumbs at the right end, the range is 0 s.
        assertEquals("裁剪时长：0秒", ((TextView) activity.findViewById(R.id.tv_video_cutter_time)).getText().toString());

        activity.findViewById(R.id.top_bar_right_text).performClick();
        TestSupport.waitUntil(10, () -> "处理失败，可能格式不支持或已处理过！".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the screen stays open.
        assertFalse(activity.isFinishing());
        // The list is compared with an empty array, so the folder must exist and hold nothing; a
        // null from list() fails as well.
        assertArrayEquals(new String[0], new File(App.getContext().getVideoPath()).list());
    }

    /** The screen as Tab3Frament opens it, on a 4-second 160x120 video that its player has prepared. */
    private CropActivity open() throws Exception {
        // Granted before setup, since setup already runs the activity's creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = TestMedia.video(tmp.newFile("clip.mp4"), 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("videoPath", video.getPath());
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        CropActivity activity = controller.get();
        // Registers 4000 ms for the clip with ShadowMediaPlayer and calls the VideoView's prepared
        // listener with a player that reports 160x120.
        Probe.prepare(activity.findViewById(R.id.video_view), video, 4000, 160, 120);
        // Flushes the work the prepared listener posted.
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
