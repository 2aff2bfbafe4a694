/*
 * Connects ShowDetailActivity's top bar, six text views and image view to the views of its layout,
 * and releases them in unbind(). The constructor searches the given root for each id and assigns
 * the view to the matching package-private field. unbind() clears the same fields so the activity
 * no longer holds them, and it can run only once.
 */
package star.film.screen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tda.dczljq.ygbwyh.R;

public class ShowDetailActivity_ViewBinding implements Unbinder {
  private ShowDetailActivity target;

  @UiThread
  public ShowDetailActivity_ViewBinding(ShowDetailActivity target) {
    // Searching from the window's decor view covers the whole content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDetailActivity_ViewBinding(ShowDetailActivity target, View source) {
    this.target = target;

    // topBar's id comes from tda.dczljq.ygbwyh.R while the other seven come from
    // star.film.screen.R, matching the ids used in the activity's @BindView annotations.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    // Each lookup throws if the id is absent from the layout or the view is not of the requested
    // class, so a layout that lacks one of these views fails as soon as binding runs.
    target.tv_title = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_locationName = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_locationName, "field 'tv_locationName'", TextView.class);
    target.tv_rating = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_rating, "field 'tv_rating'", TextView.class);
    target.tv_directors = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_directors, "field 'tv_directors'", TextView.class);
    target.tv_actors = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_actors, "field 'tv_actors'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, star.film.screen.R.id.tv_content, "field 'tv_content'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, star.film.screen.R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDetailActivity target = this.target;
    // Stops a second unbind(), which would find target already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tv_title = null;
    target.tv_locationName = null;
    target.tv_rating = null;
    target.tv_directors = null;
    target.tv_actors = null;
    target.tv_content = null;
    target.img = null;
  }
}
