/*
 * Robolectric tests of two things: a video ad holds back a button's action until the ad closes,
 * and the Tab2 and Tab4 pages show their titles in a plain host activity. Static ad fields keep
 * their values between tests, so each test first resets them and starts the ad SDK.
 */
package star.film.screen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.activity.MoreArticleActivity;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.ad.TTAdManagerHolder;
import star.film.screen.fragment.Tab2Frament;
import star.film.screen.fragment.Tab4Fragment;

/** Video ads gate an action until they close; the unhosted Tab2 and Tab4 pages. */
@RunWith(RobolectricTestRunner.class)
public class AdPlumbingTest {

    @Before
    public void startTheAdSdk() {
        // These static ad flags are set before each test, so each test starts from the same ad
        // state.
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        AdActivity.curVideoClass = null;
        AdActivity.lastWatchVideo = AdActivity.lastShowDialog = 0;
        TTAdManagerHolder.init(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        // Runs whatever the SDK start posted to the main thread before a test clicks anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theWaitingActionRunsWhenTheVideoAdCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        // Removes any activity started during setup, so the next null check only reflects the
        // click.
        shadowOf(main).getNextStartedActivity();

        // 首页's 爱情 button: the category list opens once the (stand-in: unfilled) video ad is over
        main.findViewById(tda.dczljq.ygbwyh.R.id.qib1).performClick();
        // Nothing starts right after the click, because the action is waiting for the ad to close.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Idling lets the ad finish and close; only then does the held-back action start the
        // category list.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("爱情", next.getStringExtra("type"));
        // only the page that asked acts on the close
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once the ad has closed, no page is left waiting for it.
        assertNull(AdActivity.curVideoClass);
        controller.destroy();
    }

    @Test
    public void tab2AndTab4ShowTheirTitlesWhenAHostAddsThem() {
        // The activity is built without setup so that the theme can be set before onCreate
        // inflates anything.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        String[] titles = {"明星", "语录"};
        Fragment[] pages = {new Tab2Frament(), new Tab4Fragment()};
        for (int i = 0; i < 2; i++) {
            // commitNow creates the page's view right away, so requireView works; replace removes
            // the previous page first.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pages[i]).commitNow();
            QMUITopBarLayout topBar = pages[i].requireView().findViewById(tda.dczljq.ygbwyh.R.id.topbar);
            assertEquals(titles[i], topBar.getTopBar().getTitle().toString());
        }
        controller.destroy();
    }
}
