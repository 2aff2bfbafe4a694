/*
 * Finds the five views VideoFrament binds in the inflated layout and assigns them to its fields,
 * then nulls those fields on unbind. One instance serves one inflated view, and unbind may run
 * only once.
 */
package star.film.screen.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.view.RecyclerCoverFlow;

import tda.dczljq.ygbwyh.R;

public class VideoFrament_ViewBinding implements Unbinder {
    private VideoFrament target;

    public VideoFrament_ViewBinding(VideoFrament target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        target.list2 = Utils.findRequiredViewAsType(source, star.film.screen.R.id.list2, "field 'list2'", RecyclerView.class);
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.rcf = Utils.findRequiredViewAsType(source, star.film.screen.R.id.rcf, "field 'rcf'", RecyclerCoverFlow.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        VideoFrament target = this.target;
        // A second unbind finds target already nulled and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.list1 = null;
        target.list2 = null;
        target.flFeed = null;
        target.rcf = null;
        target.topBar = null;
    }
}
