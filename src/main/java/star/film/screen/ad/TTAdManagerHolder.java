/*
 * Holds the ad SDK for the app: init starts it with the ad app id from AdConfig and reports to the
 * caller's callback, get hands out its manager once it is ready. The personalised-ad switch of the
 * 我的 tab is kept in SharedPreferences, so it survives restarts, and goes into the SDK settings.
 */
package star.film.screen.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import star.film.screen.App;
import star.film.screen.R;

public class TTAdManagerHolder {
  private static final String PREFS = "ad_settings";
  private static final String KEY_NOTICE = "personalized_ad";

  /** The callback hears success or failure of the SDK start, maybe off the main thread. */
  public static void init(TTAdSdk.Callback callback) {
    TTAdSdk.init(App.getContext(), buildConfig());
    TTAdSdk.start(callback);
  }

  public static boolean isInitAndReady() {
    return TTAdSdk.isSdkReady();
  }

  /** Only after init has succeeded. */
  public static TTAdManager get() {
    return TTAdSdk.getAdManager();
  }

  /** Personalised ads are on until the user switches them off. */
  public static boolean getNoticeState() {
    return prefs().getBoolean(KEY_NOTICE, true);
  }

  public static void updateNotice(boolean open) {
    prefs().edit().putBoolean(KEY_NOTICE, open).apply();
    if (TTAdSdk.isSdkReady()) {
      TTAdSdk.updateAdConfig(buildConfig());
    }
  }

  private static TTAdConfig buildConfig() {
    return new TTAdConfig.Builder()
        .appId(AdConfig.getAdAppId())
        .appName(App.getContext().getString(R.string.app_name))
        .personalized(getNoticeState())
        .build();
  }

  private static SharedPreferences prefs() {
    return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
