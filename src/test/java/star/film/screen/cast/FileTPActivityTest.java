/*
 * Checks that FileTPActivity scans the shadowed primary storage and lists only the document files
 * it finds, that its tabs narrow that list by type, and that tapping a document shows a toast
 * rather than casting. The test grants all-files access, writes empty files in nested folders,
 * clears the shared ThisUtils document list, then starts the activity and waits for the list to
 * fill, since the scan finishes later than setup. The expected lists leave out "h.md", "notes" and
 * the file under ".hidden".
 */
package star.film.screen.cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.activity.FileTPActivity;
import star.film.screen.util.ThisUtils;

/** File casting: the documents found on storage, by tab, and the answer to a tap. */
@RunWith(RobolectricTestRunner.class)
public class FileTPActivityTest {

    /** The names the list holds (more than the screen's height shows), sorted. */
    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list) {
        // Idling first lets a tab click's adapter update land before the data is read.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, not the laid-out rows, so items below the screen's height
        // still count.
        for (File file : ((BaseQuickAdapter<File, ?>) list.getAdapter()).getData()) {
            names.add(file.getName());
        }
        // A null comparator means natural String order, so the result does not depend on the order
        // in which the scan found the files.
        names.sort(null);
        return names;
    }

    @Test
    public void scansFiltersByTabAndCannotCastYet() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Together with the app-op below, this makes the root directory readable under all-files
        // access.
        ShadowEnvironment.addExternalDir("primary"); // the device's storage, which all-files access reads
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:manage_external_storage", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File root = App.getContext().getRootDirectory();
        // The paths mix extension case (".PPTX"), folders, a name without an extension and a
        // hidden folder, so each filtering case is exercised.
        for (String path : new String[]{"a.doc", "Download/b.docx", "c.pdf", "Documents/d.PPTX", "e.txt",
                "f.xlsx", "g.xls", "h.md", "notes", ".hidden/i.txt"}) {
            File file = new File(root, path);
            // For a top-level name the parent is the root itself, so mkdirs has nothing to do
            // there.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // The list is static, so entries left by an earlier test would otherwise show up in this
        // one.
        ThisUtils.getDocumentList().clear();
        ActivityController<FileTPActivity> controller = Robolectric.buildActivity(FileTPActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        RecyclerView tabs = controller.get().findViewById(R.id.recycler_view_title);
        TestSupport.waitUntil(10, () -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("a.doc", "b.docx", "c.pdf", "d.PPTX", "e.txt", "f.xlsx", "g.xls"), names(list));

        // Tab 0 shows everything, so tab n maps to byTab[n - 1]; for example, tab 2 gives
        // {"c.pdf"}.
        String[][] byTab = {{"a.doc", "b.docx"}, {"c.pdf"}, {"d.PPTX"}, {"e.txt"}, {"f.xlsx", "g.xls"}};
        for (int tab = 1; tab <= 5; tab++) {
            Cast.row(tabs, tab).itemView.performClick();
            assertEquals(List.of(byTab[tab - 1]), names(list));
        }
        Cast.row(tabs, 0).itemView.performClick();
        assertEquals(7, names(list).size());

        // After tab 2 the only row is c.pdf, so row 0 is that file and the toast ends with its
        // absolute path.
        Cast.row(tabs, 2).itemView.performClick();
        Cast.row(list, 0).itemView.performClick();
        assertEquals("文件暂时无法投屏" + new File(root, "c.pdf").getAbsolutePath(), Cast.toast());
        controller.destroy();
    }
}
