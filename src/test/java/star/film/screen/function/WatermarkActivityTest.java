/*
 * Tests WatermarkActivity with native graphics, so stickers are drawn into real pixels before
 * ffmpeg burns them in. Text is added through typeText's dialog, a preset sticker from position 1
 * of the grid, and a picture from the add icon at position 0 via the picker. Exports are checked
 * on the first decoded frame. The tests also cover refusing blank text, refusing an export with no
 * stickers, and stopping the preset grid's refresh handler once the screen is destroyed.
 */
package star.film.screen.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.WatermarkActivity;

/** 文字添加 (Tab3 code 4): text, preset and picked picture stickers burned into the video by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ToolScreens.reset();
    }

    @After
    public void tearDown() {
        ToolScreens.closeAll();
    }

    @Test
    public void burnsATextAndAPresetStickerIntoTheVideo() throws Exception {
        File video = ToolScreens.video(tmp.newFile("in.mp4"), 2);
        ActivityController<WatermarkActivity> controller = ToolScreens.open(WatermarkActivity.class, video);
        WatermarkActivity activity = controller.get();

        Dialog input = typeText(activity, "水印 Mark");
        // Non-blank text closes the dialog once confirmed.
        assertFalse(input.isShowing());
        // Switches to the sticker grid; running the looper lays out its items so getChildAt(1)
        // exists.
        activity.findViewById(R.id.rb_watermark_icon).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(R.id.recycler_watermark)).getChildAt(1).performClick();
        activity.findViewById(R.id.top_bar_right_image).performClick();

        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        // Compares channel bytes, not pixels: each of the 57,600 bytes of a 160x120 RGB frame
        // counts when it moves by more than 60.
        byte[] before = ToolScreens.firstFrame(video);
        byte[] after = ToolScreens.firstFrame(ToolScreens.exports().get(0));
        int changed = 0;
        for (int i = 0; i < before.length; i++) {
            changed += Math.abs((before[i] & 0xff) - (after[i] & 0xff)) > 60 ? 1 : 0;
        }
        // the stickers in the middle, not a layer over the whole frame
        assertTrue("changed " + changed, changed > 300 && changed < before.length / 8);

        // the preset grid's minute refresh ends with the screen
        Handler refresh = ReflectionHelpers.getField(((RecyclerView) activity.findViewById(R.id.recycler_watermark)).getAdapter(), "refreshTime");
        // Destroys the screen, then runs the clock past a minute so that any refresh still
        // scheduled would be pending.
        ToolScreens.closeAll();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // No message 0 left means the refresh stopped with the screen instead of rescheduling
        // itself.
        assertFalse(refresh.hasMessages(0));
    }

    @Test
    public void refusesEmptyTextAndAnExportWithoutStickers() throws Exception {
        File video = ToolScreens.video(tmp.newFile("in.mp4"), 2);
        ActivityController<WatermarkActivity> controller = ToolScreens.open(WatermarkActivity.class, video);
        WatermarkActivity activity = controller.get();

        // Two spaces count as no text.
        Dialog input = typeText(activity, "  ");
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after an empty entry.
        assertTrue(input.isShowing());
        // Closes the input so that export is clicked on the screen itself.
        input.dismiss();
        activity.findViewById(R.id.top_bar_right_image).performClick();
        // Nothing was added, so export shows a tip and writes no file.
        assertEquals("未添加水印，无需导出", ToolScreens.tip());
        assertTrue(ToolScreens.exports().isEmpty());
    }

    @Test
    public void thePictureFromTheGridsAddIconIsBurnedIntoTheVideo() throws Exception {
        File video = ToolScreens.video(tmp.newFile("in.mp4"), 2);
        WatermarkActivity activity = ToolScreens.open(WatermarkActivity.class, video).get();
        activity.findViewById(R.id.rb_watermark_icon).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(R.id.recycler_watermark)).getChildAt(0).performClick();
        // The .png name makes pick register the file as an image in the media store.
        ToolScreens.pick(activity, TestMedia.image(tmp.newFile("picture.png"), "magenta"));
        // Export waits until the picture has loaded, shown by the latest dialog being hidden.
        TestSupport.waitUntil(10, () -> !ShadowDialog.getLatestDialog().isShowing()); // the loading tip
        activity.findViewById(R.id.top_bar_right_image).performClick();

        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        byte[] frame = ToolScreens.firstFrame(ToolScreens.exports().get(0));
        // Row 60, column 80 of a 160-wide RGB frame: (9600 + 80) * 3 = 29,040, the red byte of the
        // centre pixel.
        int centre = (60 * 160 + 80) * 3; // the picture sits in the middle
        // Magenta: high red, low green, high blue.
        assertTrue((frame[centre] & 0xff) > 200 && (frame[centre + 1] & 0xff) < 60 && (frame[centre + 2] & 0xff) > 200);
    }

    /** 添加文字: the text typed into the dialog, confirmed. */
    private static Dialog typeText(WatermarkActivity activity, String text) {
        // The add-text button opens the input dialog, which then becomes the latest dialog.
        activity.findViewById(R.id.qib_add_text).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        View root = input.getWindow().getDecorView();
        ((EditText) ToolScreens.withText(root, "")).setText(text);
        // Confirms with the dialog's "确定" button.
        ToolScreens.withText(root, "确定").performClick();
        // Returns the dialog so the caller can check whether confirming closed it.
        return input;
    }
}
