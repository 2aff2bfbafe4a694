/*
 * Tests WjActivity's document list and the actions on a checked row. The files are written under
 * ThisUtils.absolutePath and registered in a test media store, which the list reads. setUp
 * installs that store, grants storage access and creates the wj-docs and wj-target folders;
 * tearDown deletes both trees and destroys every controller in started. Actions follow the user's
 * path: action checks a row, taps one of its buttons and idles so the ad step completes, then
 * returns the activity started for result. chooseFolder drives SelectActivity to pick a folder,
 * and returnFrom hands its result back. names, row and checked read only laid-out rows, after
 * settle.
 */
package star.film.screen.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.TestMediaStore;
import star.film.screen.TestSupport;
import star.film.screen.activity.SelectActivity;
import star.film.screen.activity.WjActivity;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.util.ThisUtils;

/** 文件: the list of WjActivity and its row actions copy, move, delete and details. */
@RunWith(RobolectricTestRunner.class)
public class WjActivityTest {
    /**
     * Every controller made through start, torn down in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Folder whose files the list shows.
     */
    private File docs;
    /**
     * Destination folder for copy and move.
     */
    private File target;
    /**
     * The rows of the current WjActivity, set by openList.
     */
    private RecyclerView list;
    private Activity wj;

    @Before
    public void setUp() {
        AdConfig.adDisable = false;
        AdActivity.curVideoClass = null;
        // The test media store is installed before any activity starts so the list's queries reach
        // it.
        TestMediaStore.install();
        // a device has a primary external volume; Environment.isExternalStorageManager() reads it
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        docs = new File(ThisUtils.absolutePath, "wj-docs");
        target = new File(ThisUtils.absolutePath, "wj-target");
        // Both folders must be new; the assert fails if either is left over from an earlier run.
        assertTrue(docs.mkdirs() && target.mkdirs());
    }

