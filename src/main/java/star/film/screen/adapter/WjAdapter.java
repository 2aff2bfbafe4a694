/*
 * Lists FileBean files with icon, name, size and last-modified time, where at most one row, chosen
 * by pos, is marked checked and shows its edit control. setPos stores the choice and redraws every
 * row so the old row loses its mark.
 */
package star.film.screen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.FileUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import star.film.screen.R;
import star.film.screen.entity.FileBean;

public class WjAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    private final ArrayList<FileBean> checkModels = new ArrayList<>();
    /**
     * -1 means no row is checked.
     */
    private int pos=-1;
    private int type=1;

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    public int getPos() {
        return pos;
    }

    public WjAdapter(List<FileBean> data) {
        super(R.layout.item_wj, data);
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, FileBean fileBean) {
        baseViewHolder.setImageResource(R.id.iv_icon,fileBean.getIconId());
        baseViewHolder.setText(R.id.tv_name,fileBean.getName());
        baseViewHolder.setText(R.id.tv_size,fileBean.getSize());
        // The modified time is read from the file at its path on every bind, not taken from the
        // bean.
        baseViewHolder.setText(tda.dczljq.ygbwyh.R.id.tv_time, FileUtils.getModifiedTime(fileBean.getPath()));

        ImageView checkView = baseViewHolder.getView(R.id.iv_item_home_file_check);
        // The check level and edit visibility are set in both branches, so a recycled view always
        // drops the state of its previous row. The comparison uses the holder's adapter position,
        // so it depends on that position matching the index passed to setPos.
        if (baseViewHolder.getAdapterPosition() == pos) {
            checkView.setImageLevel(2);
            baseViewHolder.setGone(R.id.edit, false);
        }else{
            checkView.setImageLevel(1);
            baseViewHolder.setGone(R.id.edit, true);
        }
    }

}
