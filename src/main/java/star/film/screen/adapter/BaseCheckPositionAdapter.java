/*
 * Adds one checked row to a BaseQuickAdapter. Subclasses compare baseCheckPosition with an item's
 * position in convert to style that row, and callers move the mark with updateCheckPosition, which
 * redraws only the old and new rows. The checked item can then be read or replaced through the
 * data accessors.
 */
package star.film.screen.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Index of the checked item in the data list, 0 unless a subclass sets another start; a
     * negative value makes the accessors below return null or do nothing.
     */
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public boolean updateCheckPosition(int layoutPosition) {
        if (this.baseCheckPosition == layoutPosition) {
            return false;
        }
        // Bounds check on the upper side only. With five rows checked at 0, passing 3 redraws rows
        // 0 and 3 and returns true, while passing 5 returns false and leaves the mark where it
        // was.
        if (layoutPosition > getItemCount() - 1) {
            return false;
        }
        int oldPosition = baseCheckPosition;
        baseCheckPosition = layoutPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    /**
     * 更新当前选中数据
     *
     * @param t 数据
     */
    public void updateCheckData(T t) {
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, t);
        }
    }

    /**
     * @return 当前选中的项
     */
    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }

    public T checkData() {
        // Bounded by getDefItemCount, which counts only data items, not the header, footer or
        // empty views that getItemCount can also count.
        if (baseCheckPosition >= 0 && baseCheckPosition < getDefItemCount()) {
            return getItem(baseCheckPosition);
        }
        return null;
    }

    public T getBaseCheckData() {
        if (baseCheckPosition >= 0 && baseCheckPosition < getDefItemCount()) {
            return getItem(baseCheckPosition);
        }
        return null;
    }
}