    @After
    public void tearDown() throws Exception {
        for (File dir : new File[] {docs, target}) {
            try (var walk = Files.walk(dir.toPath())) {
                walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void folderButtonListsDocumentsWithIconSizeTimeAndTheCheckMarkSelectsOneRow() throws Exception {
        // "hello" is five bytes, shown as "5 B".
        File txt = file("a.txt", "hello");
        // 2048 NUL characters encode to 2048 bytes in UTF-8, and 2048 / 1024 gives "2.0 KB".
        File pdf = file("b.pdf", new String(new char[2048]));
        // The video is registered too but must not be listed, since this list holds only a.txt and
        // b.pdf.
        file("c.mp4", "not a document");
        // Registered in the store and then removed from disk; it is not expected in the list.
        file("gone.txt", "x").delete();
        // A fixed modification time. The expected text uses the same pattern and the default
        // locale and time zone, so it matches wherever the test runs.
        txt.setLastModified(1683328080000L);

        ActivityController<MainActivity> main = start(Robolectric.buildActivity(MainActivity.class));
        ((QMUITabSegment) main.get().findViewById(R.id.tabs)).selectTab(2);
        ShadowLooper.idleMainLooper();
        main.get().findViewById(R.id.iv_folder).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = TestSupport.waitForStart(main.get());
        assertEquals(WjActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        // The list is opened from the exact intent the folder button produced, so both extras and
        // target are those a user gets.
        openList(intent);

        assertEquals(Arrays.asList("a.txt", "b.pdf"), names());
        View a = row("a.txt");
        assertEquals("5 B", text(a, R.id.tv_size));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1683328080000L)),
                text(a, R.id.tv_time));
        // Icons are compared by the resource id their drawable was created from.
        assertEquals(R.mipmap.ic_file_text, icon(a));
        assertEquals("2.0 KB", text(row("b.pdf"), R.id.tv_size));
        assertEquals(R.mipmap.ic_file_pdf, icon(row("b.pdf")));
        assertEquals(Arrays.asList(false, false), checked());

        tap(row("a.txt"), R.id.iv_item_home_file_check);
        // Checking one row marks only it; checking another clears the first, and checking a
        // checked row clears it. The file is never touched.
        assertEquals(Arrays.asList(true, false), checked());
        tap(row("b.pdf"), R.id.iv_item_home_file_check);
        assertEquals(Arrays.asList(false, true), checked());
        tap(row("b.pdf"), R.id.iv_item_home_file_check);
        assertEquals(Arrays.asList(false, false), checked());
        assertTrue(pdf.exists());
    }

    @Test
    public void copyWritesTheFileIntoTheChosenFolderAndKeepsTheRow() throws Exception {
        File txt = file("a.txt", "hello");
        openList(null);
        // qtv1 is the copy action; it opens SelectActivity for a result.
        ShadowActivity.IntentForResult pick = action("a.txt", R.id.qtv1);
        returnFrom(pick, chooseFolder(pick, "wj-target"));
        assertEquals("copy成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("hello", read(new File(target, "a.txt")));
        assertEquals("hello", read(txt));
        // A copy leaves the source in place, so its row stays.
        assertEquals(Arrays.asList("a.txt"), names());
    }

    /** Picking the folder the file is in: copyFiles used to open the source as its target and empty it. */
    @Test
    public void copyIntoItsOwnFolderFailsAndKeepsTheContent() throws Exception {
        File txt = file("a.txt", "hello");
        openList(null);
        ShadowActivity.IntentForResult pick = action("a.txt", R.id.qtv1);
        // The chosen folder is the one the file already lives in; the copy reports failure and the
        // file keeps its bytes.
        returnFrom(pick, chooseFolder(pick, "wj-docs"));
        assertEquals("copy失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("hello", read(txt));
    }

    @Test
    public void moveTakesTheFileToTheChosenFolderAndRemovesItsRowAndCancelTellsSo() throws Exception {
        File txt = file("a.txt", "hello");
        file("b.txt", "world");
        openList(null);
        // qtv3 is the move action.
        ShadowActivity.IntentForResult pick = action("a.txt", R.id.qtv3);
        returnFrom(pick, chooseFolder(pick, "wj-target"));
        assertEquals("移动成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(txt.exists());
        assertEquals("hello", read(new File(target, "a.txt")));
        // After a move the source is gone, so only b.txt's row remains.
        assertEquals(Arrays.asList("b.txt"), names());

        pick = action("b.txt", R.id.qtv3);
        ActivityController<SelectActivity> select = start(Robolectric.buildActivity(SelectActivity.class, pick.intent));
        // A null text clicks the first ImageButton under the top bar; the picker closes without a
        // chosen folder, which WjActivity reports as a cancel and leaves the file in place.
        click(select.get().findViewById(R.id.topBar), null);
        returnFrom(pick, select.get());
        assertEquals("您取消了操作！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(docs, "b.txt").exists());
        assertEquals(Arrays.asList("b.txt"), names());
    }

    @Test
    public void deleteConfirmedRemovesTheFileAndItsRowAndAFailedDeleteKeepsTheRow() throws Exception {
        File txt = file("a.txt", "hello");
        File gone = file("b.txt", "world");
        openList(null);
        // qtv4 asks for confirmation in a dialog before deleting anything.
        action("a.txt", R.id.qtv4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(confirm.getWindow().getDecorView())
                .contains("确定删除选中文件或文件夹（包含文件夹里的内容）吗？"));
        click(confirm.getWindow().getDecorView(), "确定");
        assertFalse(confirm.isShowing());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(txt.exists());
        assertEquals(Arrays.asList("b.txt"), names());

        // The file is removed behind the list's back, so the next delete fails and the row is
        // kept.
        assertTrue(gone.delete());
        action("b.txt", R.id.qtv4);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("删除失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("b.txt"), names());
    }

    @Test
    public void detailsShowNamePathSizeAndTime() throws Exception {
        File txt = file("a.txt", "hello");
        txt.setLastModified(1683328080000L);
        openList(null);
        // qtv5 opens the details dialog; its texts are the heading, one labelled line each for
        // name, path, size and time, and the button.
        action("a.txt", R.id.qtv5);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1683328080000L));
        assertEquals(Arrays.asList("详情", "名称：a.txt", "路径：" + txt.getAbsolutePath(), "大小：5 B", "时间：" + time, "确定"),
                TestSupport.texts(details.getWindow().getDecorView()));
        assertTrue(txt.exists());
    }

    @Test
    public void leavingBeforeTheScanEndsIsNoCrash() throws Exception {
        // The held store blocks every media query until the latch opens, so the activity is torn
        // down while its scan is still waiting.
        Robolectric.setupContentProvider(HeldMediaStore.class, MediaStore.AUTHORITY);
        // thrownByThreadsOf yields null when no thread threw while the block ran.
        assertNull(TestSupport.thrownByThreadsOf(() -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WjActivity.class).putExtra("type", 1);
            Robolectric.buildActivity(WjActivity.class, intent).setup().pause().stop().destroy();
            // Releasing the scan after destroy lets the query return with the activity already
            // gone.
            HeldMediaStore.scan.countDown();
        }));
    }

    /** A media store whose queries wait until the test lets them go. */
    public static class HeldMediaStore extends TestMediaStore {
        /**
         * Static with a count of one: once counted down, it stays open for every later query in
         * the same JVM.
         */
        static final CountDownLatch scan = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                // Blocks the querying thread; an interrupt while waiting is rethrown as
                // IllegalStateException.
                scan.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    // --- the screen, as a user reaches it

    private File file(String name, String content) throws Exception {
        File f = new File(docs, name);
        // The file is written first, then registered under the external files URI so the list's
        // query finds it.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Files.getContentUri("external"), f, 0);
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        // Recorded before setup so tearDown still reaches a controller whose setup throws.
        started.add(controller);
        controller.setup();
        return controller;
    }

    /** WjActivity from the given intent (or as TpFragment opens it), once its list has loaded. */
    private void openList(Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), WjActivity.class).putExtra("type", 1);
        // The row list is read only after the activity exists; names() depends on it.
        wj = start(Robolectric.buildActivity(WjActivity.class, intent)).get();
        list = wj.findViewById(R.id.rv);
        // The list fills after the scan, so this waits until at least one named row is laid out.
        TestSupport.waitUntil(10, () -> !names().isEmpty());
    }

    private List<String> names() {
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // Children without a tv_name view are skipped, so only file rows count.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** For each row: checked mark and visible actions. */
    private List<Boolean> checked() {
        settle();
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Level 2 of the check icon means checked, and the row's edit bar must be visible
            // exactly when it is.
            boolean mark = ((ImageView) row.findViewById(R.id.iv_item_home_file_check)).getDrawable().getLevel() == 2;
            assertEquals(mark, row.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
            checked.add(mark);
        }
        return checked;
    }

    private View row(String name) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + names());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow reports which resource the drawable was built from.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Checks the row, taps one of its actions and lets the video ad close; returns what it started. */
    private ShadowActivity.IntentForResult action(String name, int id) {
        // The row must be checked first because its actions live on the edit bar that checking
        // shows.
        tap(row(name), R.id.iv_item_home_file_check);
        tap(row(name), id);
        // The extra idle lets the ad step finish before the started activity is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(wj).getNextStartedActivityForResult();
    }

    /** SelectActivity as the action opened it: checks the named folder at the top level and confirms. */
    private Activity chooseFolder(ShadowActivity.IntentForResult pick, String folder) {
        assertEquals(SelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity select = start(Robolectric.buildActivity(SelectActivity.class, pick.intent)).get();
        RecyclerView folders = select.findViewById(R.id.recycler_home);
        // The picker's list is laid out first so its rows exist as children to search.
        layout(folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View r = folders.getChildAt(i);
            // Only top-level rows are searched, so the folder must sit directly under the storage
            // root.
            if (folder.contentEquals(((TextView) r.findViewById(R.id.tv_item_home_file_name)).getText())) {
                r.findViewById(R.id.iv_item_home_file_check).performClick();
            }
        }
        // Confirming with a checked folder must finish the picker; its result is read afterwards
        // by returnFrom.
        select.findViewById(R.id.qib_sys).performClick();
        assertTrue(select.isFinishing());
        return select;
    }

    private void returnFrom(ShadowActivity.IntentForResult pick, Activity select) {
        // Passes the picker's result code and intent to WjActivity as the answer to the request it
        // started.
        shadowOf(wj).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the text view showing text under root, or with text null the first image button. */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing to click: " + text + " in " + TestSupport.texts(root));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        // With text null, the match is the first ImageButton in depth-first order; otherwise it is
        // the first TextView whose text equals text exactly.
        if (text == null ? v instanceof android.widget.ImageButton
                : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void settle() {
        ShadowLooper.idleMainLooper();
        layout(list);
    }

    static void layout(View v) {
        // Measures and lays out at a fixed, exactly specified 1080 by 5000 pixels, so the
        // RecyclerView creates its rows without being attached to a window.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 5000);
    }
}
