/*
 * Lists MediaModel videos in tab1_wdsp rows. Glide loads a thumbnail from the media path with
 * ic_qs as its placeholder, and the name, duration and size text come straight from the model as
 * it provides them.
 */
package star.film.screen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.MediaModel;

import star.film.screen.R;

public class Tab1Adapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public Tab1Adapter() {
        super(R.layout.tab1_wdsp);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.ic_qs).into((ImageView) baseViewHolder.findView(R.id.iv));
        baseViewHolder.setText(R.id.tvname, item.getName());
        baseViewHolder.setText(R.id.tvtime, item.getDuration());
        baseViewHolder.setText(R.id.tvsize, item.getSize());

    }
}
