/*
 * Shows FilterModel entries as item_filter tiles with an icon and title, marking the checked one.
 * The first filter starts checked, and the check moves through the base adapter's
 * updateCheckPosition.
 */
package star.film.screen.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import star.film.screen.R;
import star.film.screen.entity.FilterModel;

public class FilterAdapter extends BaseCheckPositionAdapter<FilterModel, BaseViewHolder> {

    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, FilterModel filterModel) {
        baseViewHolder.setImageResource(R.id.iv_item1, filterModel.getIcon());
        baseViewHolder.setText(tda.dczljq.ygbwyh.R.id.tv_item, filterModel.getTitle());
        // setVisible makes the mark invisible, not gone, on unchecked tiles, so every tile keeps
        // the same size.
        baseViewHolder.setVisible(R.id.iv_item2, baseCheckPosition == getItemPosition(filterModel));
    }
}
