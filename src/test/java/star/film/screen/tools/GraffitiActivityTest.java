/*
 * Tests the graffiti screen with Robolectric's native graphics, so strokes drawn on the canvas
 * view become real pixels that the export can burn into the video. The @Before method opens the
 * screen on a 2-second 160x120 clip and prepares its VideoView through Probe. Each test then picks
 * a colour or a tool and presses save or the eraser button. The exported frame is read back with
 * ffmpeg and one pixel's colour is checked, while saving with nothing drawn must show a dialog and
 * write nothing.
 */
package star.film.screen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.GraffitiActivity;

/** Graffiti: a stroke in the chosen colour is burnt into the video at its place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<GraffitiActivity> controller;
    private GraffitiActivity activity;

    @Before
    public void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = TestMedia.video(tmp.newFile("my clip.mp4"), 2); // a space in the path
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraffitiActivity.class).putExtra("videoPath", video.getPath());
        controller = Robolectric.buildActivity(GraffitiActivity.class, intent).setup();
        activity = controller.get();
        Probe.prepare(activity.findViewById(R.id.video_view), video, 2000, 160, 120);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void exportsTheDrawingOverTheVideo() {
        RecyclerView colours = activity.findViewById(R.id.recycler_graffiti);
        // Position 6 may lie off screen; scrolling and then idling lays it out, so
        // findViewHolderForAdapterPosition does not return null.
        colours.scrollToPosition(6);
        ShadowLooper.idleMainLooper();
        colours.findViewHolderForAdapterPosition(6).itemView.performClick(); // 0xFF007AFF
        View canvas = activity.findViewById(R.id.graffiti_view);
        // Steps of 0.02 from 0.45 give six full-width strokes, at 0.45 to 0.55 of the canvas
        // height.
        for (float y = 0.45f; y < 0.56f; y += 0.02f) { // a band across the middle
            CutActivityTest.drag(canvas, 0, canvas.getWidth(), canvas.getHeight() * y);
        }

        activity.findViewById(R.id.top_bar_right_text).performClick();
        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // Exactly one video_ file must be written, and at the source's 160x120 size.
        File out = Probe.single(App.getContext().getVideoPath(), "video_");
        assertEquals("160,120", Probe.entry(out, "v:0", "stream=width,height"));
        // 80,60 is the centre of 160x120, inside the band drawn from 45% to 55% of the height.
        int[] rgb = Probe.pixel(out, 80, 60);
        // 0xFF007AFF is 0,122,255; the bounds allow each channel to lie up to about 60 away, and
        // the failure message shows the colour read.
        assertTrue(rgb[0] + "," + rgb[1] + "," + rgb[2], rgb[0] < 60 && Math.abs(rgb[1] - 122) < 60 && rgb[2] > 195);
    }

    @Test
    public void theSizeLabelShowsTheWidthOfTheActiveTool() {
        TextView size = activity.findViewById(R.id.tv_graffiti_size);
        View rubber = activity.findViewById(R.id.ib_graffiti_rubber);
        // The eraser button toggles: the first click selects the eraser, the second returns to the
        // pen, and the label follows the active tool's width.
        rubber.performClick();
        assertEquals("粗细：30", size.getText().toString()); // the eraser's 30
        rubber.performClick();
        assertEquals("粗细：10", size.getText().toString()); // the pen's 10
    }

    @Test
    public void nothingDrawnIsNotSaved() {
        activity.findViewById(R.id.top_bar_right_text).performClick();
        ShadowLooper.idleMainLooper();
        // With no stroke drawn, save shows a dialog carrying the no-graffiti text.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未添加涂鸦，无需保存"));
        // .length throws on a null list, so the folder must exist and be empty.
        assertEquals(0, new File(App.getContext().getVideoPath()).list().length);
    }
}
