package star.film.screen.cast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quexin.pickmedialib.PickerMediaActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestSupport;

/** What the casting tests share: a connected device and the picker's own screen. */
final class Cast {
    private Cast() {
    }

    /** Connects the stand-in renderer through App, as the connect dialog does. */
    static void connect() {
        App app = App.getContext();
        app.initDLNAManager();
        ShadowLooper.idleMainLooper();
        app.setDeviceInfo(app.deviceInfoList.get(0));
        ShadowLooper.idleMainLooper();
        assertTrue(app.isConnected);
    }

    /** The text of the latest toast, also of those that ToastUtils shows in its own view. */
    static String toast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root that shows text. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The rows of a list, once laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Opens the picker that host just launched, taps the given rows of what it lists, confirms
     * (or leaves it with back when no rows are given) and hands its answer back to host.
     */
    static Intent pick(Activity host, int... rows) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PickerMediaActivity> controller = Robolectric.buildActivity(PickerMediaActivity.class, asked).setup();
        PickerMediaActivity picker = controller.get();
        RecyclerView list = picker.findViewById(R.id.picker_list);
        TestSupport.waitUntil(10, () -> list.getAdapter().getItemCount() > 0);
        for (int position : rows) {
            row(list, position).itemView.performClick();
        }
        if (rows.length > 0) {
            picker.findViewById(R.id.picker_confirm).performClick();
        } else {
            picker.onBackPressed();
        }
        shadowOf(host).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.destroy();
        ShadowLooper.idleMainLooper();
        return asked;
    }
}
