/*
 * Shows a fixed information screen: init titles the top bar, adds a back button that closes the
 * activity, and writes a fixed version string into the version text view bound from the layout.
 */
package star.film.screen.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.base.BaseActivity;

import tda.dczljq.ygbwyh.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(star.film.screen.R.id.version)
    TextView version;

    @Override
    protected void init() {
        topBar.setTitle("关于我们");
        topBar.addLeftImageButton(star.film.screen.R.mipmap.back_white_icon, star.film.screen.R.id.topbar_right_btn)
                .setOnClickListener(v -> finish());
        version.setText("V1.7");
    }

    @Override
    protected int getContentViewId() {
        return star.film.screen.R.layout.about_ui;
    }
}
