/*
 * Binds VideoDubActivity's view fields to views looked up under a root view and wires a debounced
 * click on the start button to target.onClick(); unbind() undoes both. The one-argument
 * constructor uses the window's decor view as the root. Binding must finish before the activity
 * touches these fields, and unbind may run only once.
 */
package star.film.screen.activity.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tda.dczljq.ygbwyh.R;

public class VideoDubActivity_ViewBinding implements Unbinder {
  private VideoDubActivity target;

  /**
   * Kept so unbind can detach the click listener after target.start has already been set to null.
   */
  private View startClickView;

  public VideoDubActivity_ViewBinding(VideoDubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoDubActivity_ViewBinding(final VideoDubActivity target, View source) {
    this.target = target;

    // Ids come from two R classes: topbar, bannerView and empty_view from the imported R, the rest
    // from star.film.screen.R.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.vv_show = Utils.findRequiredViewAsType(source, star.film.screen.R.id.vv_show, "field 'vv_show'", VideoView.class);
    View view;
    // findRequiredView throws if the id is absent; the description names both the field and the
    // click method for that error message.
    view = Utils.findRequiredView(source, star.film.screen.R.id.start, "field 'start' and method 'onClick'");
    target.start = Utils.castView(view, star.film.screen.R.id.start, "field 'start'", QMUIAlphaImageButton.class);
    startClickView = view;
    // Butter Knife's debouncing listener drops repeat clicks fired in quick succession before
    // calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    target.bg1 = Utils.findRequiredViewAsType(source, star.film.screen.R.id.bg1, "field 'bg1'", ImageView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, star.film.screen.R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.tv_time_start = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_time_start, "field 'tv_time_start'", TextView.class);
    target.sb_video_progress = Utils.findRequiredViewAsType(source, star.film.screen.R.id.sb_video_progress, "field 'sb_video_progress'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", QMUIEmptyView.class);
  }

  @Override
  public void unbind() {
    VideoDubActivity target = this.target;
    // A second unbind reaches here with target already null and fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.vv_show = null;
    target.start = null;
    target.bannerView = null;
    target.bg1 = null;
    target.seekbar = null;
    target.tv_time_start = null;
    target.sb_video_progress = null;
    target.emptyView = null;

    // Removing the listener drops the anonymous class that still holds the old target.
    startClickView.setOnClickListener(null);
    startClickView = null;
  }
}
