/*
 * Binds VideoModel items into item_article2 rows. Glide loads item.img into the img view behind
 * the ic_empty placeholder, and the title and duration views get item.title and item.duration
 * exactly as given, with no formatting here.
 */
package star.film.screen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import star.film.screen.R;
import star.film.screen.entity.VideoModel;

public class ArticleAdapter2 extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public ArticleAdapter2() {
        super(R.layout.item_article2);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.time, item.duration);
    }
}
