/*
 * The file screen opened from TpFragment's folder button with the "type" extra (1 = row actions).
 * It shows a top bar with a back button and hosts one WjFragment over pos 0, passing "type" on.
 * After a recreation the fragment manager has already restored the page, so none is added twice.
 */
package star.film.screen.activity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.R;
import star.film.screen.ad.AdActivity;
import star.film.screen.fragment.WjFragment;

public class WjActivity extends AdActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wj;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("文件管理");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        if (getSupportFragmentManager().findFragmentById(R.id.fl_wj) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_wj, new WjFragment(0, getIntent().getIntExtra("type", 1)))
                    .commit();
        }
    }
}
