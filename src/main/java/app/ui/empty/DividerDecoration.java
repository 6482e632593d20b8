/*
 * Draws a horizontal divider of dividerHeight pixels above each RecyclerView item. getItemOffsets
 * reserves that band at the top of every item, skipping adapter position 0 unless includeTop is
 * set. onDraw fills the band with the paint colour across the list's inner width, narrowed by
 * leftOffset and rightOffset.
 */
package app.ui.empty;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint dividerPaint;
    public int leftOffset;
    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public int rightOffset;
    public int dividerHeight;
    public boolean includeTop;

    public DividerDecoration(RecyclerView.Adapter orientation, int color, int height) {
        this.dividerHeight = height;
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(color);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        /*
         *  如果是第一个itemView且顶部偏移属性是false时不绘制itemView的分割线
         */
        if (!includeTop && parent.getChildAdapterPosition(view) == 0)
            return;
        /*
         * 为itemView 设置偏移属性offset，offset内容对应分割线尺寸
         */
        outRect.top = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        /*
         * 获取RecyclerView的左内边距，用于分割线的左边位置
         */
        int childLeftEdge = parent.getPaddingLeft();
        /*
         * 获取RecyclerView宽度减去右内边距，用于分割线的右边位置
         */
        int childRightEdge = parent.getWidth() - parent.getPaddingRight();
        /*
         *  绘制每条分割线
         */
        int childCount = parent.getChildCount();
        // Only children currently attached to the RecyclerView are visited, so off-screen items
        // get no divider until they are laid out.
        for (int i = 0; i < childCount; i++) {
            /*
             * 获取itemView
             */
            View view = parent.getChildAt(i);

            /*
             * 根据偏移属性及itemView的top属性绘制每条分割线，间距在getItemOffsets方法中已设置
             */
            if (dividerHeight >= 1) {
                // Example: paddingLeft 16, width 1080, paddingRight 16, leftOffset 72, rightOffset
                // 0, dividerHeight 2 and a child top of 200 give the rectangle 88, 198, 1064, 200.
                c.drawRect(childLeftEdge + leftOffset, view.getTop() - dividerHeight, childRightEdge - rightOffset, view.getTop(), dividerPaint);
            }
        }
    }
}
