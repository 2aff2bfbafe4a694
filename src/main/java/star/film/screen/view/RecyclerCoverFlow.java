/*
 * A RecyclerView that shows its items as a horizontal cover flow: the item at the centre is full
 * size and drawn on top, its neighbours overlap it on both sides, smaller the farther they are and,
 * after setAlphaItem(true), fainter. Drags and flings move the row; once it stops, the nearest item
 * slides to the centre. After setLoop() the row wraps around, so it scrolls endlessly either way.
 */
package star.film.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerCoverFlow extends RecyclerView {
    private final CoverFlowLayoutManager coverFlow = new CoverFlowLayoutManager();

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCoverFlow(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(coverFlow);
    }

    public void setLoop() {
        coverFlow.loop = true;
        requestLayout();
    }

    public void setAlphaItem(boolean alphaItem) {
        coverFlow.alphaItem = alphaItem;
        requestLayout();
    }

    private static class CoverFlowLayoutManager extends RecyclerView.LayoutManager {
        /**
         * Distance between the centres of neighbouring items, as a share of an item's width.
         */
        private static final float INTERVAL = 0.5f;
        private boolean loop;
        private boolean alphaItem;
        /**
         * Scrolled distance in px: item i (or, looping, any i + n * count) is centred when offset
         * equals i * interval.
         */
        private int offset;
        private int itemWidth;
        private int itemHeight;
        private RecyclerView recyclerView;

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            recyclerView = view;
        }

        @Override
        public boolean canScrollHorizontally() {
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (state.isPreLayout()) return;
            if (getItemCount() == 0) {
                removeAndRecycleAllViews(recycler);
                return;
            }
            // Every item takes the size of the first one.
            detachAndScrapAttachedViews(recycler);
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            if (!loop) offset = Math.min(offset, maxOffset());
            layoutItems(recycler);
        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (getItemCount() == 0 || itemWidth == 0) return 0;
            int target = offset + dx;
            if (!loop) target = Math.max(0, Math.min(target, maxOffset()));
            int consumed = target - offset;
            offset = target;
            layoutItems(recycler);
            return consumed;
        }

        @Override
        public void onScrollStateChanged(int state) {
            if (state != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null || itemWidth == 0) return;
            float interval = itemWidth * INTERVAL;
            int dx = Math.round(Math.round(offset / interval) * interval) - offset;
            if (dx != 0) recyclerView.smoothScrollBy(dx, 0);
        }

        private int maxOffset() {
            return Math.round((getItemCount() - 1) * itemWidth * INTERVAL);
        }

        /**
         * Places the items around the centre, farthest first so nearer ones are drawn over them.
         * At most getItemCount() items are shown, so a looping row never shows one position twice.
         */
        private void layoutItems(RecyclerView.Recycler recycler) {
            detachAndScrapAttachedViews(recycler);
            float interval = itemWidth * INTERVAL;
            int centre = Math.round(offset / interval);
            int side = Math.min((int) Math.ceil((getWidth() + itemWidth) / 2f / interval), (getItemCount() - 1) / 2);
            for (int d = side; d >= 0; d--) {
                layoutItem(recycler, centre - d);
                if (d != 0) layoutItem(recycler, centre + d);
            }
            for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
                recycler.recycleView(holder.itemView);
            }
        }

        private void layoutItem(RecyclerView.Recycler recycler, int index) {
            int count = getItemCount();
            if (!loop && (index < 0 || index >= count)) return;
            View view = recycler.getViewForPosition(Math.floorMod(index, count));
            addView(view);
            measureChildWithMargins(view, 0, 0);
            float distance = index * itemWidth * INTERVAL - offset;
            int left = Math.round((getWidth() - itemWidth) / 2f + distance);
            int top = (getHeight() - itemHeight) / 2;
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
            // steps: how many item places this one is from the centre
            float steps = Math.min(Math.abs(distance) / (itemWidth * INTERVAL), 3f);
            view.setScaleX(1 - 0.15f * steps);
            view.setScaleY(1 - 0.15f * steps);
            view.setAlpha(alphaItem ? 1 - 0.25f * steps : 1f);
        }
    }
}
