/*
 * Shows strings as item_choice rows where the checked row is drawn selected in larger text. The
 * check starts on the first entry and moves through updateCheckPosition from the base adapter.
 */
package star.film.screen.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import star.film.screen.R;

public class ChoiceAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {

    public ChoiceAdapter(List<String> data) {
        super(R.layout.item_choice, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);

        TextView tv = helper.getView(R.id.title);
        // The position comes from looking the string up in the data list, so equal strings share
        // the first match's position. The checked row gets the selected state at 18, and the
        // others are cleared to 14.
        if (baseCheckPosition == getItemPosition(item)) {
            tv.setSelected(true);
            tv.setTextSize(18);
        } else {
            tv.setSelected(false);
            tv.setTextSize(14);
        }

    }
}
