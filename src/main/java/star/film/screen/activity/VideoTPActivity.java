/*
 * Lists the videos picked for casting ("MODEL_LIST") with their durations. Tapping a row casts that
 * video; the top bar's 投屏 casts the whole list in order. Both go through TPActivity with TYPE 2.
 * An empty or missing list closes the screen with a toast.
 */
package star.film.screen.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.toupin.lib.screening.DLNAPlayer;

import java.util.ArrayList;

import star.film.screen.R;
import star.film.screen.base.BaseActivity;

public class VideoTPActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_tp;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("视频投屏");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ArrayList<MediaModel> modelList = getIntent().getParcelableArrayListExtra("MODEL_LIST");
        // A missing or empty selection closes the screen before any button or list is set up.
        if (modelList == null || modelList.isEmpty()) {
            showToast("请选择视频");
            finish();
            return;
        }
        // Casts every picked video. TPActivity starts at the first one, and 上一个/下一个 move through
        // the list.
        topBar.addRightTextButton("投屏", R.id.video_tp_cast).setOnClickListener(v -> cast(modelList));

        BaseQuickAdapter<MediaModel, BaseViewHolder> adapter =
                new BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_video_tp, modelList) {
                    @Override
                    protected void convert(BaseViewHolder holder, MediaModel item) {
                        holder.setText(R.id.tv_name, item.getName());
                        holder.setText(R.id.tv_time, item.getDuration());
                    }
                };
        // A tap wraps only the tapped video in a new one-item list, so TPActivity hides its arrows
        // for that cast.
        adapter.setOnItemClickListener((a, view, position) -> {
            ArrayList<MediaModel> one = new ArrayList<>();
            one.add(modelList.get(position));
            cast(one);
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * No AUTO_PLAY extra is put, so TPActivity reads index 0 and auto-play stays off for both
     * kinds of cast.
     */
    private void cast(ArrayList<MediaModel> list) {
        Intent intent = new Intent(this, TPActivity.class);
        intent.putParcelableArrayListExtra("MODEL_LIST", list);
        intent.putExtra("TYPE", DLNAPlayer.TYPE_VIDEO);
        startActivity(intent);
    }
}
