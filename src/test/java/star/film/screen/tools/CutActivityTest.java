/*
 * Tests the cut screen on a generated 4-second clip. ShadowMediaPlayer is told the clip's length
 * before the activity starts, so the screen's own player reports it. One test drags the slider's
 * end handle to halve the range and checks the length of the exported file. The other exports the
 * untouched video and expects a dialog and no file. The static drag helpers send a down, move and
 * up sequence, and the other screen tests of this package use them too.
 */
package star.film.screen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.CutActivity;
import star.film.screen.ad.AdActivity;

/** Cut: the slider over the player's duration picks the range that ffmpeg writes. */
@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<CutActivity> controller;
    private CutActivity activity;

    @Before
    public void open() throws Exception {
        // The field is static, so it is cleared before every screen opens.
        AdActivity.curVideoClass = null;
        File video = TestMedia.video(tmp.newFile("clip.mp4"), 4);
        // The shadow player reports 4000 ms for this path and prepares with no delay; the end
        // label below reads that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class).putExtra("Video", video.getPath());
        controller = Robolectric.buildActivity(CutActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exportsTheRangeLeftBetweenTheHandles() {
        TextView end = activity.findViewById(R.id.tv_time2);
        // Before any drag, the end label shows the full 4 s.
        assertEquals("00:00:04", end.getText().toString());
        View slider = activity.findViewById(R.id.cut_video_view);
        // the end handle, dragged from the right edge to the middle: 0 s to 2 s
        drag(slider, slider.getWidth() - 1, slider.getWidth() / 2f);
        // The start handle was not moved, so the range still starts at 0.
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals("00:00:02", end.getText().toString());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        TestSupport.waitUntil(60, activity::isFinishing);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        // Exactly one file with the VID_ prefix must be written.
        File out = Probe.single(App.getContext().getVideoPath(), "VID_");
        assertTrue(out.length() > 0);
        // The format duration must be within 0.25 s of the 2 s kept.
        assertEquals(2.0, Probe.seconds(out, null), 0.25);
        // With no @After here, each test destroys its own controller.
        controller.destroy();
    }

    @Test
    public void theWholeVideoIsNotExported() {
        activity.findViewById(R.id.top_bar_right_image).performClick();
        ShadowLooper.idleMainLooper();
        // Exporting the full range shows a dialog that carries the not-cut text.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未裁剪，无需导出"));
        // .length throws if list() returns null, so the folder must exist and be empty.
        assertEquals(0, new File(App.getContext().getVideoPath()).list().length);
        controller.destroy();
    }

    static void drag(View view, float fromX, float toX) {
        // Drags along the vertical middle of the view.
        drag(view, fromX, toX, view.getHeight() / 2f);
    }

    static void drag(View view, float fromX, float toX, float y) {
        // All three events share t as their down time, and their event times step 50 ms apart. The
        // move jumps straight to toX, so the view sees a single displacement of toX - fromX.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
