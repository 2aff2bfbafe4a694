/*
 * Shows a list of drawable resource ids, setting each one directly on the img view of an item_btn2
 * row, with no image loading or placeholder.
 */
package star.film.screen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import star.film.screen.R;

public class BtnAdapter2 extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public BtnAdapter2(List<Integer> data) {
        super(R.layout.item_btn2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img, item);
    }
}
