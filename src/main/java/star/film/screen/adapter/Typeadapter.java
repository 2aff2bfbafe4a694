/*
 * Shows plain strings, one per simple_list_item row, by setting each string as the text of the
 * text view.
 */
package star.film.screen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import star.film.screen.R;

public class Typeadapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Typeadapter() {
        super(R.layout.simple_list_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        baseViewHolder.setText(R.id.text,item);
    }
}
