/*
 * Adds even spacing around grid cells in a RecyclerView. Each row's horizontal spacing is split by
 * column so every column keeps the same width, and the outer edges are optional.
 */
package star.film.screen.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;//列数
    private int spacing;
    private int spacingRow;//行间距
    private boolean includeEdge;
    private int headerNum;//头部文件数

    /**
     * Gaps between columns and between rows only, with no outer edges and no header items.
     */
    public GridSpaceItemDecoration(int spanCount, int spacing, int spacingRow) {
        this(spanCount, spacing, spacingRow, false, 0);
    }

    public GridSpaceItemDecoration(int spanCount, int spacing,int spacingRow, boolean includeEdge , int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.spacingRow = spacingRow;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    /**
     * Runs for every child on layout. Subtracting headerNum makes the first grid item position 0,
     * so headers and children with no adapter position come out negative and get zero offsets. The
     * column is the position modulo spanCount, so each item is taken to fill exactly one cell.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //当前view的位置
        int position = parent.getChildAdapterPosition(view) - headerNum;
        //如果是头部文件不设置间距
        if (position >= 0) {
            //取余判断列数
            int column = position % spanCount;
            if (includeEdge) {
                //列间距
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                //行间距
                if (position < spanCount) {
                    //第一行，top间距
                    outRect.top = spacingRow;
                }
                outRect.bottom = spacing;
            } else {
                //列间距
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                //行间距
                if (position >= spanCount) {
                    outRect.top = spacingRow;// item top
                }
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
