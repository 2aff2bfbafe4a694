/*
 * Casts three coloured PNGs through TPActivity to the renderer and follows what LocalRenderer
 * reports as playing. It connects App first, then checks the index, state and auto-play labels. It
 * also checks the timed advance, the previous and next buttons with their toasts at either end,
 * and stopping with the play button. playing() reads the renderer singleton, so the asserts depend
 * on the order of the steps.
 */
package star.film.screen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quexin.pickmedialib.MediaModel;
import com.toupin.lib.screening.LocalRenderer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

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

import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.activity.TPActivity;

/** Casting a list of pictures: the device plays each in turn, by the interval and by hand. */
@RunWith(RobolectricTestRunner.class)
public class TPActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * autoPlay is a choice index, not seconds; the test below passes 1 and expects a 3S label.
     */
    private Intent pictures(int autoPlay, String... colors) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String color : colors) {
            File file = TestMedia.image(new File(tmp.getRoot(), color + ".png"), color);
            list.add(new MediaModel(file.getName(), file.getPath(), ""));
        }
        return new Intent(RuntimeEnvironment.getApplication(), TPActivity.class)
                .putParcelableArrayListExtra("MODEL_LIST", list).putExtra("TYPE", 1).putExtra("AUTO_PLAY", autoPlay);
    }

    private static String text(TPActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String playing() {
        // Null means nothing is playing; only the file name is compared, because the files sit in
        // a temporary folder.
        String path = LocalRenderer.getInstance().getPlayingPath();
        return path == null ? null : new File(path).getName();
    }

    @Test
    public void playsOnTheDeviceAndMovesOnByTheIntervalAndByHand() {
        // The activity casts to the connected device, so the connection must exist before setup.
        Cast.connect();
        ActivityController<TPActivity> controller = Robolectric.buildActivity(TPActivity.class,
                pictures(1, "red", "green", "blue")).setup();
        TPActivity activity = controller.get();
        // Lets the first play request run before the renderer is queried.
        ShadowLooper.idleMainLooper();
        assertEquals("red.png", playing());
        assertEquals("1/3", text(activity, R.id.tv_tp_index));
        assertEquals("正在播放", text(activity, R.id.tv_tp_state));
        assertEquals("自动播放：3S", text(activity, R.id.tv_tp_auto));

        // At 2900 ms red is still playing; the further 100 ms reaches 3000 ms and moves on to
        // green, so the 3S interval is measured from the first play.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals("red.png", playing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("green.png", playing());
        assertEquals("2/3", text(activity, R.id.tv_tp_index));

        activity.findViewById(R.id.btn_tp_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("red.png", playing());
        // Already at the first item, so nothing changes and only a toast is shown.
        activity.findViewById(R.id.btn_tp_previous).performClick();
        assertEquals("没有上一个了", ShadowToast.getTextOfLatestToast());
        // Two taps from red pass green and reach blue; one idle afterwards is enough for both.
        activity.findViewById(R.id.btn_tp_next).performClick();
        activity.findViewById(R.id.btn_tp_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("blue.png", playing());
        assertEquals("3/3", text(activity, R.id.tv_tp_index));
        activity.findViewById(R.id.btn_tp_next).performClick();
        assertEquals("没有下一个了", ShadowToast.getTextOfLatestToast());

        // While playing, this button stops the cast: the renderer's path becomes null and both
        // labels change.
        activity.findViewById(R.id.btn_tp_play).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(playing());
        assertEquals("已停止投屏", text(activity, R.id.tv_tp_state));
        assertEquals("继续投屏", text(activity, R.id.btn_tp_play));
        controller.destroy();
    }


}
