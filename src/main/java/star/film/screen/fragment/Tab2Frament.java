/*
 * Shows a screen whose only setup is the top bar title, and its ad-close hook does nothing because
 * no pending action is stored.
 */
package star.film.screen.fragment;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.ad.AdFragment;

import tda.dczljq.ygbwyh.R;

public class Tab2Frament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @Override
    protected int getLayoutId() {
        return star.film.screen.R.layout.fragment_tab2;
    }

    @Override
    protected void init() {
        topbar.setTitle("明星");

    }

    @Override
    protected void fragmentAdClose() {

    }

}
