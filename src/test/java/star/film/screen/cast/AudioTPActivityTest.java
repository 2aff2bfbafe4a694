/*
 * Tests AudioTPActivity, which lists the device's audio files, renames and deletes them, records
 * new audio and hands a row to TPActivity for casting. Before each test, two 2-second WAV files
 * are added to a TestMediaStore, one named "song.mp3" and one with no extension. Storage and
 * recording permissions are then granted, and the screen is opened and waited on until it lists
 * both files. rows reads the visible rows back as "name duration" strings, and tapInRow and rename
 * find a row by that text, so they depend on the names shown. Cast supplies the row lookup, dialog
 * search and device connection.
 */
package star.film.screen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quexin.pickmedialib.MediaModel;
import com.toupin.lib.screening.LocalRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestMediaStore;
import star.film.screen.TestSupport;
import star.film.screen.activity.AudioTPActivity;
import star.film.screen.activity.TPActivity;

/** Audio casting: the device's audio, rename, delete, a new recording and the cast. */
@RunWith(RobolectricTestRunner.class)
public class AudioTPActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<AudioTPActivity> controller;
    private AudioTPActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        TestMediaStore.install();
        ShadowEnvironment.addExternalDir("primary"); // the device's storage, which all-files access reads
        for (String name : new String[]{"song.mp3", "memo"}) {
            File file = new File(tmp.getRoot(), name);
            // Written as .wav and then renamed, so one name has an extension unrelated to the
            // file's format and the other has none.
            TestMedia.audio(new File(tmp.getRoot(), name + ".wav"), 2).renameTo(file);
            TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, 2000);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(AudioTPActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        // The list is filled asynchronously, so the test waits for both rows.
        TestSupport.waitUntil(10, () -> list.getAdapter().getItemCount() == 2);
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** Name and duration of each row, top first. */
    private List<String> rows() {
        // Idles first, so adapter changes are laid out before the visible children are read.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_time)).getText());
        }
        return rows;
    }

    private void tapInRow(String row, int id) {
        Cast.row(list, rows().indexOf(row)).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Renames through the dialog, which starts with the name without its extension. */
    private void rename(String row, String oldName, String newName) {
        tapInRow(row, R.id.iv_rename);
        // The name field is found by its current text, which the dialog fills with the name
        // without its extension. The confirm button is found by its label.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) Cast.withText(dialog, oldName)).setText(newName);
        Cast.withText(dialog, "确定").performClick();
    }

    @Test
    public void listsRenamesKeepingTheExtensionAndDeletes() {
        // Compared as sets, because the order of the two listed files is not fixed.
        assertEquals(Set.of("song.mp3 00:02", "memo 00:02"), Set.copyOf(rows()));
        rename("song.mp3 00:02", "song", "tune");
        rename("memo 00:02", "memo", "note");
        // "song.mp3" keeps its extension as "tune.mp3", and the extension-less "memo" stays
        // without one as "note".
        assertEquals(Set.of("tune.mp3 00:02", "note 00:02"), Set.copyOf(rows()));
        tapInRow("note 00:02", R.id.iv_delete);
        assertEquals(List.of("tune.mp3 00:02"), rows());
    }

    @Test
    public void aRecordingGoesOnTop() {
        activity.findViewById(R.id.iv_add).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView record = popup.findViewById(R.id.btn_record);
        record.performClick();
        assertEquals("停止并保存", record.getText().toString());
        // Advances the clock 3.5 s, and the timer shows whole seconds, 00:03.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("00:03", ((TextView) popup.findViewById(R.id.tv_record_time)).getText().toString());
        // The second tap stops the recording, saves it and closes the popup.
        record.performClick();
        assertFalse(popup.isShowing());
        List<String> rows = rows();
        assertEquals(3, rows.size());
        // The new file comes first and is named from an 8-digit date and a 6-digit time, with
        // .m4a.
        assertTrue(rows.get(0), rows.get(0).matches("录音_\\d{8}_\\d{6}\\.m4a 00:03"));
    }

    @Test
    public void castingARowPlaysItOnTheDevice() {
        tapInRow("song.mp3 00:02", R.id.iv_tp);
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), cast.getComponent().getClassName());
        // TYPE 3 marks audio, and the renderer is expected to report the same type.
        assertEquals(3, cast.getIntExtra("TYPE", 0));
        MediaModel model = cast.getParcelableExtra("MODEL");
        assertEquals("song.mp3", model.getName());

        // The device connection is made before TPActivity is set up, so the cast can start when it
        // opens.
        Cast.connect();
        ActivityController<TPActivity> tp = Robolectric.buildActivity(TPActivity.class, cast).setup();
        ShadowLooper.idleMainLooper();
        // The LocalRenderer singleton records what it was asked to play, which is read back here.
        assertEquals(model.getPath(), LocalRenderer.getInstance().getPlayingPath());
        assertEquals(3, LocalRenderer.getInstance().getPlayingType());
        tp.destroy();
    }
}
