/*
 * Opens MainActivity on its third tab and drives TpFragment. It checks the device and network
 * labels behind a location-permission prompt, and an article from the grid opening SimplePlayer
 * after the ad. It also checks the connect dialog, casting buttons while disconnected, and the
 * video and picture flows through the picker. A config server started once per class serves the
 * stubbed JSON behind the article grid. Ad settings are static, so they are reset before each
 * test.
 */
package star.film.screen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.quexin.pickmedialib.MediaModel;
import com.toupin.lib.screening.LocalRenderer;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import server.ConfigServer;
import star.film.screen.App;
import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.TestSupport;
import star.film.screen.TestMedia;
import star.film.screen.TestMediaStore;
import star.film.screen.activity.AudioTPActivity;
import star.film.screen.activity.ImageTPActivity;
import star.film.screen.activity.SimplePlayer;
import star.film.screen.activity.TPActivity;
import star.film.screen.activity.VideoTPActivity;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.fragment.TpFragment;

/** 投屏编辑 in the main screen: labels, article grid, connecting and the casting buttons. */
@RunWith(RobolectricTestRunner.class)
public class TpFragmentTest {
    /**
     * Shared by all tests in the class; started before the first test and stopped after the last.
     */
    private static ConfigServer server;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View tp;

    @BeforeClass
    public static void startServer() throws Exception {
        // The path is relative to the working directory the tests run in.
        server = TestSupport.startConfigServer(Paths.get("stubs/server/config.json"));
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopConfigServer(server);
    }

    @Before
    public void openTab() {
        // These fields are static, so a value left by another test would change the ad flow here.
        AdConfig.adDisable = false;
        AdActivity.curVideoClass = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        ShadowLooper.idleMainLooper();
        // get() fails if no TpFragment was added, and requireView() fails if its view was not
        // created.
        tp = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TpFragment).findFirst().get().requireView();
    }

    @After
    public void close() {
        controller.destroy();
    }

    private void tap(int id) {
        tp.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(); // the video ad closes, then the waiting action runs
    }

    @Test
    public void showsTheModelAndTheNetworkNameOnceLocationIsGranted() {
        TextView network = tp.findViewById(R.id.tv_network_name);
        assertEquals("本机：" + Build.MODEL, ((TextView) tp.findViewById(R.id.phonename)).getText().toString());
        // The SSID is set before the click, so it is ready when the label reads it after the
        // grant.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CastNet");
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // The first click only shows an explanation dialog; the label stays unchanged until
        // permission is granted.
        network.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("读取网络信息", shadowOf(ask).getMessage().toString());
        assertEquals("点击查看已连接网络", network.getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The request is only recorded, so the test grants the permission and delivers the result
        // itself.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已连接网络：CastNet", network.getText().toString());
    }

    @Test
    public void anArticlePlaysInSimplePlayerAfterTheAd() {
        RecyclerView grid = tp.findViewById(R.id.list1);
        // The title and video URL come from the stubbed config that the server serves.
        RecyclerView.ViewHolder first = Cast.row(grid, 0);
        String title = ((TextView) first.itemView.findViewById(R.id.title)).getText().toString();
        assertEquals("本周新片速递：五部值得期待的电影", title);
        first.itemView.performClick();
        // Nothing starts at once; the player opens only after idling, once the ad has run.
        assertNull(shadowOf(main).peekNextStartedActivity());
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(title, play.getStringExtra("title"));
        assertEquals("https://video.example.com/news/01.mp4", play.getStringExtra("VIDEO"));
    }

    @Test
    public void theConnectDialogListsTheRendererAndConnectsIt() {
        tap(R.id.iv_connect);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("选择投屏设备", shadowOf(dialog).getTitle().toString());
        // Exactly one device is found, and it is listed under the renderer's own name.
        assertEquals(1, dialog.getListView().getCount());
        String name = LocalRenderer.getInstance().getDeviceInfo().getName();
        assertEquals(name, dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertTrue(App.getContext().isConnected);
        assertEquals(name, App.getContext().getDeviceInfo().getName());
        // Picking the device connects App and shows a success toast.
        assertEquals("连接设备成功", Cast.toast());
    }

    @Test
    public void aCastingButtonWhileNotConnectedOpensTheConnectDialog() {
        // Without a connection the tap shows a toast and the connect dialog, and starts no
        // activity.
        tap(R.id.iv_audio);
        assertEquals("请先连接设备", Cast.toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // After connecting, the same tap opens AudioTPActivity.
        Cast.connect();
        tap(R.id.iv_audio);
        assertEquals(AudioTPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoCastingPicksAVideoAndCastsItThroughVideoTP() {
        // A 1-second clip, which is why the row later shows 00:01.
        File video = TestMedia.video(new File(tmp.getRoot(), "clip.mp4"), 1);
        TestMediaStore.install();
        TestMediaStore.add(main, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 1000);
        Cast.connect();
        tap(R.id.iv_video);
        Cast.pick(main, 0);
        Intent videoTp = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTPActivity.class.getName(), videoTp.getComponent().getClassName());
        ArrayList<MediaModel> picked = videoTp.getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(video.getPath(), picked.get(0).getPath());

        // Starts VideoTPActivity from the intent the fragment sent, so it receives the picked
        // list.
        ActivityController<VideoTPActivity> screen = Robolectric.buildActivity(VideoTPActivity.class, videoTp).setup();
        RecyclerView.ViewHolder row = Cast.row(screen.get().findViewById(R.id.recycler_view), 0);
        assertEquals("clip.mp4", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("00:01", ((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString());
        row.itemView.performClick();
        Intent tp = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), tp.getComponent().getClassName());
        // TYPE 2 marks a video cast, against 1 for pictures.
        assertEquals(2, tp.getIntExtra("TYPE", 0));
        ArrayList<MediaModel> cast = tp.getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(video.getPath(), cast.get(0).getPath());
        screen.destroy();
    }

    @Test
    public void imageCastingPicksPicturesForImageTP() {
        TestMediaStore.install();
        for (String color : new String[]{"red", "blue"}) {
            File image = TestMedia.image(new File(tmp.getRoot(), color + ".png"), color);
            TestMediaStore.add(main, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image, 0);
        }
        Cast.connect();
        tap(R.id.iv_image);
        // Ticks both pictures; the distinct paths checked below show that two different files came
        // back.
        Cast.pick(main, 0, 1);
        Intent imageTp = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageTPActivity.class.getName(), imageTp.getComponent().getClassName());
        ArrayList<MediaModel> picked = imageTp.getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(2, picked.size());
        assertFalse(picked.get(0).getPath().equals(picked.get(1).getPath()));
    }
}
