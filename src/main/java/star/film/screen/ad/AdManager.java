/*
 * Loads and shows the app's ads through the ad SDK for the activity last passed to setActivity.
 * Full-screen video and dialog ads end with an EventBus event that the ad screens wait for:
 * ADCloseEvent after a video that gates an action (showVideoAdOnce, loadFullVideoAd(true)) closes
 * or cannot be loaded, ADDialogCloseEvent after a dialog ad closes or cannot be loaded. Banner and
 * feed ads go into the given container, which stays empty when no ad comes.
 */
package star.film.screen.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
  private static final AdManager instance = new AdManager();

  // The screen the next ad is shown on; weak, so the singleton does not keep closed screens.
  private WeakReference<Activity> activity = new WeakReference<>(null);

  public static AdManager getInstance() {
    return instance;
  }

  public AdManager setActivity(Activity activity) {
    this.activity = new WeakReference<>(activity);
    return this;
  }

  /**
   * 只看一次广告: while onlyOneVideo is set, a video watched less than AdActivity.AdDelay ago lets
   * the waiting action run at once; otherwise the video is loaded and the action runs after it.
   */
  public void showVideoAdOnce() {
    if (AdActivity.onlyOneVideo
        && System.currentTimeMillis() - AdActivity.lastWatchVideo < AdActivity.AdDelay) {
      EventBus.getDefault().post(new ADCloseEvent());
      return;
    }
    loadFullVideoAd(true);
  }

  /** 加载全屏视频广告; with notifyClose an ADCloseEvent follows the close or the failed load. */
  public void loadFullVideoAd(boolean notifyClose) {
    showFullScreen(AdConfig.getVideoCodeId(), true, notifyClose ? new ADCloseEvent() : null);
  }

  /** 插屏 (new-style interstitial, loaded like a full-screen video). */
  public void loadDialogAdNew() {
    showFullScreen(AdConfig.getDialogCodeId(), false, new ADDialogCloseEvent());
  }

  public void showBannerBottom(ViewGroup container) {
    loadExpress(container, AdConfig.getBannerCodeId(), true);
  }

  /** 信息流 */
  public void loadExpressAd(ViewGroup container) {
    loadExpress(container, AdConfig.getFeedCodeId(), false);
  }

  private void showFullScreen(String codeId, boolean video, Object closeEvent) {
    Activity host = activity.get();
    if (host == null || !TTAdManagerHolder.isInitAndReady()) {
      post(closeEvent);
      return;
    }
    TTAdManagerHolder.get().createAdNative(host).loadFullScreenVideoAd(slot(host, codeId, 0),
        new TTAdNative.FullScreenVideoAdListener() {
          @Override
          public void onError(int code, String msg) {
            Log.i(AdConfig.AD_LOG_TAG, "fullScreen " + codeId + " error " + code + " " + msg);
            post(closeEvent);
          }

          @Override
          public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            ad.setFullScreenVideoAdInteractionListener(
                new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                  @Override
                  public void onAdShow() {
                    if (video) {
                      AdActivity.lastWatchVideo = System.currentTimeMillis();
                    }
                  }

                  @Override
                  public void onAdClose() {
                    post(closeEvent);
                  }
                });
            ad.showFullScreenVideoAd(host);
          }
        });
  }

  private void loadExpress(ViewGroup container, String codeId, boolean banner) {
    Activity host = activity.get();
    // A screen without that ad container (null) gets no ad.
    if (container == null || host == null || !TTAdManagerHolder.isInitAndReady()) {
      return;
    }
    float width = UIUtils.getScreenWidthDp(host);
    // Banners are 600x150; a feed ad chooses its height.
    AdSlot slot = slot(host, codeId, banner ? width / 4 : 0);
    TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String msg) {
        Log.i(AdConfig.AD_LOG_TAG, "express " + codeId + " error " + code + " " + msg);
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads.isEmpty()) {
          return;
        }
        container.removeAllViews();
        container.addView(ads.get(0).getExpressAdView());
        ads.get(0).render();
      }
    };
    TTAdNative adNative = TTAdManagerHolder.get().createAdNative(host);
    if (banner) {
      adNative.loadBannerExpressAd(slot, listener);
    } else {
      adNative.loadNativeExpressAd(slot, listener);
    }
  }

  private static AdSlot slot(Activity host, String codeId, float heightDp) {
    return new AdSlot.Builder()
        .setCodeId(codeId)
        .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(host), heightDp)
        .setImageAcceptedSize(UIUtils.getScreenWidthInPx(host), UIUtils.getScreenHeight(host))
        .setAdLoadType(TTAdLoadType.LOAD)
        .build();
  }

  private static void post(Object event) {
    if (event != null) {
      EventBus.getDefault().post(event);
    }
  }
}
