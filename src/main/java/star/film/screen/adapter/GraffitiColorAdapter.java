/*
 * Shows the colours from ThisUtils.getColor as graffiti swatches, each tinting riv_item2 with its
 * colour. The checked swatch also shows riv_item1 as its selection mark.
 */
package star.film.screen.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import org.jetbrains.annotations.NotNull;

import star.film.screen.R;
import star.film.screen.util.ThisUtils;

public class GraffitiColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {
    public GraffitiColorAdapter() {
        super(R.layout.item_graffiti_color, ThisUtils.getColor());
        // The second colour in the list starts checked, not the first.
        baseCheckPosition = 1;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, Integer color) {
        boolean checked = getItemPosition(color) == baseCheckPosition;
        baseViewHolder.setVisible(R.id.riv_item1, checked);
        QMUIRadiusImageView riv2 = baseViewHolder.getView(R.id.riv_item2);
        riv2.setColorFilter(color);
    }

}
