/*
 * Builds a video-commentary screen from a bundled JSON asset of VideoModel items and spreads them
 * over three lists: the first ten in a looping cover-flow, the next three in a three-column grid,
 * and the rest in a vertical list. A tap in any list stores the chosen item in model and starts a
 * video ad. When the ad closes, fragmentAdClose opens the player for that item and clears model. A
 * feed ad is placed into flFeed after the lists are wired.
 */
package star.film.screen.fragment;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import star.film.screen.activity.SimplePlayer;
import star.film.screen.ad.AdFragment;
import star.film.screen.adapter.CFAdapter;
import star.film.screen.adapter.VideoAdapter;
import star.film.screen.adapter.VideoAdapter2;
import star.film.screen.decoration.GridSpaceItemDecoration;
import star.film.screen.entity.VideoModel;
import star.film.screen.util.DataUtil;
import star.film.screen.view.RecyclerCoverFlow;

import tda.dczljq.ygbwyh.R;

public class VideoFrament extends AdFragment {
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(star.film.screen.R.id.list2)
    RecyclerView list2;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(star.film.screen.R.id.rcf)
    RecyclerCoverFlow rcf;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    private List<VideoModel> data = new ArrayList<>();
    private VideoAdapter adapter1;
    private VideoAdapter2 adapter2;
    private CFAdapter cfAdapter;
    private int clickPos = -1;
    /**
     * Item picked by the last tap, set by all three click listeners and read then cleared in
     * fragmentAdClose.
     */
    private VideoModel model;


    @Override
    protected int getLayoutId() {
        return star.film.screen.R.layout.fragment_video;
    }

    @Override
    protected void init() {
        topBar.setTitle("影视解说");

        // The slicing below needs at least 13 entries; with fewer, such as the empty list DataUtil
        // returns on a read error, subList(0, 10) or subList(10, 13) throws
        // IndexOutOfBoundsException.
        data = DataUtil.getVideo(mContext, "json/电影解说.json");


        // The three adapters get views over data with ranges [0,10), [10,13) and [13,size), so
        // every item appears in exactly one list.
        cfAdapter = new CFAdapter(data.subList(0, 10));
        rcf.setAdapter(cfAdapter);
        rcf.setLoop();
        rcf.setAlphaItem(true);
        cfAdapter.setOnItemClickListener((adapter, view, position) -> {
            model = cfAdapter.getItem(position);
            showVideoAd();
        });


        list1.setLayoutManager(new GridLayoutManager(mContext, 3));
        list1.addItemDecoration(new GridSpaceItemDecoration(3,
                QMUIDisplayHelper.dp2px(mContext, 16), QMUIDisplayHelper.dp2px(mContext, 10)));
        adapter1 = new VideoAdapter(data.subList(10, 13));
        list1.setAdapter(adapter1);
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            model = adapter1.getItem(position);
            showVideoAd();
        });

        list2.setLayoutManager(new LinearLayoutManager(mContext));
        // With exactly 13 entries this range is empty and the vertical list shows nothing.
        adapter2 = new VideoAdapter2(data.subList(13, data.size()));
        list2.setAdapter(adapter2);
        adapter2.setOnItemClickListener((adapter, view, position) -> {
            model = adapter2.getItem(position);
            showVideoAd();
        });

        showFeedAd(flFeed);
    }


    @Override
    protected void fragmentAdClose() {
        // Runs on the view's message queue; model is cleared after use so a later ad close without
        // a new tap opens nothing.
        flFeed.post(() -> {
            if (model != null) {
                SimplePlayer.Companion.show(getContext(), model.title, model.url);
            }
            model = null;
        });
    }
}
