/*
 * Binds MineFragment's four view fields and routes five clickable views to its viewClick, then
 * reverses all of it in unbind. A view that is both a field and a click target is found once, cast
 * to the field's type and kept for listener cleanup. Views that only take clicks are kept in
 * fields here, because the fragment holds no reference to them. Each listener is a debouncing
 * wrapper, so rapid repeat taps are filtered out before viewClick runs.
 */
package star.film.screen.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tda.dczljq.ygbwyh.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * One field per clickable view, needed only so unbind can remove its listener.
   */
  private View qibUserNoticeView;

  private View tvProviderView;

  private View qibAdviceView;

  private View qibPrivateView;

  private View qibUserView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    // The description names both the field and the method, so an error for a missing view says
    // which binding failed.
    view = Utils.findRequiredView(source, star.film.screen.R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
    // castView throws right away if the view found is not an ImageView, rather than failing later
    // at a call site.
    target.qib_user_notice = Utils.castView(view, star.film.screen.R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    qibUserNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // flFeed takes no clicks, so only the field is set.
    target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    view = Utils.findRequiredView(source, star.film.screen.R.id.tv_provider, "field 'tvProvider' and method 'viewClick'");
    target.tvProvider = Utils.castView(view, star.film.screen.R.id.tv_provider, "field 'tvProvider'", TextView.class);
    tvProviderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, star.film.screen.R.id.qib_advice, "method 'viewClick'");
    qibAdviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, star.film.screen.R.id.qib_private, "method 'viewClick'");
    qibPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, star.film.screen.R.id.qib_user, "method 'viewClick'");
    qibUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Guards against a second unbind, because target is nulled first and the next call sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.qib_user_notice = null;
    target.flFeed = null;
    target.tvProvider = null;

    // Removing the listeners stops each view from holding the fragment through the target captured
    // by its listener.
    qibUserNoticeView.setOnClickListener(null);
    qibUserNoticeView = null;
    tvProviderView.setOnClickListener(null);
    tvProviderView = null;
    qibAdviceView.setOnClickListener(null);
    qibAdviceView = null;
    qibPrivateView.setOnClickListener(null);
    qibPrivateView = null;
    qibUserView.setOnClickListener(null);
    qibUserView = null;
  }
}
