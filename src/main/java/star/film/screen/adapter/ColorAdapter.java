/*
 * Shows the colours from ThisUtils.getTextColor as round swatches. Each swatch's GradientDrawable
 * background gets a 1dp outline in its colour and a 15dp corner radius, and only the checked
 * swatch is filled.
 */
package star.film.screen.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import star.film.screen.R;
import star.film.screen.util.ThisUtils;

public class ColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {
    public ColorAdapter() {
        super(R.layout.item_color, ThisUtils.getTextColor());
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, Integer color) {
        GradientDrawable drawable = (GradientDrawable) baseViewHolder.getView(tda.dczljq.ygbwyh.R.id.iv_item).getBackground();
        drawable.setStroke(SizeUtils.dp2px(1), color);
        drawable.setCornerRadius(SizeUtils.dp2px(15));
        // The fill has to be reset to transparent on unchecked rows because a recycled view keeps
        // the fill of the row it last showed.
        if (getItemPosition(color) == baseCheckPosition) {
            drawable.setColor(color);
        } else {
            drawable.setColor(Color.TRANSPARENT);
        }
    }
}
