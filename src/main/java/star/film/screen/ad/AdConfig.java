/*
 * Process-wide static ad settings: a global disable switch, the vacation mode that the ad screens
 * check before showing dialogs, banners and feeds, and ad unit ids that setters can replace at
 * runtime. Getters return whatever was last set; only the splash id is chosen by channel.
 */
package star.film.screen.ad;

import android.text.TextUtils;

import star.film.screen.App;
import star.film.screen.R;

public class AdConfig {
  // 广告总开关
  public static boolean isShowAd = true;
  public static boolean isShowSplashAd = true;

  // 友盟配置参数
  public static String UmengId = "YOUR_UMENG_APP_KEY";

  // 广告日志TAG
  public static final String AD_LOG_TAG = "广告TAG";

  // 上班
  public static final int VACATION_WORKING = 0;

  // 休班
  public static final int VACATION_OFF_WORK = 1;
  // 节假日
  public static final int VACATION_HOLIDAY = 2;
  // 休班不开启开屏
  public static final int VACATION_OFF_WORK_NOSPLASHAD = 3;
  // 休班不开启弹窗
  public static final int VACATION_OFF_WORK_NOPOPAD = 4;
  // 休班不开启banner
  public static final int VACATION_OFF_WORK_NOBANNERAD = 5;

  // 默认休班
  public static int vacation = VACATION_OFF_WORK;
  /**
   * When true, every show method in AdActivity and AdFragment returns early, and video requests go
   * straight to their close callback.
   */
  public static boolean adDisable = false;

  private static String AD_APP_ID = "YOUR_AD_APP_ID";

  // 开屏
  private static String SplashCodeId = "YOUR_SPLASH_CODE_ID";

  // 原生信息流
  private static String FeedCodeId = "YOUR_FEED_CODE_ID";

  private static String SplashCodeId_other = "";

  // 广告
  public static String getAdAppId() {
    return AD_APP_ID;
  }

  public static String getSplashCodeId() {
    // The Huawei channel always uses SplashCodeId; other channels prefer SplashCodeId_other
    // whenever TextUtils.isEmpty reports it as non-empty.
    if (AdConfig.isHuawei()) {
      return SplashCodeId;
    }
    if (!TextUtils.isEmpty(SplashCodeId_other)) {
      return SplashCodeId_other;
    } else {
      return SplashCodeId;
    }
  }

  public static String getVideoCodeId() {
    return VideoCodeId;
  }

  public static String getDialogCodeId() {
    return DialogCodeId;
  }

  public static String getBannerCodeId() {
    return BannerCodeId;
  }

  // 设置广告参数
  public static void setAdAppId(String adAppId) {
    AD_APP_ID = adAppId;
  }

  public static void setSplashCodeId(String splashCodeId) {
    SplashCodeId = splashCodeId;
  }

  // 全屏视频
  private static String VideoCodeId = "YOUR_VIDEO_CODE_ID";

  public static void setVideoCodeId(String videoCodeId) {
    VideoCodeId = videoCodeId;
  }

  // 插屏
  private static String DialogCodeId = "YOUR_DIALOG_CODE_ID";

  public static void setDialogCodeId(String dialogCodeId) {
    DialogCodeId = dialogCodeId;
  }

  // banner
  private static String BannerCodeId = "YOUR_BANNER_CODE_ID";

  public static void setBannerCodeId(String bannerCodeId) {
    BannerCodeId = bannerCodeId;
  }

  private static String BannerCodeId_600x150 = "";

  public static String getBannerCodeId_600x150() {
    return BannerCodeId_600x150;
  }

  public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
    BannerCodeId_600x150 = bannerCodeId_600x150;
  }

  public static String getFeedCodeId() {
    return FeedCodeId;
  }

  public static void setFeedCodeId(String feedCodeId) {
    FeedCodeId = feedCodeId;
  }

  // 判断当前是否华为渠道
  public static boolean isHuawei() {
    // Reads the channel string resource on every call, so App.getContext() must already be
    // available.
    return "huawei".equals(App.getContext().getString(R.string.channel));
  }
}
