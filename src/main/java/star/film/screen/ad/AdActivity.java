/*
 * Base activity that gates ads behind shared static switches and a one-hour throttle, and hands
 * the actual loading to the AdManager singleton. It stays registered on EventBus from onCreate to
 * onDestroy so that close events reach it. showVideoAd records the requesting class name in
 * curVideoClass, and when ADCloseEvent arrives only a matching instance runs adCloseCallBack. The
 * throttle timestamps are static, so every subclass instance shares them.
 */
package star.film.screen.ad;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import star.film.screen.base.BaseActivity;

public abstract class AdActivity extends BaseActivity {
  // 当前请求视频广告的类名
  public static String curVideoClass = null;

  // 视频标志性只弹出一次
  public static boolean onlyOneVideo = true;

  // 每二次显示广告 间隔1小时
  public static long lastShowDialog = 0;
  public static long lastWatchVideo = 0;
  /**
   * 60 * 60 * 1000 = 3,600,000 ms, one hour.
   */
  public static long AdDelay = 60 * 60 * 1000;

  /**
   * Set when a dialog ad load starts, cleared by ADDialogCloseEvent.
   */
  protected boolean isShowDialog = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);
  }

  /**
   * Subclasses override this; it also runs at once when ads are disabled, so callers get the
   * callback either way.
   */
  protected void adCloseCallBack() {}

  /** 只看一次广告 */
  protected void showVideoAd() {

    if (AdConfig.adDisable) {
      adCloseCallBack();
      return;
    }

    // Only the class name is stored, so every live instance of the same class matches in adClose.
    curVideoClass = getClass().getName();
    AdManager.getInstance().setActivity(this).showVideoAdOnce();
  }

  private void loadDialogAd() {

    // Dialog ads load only outside working mode, and never for Huawei in NOPOPAD mode.
    if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
      if (AdConfig.isHuawei() && AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOPOPAD) {
        return;
      }
      isShowDialog = true;
      AdManager.getInstance().setActivity(this).loadDialogAdNew();
    }
  }

  private void showBannerAd(ViewGroup container) {

    if (AdConfig.isHuawei() && AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOBANNERAD) {
      return;
    }

    AdManager.getInstance().setActivity(this).showBannerBottom(container);
  }

  /** 只显示一个banner */
  protected void showSecondPage_OneBanner(ViewGroup container) {

    if (AdConfig.adDisable) {
      return;
    }

    // lastShowDialog starts at 0, so the first call passes. A call 30 minutes later gives
    // 1,800,000 < 3,600,000 and skips both the dialog and the banner.
    if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {
      lastShowDialog = System.currentTimeMillis();
      loadDialogAd();
      showBannerAd(container);
    }
  }

  /** 非上班状态显示弹窗和两个banner，上班状态只显示一个banner */
  protected void showSecondPageAd_TwoBanner(ViewGroup w0h1_banner, ViewGroup w600h150_banner) {

    if (AdConfig.adDisable) {
      return;
    }

    if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {
      lastShowDialog = System.currentTimeMillis();
      loadDialogAd();
      // In working mode only the w0h1 banner is shown.
      if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
        showBannerAd(w600h150_banner);
      }
      showBannerAd(w0h1_banner);
    }
  }

  /** 显示信息流广告 */
  protected void showFeedAd(ViewGroup container) {
    if (AdConfig.adDisable) {
      return;
    }
    AdManager.getInstance().setActivity(this).loadExpressAd(container);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void adClose(ADCloseEvent event) {
    if (getClass().getName().equals(curVideoClass)) {
      curVideoClass = null;
      adCloseCallBack();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void adDialogClose(ADDialogCloseEvent event) {
    if (isShowDialog) {
      isShowDialog = false;
    }
  }

  @Override
  public void showToast(String msg) {
    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
  }
}
