/*
 * Shows the TurnModel options from TurnModel.getTurnModel as icon-and-title items, starting with
 * the first checked. The checked item's icon tint and text use a highlight colour, and the others
 * use white.
 */
package star.film.screen.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import star.film.screen.R;
import star.film.screen.entity.TurnModel;

public class TurnAdapter extends BaseCheckPositionAdapter<TurnModel, BaseViewHolder> {

    public TurnAdapter() {
        super(R.layout.item_turn, TurnModel.getTurnModel());
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, TurnModel turnModel) {
        ImageView iv = baseViewHolder.getView(R.id.iv_item1);
        TextView tv = baseViewHolder.getView(tda.dczljq.ygbwyh.R.id.tv_item);
        iv.setImageResource(turnModel.getIcon());
        tv.setText(turnModel.getTitle());
        int color = Color.WHITE;
        // Both colours are set on every bind, so a recycled view always loses the highlight of the
        // item it showed before.
        if (getItemPosition(turnModel) == baseCheckPosition) {
            color = Color.parseColor("#7333E3");
        }
        iv.setColorFilter(color);
        tv.setTextColor(color);
    }
}
