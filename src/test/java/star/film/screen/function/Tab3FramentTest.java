/*
 * Hosts Tab3Frament in a plain FragmentActivity. The first test clicks each of the six grid
 * buttons in order and answers the picker with a video. It checks that the next started intent
 * names the expected screen, then builds that screen from the intent and checks it did not finish
 * at once. The second test adds and removes the fragment before the main looper runs, then lets
 * the list's query start. It expects TestSupport.thrownByThreadsOf to report nothing thrown.
 */
package star.film.screen.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.activity.function.CropActivity;
import star.film.screen.activity.function.CutActivity;
import star.film.screen.activity.function.FilterActivity;
import star.film.screen.activity.function.GraffitiActivity;
import star.film.screen.activity.function.VideoDubActivity;
import star.film.screen.activity.function.WatermarkActivity;
import star.film.screen.fragment.Tab3Frament;

/** Tab3Frament's tool grid, in a host that adds it: video ad, picker, then the tool's screen. */
@RunWith(RobolectricTestRunner.class)
public class Tab3FramentTest {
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
    public void eachToolButtonOpensItsScreenWithThePickedVideo() throws Exception {
        File video = ToolScreens.video(tmp.newFile("clip.mp4"), 2);
        ActivityController<FragmentActivity> host =
                ToolScreens.started(Robolectric.buildActivity(FragmentActivity.class).setup());
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Tab3Frament()).commitNow();
        // Lets the fragment's list load and lay out its buttons.
        ShadowLooper.idleMainLooper();
        RecyclerView buttons = host.get().findViewById(R.id.btnList);
        // Listed in the grid's order: button i should open screens[i].
        Class<?>[] screens = {VideoDubActivity.class, CropActivity.class, CutActivity.class,
                GraffitiActivity.class, WatermarkActivity.class, FilterActivity.class};
        assertEquals(6, buttons.getChildCount());
        for (int i = 0; i < 6; i++) {
            buttons.getChildAt(i).performClick();
            // Running the looper lets the ad step pass, so the picker has been launched before
            // pick answers it.
            ShadowLooper.idleMainLooper();
            ToolScreens.pick(host.get(), video);
            // pick has already taken the picker's launch, so the next started activity is the tool
            // screen.
            Intent intent = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Registered for closeAll, so each tool screen is destroyed after the test.
            ActivityController<? extends Activity> screen = ToolScreens.started(
                    Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup());
            // The class name is the assertion message, so a failure names the screen that closed
            // itself.
            assertFalse(screens[i].getName(), screen.get().isFinishing());
        }
    }

    @Test
    public void leavingBeforeTheListLoadsIsNoCrash() throws Exception {
        // This host is not registered with started, so the test destroys it itself.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Tab3Frament tab = new Tab3Frament();
        assertNull(TestSupport.thrownByThreadsOf(() -> {
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            host.get().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            ShadowLooper.idleMainLooper(); // the list's query starts now
        }));
        // Destroys the host, because closeAll does not know about it.
        host.destroy();
    }
}
