/*
 * Lists HomeFileModel entries in item_home_file rows with a name, time, optional count line and a
 * check mark, and keeps the checked entries in checkModels. Row taps and long presses go to the
 * Listener with the item and its position. The check mark adds or removes entries either as a free
 * multi-select or, after setSingle(true), as a single choice. checkAll, setCheck and setunCheck
 * fill or clear the selection and redraw every row, so the marks always follow checkModels.
 */
package star.film.screen.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import star.film.screen.R;
import star.film.screen.entity.HomeFileModel;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFileModel, BaseViewHolder> {
    /**
     * Selection set shared by the click handlers and the public methods; convert reads it to set
     * each row's check level.
     */
    private final ArrayList<HomeFileModel> checkModels = new ArrayList<>();
    private boolean isCheck;
    private boolean single = false;

    private Listener listener;

    public HomeFileAdapter(List<HomeFileModel> data) {
        super(R.layout.item_home_file, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, HomeFileModel homeFileModel) {
        baseViewHolder.setText(R.id.tv_item_home_file_name, homeFileModel.getFileName());
        baseViewHolder.setText(R.id.tv_item_home_file_time, homeFileModel.getTime());
        ImageView iconView = baseViewHolder.getView(R.id.iv_item_home_file);
        // flag 9 entries show a thumbnail of the file instead of a fixed icon
        if (homeFileModel.getFlag() != 9) {
            iconView.setImageResource(homeFileModel.getIcon());
        } else {
            Glide.with(getContext())
                    .load(homeFileModel.getFile())
                    .placeholder(R.color.default_bg)
                    .apply(new RequestOptions().centerCrop())
                    .into(iconView);
        }
        TextView countView = baseViewHolder.getView(R.id.tv_item_home_file_des);
        // An empty or null count hides the line, so the row takes no space for it.
        if (TextUtils.isEmpty(homeFileModel.getCount())) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);

            countView.setText(homeFileModel.getCount());
        }
        ImageView checkView = baseViewHolder.getView(R.id.iv_item_home_file_check);
        checkView.setVisibility(View.VISIBLE);
        // The level is taken from checkModels on every bind, so a recycled view never keeps the
        // mark of the row it showed before.
        checkView.setImageLevel(checkModels.contains(homeFileModel) ? 2 : 1);

        baseViewHolder.getView(R.id.ll_item_home_file).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(homeFileModel, getItemPosition(homeFileModel));
            }
        });
        baseViewHolder.getView(R.id.iv_item_home_file_check).setOnClickListener(v -> {

            // In single mode a tap makes this entry the only checked one, and every row is redrawn
            // so any previously checked mark turns off.
            if (single){
                checkModels.clear();
                checkModels.add(homeFileModel);
                notifyDataSetChanged();

            }else {
                // In multi-select the tap flips this row's level and adds or removes the entry to
                // match, without rebinding. Nothing changes while no listener is set.
                if (listener != null) {
                    // image level 1 = unchecked, 2 = checked
                    int level = checkView.getDrawable().getLevel();
                    level = level == 1 ? 2 : 1;
                    checkView.setImageLevel(level);
                    if (level == 2) {
                        checkModels.add(homeFileModel);
                    } else {
                        checkModels.remove(homeFileModel);
                    }
                }
            }

        });
        baseViewHolder.getView(R.id.ll_item_home_file).setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(homeFileModel, getItemPosition(homeFileModel));
            }
            // Returning false leaves the long press unconsumed, so the row's click listener can
            // also fire when the press ends.
            return false;
        });
    }

    public void setCheck(boolean check) {
        isCheck = check;
        checkModels.clear();
        notifyDataSetChanged();
    }

    public void setunCheck() {
        checkModels.clear();
        notifyDataSetChanged();
    }

    /**
     * true checks every data item and false clears the selection; either way all rows are redrawn.
     */
    public void checkAll(boolean checked) {
        checkModels.clear();
        if (checked) {
            checkModels.addAll(getData());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by callers change the selection
     * without redrawing any row.
     */
    public ArrayList<HomeFileModel> getCheckModels() {
        return checkModels;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public interface Listener {
        void onItemClick(HomeFileModel homeFileModel, int position);

        void onItemLongClick(HomeFileModel homeFileModel, int position);
    }
}
