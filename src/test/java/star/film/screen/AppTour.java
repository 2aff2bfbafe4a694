/*
 * Robolectric tests of the first-run flow. StartActivity shows a consent dialog; accepting
 * finishes it and starts LauncherActivity, which later starts MainActivity. Declining finishes it
 * without starting anything, and a later start skips the dialog. Robolectric records started
 * intents instead of launching them, so each test builds the next activity itself from the
 * recorded intent. All tests share one ConfigServer, which is started once for the class.
 */
package star.film.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.ConfigServer;
import star.film.screen.activity.LauncherActivity;
import star.film.screen.activity.StartActivity;
import star.film.screen.fragment.ArticleFrament;
import star.film.screen.fragment.MineFragment;
import star.film.screen.fragment.TpFragment;
import star.film.screen.fragment.VideoFrament;

/**
 * The start path, from StartActivity: consent, launcher, the main screen and its four tabs. It is
 * also the README's start command, so the accepting walk prints what the screen shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; the helper then sets the app's base-URL
        // system property to that server.
        server = TestSupport.startConfigServer(Paths.get("stubs/server/config.json"));
    }

    @AfterClass
    public static void stopServer() {
        // System properties are JVM-wide, so the base URL is cleared here; otherwise it would
        // still be set for later test classes in the same run.
        TestSupport.stopConfigServer(server);
    }

    @Test
    public void acceptingOpensTheLauncherThenTheMainScreenWithFourTabs() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // setup() runs the activity through onResume, so by now the consent dialog is already the
        // latest one shown.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        show("consent dialog", consent.getWindow().getDecorView());

        consent.findViewById(R.id.btn_privacy_yes).performClick();
        assertTrue(start.isFinishing());
        // getNextStartedActivity removes the recorded intent as it returns it, so a second call
        // returns the next one or null.
        Intent launcherIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcherIntent.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        show("launcher", launcher.getWindow().getDecorView());
        // The launcher starts MainActivity only after work on other threads, so waitForStart keeps
        // running the main looper for up to 20 s until that intent is recorded.
        Intent mainIntent = TestSupport.waitForStart(launcher);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertNull(main.getActionBar()); // AppTheme's own top bars only
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "解说", "投屏编辑", "我的"};
        Class<?>[] pages = {ArticleFrament.class, VideoFrament.class, TpFragment.class, MineFragment.class};
        // Each pass selects a tab, then idles the main looper so the pager switch and fragment
        // lifecycle run before the title, page index and resumed fragment are checked.
        for (int i = 0; i < 4; i++) {
            tabs.selectTab(i);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            assertEquals(i, pager.getCurrentItem());
            Class<?> pageClass = pages[i];
            // Fragments are matched by exact class, not by list position, so the fragment
            // manager's list order does not matter here.
            Fragment page = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == pageClass).findFirst().orElse(null);
            // The tab title is the failure message, so a missing page names its tab.
            assertNotNull(titles[i], page);
            assertTrue(page.isResumed());
            show("tab " + titles[i], page.requireView());
        }
    }

    @Test
    public void decliningClosesWithoutTheLauncher() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_no).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aSecondStartShowsNoDialog() {
        Activity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_yes).performClick();
        // Removes the launcher intent of the first start; ShadowDialog.reset() then clears the
        // recorded dialogs, so the null check below sees only what the second start shows.
        shadowOf(first).getNextStartedActivity();
        ShadowDialog.reset();

        Activity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    private static void show(String step, View root) {
        // Each step prints one line, for example "== launcher: text | text", with the visible
        // texts in layout order.
        System.out.println("== " + step + ": " + String.join(" | ", TestSupport.texts(root)));
    }
}
