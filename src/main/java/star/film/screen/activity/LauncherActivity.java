/*
 * Splash screen that settles the ad configuration and then opens MainActivity. init picks one of
 * two config requests: queryAdMethod with a fixed key, or initAdConfig keyed by the stored app id.
 * Both copy server values into static fields of AdConfig and AdActivity, retry on error, and then
 * call showMain. After 500 ms, showMain starts analytics and the ad SDK unless ads are disabled,
 * then loads a splash ad or moves on. goToMainActivity starts MainActivity and finishes this
 * screen.
 */
package star.film.screen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

import star.film.screen.MainActivity;
import star.film.screen.R;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.ad.TTAdManagerHolder;
import star.film.screen.ad.UIUtils;
import star.film.screen.base.BaseActivity;
import star.film.screen.entity.AdConfigModel;

public class LauncherActivity extends BaseActivity {

    /**
     * Timeout in milliseconds passed to the splash ad load: 5000 ms is 5 s.
     */
    private static final int AD_TIME_OUT = 5000;

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Attempt counter shared by both config requests. It starts at 1, so with the loadCount > 2
     * check a request is sent at most three times: errors at counts 1 and 2 retry, and the error
     * at count 3 gives up.
     */
    private int loadCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so both window settings
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // When the launcher intent only brought an existing task to the front, this second splash
        // instance closes at once instead of rerunning the flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Resets AdActivity's static timestamps to 0 and sets onlyOneVideo, so values left from an
        // earlier run in the same process do not carry over.
        AdActivity.lastWatchVideo =  AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;

