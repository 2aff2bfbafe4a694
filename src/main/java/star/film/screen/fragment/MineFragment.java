/*
 * Builds a settings-style screen with a titled top bar, a feed ad and tappable rows that all go
 * through viewClick. The notice button's icon is set in init from TTAdManagerHolder's stored
 * state, and each tap flips the icon and the state together, so they stay paired. The other rows
 * open the advice screen, PrivacyActivity.showRule with 0 or 1, or the about screen.
 */
package star.film.screen.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.activity.AboutActivity;
import star.film.screen.activity.AdviceActivity;
import star.film.screen.activity.PrivacyActivity;
import star.film.screen.ad.AdFragment;
import star.film.screen.ad.TTAdManagerHolder;

import tda.dczljq.ygbwyh.R;

public class MineFragment extends AdFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(star.film.screen.R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(star.film.screen.R.id.tv_provider)
    TextView tvProvider;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private String provider = "";

    @Override
    protected void init() {
        topBar.setTitle("我的").setTextColor(Color.BLACK);


        // The state is read on every init, so the icon matches it whenever the view is rebuilt.
        if (TTAdManagerHolder.getNoticeState()) {
            qib_user_notice.setImageResource(star.film.screen.R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(star.film.screen.R.mipmap.icon_set_notice_close);
        }

        showFeedAd(flFeed);

    }

    @Override
    protected int getLayoutId() {
        return star.film.screen.R.layout.fragment_mine;
    }

    @OnClick({star.film.screen.R.id.qib_user_notice, star.film.screen.R.id.qib_advice, star.film.screen.R.id.qib_private, star.film.screen.R.id.qib_user, star.film.screen.R.id.tv_provider})
    public void viewClick(View view) {
        switch (view.getId()) {

            case star.film.screen.R.id.qib_user_notice:
                // Toggles personalised ads
                if (TTAdManagerHolder.getNoticeState()) {
                    qib_user_notice.setImageResource(star.film.screen.R.mipmap.icon_set_notice_close);
                    // Each branch sets the icon, writes the opposite of the previous state and
                    // shows a toast. For example, an open state becomes the close icon with false
                    // stored.
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(mActivity, "个性化广告已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(star.film.screen.R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(mActivity, "个性化广告已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case star.film.screen.R.id.qib_advice:
                startActivity(new Intent(mActivity, AdviceActivity.class));
                break;
            case star.film.screen.R.id.qib_private:
                // 0 and 1 select which rule PrivacyActivity shows, and the meaning of each code is
                // decided in that activity.
                PrivacyActivity.showRule(mActivity, 0);
                break;
            case star.film.screen.R.id.qib_user:
                PrivacyActivity.showRule(mActivity, 1);
                break;
            case star.film.screen.R.id.tv_provider:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
        }
    }
}
