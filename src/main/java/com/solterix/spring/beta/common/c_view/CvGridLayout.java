/*
 * A ViewGroup that arranges its children in a grid with a fixed column count and equal cells. Each
 * cell is exactly itemHeight tall and takes an equal share of the width left after spacing and
 * padding. onMeasure works out the total height from the row count and forces every child to the
 * cell size. onLayout then places the children row by row with the same cell-width formula.
 * needsLayout, set on each measure, lets onLayout skip its work when neither a measure nor a
 * bounds change happened.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.ui.view.MoreTextView;
import com.solterix.ypfree.R;

public class CvGridLayout extends ViewGroup {
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int itemHeight;
    protected int columnCount;
    protected boolean needsLayout;

    public CvGridLayout(Context context) {
        super(context);
        horizontalSpacing = MoreTextView.dpToPx(getContext(), 6);
        verticalSpacing = MoreTextView.dpToPx(getContext(), 12);
        itemHeight = MoreTextView.dpToPx(getContext(), 30);
        columnCount = 4;
    }

    public CvGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CvGridLayout);
        // Reads styleable indices 0 as horizontal spacing, 3 as vertical spacing, 2 as item height
        // and 1 as column count; a column count below 1 becomes 1.
        horizontalSpacing = (int) arr.getDimension(0, MoreTextView.dpToPx(getContext(), 6));
        verticalSpacing = (int) arr.getDimension(3, MoreTextView.dpToPx(getContext(), 12));
        itemHeight = (int) arr.getDimension(2, MoreTextView.dpToPx(getContext(), 30));
        columnCount = Math.max(arr.getInteger(1, 4), 1);
        arr.recycle();
    }

    public void setGridColumn(int column) {
        // A column count of zero or less falls back to 4.
        this.columnCount = column <= 0 ? 4 : column;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int cc = columnCount;
        final int vs = verticalSpacing;
        final int ih = itemHeight;
        final int child = getChildCount();

        // Rows are ceil(child / cc), and each row adds the item height plus vertical spacing, less
        // one trailing spacing. For example, 5 children in 4 columns with 30px items and 12px
        // spacing give 2 rows: 2*42-12 = 72, plus padding.
        final int height = child == 0 ? 0 : (((int) Math.ceil((child / (double) cc)) * (ih + vs)) - vs) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        needsLayout = true;

        final int hs = horizontalSpacing;
        // For example, a width of 400 with 4 columns, 6px spacing and no padding gives (400-18)/4
        // = 95; integer division drops the remainder.
        final int itemWidth = (getMeasuredWidth() - (cc - 1) * hs - getPaddingLeft() - getPaddingRight()) / cc;
        final int size = MeasureSpec.EXACTLY;

        for (int i = 0; i < child; i++) {
            final int w = MeasureSpec.makeMeasureSpec(itemWidth, size);
            final int h = MeasureSpec.makeMeasureSpec(ih, size);
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!(needsLayout || changed)) {
            return;
        }
        needsLayout = false;

        final int cc = columnCount;
        final int hs = horizontalSpacing;
        final int vs = verticalSpacing;
        final int cmh = itemHeight;
        final int cmw = (getMeasuredWidth() - (cc - 1) * hs - getPaddingLeft() - getPaddingRight()) / cc;

        for (int i = 0; i < getChildCount(); i++) {
            // Children fill each row from left to right, so with 4 columns child 5 lands in row 1,
            // column 1.
            final int row = i / cc;
            final int col = i % cc;
            final View child = getChildAt(i);

            final int clt = getPaddingLeft() + (col * (cmw + hs));
            final int ctp = getPaddingTop() + (row * (cmh + vs));
            child.layout(clt, ctp, clt + cmw, ctp + cmh);
        }
    }
}
