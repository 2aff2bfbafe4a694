/*
 * Connects ArticleFrament's annotated fields and click handler to views found in the inflated
 * layout, and undoes this in unbind. The constructor fills list1, flFeed and btnList, then routes
 * clicks on qib1 and qib2 to target.onClick through debouncing listeners. unbind nulls those
 * fields and listeners and may run only once.
 */
package star.film.screen.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tda.dczljq.ygbwyh.R;

public class ArticleFrament_ViewBinding implements Unbinder {
  private ArticleFrament target;

  /**
   * Kept only so unbind can detach the listener, since the fragment holds no field for this
   * button.
   */
  private View qib1View;

  private View qib2View;

  public ArticleFrament_ViewBinding(final ArticleFrament target, View source) {
    this.target = target;

    View view;
    target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    target.btnList = Utils.findRequiredViewAsType(source, star.film.screen.R.id.btnList, "field 'btnList'", RecyclerView.class);
    // findRequiredView throws if the id is absent from source, so the layout must contain both
    // buttons.
    view = Utils.findRequiredView(source, R.id.qib1, "method 'onClick'");
    qib1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qib2, "method 'onClick'");
    qib2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleFrament target = this.target;
    // A second call throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list1 = null;
    target.flFeed = null;
    target.btnList = null;

    qib1View.setOnClickListener(null);
    qib1View = null;
    qib2View.setOnClickListener(null);
    qib2View = null;
  }
}
