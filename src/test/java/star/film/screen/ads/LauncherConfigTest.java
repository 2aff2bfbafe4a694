/*
 * Checks that starting LauncherActivity asks a local config server for the ad config, applies the
 * answer to the static fields of AdConfig and AdActivity, and then starts MainActivity and
 * finishes. The server answers from one temp JSON file. Each test rewrites that file through
 * answer before it launches. AdConfig and AdActivity keep static state from one test to the next,
 * so resetAdSettings restores known "old" values first and every assertion compares against them.
 * launchUntilMain also counts the identical requests sent, which covers the retry path when the
 * server has no answer.
 */
package star.film.screen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ConfigServer;
import star.film.screen.MainActivity;
import star.film.screen.TestSupport;
import star.film.screen.activity.LauncherActivity;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;

/** LauncherActivity: the config server's answer applied to the ad settings, retries, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherConfigTest {
    /**
     * One hour in milliseconds, a delay no answer here produces, so a test can tell whether
     * adDelay was applied.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static ConfigServer server;
    private static Path answers;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once over this file for the whole class, and tests change its
        // answers by rewriting the file's contents.
        answers = Files.createTempFile("config", ".json");
        server = TestSupport.startConfigServer(answers);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopConfigServer(server);
        Files.delete(answers);
    }

    @Before
    public void resetAdSettings() {
        // The "old-" values set here let each test see which settings an answer replaced and which
        // it left alone.
        AdConfig.adDisable = false;
        AdConfig.isShowSplashAd = true;
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        AdActivity.AdDelay = HOUR;
        AdConfig.setAdAppId("old-app");
        AdConfig.setSplashCodeId("old-splash");
        AdConfig.setVideoCodeId("old-video");
        AdConfig.setDialogCodeId("old-dialog");
        AdConfig.setBannerCodeId("old-banner");
        AdConfig.setFeedCodeId("old-feed");
    }

    @Test
    public void theFixedKeyAnswerSetsCodesModeDelayAndCloseAd() throws Exception {
        // With app id "1" the launcher asks under the fixed key rather than under the app id, as
        // the request check in launchUntilMain confirms.
        AdConfig.setAdAppId("1");
        answer("tda.dczljq.ygbwyh", "{\"code\":200,\"closeAd\":1,\"vacation\":0,\"obj\":{\"appName\":\"5001\","
                + "\"huawei\":\"887\",\"vivo\":\"950\",\"xiaomi\":\"951\",\"oppo\":\"952\",\"three\":\"953\","
                + "\"adMode\":\"3\",\"adDelay\":\"2\"}}");

        launchUntilMain("tda.dczljq.ygbwyh", 1);

        assertEquals(Arrays.asList("5001", "887", "950", "951", "952", "953"), Arrays.asList(AdConfig.getAdAppId(),
                AdConfig.getSplashCodeId(), AdConfig.getVideoCodeId(), AdConfig.getDialogCodeId(),
                AdConfig.getBannerCodeId(), AdConfig.getFeedCodeId()));
        assertEquals(AdConfig.VACATION_OFF_WORK_NOSPLASHAD, AdConfig.vacation);
        // adDelay "2" is read as minutes: 2 × 60 × 1000 = 120000 ms.
        assertEquals(2 * 60 * 1000, AdActivity.AdDelay);
        // closeAd 1 turns ads off.
        assertTrue(AdConfig.adDisable);
        // huawei channel with vacation 3: no splash ad
        assertFalse(AdConfig.isShowSplashAd);
    }

    @Test
    public void anAnswerWithAnotherCodeChangesNothing() throws Exception {
        // Code 500 means nothing in obj is applied, although status, adMode and adDelay would
        // otherwise change the settings.
        answer("old-app", "{\"code\":500,\"closeAd\":0,\"vacation\":3,\"obj\":{\"status\":\"0\",\"huawei\":\"1.7\","
                + "\"adMode\":\"4\",\"adDelay\":\"5\"}}");

        launchUntilMain("old-app", 1);

        assertEquals("old-splash", AdConfig.getSplashCodeId());
        assertEquals(AdConfig.VACATION_OFF_WORK, AdConfig.vacation);
        assertEquals(HOUR, AdActivity.AdDelay);
        // ads stay on: the ad SDK starts, the (stand-in: unfilled) splash ad is asked for, then MainActivity
        assertFalse(AdConfig.adDisable);
    }

    @Test
    public void statusZeroForThisVersionOfTheChannelTurnsAdsOff() throws Exception {
        // Code 200 with status "0" for channel version "1.7" and no adMode or appName.
        answer("old-app", "{\"code\":200,\"closeAd\":0,\"vacation\":0,\"obj\":{\"status\":\"0\",\"huawei\":\"1.7\"}}");

        launchUntilMain("old-app", 1);

        // Ads go off here even though closeAd is 0, because of the status "0" entry.
        assertTrue(AdConfig.adDisable);
        assertEquals(AdConfig.VACATION_WORKING, AdConfig.vacation);
        assertEquals("old-app", AdConfig.getAdAppId());
    }

    @Test
    public void aFailingServerIsAskedThreeTimesThenMainOpens() throws Exception {
        // An empty object holds no entry for the API path, so the server gives no answer and the
        // launcher's retries all fail.
        Files.write(answers, "{}".getBytes(StandardCharsets.UTF_8));

        launchUntilMain("old-app", 3);

        assertEquals(AdConfig.VACATION_OFF_WORK, AdConfig.vacation);
    }

    /** Starts the launcher, waits for MainActivity and checks the config requests sent. */
    private static void launchUntilMain(String key, int requests) {
        // The server's request log spans every test in the class, so only the requests made after
        // this point are compared.
        int before = server.requests().size();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = TestSupport.waitForStart(controller.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has started MainActivity.
        assertTrue(controller.get().isFinishing());
        // Each request is logged as "path key=value", and nCopies expects exactly this many
        // identical lines, so an extra request or a different key fails the test.
        assertEquals(Collections.nCopies(requests, "api/queryConfigByKey key=" + key),
                server.requests().subList(before, server.requests().size()));
        controller.destroy();
    }

    private static void answer(String key, String json) throws Exception {
        // Wraps the body as {"api/queryConfigByKey":{key: body}} and replaces the whole file, so
        // only the latest answer stays in it.
        Files.write(answers, ("{\"api/queryConfigByKey\":{\"" + key + "\":" + json + "}}").getBytes(StandardCharsets.UTF_8));
    }
}
