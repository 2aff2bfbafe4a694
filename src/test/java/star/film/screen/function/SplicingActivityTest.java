/*
 * Tests SplicingActivity, whose first clip comes from the opening intent. More clips come from the
 * add button, answered by ToolScreens.pick through the real picker screen. Export joins the clips
 * into one file in the app's video folder, and ffprobe reads its duration and stream types. The
 * tests cover a two-clip join with sound and refusing a single clip. They also cover the limit of
 * five clips, a join without sound when one clip is silent, and an ffmpeg error that keeps the
 * screen open.
 */
package star.film.screen.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.SplicingActivity;

/** 视频拼接 (Tab3/Tp code 9): clips added through the picker, joined by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class SplicingActivityTest {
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
    public void joinsThePickedVideoAfterTheFirst() throws Exception {
        File first = ToolScreens.video(tmp.newFile("first.mp4"), 2);
        File second = ToolScreens.video(tmp.newFile("second.mp4"), 3);
        ActivityController<SplicingActivity> controller = ToolScreens.open(SplicingActivity.class, first);
        SplicingActivity activity = controller.get();

        // The click launches the picker for a result, which pick then consumes and answers.
        activity.findViewById(R.id.qib_add_video).performClick();
        ToolScreens.pick(activity, second);
        // a row for each clip, a remove button before the second
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_splicing)).getChildCount());
        activity.findViewById(R.id.top_bar_right_image).performClick();

        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        File out = ToolScreens.exports().get(0);
        // The clips last 2 and 3 seconds, so the joined file should last about 5, within 0.3.
        assertEquals(5, Double.parseDouble(ToolScreens.probe(out, "format=duration")), 0.3);
        // ffprobe prints one codec type per line, so this expects exactly one video stream
        // followed by one audio stream.
        assertEquals("video\naudio", ToolScreens.probe(out, "stream=codec_type"));
    }

    @Test
    public void refusesOneClipAndASixthAndJoinsWithoutSoundWhenAClipHasNone() throws Exception {
        // The first clip has no sound track, while every added clip has one.
        File silent = ToolScreens.silentVideo(tmp.newFile("silent.mp4"), 1);
        File clip = ToolScreens.video(tmp.newFile("clip.mp4"), 1);
        ActivityController<SplicingActivity> controller = ToolScreens.open(SplicingActivity.class, silent);
        SplicingActivity activity = controller.get();
        View export = activity.findViewById(R.id.top_bar_right_image);
        View add = activity.findViewById(R.id.qib_add_video);

        // With only the opening clip there is nothing to join, so export shows a tip instead.
        export.performClick();
        assertEquals("未拼接视频，无需导出", ToolScreens.tip());
        // One opening clip plus four picked ones makes five, the most allowed.
        for (int i = 0; i < 4; i++) {
            add.performClick();
            ToolScreens.pick(activity, clip);
        }
        // A sixth add is refused with a tip, and no picker is launched.
        add.performClick();
        assertEquals("最多5个视频", ToolScreens.tip());
        // Null shows that no picker was launched for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Neither refusal wrote a file.
        assertTrue(ToolScreens.exports().isEmpty());

        export.performClick();
        TestSupport.waitUntil(60, activity::isFinishing);
        File out = ToolScreens.exports().get(0);
        // Five one-second clips give about 5 seconds.
        assertEquals(5, Double.parseDouble(ToolScreens.probe(out, "format=duration")), 0.3);
        // Only a video stream, because the silent clip has no sound to join.
        assertEquals("video", ToolScreens.probe(out, "stream=codec_type"));
    }

    @Test
    public void showsFfmpegsReasonWhenAClipIsNoVideo() throws Exception {
        File clip = ToolScreens.video(tmp.newFile("clip.mp4"), 1);
        File broken = tmp.newFile("broken.mp4");
        // Text under an .mp4 name: the picker still lists it through the media store entry that
        // pick adds, but ffmpeg cannot read it.
        Files.writeString(broken.toPath(), "no video");
        ActivityController<SplicingActivity> controller = ToolScreens.open(SplicingActivity.class, clip);
        SplicingActivity activity = controller.get();
        activity.findViewById(R.id.qib_add_video).performClick();
        ToolScreens.pick(activity, broken);
        activity.findViewById(R.id.top_bar_right_image).performClick();

        // Polls the latest dialog's text until it carries ffmpeg's "Invalid data" message.
        TestSupport.waitUntil(30, () -> ToolScreens.tip().contains("Invalid data"));
        // A failed join leaves the screen open.
        assertFalse(activity.isFinishing());
        List<File> out = ToolScreens.exports();
        // The list is the assertion message, so a failure shows any file that was left behind.
        assertTrue(out.toString(), out.isEmpty());
    }
}