        // A stored app id of "1" or an empty splash code selects the fixed-key query, which also
        // fills in the ad codes; otherwise the stored id is used as the key.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            Log.i("广告TAG", "开始InitAdConfig");
            initAdConfig();
        }
    }

    /**
     * Called only from showMain when ads are enabled, so with ads disabled the analytics SDK is
     * not initialised here, though onResume and onPause still report to it.
     */
    private void initUmeng() {
        UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showMain() {
        Log.i("广告TAG", "showMain--" + AdConfig.adDisable);
        // With no splash code the ad SDK is never started, whatever the server returned.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }
        // The no-argument Handler posts to the calling thread's looper, which is the main one here
        // because RxLife.toMain delivers the config callbacks on the main thread.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i("广告TAG", "开始初始化");
                // The SDK callbacks may arrive off the main thread, so navigation is posted with
                // runOnUiThread; a failed init also disables ads for the rest of the process.
                TTAdManagerHolder.init(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        if (AdConfig.isShowSplashAd) {
                            loadSplashAd();
                        } else {
                            runOnUiThread(() -> goToMainActivity());
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.adDisable = true;
                        runOnUiThread(() -> goToMainActivity());
                    }
                });
            } else {
                goToMainActivity();
            }
        }, 500);
    }

    private void queryAdMethod() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "tda.dczljq.ygbwyh")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel result) {
                        // A code other than 200, or a null obj, leaves the ad codes untouched and
                        // only takes the closeAd flag.
                        int code = result.getCode();
                        if (code == 200) {
                            Map<String, String> obj = result.getObj();
                            if (obj != null) {
                                // Each ad code comes from a fixed key of the returned map; a
                                // missing key passes null to its setter.
                                AdConfig.setAdAppId(obj.get("appName"));
                                AdConfig.setSplashCodeId(obj.get("huawei"));
                                AdConfig.setVideoCodeId(obj.get("vivo"));
                                AdConfig.setDialogCodeId(obj.get("xiaomi"));
                                AdConfig.setBannerCodeId(obj.get("oppo"));
                                AdConfig.setFeedCodeId(obj.get("three"));
                                // A closeAd of 1 only ever turns ads off here; a value of 0 does
                                // not turn them back on in this branch.
                                if (result.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                AdConfig.vacation = result.getVacation();

                                // An adMode of "1" to "5" overrides the server's vacation value,
                                // and any other or missing adMode keeps it. Example: vacation 0
                                // with adMode "3" gives 3.
                                String adMode = obj.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = 1;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = 2;
                                } else if ("3".equals(adMode)) {
                                    AdConfig.vacation = 3;
                                } else if ("4".equals(adMode)) {
                                    AdConfig.vacation = 4;
                                } else if ("5".equals(adMode)) {
                                    AdConfig.vacation = 5;
                                }

                                // Converts minutes to milliseconds: an adDelay of "2" gives 2 * 60
                                // * 1000 = 120000. A non-numeric value is logged and leaves
                                // AdActivity.AdDelay as it was.
                                String adDelay = obj.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Splash ads are shown unless zol is non-empty or vacation is 3,
                                // and even then they are hidden only when AdConfig.isHuawei() is
                                // true.
                                if (!TextUtils.isEmpty(obj.get("zol")) || AdConfig.vacation == 3) {
                                    if (AdConfig.isHuawei()) {
                                        AdConfig.isShowSplashAd = false;
                                    } else {
                                        AdConfig.isShowSplashAd = true;
                                    }
                                } else {
                                    AdConfig.isShowSplashAd = true;
                                }
                            } else {
                                AdConfig.adDisable = result.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = result.getCloseAd() == 1;
                        }
                        // Reached after any response, whatever its code, so the launch carries on
                        // even when the server reports an error.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors resend the same request; after the third failure
                        // showMain runs with whatever AdConfig already holds.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            ++loadCount;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handles the response like queryAdMethod, but keys the request by the stored app id and does
     * not update the ad codes. It adds one rule: status "0" together with the channel's entry
     * equal to "1.7", ignoring case, disables ads.
     */
    private void initAdConfig() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel result) {
                        Log.i("广告TAG", "http--" + result.toString());
                        int code = result.getCode();
                        if (code == 200) {
                            Map<String, String> obj = result.getObj();
                            if (obj != null) {
                                if ("0".equals(obj.get("status")) && "1.7".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                }
                                if (result.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                AdConfig.vacation = result.getVacation();

                                String adMode = obj.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = 1;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = 2;
                                } else if ("3".equals(adMode)) {
                                    AdConfig.vacation = 3;
                                } else if ("4".equals(adMode)) {
                                    AdConfig.vacation = 4;
                                } else if ("5".equals(adMode)) {
                                    AdConfig.vacation = 5;
                                }

                                String adDelay = obj.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (!TextUtils.isEmpty(obj.get("zol")) || AdConfig.vacation == 3) {
                                    if (AdConfig.isHuawei()) {
                                        AdConfig.isShowSplashAd = false;
                                    } else {
                                        AdConfig.isShowSplashAd = true;
                                    }
                                } else {
                                    AdConfig.isShowSplashAd = true;
                                }
                            } else {
                                AdConfig.adDisable = result.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = result.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shares loadCount with queryAdMethod, though init starts only one of the
                        // two per launch.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            ++loadCount;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Requests a splash ad with the AD_TIME_OUT timeout only when the ad SDK reports ready.
        // Load and render failures go to goToMainActivity, while a rendered ad is shown in the
        // container and the app moves on when the ad reports closing.
        if (!TTAdManagerHolder.isInitAndReady()) {
            return;
        }
        //屏幕宽（像素）
        int screenWidth = UIUtils.getScreenWidthInPx(this);
        //屏幕高（像素）
        int screenHeight = UIUtils.getScreenHeight(this);

        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        float expressViewHeight = UIUtils.px2dip(this, screenHeight);

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(this);
        //创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d("广告TAG", "onSplashLoadFail--" + error.getCode() + "--" + error.getMsg());
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) {
                    return;
                }
                // showSplashView attaches the ad view into mSplashContainer, which
                // goToMainActivity empties before finishing.
                mSplashContainer.setVisibility(View.VISIBLE);
                //把SplashView 添加到ViewGroup中
                ad.showSplashView(mSplashContainer);
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // Any close type leads on to MainActivity.
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.d("广告TAG", "csjAdError-:" + error.getCode() + "---" + error.getMsg());
                goToMainActivity();
            }

            // Nothing happens on load success; the ad is shown from onSplashRenderSuccess instead.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // MainActivity is started before the container is emptied and this screen finishes; the
        // null check skips the clearing once unbind has set the field to null.
        startActivity(new Intent(this, MainActivity.class));
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the analytics SDK, paired with the matching call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
