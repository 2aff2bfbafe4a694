/*
 * Tests the dub screen, which exports a video that has a recorded voice as its sound. The @Before
 * method opens the screen on a 4-second clip whose path has a space, passed as a MediaModel, and
 * prepares its VideoView. dubAndExport starts and stops recording with the same button, puts 2 s
 * of audio where the recorder's file should be, and exports. The checks read the stream lengths of
 * the single written file and cover a screen whose video was never prepared. Exporting without a
 * recording must leave the screen open and the folder empty.
 */
package star.film.screen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.minlukj.audiolib.MediaRecorderUtils;
import com.quexin.pickmedialib.MediaModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.VideoDubActivity;
import star.film.screen.ad.AdActivity;

/** Dub: the recording replaces the video's own sound in a new mp4. */
@RunWith(RobolectricTestRunner.class)
public class VideoDubActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<VideoDubActivity> controller;
    private VideoDubActivity activity;

    @Before
    public void open() throws Exception {
        // The field is static, so it is cleared before every screen opens.
        AdActivity.curVideoClass = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a space in the path, as in a picked "My Videos" folder
        File video = TestMedia.video(tmp.newFile("my clip.mp4"), 4);
        // The picked clip is passed as a name, its path and a 00:04 length.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDubActivity.class)
                .putExtra("model", new MediaModel("my clip.mp4", video.getPath(), "00:04"));
        controller = Robolectric.buildActivity(VideoDubActivity.class, intent).setup();
        activity = controller.get();
        Probe.prepare(activity.findViewById(R.id.vv_show), video, 4000, 160, 120);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void exportsTheVideoWithTheRecording() throws Exception {
        dubAndExport(activity);
        // With an empty prefix, this requires exactly one file of any name in the folder.
        File out = Probe.single(App.getContext().getVideoPath(), ""); // the silent copy is gone
        // The video stream keeps the clip's 4 s.
        assertEquals(4.0, Probe.seconds(out, "v:0"), 0.3);
        // The audio stream has the recording's 2 s, not the clip's own length.
        assertEquals(2.0, Probe.seconds(out, "a:0"), 0.3);
    }

    @Test
    public void aDubOfAVideoNotYetPreparedIsExported() throws Exception {
        // The same intent opens a second screen with no Probe.prepare, so that screen's VideoView
        // prepared listener is never called.
        Intent intent = controller.getIntent();
        controller.destroy(); // the screen whose video is prepared
        controller = Robolectric.buildActivity(VideoDubActivity.class, intent).setup();
        dubAndExport(controller.get());
    }

    private void dubAndExport(VideoDubActivity activity) throws Exception {
        // The first click starts recording.
        activity.findViewById(R.id.start).performClick();
        assertEquals("开始配音", ShadowToast.getTextOfLatestToast());
        // MediaRecorder's shadow writes nothing: 2 s of sound stand for the voice
        String recording = ((MediaRecorderUtils) ReflectionHelpers.getField(activity, "mMediaRecorderUtils")).getPath();
        // Files.copy without REPLACE_EXISTING fails if the target already exists, so this also
        // requires that no file is there yet.
        Files.copy(TestMedia.audio(tmp.newFile("voice.m4a"), 2).toPath(), Paths.get(recording));
        // The second click on the same button stops recording.
        activity.findViewById(R.id.start).performClick();

        activity.findViewById(R.id.top_bar_right_image).performClick();
        // Finishing the screen marks the end of the export.
        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("视频已保存~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingRecordedIsNotExported() {
        // the prepared video started no recording
        assertNull(((MediaRecorderUtils) ReflectionHelpers.getField(activity, "mMediaRecorderUtils")).getPath());
        activity.findViewById(R.id.top_bar_right_image).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        // Without a recording, the screen stays open.
        assertFalse(activity.isFinishing());
        // .length throws on a null list, so the folder must exist and hold no file.
        assertEquals(0, new File(App.getContext().getVideoPath()).list().length);
    }
}
