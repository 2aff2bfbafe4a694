/*
 * Binds DataModel items into item_article3 rows. Glide loads item.img into the img view with
 * ic_empty shown until it arrives, and item.title fills the title view; only the layout differs
 * from the other DataModel article adapter.
 */
package star.film.screen.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import star.film.screen.R;
import star.film.screen.entity.DataModel;

public class ArticleAdapter3 extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public ArticleAdapter3() {
        super(R.layout.item_article3);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.title, item.title);
    }
}
