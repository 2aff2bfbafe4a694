/*
 * Exercises SelectActivity, the folder picker, against real directories created under
 * ThisUtils.absolutePath before each test and deleted afterwards. setUp grants storage permission
 * and builds a mixed set of entries: visible folders in different case, a hidden folder, an
 * Android folder and a plain file. It then starts the activity. Tests read the list through names
 * and row, which idle the looper and force a layout so the RecyclerView has children. One test
 * walks into folders and back using the header; the other checks what the confirm button returns
 * and its refusal when nothing is checked.
 */
package star.film.screen.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.activity.SelectActivity;
import star.film.screen.util.ThisUtils;

/** The folder picker that copy and move open: browsing the storage's folders and returning one. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {
    /**
     * Only the three sel- folders are expected in the list; the dot-prefixed folder, Android and
     * the .txt file test what the picker leaves out.
     */
    private static final List<String> MADE = Arrays.asList("sel-b", "Sel-A", "sel-c", ".sel-hidden", "Android", "sel-z.txt");
    private final File root = new File(ThisUtils.absolutePath);
    private ActivityController<SelectActivity> controller;
    private Activity select;

    @Before
    public void setUp() throws Exception {
        // a device has a primary external volume; Environment.isExternalStorageManager() reads it
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : MADE) {
            File f = new File(root, name);
            // The .txt entry is written as a one-byte file and every other name becomes a
            // directory; the assert fails if a directory is left over from an earlier run.
            if (name.endsWith(".txt")) Files.write(f.toPath(), new byte[1]);
            else assertTrue(f.mkdirs());
        }
        // sel-b gets exactly two direct children, inner and x (x itself holds y), which is why its
        // row reads 2项.
        assertTrue(new File(root, "sel-b/inner").mkdir());
        assertTrue(new File(root, "sel-b/x/y").mkdirs());
        // The activity starts only after the entries exist, so its first listing already contains
        // them.
        controller = Robolectric.buildActivity(SelectActivity.class).setup();
        select = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        for (String name : MADE) {
            try (var walk = Files.walk(new File(root, name).toPath())) {
                // Paths are deleted in reverse order so children go before their parents; for the
                // .txt file the walk yields only the file itself.
                walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
        // Deletion runs before the controller is torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void browsesVisibleFoldersSortedEntersOneAndGoesBackWithTheHeader() {
        TextView header = select.findViewById(R.id.tv_home_folder);
        // At the root the header shows only the path; inside a folder it shows 返回上一级, a newline
        // and the folder's path.
        assertEquals(ThisUtils.absolutePath, header.getText().toString());
        // The storage root may hold other entries, so ours keeps only the made names while
        // preserving list order.
        assertEquals(Arrays.asList("Sel-A", "sel-b", "sel-c"), ours(names()));
        assertFalse(names().contains("Android"));
        assertEquals("2项", ((TextView) row("sel-b").findViewById(R.id.tv_item_home_file_des)).getText().toString());

        row("sel-b").performClick();
        assertEquals("返回上一级\n" + new File(root, "sel-b").getAbsolutePath(), header.getText().toString());
        assertEquals(Arrays.asList("inner", "x"), names());

        row("inner").performClick();
        // An empty folder lists no rows and shows the empty view with both of its texts.
        assertEquals(Arrays.asList(), names());
        List<String> empty = TestSupport.texts(select.findViewById(R.id.empty_view));
        assertTrue(empty.toString(), empty.contains("空文件夹") && empty.contains("返回上级目录"));

        // A header tap goes up exactly one level, from inner back to sel-b, and hides the empty
        // view again.
        header.performClick();
        assertEquals("返回上一级\n" + new File(root, "sel-b").getAbsolutePath(), header.getText().toString());
        assertEquals(Arrays.asList("inner", "x"), names());
        assertEquals(View.GONE, select.findViewById(R.id.empty_view).getVisibility());

        header.performClick();
        assertEquals(ThisUtils.absolutePath, header.getText().toString());
        assertEquals(Arrays.asList("Sel-A", "sel-b", "sel-c"), ours(names()));
    }

    @Test
    public void confirmReturnsTheCheckedFolderAndAsksForOneWhenNoneIsChecked() {
        // no storage permission: the list is never made
        Application app = RuntimeEnvironment.getApplication();
        // Both the all-files app-op and the legacy write permission are refused, so this second
        // activity has no storage access and never builds its list.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                "android:manage_external_storage", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SelectActivity> unlisted = Robolectric.buildActivity(SelectActivity.class).setup();
        // Even without a list, confirming with nothing checked shows the toast and keeps the
        // screen open.
        unlisted.get().findViewById(R.id.qib_sys).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        assertFalse(unlisted.get().isFinishing());
        unlisted.destroy();

        select.findViewById(R.id.qib_sys).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        row("sel-b").findViewById(R.id.iv_item_home_file_check).performClick();
        row("sel-c").findViewById(R.id.iv_item_home_file_check).performClick();
        // The check icon's drawable level holds the state: 1 unchecked, 2 checked. Checking sel-c
        // cleared sel-b, so only one folder is checked at a time.
        assertEquals(1, level(row("sel-b")));
        assertEquals(2, level(row("sel-c")));
        select.findViewById(R.id.qib_sys).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picked folder comes back as the absolute path in the movePath extra, with RESULT_OK.
        assertEquals(new File(root, "sel-c").getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("movePath"));
    }

    private static int level(View row) {
        return ((android.widget.ImageView) row.findViewById(R.id.iv_item_home_file_check)).getDrawable().getLevel();
    }

    /** The made entries among the listed ones, in list order. */
    private static List<String> ours(List<String> names) {
        // retainAll changes the passed list in place and keeps its order; names() returns a new
        // list on each call.
        names.retainAll(MADE);
        return names;
    }

    private List<String> names() {
        RecyclerView list = settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_home_file_name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        RecyclerView list = settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_item_home_file_name)).getText())) return row;
        }
        // The failure message lists the rows that were present, built through names().
        throw new AssertionError("no row " + name + " in " + names());
    }

    private RecyclerView settle() {
        // Idles the looper, then lays out the list at a fixed size so it has children to read
        // without a window.
        ShadowLooper.idleMainLooper();
        RecyclerView list = select.findViewById(R.id.recycler_home);
        WjActivityTest.layout(list);
        return list;
    }
}
