/*
 * Drives FilterActivity through ToolScreens on a generated test video. Each test starts from a
 * reset, with no exported files, and destroys every screen it started afterwards. One test picks
 * the "黑白" filter and exports it. It checks that the source's first frame is strongly coloured and
 * the exported frame is nearly grey. The other test exports with no filter chosen and expects a
 * refusal dialog and no file.
 */
package star.film.screen.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.FilterActivity;

/** 视频滤镜 (Tab3 code 5, Tp code 8): the chosen filter written into a new video. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    /**
     * Gives each test its own input files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Emptying the export folder here is what lets exports().get(0) be the file this test
        // wrote.
        ToolScreens.reset();
    }

    @After
    public void tearDown() {
        // Destroys every screen opened through ToolScreens, so none takes the ad close event meant
        // for the next test's screen.
        ToolScreens.closeAll();
    }

    @Test
    public void writesTheVideoInTheChosenFilter() throws Exception {
        File video = ToolScreens.video(tmp.newFile("in.mp4"), 2);
        ActivityController<FilterActivity> controller = ToolScreens.open(FilterActivity.class, video);
        FilterActivity activity = controller.get();
        View list = activity.findViewById(R.id.recycler_filter);

        ((View) ToolScreens.withText(list, "黑白").getParent()).performClick();
        // Runs the posted work from the click, so the item's selected state is set before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ToolScreens.withText(list, "黑白").isSelected());
        activity.findViewById(R.id.top_bar_right_image).performClick();

        // The screen finishes itself once the export ends, so finishing stands for a completed
        // export.
        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(colour(ToolScreens.firstFrame(video)) > 200);
        // The limit of 16 leaves room for encoding noise in a frame that should be grey.
        assertTrue(colour(ToolScreens.firstFrame(ToolScreens.exports().get(0))) < 16);
    }

    @Test
    public void refusesTheOriginal() throws Exception {
        File video = ToolScreens.video(tmp.newFile("in.mp4"), 2);
        ActivityController<FilterActivity> controller = ToolScreens.open(FilterActivity.class, video);
        controller.get().findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("未使用滤镜，无需导出", ToolScreens.tip());
        assertTrue(ToolScreens.exports().isEmpty());
    }

    /** The largest difference between two colour channels of a pixel: 0 for grey. */
    private static int colour(byte[] rgb) {
        // For the pixel (200, 50, 60), the two differences are 150 and 10, so it scores 150; a
        // grey pixel scores 0.
        int most = 0;
        // Steps one pixel at a time, three bytes each; the red and blue channels are never
        // compared directly.
        for (int i = 0; i < rgb.length; i += 3) {
            most = Math.max(most, Math.abs((rgb[i] & 0xff) - (rgb[i + 1] & 0xff)));
            most = Math.max(most, Math.abs((rgb[i + 1] & 0xff) - (rgb[i + 2] & 0xff)));
        }
        return most;
    }
}
