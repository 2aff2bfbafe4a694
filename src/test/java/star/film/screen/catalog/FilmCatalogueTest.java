/*
 * Drives the film screens under Robolectric and checks each grid against rows read straight from
 * the app's film.db. Every test builds its activities through start, which records each controller
 * for destroy and then idles the main looper with settle. resetAds runs first, so the ad gating
 * begins from the same static values in each test. Film taps on the home and Tab3Frament grids
 * start nothing until the looper runs; after that, ShowDetailActivity starts with the tapped
 * DataModel. Expected lists come from titles (id order with an optional WHERE) or byScore (rating
 * descending), sliced to the range each screen shows.
 */
package star.film.screen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.App;
import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestSupport;
import star.film.screen.activity.MoreArticleActivity;
import star.film.screen.activity.ShowDetailActivity;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.entity.DataModel;
import star.film.screen.fragment.Tab3Frament;

/**
 * The film catalogue (bundled film.db): the 首页 tab's chips, grid and 爱情/家庭 buttons, the five
 * categories of MoreArticleActivity, the detail screen, and Tab3Frament's film grid. Expected films
 * are read from the app's copy of film.db with plain SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmCatalogueTest {
    /**
     * Holds the poster image generated by the detail test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Controllers created by start, in creation order; destroy walks this list after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void resetAds() {
        // These ad fields are static, so values left by an earlier test would carry over;
        // resetting them gives every test the same starting ad state.
        AdConfig.adDisable = false;
        AdActivity.onlyOneVideo = true;
        AdActivity.lastWatchVideo = 0;
        AdActivity.curVideoClass = null;
    }

    @After
    public void destroy() {
        for (ActivityController<?> controller : started) {
            // setup left each activity resumed, so it is taken back down in lifecycle order:
            // pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void homeChipsReloadTheGridAndTapsGoThroughTheAd() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView chips = main.findViewById(R.id.btnList);
        RecyclerView grid = main.findViewById(R.id.list1);
        assertEquals(Arrays.asList("电视剧特辑", "电影特辑", "剧评特辑"), TestSupport.texts(chips));
        // The first chip is the one shown at launch, so the grid starts with the entries whose
        // movieContentType contains 电视, in id order.
        assertGrid(titles("movieContentType LIKE '%电视%'"), grid);

        chips.getChildAt(1).performClick();
        // The chip's reload is checked only after settle, so work it posted to the main looper has
        // run before the grid is read.
        settle();
        assertTrue(chips.getChildAt(1).isSelected());
        assertFalse(chips.getChildAt(0).isSelected());
        assertGrid(titles("movieContentType LIKE '%电影%'"), grid);

        chips.getChildAt(2).performClick();
        settle();
        // The third chip shows a slice of the score ordering: subList(50, 150) is ranks 50 through
        // 149, i.e. 100 films.
        assertGrid(byScore().subList(50, 150), grid);

        // A film tap waits for the video ad; its close opens the film.
        String film = ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString();
        grid.getChildAt(1).performClick();
        // Right after the tap nothing has started yet; the detail screen only appears once settle
        // lets the ad step finish.
        assertNull(shadowOf(main).getNextStartedActivity());
        settle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(film, ((DataModel) detail.getSerializableExtra("model")).title);

        // The film is cleared after its ad, so the buttons' choices are not overridden by it.
        for (String type : new String[]{"爱情", "家庭"}) {
            // qib1 carries 爱情 and qib2 carries 家庭; the label check guards that mapping.
            TextView button = main.findViewById(type.equals("爱情") ? R.id.qib1 : R.id.qib2);
            assertEquals(type, button.getText().toString());
            button.performClick();
            settle();
            Intent more = shadowOf(main).getNextStartedActivity();
            assertEquals(MoreArticleActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(type, more.getStringExtra("type"));
        }
    }

    @Test
    public void moreArticleShowsEachCategoryAndOpensAFilm() {
        // Each row holds the type extra, the expected top-bar title and the SQL filter; a null
        // filter marks 高分, which uses ranks 70 through 159 of byScore (90 films).
        String[][] categories = {
                {"家庭", "家庭影视", "movieType LIKE '%家庭%'"},
                {"爱情", "爱情影视", "movieType LIKE '%爱情%'"},
                {"电影", "电影合集", "movieContentType LIKE '%电影%'"},
                {"电视剧", "电视剧合集", "movieContentType LIKE '%电视剧%'"},
                {"高分", "高分合集", null}};
        for (String[] category : categories) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreArticleActivity.class)
                    .putExtra("type", category[0]);
            // A fresh activity per category; all of them are torn down together in destroy.
            MoreArticleActivity more = start(MoreArticleActivity.class, intent);
            assertEquals(category[1], title(more.findViewById(R.id.topBar)));
            List<String> expected = category[2] == null ? byScore().subList(70, 160) : titles(category[2]);
            RecyclerView grid = more.findViewById(R.id.list1);
            assertGrid(expected, grid);

            grid.getChildAt(0).performClick();
            // There is no settle between the tap and this read, so on this screen the detail
            // activity must start synchronously, with no ad wait.
            Intent detail = shadowOf(more).getNextStartedActivity();
            assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(expected.get(0), ((DataModel) detail.getSerializableExtra("model")).title);
        }
    }

    /**
     * NATIVE graphics mode gives the decoded bitmap real pixels, which isRed samples.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsTheFieldsWithoutSlashNAndThePoster() {
        DataModel model = new DataModel();
        model.title = "测试影片";
        model.locationName = "中国";
        model.rating = "8.8";
        model.directors = "导演甲";
        model.actors = "演员乙 / 演员丙";
        // The content uses the two-character marker "/n", not a newline; the expected 简介 line
        // joins both sentences with the markers removed.
        model.content = "第一段。/n第二段。/n";
        // TestMedia.image writes a red image into the temp folder, and the model carries its file
        // path as the poster.
        model.img = TestMedia.image(new File(temp.getRoot(), "poster.png"), "red").getPath();
        ShowDetailActivity detail = start(ShowDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("model", model));

        assertEquals("测试影片", title(detail.findViewById(R.id.topBar)));
        // The texts under tv_title's parent, in layout order: the bare title, then each labelled
        // field. The " / " inside actors is kept, so only the "/n" marker is removed.
        assertEquals(Arrays.asList("测试影片", "产地：中国", "评分：8.8", "导演：导演甲", "演员：演员乙 / 演员丙",
                "简介：第一段。第二段。"), TestSupport.texts((View) detail.findViewById(R.id.tv_title).getParent()));
        ImageView poster = detail.findViewById(R.id.img);
        // The launcher icon is the placeholder until Glide has decoded the poster.
        TestSupport.waitUntil(20, () -> poster.getDrawable() instanceof BitmapDrawable && isRed(poster));
    }

    /**
     * Samples the centre pixel of the shown bitmap. The thresholds leave a little room for
     * decoding: pure red (255, 0, 0) passes, while a pixel at (240, 0, 0) does not.
     */
    private static boolean isRed(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16;
    }

    @Test
    public void tab3FilmGridOpensTheFilmAfterTheAd() {
        // A plain AppCompatActivity hosts the fragment; commitNow attaches it synchronously, so
        // its views exist before findViewById.
        AppCompatActivity host = start(AppCompatActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Tab3Frament()).commitNow();
        RecyclerView grid = host.findViewById(R.id.list1);
        // Tab3Frament's grid is expected to hold the id-ordered films 170 through 219, which is 50
        // entries.
        List<String> expected = titles(null).subList(170, 220);
        // The fragment fills its grid after attaching, so the test waits for a first child before
        // comparing.
        TestSupport.waitUntil(10, () -> grid.getChildCount() > 0);
        assertGrid(expected, grid);

        grid.getChildAt(0).performClick();
        settle();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(0), ((DataModel) detail.getSerializableExtra("model")).title);
    }

    /**
     * setup runs create, start and resume. The controller is recorded before settle so destroy
     * still reaches it if settling throws.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Runs what the main looper has queued, and what that queues in turn. */
    static void settle() {
        // A fixed three idle passes; anything posted after the third pass stays queued until the
        // next settle.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The title shown in the top bar (a QMUIQQFaceView, not a TextView). */
    static String title(View topBar) {
        // QMUITopBarLayout wraps the actual top bar; its title is a CharSequence, turned into a
        // String for equality checks.
        return ((QMUITopBarLayout) topBar).getTopBar().getTitle().toString();
    }

    /** The grid holds the expected films, and its first rows show their titles in order. */
    private static void assertGrid(List<String> expected, RecyclerView grid) {
        // The adapter count checks the whole list size, but titles are compared only for rows
        // currently laid out as children.
        assertEquals(expected.size(), grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each child is matched by its adapter position, so the check holds even if the first
            // laid-out child is not position 0.
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            TextView title = grid.getChildAt(i).findViewById(R.id.title);
            assertEquals(expected.get(position), title.getText().toString());
        }
    }

    /** Titles of the films matching where (all when null), in catalogue order. */
    private static List<String> titles(String where) {
        // where is spliced into the SQL as given. rating is selected too so rows shares one row
        // shape with byScore; ORDER BY id gives catalogue order.
        return rows("SELECT title, rating FROM datamodel" + (where == null ? "" : " WHERE " + where)
                + " ORDER BY id", false);
    }

    /** Every title, highest rating first, catalogue order among equal ratings. */
    private static List<String> byScore() {
        // Reads every row in id order and lets rows sort it. List.sort is stable, so equal ratings
        // keep id order: ratings 8.0 (id 1), 9.1 (id 2), 8.0 (id 3) come out as ids 2, 1, 3.
        return rows("SELECT title, rating FROM datamodel ORDER BY id", true);
    }

    private static List<String> rows(String sql, boolean byScore) {
        File db = App.getContext().getDatabasePath("film.db");
        List<String[]> rows = new ArrayList<>();
        // Opened read-only so the expected values cannot change the data the screens display;
        // try-with-resources closes the cursor and then the database.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Each row becomes {title, rating} as strings; rating is parsed only when sorting
                // by score.
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        if (byScore) {
            // Negating the parsed rating gives descending order; a rating that does not parse as a
            // number throws here.
            rows.sort(Comparator.comparingDouble((String[] row) -> -Double.parseDouble(row[1])));
        }
        List<String> titles = new ArrayList<>();
        for (String[] row : rows) {
            titles.add(row[0]);
        }
        return titles;
    }
}
