/*
 * Adds a fixed gap below every RecyclerView item, with separate values for the space above the
 * first item and below the last.
 */
package app.widget.label;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置RecyclerView的itemDecoration
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    // 第一个显示框距离顶部的距离
    public int firstItemTop;

    /**
     * 最后一个显示框距离底部的距离
     */
    public int lastItemBottom;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        // The last item defaults to the normal gap, and the first item's top defaults to 0.
        lastItemBottom = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        //第一个item与顶部距离
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = firstItemTop;
        }
        //最后一个的位置
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // A one-item list gets both the first-item top and the last-item bottom; the adapter
            // must be set.
            outRect.bottom = lastItemBottom;
        }
    }

    public SpacingItemDecoration setLastItemBottom(int lastItemBottom) {
        this.lastItemBottom = lastItemBottom;
        return this;
    }

    public SpacingItemDecoration setFirstItemTop(int firstItemTop) {
        this.firstItemTop = firstItemTop;
        return this;
    }
}
