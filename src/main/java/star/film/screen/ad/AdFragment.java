/*
 * Fragment counterpart of AdActivity, with the same EventBus registration and the same
 * curVideoClass handshake for video ads, passing the host activity to AdManager. Its feed ads are
 * stricter: they are skipped in working mode and for Huawei in NOPOPAD mode. These methods need
 * the fragment to be attached.
 */
package star.film.screen.ad;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import star.film.screen.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {

  private boolean isShowDialog = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);
  }

  protected void fragmentAdClose() {}

  protected void showVideoAd() {
    if (AdConfig.adDisable) {
      fragmentAdClose();
      return;
    }

    // Writes AdActivity's static field, so fragments and activities share one pending requester; a
    // later request from any class replaces it.
    AdActivity.curVideoClass = getClass().getName();
    // requireActivity throws if the fragment is not attached.
    AdManager.getInstance().setActivity(requireActivity()).showVideoAdOnce();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void adClose(ADCloseEvent event) {
    if (getClass().getName().equals(AdActivity.curVideoClass)) {
      AdActivity.curVideoClass = null;
      fragmentAdClose();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void adDialogClose(ADDialogCloseEvent event) {
    if (isShowDialog) {
      isShowDialog = false;
    }
  }

  /** Fragment只显示信息流广告 */
  protected void showFeedAd(ViewGroup container) {
    // AdActivity.showFeedAd checks only adDisable; these extra vacation checks apply only to
    // fragments.
    if (AdConfig.vacation == AdConfig.VACATION_WORKING) {
      return;
    }

    if (AdConfig.isHuawei() && AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOPOPAD) {
      return;
    }

    if (AdConfig.adDisable) {
      return;
    }

    AdManager.getInstance().setActivity(requireActivity()).loadExpressAd(container);
  }

  public void showToast(String msg) {
    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
  }
}
