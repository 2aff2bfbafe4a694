/*
 * Shows a three-column grid of DataModel items for the category passed in the "type" extra, and
 * opens ShowDetailActivity for a tapped item. start() puts the category into the intent. init()
 * reads it back, builds the grid, picks the title and query for that category, hands the rows to
 * ArticleAdapter, then shows two banners.
 */
package star.film.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import star.film.screen.ad.AdActivity;
import star.film.screen.adapter.ArticleAdapter;
import star.film.screen.decoration.GridSpaceItemDecoration;
import star.film.screen.entity.DataModel;
import star.film.screen.util.SQLdm;

import tda.dczljq.ygbwyh.R;

public class MoreArticleActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    /**
     * Category string read from the "type" extra; it selects both the top bar title and which
     * SQLdm query fills the list.
     */
    private String type;
    @BindView(R.id.list1)
    RecyclerView list1;

    private DataModel model;
    private ArticleAdapter adapter1;
    /**
     * Rows shown in the grid; only the matching switch case assigns them.
     */
    private List<DataModel> data;

    @Override
    protected int getContentViewId() {
        return star.film.screen.R.layout.activity_more_article;
    }


    /**
     * The switch in init() fills the list only for the five category strings it handles.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MoreArticleActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        type = getIntent().getStringExtra("type");

        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        list1.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Both spacing values are converted from dp to pixels for the screen density, e.g. 16 dp
        // becomes 48 px at density 3.0.
        list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 16), QMUIDisplayHelper.dp2px(mContext, 10)));
        adapter1 = new ArticleAdapter();
        list1.setAdapter(adapter1);

        // The first two categories use queryDataByType, the next two use queryDataByType2, and the
        // score case uses queryDataByScore; any other string leaves data unassigned.
        switch (type) {
            case "家庭":
                topBar.setTitle("家庭影视");
                data = SQLdm.queryDataByType(type);
                break;
            case "爱情":
                topBar.setTitle("爱情影视");
                data = SQLdm.queryDataByType(type);
                break;
            case "电影":
                topBar.setTitle("电影合集");
                data = SQLdm.queryDataByType2(type);
                break;
            case "电视剧":
                topBar.setTitle("电视剧合集");
                data = SQLdm.queryDataByType2(type);
                break;
            case "高分":
                topBar.setTitle("高分合集");
                List<DataModel> dataModels = SQLdm.queryDataByScore();
                // Keeps only the entries at positions 70 through 159 of the returned list, 90 in
                // all; subList throws IndexOutOfBoundsException if the list holds fewer than 160
                // entries.
                data = dataModels.subList(70, 160);
                break;


        }

        adapter1.setNewInstance(data);
        // Takes the tapped row from the adapter, so the detail screen receives the same object
        // that was displayed.
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            model = adapter1.getItem(position);
            ShowDetailActivity.showDetail(mActivity, model);
        });
        // bannerView2 is looked up by id here rather than bound by annotation like bannerView.
        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.bannerView2));
    }

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
}
