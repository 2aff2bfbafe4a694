/*
 * Checks the commentary page hosted by MainActivity, the SimplePlayer screen and MyspActivity
 * under Robolectric. The commentary test reads the same JSON asset the page uses and maps each
 * list's rows back to entries by offset: the cover list from 0, the grid from 10 and the long list
 * from 13. Player tests register MediaInfo for a generated clip so ShadowMediaPlayer can prepare
 * it. reset installs a create listener that records every MediaPlayer built, so tests can read
 * their shadow states in creation order. start records controllers for destroy; a test that ends
 * an activity itself removes it from that list.
 */
package star.film.screen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static star.film.screen.catalog.FilmCatalogueTest.settle;
import static star.film.screen.catalog.FilmCatalogueTest.title;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import star.film.screen.App;
import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.MyspActivity;
import star.film.screen.activity.SimplePlayer;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.fragment.VideoFrament;

/** The 解说 tab (json/电影解说.json), the player SimplePlayer, and 我的视频 (MyspActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentaryTest {
    /**
     * Holds the generated clips; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Filled by the create listener in creation order: index 0 is the first player, and index 1
     * appears only after a retry.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void reset() {
        AdConfig.adDisable = false;
        AdActivity.onlyOneVideo = true;
        AdActivity.lastWatchVideo = 0;
        AdActivity.curVideoClass = null;
        // The listener is set again in every test because it adds to this instance's list, and
        // JUnit makes a new instance per test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void destroy() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void commentaryListsSplitTheJsonAndATapPlaysAfterTheAd() throws Exception {
        JsonArray json;
        // The asset name and its contents are Chinese, so the stream is read as UTF-8 into a
        // JsonArray.
        try (InputStreamReader in = new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("json/电影解说.json"), StandardCharsets.UTF_8)) {
            json = new Gson().fromJson(in, JsonArray.class);
        }
        MainActivity main = start(MainActivity.class, null).get();
        // The commentary page is picked from MainActivity's fragments by type; get() throws if no
        // VideoFrament is attached.
        VideoFrament page = (VideoFrament) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoFrament).findFirst().get();
        View root = page.requireView();
        assertEquals("影视解说", title(root.findViewById(R.id.topBar)));
        RecyclerView cover = root.findViewById(R.id.rcf);
        RecyclerView grid = root.findViewById(R.id.list1);
        RecyclerView list = root.findViewById(R.id.list2);
        // The JSON is split by position: entries 0–9 feed the cover list, 10–12 the grid, and 13
        // onward the long list. For example, 40 entries would leave 27 for the list.
        assertEquals(10, cover.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertShows(json, 10, grid);
        assertShows(json, 13, list);
        assertEquals(json.size() - 13, list.getAdapter().getItemCount());

        for (RecyclerView view : Arrays.asList(cover, grid, list)) {
            // The last laid-out child is tapped, so the offset mapping is exercised past position
            // 0.
            View item = view.getChildAt(view.getChildCount() - 1);
            int offset = view == cover ? 0 : view == grid ? 10 : 13;
            // The JSON index is the list's offset plus the row's adapter position, e.g. grid row 2
            // maps to entry 12.
            JsonObject entry = json.get(offset + view.getChildAdapterPosition(item)).getAsJsonObject();
            item.performClick();
            // Nothing starts on the tap itself; SimplePlayer starts only after settle lets the ad
            // step finish.
            assertNull(shadowOf(main).getNextStartedActivity());
            settle();
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
            assertEquals(entry.get("title").getAsString(), play.getStringExtra("title"));
            // The entry's url is passed to the player as the VIDEO extra.
            assertEquals(entry.get("url").getAsString(), play.getStringExtra("VIDEO"));
        }
    }

    @Test
    public void playerPlaysPausesReleasesAndLeavesFullScreenOnBack() {
        File clip = TestMedia.video(new File(temp.getRoot(), "clip.mp4"), 2);
        // MediaInfo(2000, 0) declares a 2000 ms clip with no preparation delay, so the shadow
        // player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<SimplePlayer> controller = start(SimplePlayer.class, play("片段", clip.getPath()));
        SimplePlayer activity = controller.get();
        NiceVideoFilterPlayer player = activity.findViewById(R.id.video_player);
        assertEquals("片段", title(activity.findViewById(R.id.topBar)));
        // Starting the screen builds exactly one MediaPlayer, and it is already playing after
        // setup.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(player.isPlaying());
        assertFalse(withText(player, "暂停", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).isEmpty());
        // The 2000 ms duration is shown as 00:02.
        assertFalse(withText(player, "00:02", View.FIND_VIEWS_WITH_TEXT).isEmpty());

        // findViewsWithText matches by containment, so "全屏" could also match "退出全屏"; get(0) takes
        // the first match in traversal order, which here is the enter-full-screen control.
        withText(player, "全屏", View.FIND_VIEWS_WITH_TEXT).get(0).performClick();
        assertTrue(player.isFullScreen());
        // The label is found while in full screen so the same view can be checked again after
        // leaving it.
        TextView label = (TextView) withText(activity.getWindow().getDecorView(), "退出全屏", View.FIND_VIEWS_WITH_TEXT).get(0);
        // Back must first leave full screen; the activity stays open, and the label changes back
        // to 全屏.
        activity.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(activity.isFinishing());
        assertEquals("全屏", label.getText().toString());

        // Pausing the activity pauses the media player, and the control's description switches to
        // 播放.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        assertFalse(withText(player, "播放", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).isEmpty());
        controller.stop().destroy();
        // Already destroyed here, so it is removed from started to keep destroy from tearing it
        // down a second time.
        started.remove(controller);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void playerShowsAFailureAndATapOnItRetries() {
        File clip = TestMedia.video(new File(temp.getRoot(), "broken.mp4"), 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<SimplePlayer> controller = start(SimplePlayer.class, play("坏片段", clip.getPath()));
        NiceVideoFilterPlayer player = controller.get().findViewById(R.id.video_player);
        // Fakes a playback failure on the first player with MEDIA_ERROR_UNKNOWN and the
        // MEDIA_ERROR_IO extra.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        List<View> message = withText(player, "播放失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(message.get(0).isShown());
        assertFalse(player.isPlaying());

        // Tapping the failure message retries by building a second MediaPlayer, which starts, and
        // the message is hidden again.
        message.get(0).performClick();
        settle();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        assertFalse(message.get(0).isShown());
    }

    @Test
    public void playerWithoutAPathCloses() {
        // With a null VIDEO extra, SimplePlayer finishes during setup and never builds a player.
        assertTrue(start(SimplePlayer.class, play("片段", null)).get().isFinishing());
        assertTrue(players.isEmpty());
    }

    @Test
    public void myVideosListsTheVideoFolderAfterThePermissionAndPlaysTheTappedOne() throws Exception {
        // Files are placed in the app's own video folder, the one MyspActivity lists.
        File dir = new File(App.getContext().getVideoPath());
        File older = TestMedia.video(new File(dir, "旧的.mp4"), 1);
        // Pushing this file's modification time back 60 s makes the newest-first order
        // deterministic.
        assertTrue(older.setLastModified(System.currentTimeMillis() - 60_000));
        TestMedia.video(new File(dir, "新的.mp4"), 1);
        // A non-video file in the same folder must not appear, so exactly two rows are expected.
        Files.write(new File(dir, "说明.txt").toPath(), "not a video".getBytes(StandardCharsets.UTF_8));

        MyspActivity mysp = start(MyspActivity.class, null).get();
        assertEquals("我的视频", title(mysp.findViewById(R.id.topbar)));
        // An explanation dialog comes first; only its positive button leads to the permission
        // request.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(mysp).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The permission is granted on the shadow application, and then the result callback is
        // delivered by hand with PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mysp.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        RecyclerView rv = mysp.findViewById(R.id.rv);
        // The folder is listed after the permission result, so the test waits until both video
        // rows are present.
        TestSupport.waitUntil(20, () -> rv.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvname)).getText().toString());
        }
        assertEquals(Arrays.asList("新的.mp4", "旧的.mp4"), names);

        // The second row is the older file, so the play intent must carry 旧的.mp4 and its absolute
        // path.
        rv.getChildAt(1).performClick();
        settle();
        Intent play = shadowOf(mysp).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("旧的.mp4", play.getStringExtra("title"));
        assertEquals(older.getAbsolutePath(), play.getStringExtra("VIDEO"));
    }

    /**
     * Returns the controller rather than the activity so player tests can drive pause, stop and
     * destroy themselves.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller;
    }

    /** What SimplePlayer.show puts into its intent. */
    private static Intent play(String title, String path) {
        return new Intent(RuntimeEnvironment.getApplication(), SimplePlayer.class)
                .putExtra("title", title).putExtra("VIDEO", path);
    }

    /** The rows of a list show the titles of the JSON entries from first on. */
    private static void assertShows(JsonArray json, int first, RecyclerView list) {
        // Compares only the laid-out rows, each matched through its adapter position plus the
        // list's JSON offset first.
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            assertEquals(json.get(first + position).getAsJsonObject().get("title").getAsString(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
    }

    private static List<View> withText(View root, String text, int flags) {
        ArrayList<View> views = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT the match is a case-insensitive containment on the shown text;
        // with FIND_VIEWS_WITH_CONTENT_DESCRIPTION it is on the content description.
        root.findViewsWithText(views, text, flags);
        return views;
    }
}
