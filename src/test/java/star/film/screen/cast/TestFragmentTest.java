/*
 * Hosts TestFragment in a minimal BaseActivity and fills the shadow media store with two pictures,
 * a video and an audio file. For each of the four buttons it runs the picker through Cast.pick and
 * reads the text of the dialog that the fragment shows in reply.
 */
package star.film.screen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestMediaStore;
import star.film.screen.TestSupport;
import star.film.screen.base.BaseActivity;
import star.film.screen.fragment.TestFragment;

/** The picker demo, in a plain host: each button reports what its picker returned. */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A screen that adds the fragment, as a host would. */
    public static class Host extends BaseActivity {
        /**
         * The host's own layout is set, but the fragment goes into android.R.id.content, on top of
         * it.
         */
        @Override
        protected int getContentViewId() {
            return R.layout.activity_start_ui;
        }

        @Override
        protected void init() {
            // commitNow makes the fragment's buttons exist before setup returns, so the test can
            // find and click them.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment()).commitNow();
        }
    }

    private File add(Uri collection, File file) {
        TestMediaStore.add(org.robolectric.RuntimeEnvironment.getApplication(), collection, file, 1000);
        return file;
    }

    /**
     * Joins every text in the latest dialog's window, so the whole message can be compared as one
     * string.
     */
    private String tip() {
        ShadowLooper.idleMainLooper();
        return String.join("", TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void eachButtonReportsWhatWasPicked() {
        TestMediaStore.install();
        // Older pictures are listed later, so a.png is row 1 and b.png is row 0.
        File older = TestMedia.image(new File(tmp.getRoot(), "a.png"), "red");
        older.setLastModified(System.currentTimeMillis() - 60_000); // listed after b.png
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestMedia.image(new File(tmp.getRoot(), "b.png"), "blue"));
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TestMedia.video(new File(tmp.getRoot(), "c.mp4"), 1));
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TestMedia.audio(new File(tmp.getRoot(), "d.m4a"), 1));
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();

        host.findViewById(R.id.btn_picker1).performClick();
        Cast.pick(host); // back: nothing to report
        // Leaving with back makes no dialog appear.
        assertNull(ShadowDialog.getLatestDialog());
        host.findViewById(R.id.btn_picker1).performClick();
        // Row 0 (b.png) is ticked, then row 1 moves the tick to a.png, so the message is that
        // file's path.
        Cast.pick(host, 0, 1); // one at most: the second tap moves the tick
        assertEquals(older.getPath(), tip());

        host.findViewById(R.id.btn_picker2).performClick();
        // Multi-select keeps both ticks, so the message counts 2 pictures.
        Cast.pick(host, 0, 1);
        assertEquals("选择了2张图片", tip());
        host.findViewById(R.id.btn_picker3).performClick();
        Cast.pick(host, 0);
        assertEquals("选择了1个视频", tip());
        host.findViewById(R.id.btn_picker4).performClick();
        Cast.pick(host, 0);
        assertEquals("选择了1个音频", tip());
        controller.destroy();
    }
}
