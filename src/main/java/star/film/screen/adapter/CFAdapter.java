/*
 * Shows VideoModel items as image-only item_cf rows. Glide loads item.img into the img view with
 * ic_empty as the placeholder; no title or other text is bound for these rows.
 */
package star.film.screen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import star.film.screen.R;
import star.film.screen.entity.VideoModel;

public class CFAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public CFAdapter(List<VideoModel> data) {
        super(R.layout.item_cf, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
    }
}
