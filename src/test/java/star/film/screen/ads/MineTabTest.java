/*
 * Tests the 我的 tab of MainActivity and the screens its rows open. It covers the personalised-ad
 * toggle and whether it is kept across a new MainActivity, the feedback form's check, the policy
 * pages loaded from the server or from bundled assets, and the about screen. mine builds a fresh
 * MainActivity, selects tab 3 and returns MineFragment's view. open taps a row on that view and
 * builds the screen from the intent the tap started, and page goes through open to read the
 * address the web view loaded. The fields main and minePage carry the current screen between
 * helper calls, and closeMain destroys it both after each test and before mine builds a new one.
 */
package star.film.screen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ConfigServer;
import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.activity.AboutActivity;
import star.film.screen.activity.AdviceActivity;
import star.film.screen.activity.PrivacyActivity;
import star.film.screen.fragment.MineFragment;

/** The 我的 tab: personalised-ad switch, 意见反馈, 隐私政策 / 用户协议, 关于我们. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private static ConfigServer server;
    private static Path answers;
    /**
     * The MainActivity currently open. It is destroyed and replaced on every call to mine.
     */
    private ActivityController<MainActivity> main;
    /**
     * The last 我的 page view found, so that open reuses it instead of rebuilding MainActivity.
     */
    private View minePage;

    @BeforeClass
    public static void startServer() throws Exception {
        answers = Files.createTempFile("policy", ".json");
        server = TestSupport.startConfigServer(answers);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopConfigServer(server);
        Files.delete(answers);
    }

    @After
    public void closeMain() {
        // lets ButterKnife's click debouncer enable clicks again before the queue is dropped
        ShadowLooper.idleMainLooper();
        if (main != null) {
            main.destroy();
            main = null;
        }
    }

    @Test
    public void thePersonalisedAdSwitchIsKeptForTheNextStart() {
        ImageView toggle = mine().findViewById(R.id.qib_user_notice);
        // getCreatedFromResId tells which drawable resource the icon was built from, which is how
        // the switch's state is read.
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals("个性化广告已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // A second call to mine destroys the first MainActivity and builds a new one, so the
        // closed icon here shows that the setting was stored, not just kept in the old view.
        toggle = mine().findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals("个性化广告已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adviceAsksForTextThenSubmits() {
        ActivityController<AdviceActivity> advice = open(R.id.qib_advice, AdviceActivity.class);
        Activity screen = advice.get();
        EditText content = screen.findViewById(R.id.etContent);
        EditText contact = screen.findViewById(R.id.etContent2);

        // Text that is only spaces counts as no input, so the form stays open.
        content.setText("   ");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ShadowLooper.idleMainLooper();
        // The content field still holds only spaces, yet the submit succeeds once the contact
        // field has text.
        contact.setText("13800000000");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        advice.destroy();
    }

    @Test
    public void thePrivacyPolicyIsTheServersPage() throws Exception {
        // The answer is keyed by the same fixed key the launcher uses, and its pageUrl is only a
        // file name that the screen resolves against a base path.
        answer("{\"tda.dczljq.ygbwyh\":{\"code\":200,\"obj\":{\"pageUrl\":\"policy-8.html\"}}}");
        assertEquals("http://pages.example/m/policy-8.html", page(R.id.qib_private, "隐私政策"));
        // The newest request must carry that key as umengid, with further parameters after the
        // "&".
        assertTrue(server.requests().get(server.requests().size() - 1).startsWith("api/getPolicyInfo umengid=tda.dczljq.ygbwyh&"));
    }

    @Test
    public void theBundledPagesShowWhenTheServerHasNone() throws Exception {
        // an answer with another code, no answer at all (HTTP 404) and code 200 without a page
        answer("{\"tda.dczljq.ygbwyh.UserRule\":{\"code\":404,\"msg\":\"none\",\"obj\":{}}}");
        assertEquals("file:///android_asset/user_agreement.html", page(R.id.qib_user, "用户协议"));
        assertEquals("file:///android_asset/privacy_policy.html", page(R.id.qib_private, "隐私政策"));
        // Code 200 with a null obj also falls back to the bundled page.
        answer("{\"tda.dczljq.ygbwyh\":{\"code\":200,\"obj\":null}}");
        assertEquals("file:///android_asset/privacy_policy.html", page(R.id.qib_private, "隐私政策"));

        // both define what the screen calls after loading
        for (String name : new String[] {"user_agreement.html", "privacy_policy.html"}) {
            // main is set here because page called open, which called mine.
            try (InputStream in = main.get().getAssets().open(name)) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(name, html.contains("function setCompany(") && html.contains("function textModify("));
            }
        }
    }

    @Test
    public void aboutShowsItsTitleAndVersion() {
        // The tv_provider row opens the about screen.
        ActivityController<AboutActivity> about = open(R.id.tv_provider, AboutActivity.class);
        assertEquals("关于我们", title(about.get(), R.id.topbar));
        assertEquals("V1.7", ((TextView) about.get().findViewById(R.id.version)).getText().toString());
        // QMUI's skin tints the white back icon dark on the white bar
        int tint = ((ImageView) about.get().findViewById(R.id.topbar_right_btn)).getImageTintList().getDefaultColor();
        // Each colour channel below 128 means the tint is dark.
        assertTrue(Color.red(tint) < 128 && Color.green(tint) < 128 && Color.blue(tint) < 128);
        about.destroy();
    }

    /** Opens 我的 on a new main screen (closing the one before) and returns the page. */
    private View mine() {
        closeMain();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((QMUITabSegment) main.get().findViewById(R.id.tabs)).selectTab(3);
        // Idles the looper so the tab's fragment transaction runs before the fragments are
        // searched.
        ShadowLooper.idleMainLooper();
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof MineFragment) {
                return minePage = page.requireView();
            }
        }
        throw new AssertionError("no 我的 page");
    }

    /** Taps a row of 我的 and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
        (minePage == null ? mine() : minePage).findViewById(row).performClick();
        // Under Robolectric the tap only records the intent. The target screen is then built from
        // that same intent, so its extras reach it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Opens a 我的 row's PrivacyActivity; checks its title and returns the address its web view loads. */
    private String page(int row, String title) {
        ActivityController<PrivacyActivity> privacy = open(row, PrivacyActivity.class);
        WebView web = privacy.get().findViewById(R.id.webView);
        // The URL may load only after the server's answer arrives, so this polls until the web
        // view has loaded something.
        TestSupport.waitUntil(20, () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(title, title(privacy.get(), R.id.topBar));
        String url = shadowOf(web).getLastLoadedUrl();
        // The screen is destroyed before returning, so each call of page leaves no PrivacyActivity
        // open.
        privacy.destroy();
        return url;
    }

    private static String title(Activity screen, int topBar) {
        return ((QMUITopBarLayout) screen.findViewById(topBar)).getTopBar().getTitle().toString();
    }

    private static void answer(String policies) throws Exception {
        // Wraps the per-key answers under the api/getPolicyInfo path and replaces the file's whole
        // contents.
        Files.write(answers, ("{\"api/getPolicyInfo\":" + policies + "}").getBytes(StandardCharsets.UTF_8));
    }
}
