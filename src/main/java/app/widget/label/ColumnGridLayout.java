/*
 * Lays children out in a grid with a fixed number of columns, each cell an equal share of the
 * width and a fixed item height. onMeasure derives the height from the row count, measures every
 * child to exactly one cell and sets needsLayout. onLayout then uses that flag and places child i
 * at row i / columns, column i % columns.
 */
package app.widget.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.ypfree.R;

import com.solterix.spring.ui.view.MoreTextView;

/**
 * A grid layout which pins the columns' size and adjusts the rows' size.
 *
 */
public class ColumnGridLayout extends ViewGroup {

    public int horizontalSpacing;

    public int verticalSpacing;

    public int itemHeight;

    public boolean needsLayout;

    public int columns;

    public ColumnGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices are 0 horizontal spacing, 3 vertical spacing, 2 item height and 1
        // column count. Defaults are 6, 12 and 30 passed through MoreTextView.dpToPx, and 4
        // columns.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CvGridLayout);
        horizontalSpacing = (int) ta.getDimension(0,
                MoreTextView.dpToPx(getContext(), 6));
        verticalSpacing = (int) ta.getDimension(3,
                MoreTextView.dpToPx(getContext(), 12));
        itemHeight = (int) ta.getDimension(2,
                MoreTextView.dpToPx(getContext(), 30));
        columns = ta.getInteger(1, 4);
        columns = Math.max(columns, 1);
        ta.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed when bounds changed or needsLayout is set, which onMeasure does. The
        // flag is cleared first.
        if (needsLayout || changed) {
            needsLayout = false;
            int columns = this.columns;
            int hor = this.horizontalSpacing;
            int ver = this.verticalSpacing;
            int h = this.itemHeight;
            int w = (getMeasuredWidth() - (columns - 1) * hor - getPaddingLeft() - getPaddingRight()) / columns;
            for (int i = 0; i < getChildCount(); i++) {
                int rid = i / columns;
                int cid = i % columns;
                View child = getChildAt(i);
                int rowStart = rid * (h + ver);
                // Child 5 in 4 columns lands at row 1, column 1; with cells 85 wide and 30 high
                // and spacings 6 and 12, x = 91 and y = 42, plus padding.
                int colStart = cid * (w + hor);
                child.layout(colStart + getPaddingLeft(), rowStart + getPaddingTop(),
                        colStart + w + getPaddingLeft(), rowStart + h + getPaddingTop());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = this.columns;
        int h = this.itemHeight;
        int ver = this.verticalSpacing;
        // Rows are rounded up and the gap after the last row is dropped. 10 children in 4 columns
        // make 3 rows, so 3 * (30 + 12) - 12 = 114 plus padding; no children gives 0.
        int childCount = getChildCount();
        //grid布局高度
        int parentH = childCount == 0 ? 0 : (childCount / columns + (childCount % columns > 0 ? 1 : 0)) * (h + ver) -
                ver + getPaddingTop() + getPaddingBottom();
        int size = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, parentH);
        needsLayout = true;
        int paddingLeft = getPaddingLeft();
        int hor = this.horizontalSpacing;
        //单个item宽度
        int w = (getMeasuredWidth() - (columns - 1) * hor - paddingLeft - getPaddingRight()) / columns;
        // The cell width truncates, e.g. (360 - 3 * 6) / 4 = 85. getMode of EXACTLY is EXACTLY, so
        // each child is forced to exactly w by h.
        int count = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, count),
                    MeasureSpec.makeMeasureSpec(h, count));
        }
    }

    public void setGridColumn(int columns) {
        // Non-positive counts become 4 here, unlike the constructor, which raises them to 1.
        this.columns = columns > 0 ? columns : 4;
        requestLayout();
    }
}
