/*
 * Shows a horizontal row of three category chips above a three-column grid of DataModel items,
 * with a feed ad below. Choosing a chip marks it checked and reloads the grid for that chip's
 * index. Tapping a grid item or either qib button stores a pending choice in model or type, then
 * shows a video ad. When the ad closes, fragmentAdClose acts on model first, otherwise on type,
 * and then clears both so no choice carries into the next ad.
 */
package star.film.screen.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Arrays;
import java.util.List;

import star.film.screen.R;
import star.film.screen.activity.MoreArticleActivity;
import star.film.screen.activity.ShowDetailActivity;
import star.film.screen.ad.AdFragment;
import star.film.screen.adapter.ArticleAdapter;
import star.film.screen.adapter.ChoiceAdapter;
import star.film.screen.decoration.GridSpaceItemDecoration;
import star.film.screen.entity.DataModel;
import star.film.screen.util.SQLdm;

public class ArticleFrament extends AdFragment {


    @BindView(R.id.btnList)
    RecyclerView btnList;
    @BindView(tda.dczljq.ygbwyh.R.id.list1)
    RecyclerView list1;
    @BindView(tda.dczljq.ygbwyh.R.id.fl_feed)
    FrameLayout flFeed;

    private ChoiceAdapter choiceAdapter;
    private ArticleAdapter adapter1;
    /**
     * Grid item tapped before the ad, kept until the ad closes; null means no item is pending.
     */
    private DataModel model;
    /**
     * Category set by qib1 or qib2; fragmentAdClose uses it only when model is null.
     */
    private String type;
    /**
     * Chip labels, whose list index is the index passed to loadData, so their order must match the
     * cases there.
     */
    private String[] chipTitles = {"电视剧特辑", "电影特辑", "剧评特辑"};
    private List<DataModel> data;

    @Override
    protected void init() {
        choiceAdapter = new ChoiceAdapter(Arrays.asList(chipTitles));
        btnList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        btnList.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener((adapter, view, position) -> {
            choiceAdapter.updateCheckPosition(position);
            loadData(position);
        });
        // The decoration takes the span count plus 15 dp and 10 dp gaps converted to pixels, so
        // its span of 3 must stay in step with the layout manager.
        list1.setLayoutManager(new GridLayoutManager(mContext, 3));
        list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 15), QMUIDisplayHelper.dp2px(mContext, 10)));
        adapter1 = new ArticleAdapter();
        list1.setAdapter(adapter1);
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            model = adapter1.getItem(position);
            showVideoAd();
        });
        showFeedAd(flFeed);
        // Index 0 matches the first chip label.
        loadData(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @OnClick({tda.dczljq.ygbwyh.R.id.qib1, tda.dczljq.ygbwyh.R.id.qib2})
    public void onClick(View view) {
        switch (view.getId()) {
            case tda.dczljq.ygbwyh.R.id.qib1:
                type = "爱情";
                break;
            case tda.dczljq.ygbwyh.R.id.qib2:
                type = "家庭";
                break;
        }
        // Either button goes through the same ad, and the chosen type is used once it closes.
        showVideoAd();
    }

    // Runs the action chosen before the ad was shown, then clears it
    @Override
    protected void fragmentAdClose() {
        list1.post(() -> {
            if (model != null) {
                ShowDetailActivity.showDetail(getContext(), model);
            } else if (type != null) {
                MoreArticleActivity.start(getContext(), type);
            }
            model = null;
            type = null;
        });
    }

    /**
     * Maps a chip index to a query: 0 and 1 filter by a type string, and 2 takes part of the
     * score-ordered list. Any other index leaves data unchanged, so the previous list is set
     * again.
     */
    private void loadData(int index) {
        // The query runs in a runnable posted to the view, and the adapter update is posted again,
        // so it runs on a later pass of the message queue.
        list1.post(() -> {
            switch (index) {
                case 0:
                    data = SQLdm.queryDataByType2("电视");
                    break;
                case 1:
                    data = SQLdm.queryDataByType2("电影");
                    break;
                case 2:
                    // subList(50,150) yields 100 items, indices 50 to 149, so the query must
                    // return at least 150 rows or subList throws IndexOutOfBoundsException.
                    data = SQLdm.queryDataByScore().subList(50,150);
                    break;
            }
            list1.post(() -> {
                adapter1.setNewInstance(data);
            });
        });
    }

}
