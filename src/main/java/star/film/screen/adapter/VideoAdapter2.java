/*
 * Binds a VideoModel list passed in at construction into item_video2 rows. Glide loads item.img
 * with ic_empty as the placeholder and sets item.title; only the layout differs from the other
 * video list adapter.
 */
package star.film.screen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import star.film.screen.R;
import star.film.screen.entity.VideoModel;

public class VideoAdapter2 extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public VideoAdapter2(List<VideoModel> data) {
        super(R.layout.item_video2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.title, item.title);
    }
}
