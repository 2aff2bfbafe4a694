/*
 * Holds the app-wide state: a static instance reachable through getContext, helpers that build and
 * create storage folders, a clipboard helper and the DLNA casting session. onCreate stores the
 * instance first and then starts the database, swipe-back, HTTP and analytics libraries. Casting
 * has a fixed order: initDLNAManager starts the manager, and once its callback reports connected,
 * initDlna creates the player, attaches the connect and registry listeners and starts browsing.
 * Found devices go into deviceInfoList and are passed on to any listener given to
 * setDlnaRegistryListener. setDeviceInfo may only be called after that, because it uses
 * dLNAPlayer.
 */
package star.film.screen;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.quexin.pickmedialib.FileUtils;
import com.toupin.lib.screening.DLNAManager;
import com.toupin.lib.screening.DLNAPlayer;
import com.toupin.lib.screening.bean.DeviceInfo;
import com.toupin.lib.screening.listener.DLNADeviceConnectListener;
import com.toupin.lib.screening.listener.DLNARegistryListener;
import com.toupin.lib.screening.listener.DLNAStateCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import star.film.screen.ad.AdConfig;
import star.film.screen.util.RxHttpManager;
import star.film.screen.util.SQLdm;

public class App extends Application {
    /**
     * Set in onCreate; getContext returns null before that, and getAlbumDir dereferences it.
     */
    private static App context;

    /**
     * Written by setDeviceInfo, and by the connect listener when the connect code is 100000.
     */
    public DeviceInfo deviceInfo;

    public DLNAPlayer dLNAPlayer;//DLNA投屏对象
    public DLNARegistryListener dlnaRegistryListener;
    /**
     * Replaced, not appended to, on each registry callback, so it holds the list from the latest
     * report.
     */
    public List<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Set by the DLNAStateCallback, so later initDLNAManager calls skip manager init and only
     * rebuild the player.
     */
    public boolean isInitDLNA = false;//是否初始化
    public boolean isConnected = false;//是否已连接设备

    public static App getContext() {
        return context;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library init, so getContext works from here on.
        context = this;
        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        RxHttpManager.init(this);

        DLNAManager.setIsDebugMode(false);
        //数据库文件
        new SQLdm().openDatabase(context);
        //友盟SDK预初始化
        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));
    }

    /**
     * 获得缓存路径（）
     */
    public String getCachePath() {
        // Falls back to the internal cache dir when the external one is null or missing. An
        // example result is <externalCache>, with no trailing slash, so callers append "/name".
        File appCacheDir = getExternalCacheDir();//对应 Android/data/包名/cache 目录
        if (appCacheDir == null || !appCacheDir.exists()) {//另一种存储方式   getCacheDir   -->   对应/data/data/包名目录（用于储存每个App数据库文件或SharedPreferences）
            appCacheDir = getCacheDir();
        }
        return appCacheDir.getAbsolutePath();

    }

    public String getCacheTempPath(){
        // For example, <cache>/temp; FileUtils.createFolder is asked to create it before the path
        // is returned.
        String cacheTempPath = getCachePath() + "/temp";
        FileUtils.createFolder(cacheTempPath);
        return cacheTempPath;
    }

    /**
     * 返回一个File对象，(获得external存储设备的根路径（"/storage/emulated/0"）)
     *
     * @return External存储的根路径
     */
    public File getRootDirectory() {
        // The parent of the public Pictures directory is the shared storage root.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
    }

    /**
     * 此方法为了解决65535
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it must run after super.attachBaseContext.
        MultiDex.install(this);
    }

    /**
     * 获取相册目录
     */
    public static String getAlbumDir() {
        // Under internal storage, with a trailing slash: <filesDir>/album/. The folder is created
        // on first use.
        String dir = context.getFilesDir() + "/album/";
        File descDir = new File(dir);
        if (!descDir.exists()) {
            descDir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取图片的保存路径
     */
    public String getImgPath() {
        // Public Pictures plus the app name, with no trailing slash; the createFolder result is
        // only printed.
        String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(imgPath));
        return imgPath;
    }

    /**
     * 获取视频的保存路径
     */
    public String getVideoPath() {
        // Same pattern as getImgPath, under public Movies.
        String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(videoPath));
        return videoPath;
    }

    /**
     * 获取下载的保存路径
     */
    public String getDownloadPath() {
        // Same pattern as getImgPath, under public Downloads.
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(downloadPath));
        return downloadPath;
    }

    //获得系统截屏路径
    public String getSystemScreenshotPath(int dirType){
        String imgPath;
        // dirType 1 picks DCIM/Screenshots; any other value picks Pictures/Screenshots.
        if (dirType==1)
           imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Screenshots";
        else
            imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";

        System.out.println( "getSystemScreenshotPath: "+ imgPath);

        FileUtils.createFolder(imgPath);
        return  imgPath;
    }

    /**
     * 获取音频的保存路径
     */
    public String getAudioPath() {
        // Same pattern as getImgPath, under public Music.
        String audioPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(audioPath));
        return audioPath;
    }

    /**
     * Puts text on the system clipboard under the label "text", then shows a short toast.
     */
    public void copyText(String text) {
        //获取剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("text", text);
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    public void setDlnaRegistryListener(DLNARegistryListener registryListener) {
        this.dlnaRegistryListener = registryListener;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Stores the device, then starts a connect. The outcome arrives later in the connect listener
     * set in initDlna, and dLNAPlayer must already exist.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        dLNAPlayer.connect(deviceInfo);
    }

    /**
     * The first call starts the manager and runs initDlna only from onConnected. Once isInitDLNA
     * is true, a call runs initDlna right away.
     */
    public void initDLNAManager() {
        if (isInitDLNA) {
            initDlna();
        } else {
            DLNAManager.getInstance().init(getContext(), new DLNAStateCallback() {
                @Override
                public void onConnected() {
                    isInitDLNA=true;
                    initDlna();
                }

                @Override
                public void onDisconnected() {
                    // Clearing the flag makes the next initDLNAManager call start the manager
                    // again.
                    isInitDLNA=false;
                }
            });
        }
    }

    private void initDlna(){
        // Each call replaces any earlier player with a new one.
        dLNAPlayer = new DLNAPlayer(this);//实例化投屏对象

        //所有回调的方法都运行在主线程，可以直接操作UI
        dLNAPlayer.setConnectListener(new DLNADeviceConnectListener() {
            @Override
            public void onConnect(DeviceInfo deviceInfo, int code) {
                // Only CONNECT_SUCCESS counts as success. Other codes leave deviceInfo and
                // isConnected unchanged.
                if(code==CONNECT_SUCCESS){//连接成功
                    App.getContext().deviceInfo = deviceInfo;//保存连接设备地址
                    ToastUtils.showLong("连接设备成功");
                    isConnected = true;//设置已经连接设备
                }
            }
            @Override
            public void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode) {
                ToastUtils.showLong("连接设备失败");
                // Any disconnect clears the flag, whatever the two codes are.
                isConnected = false;//失败后，设置为未连接
            }
        });
        DLNAManager.getInstance().registerListener(new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> list) {
                deviceInfoList = list;//每搜索到新设备，保存一份新的数组
                // Forwarded only when a listener has been set; the list is stored either way.
                if (dlnaRegistryListener != null) {
                    dlnaRegistryListener.onDeviceChanged(deviceInfoList);
                }
            }
        });
        // Browsing starts last, once both listeners are attached.
        DLNAManager.getInstance().startBrowser();
    }
}
