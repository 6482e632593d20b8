/*
 * Shows a vertical list of text rows as a wheel picker. The item decoration pads the first and
 * last rows so either can sit at the vertical center, and onDraw paints a band behind that center
 * slot. While the list moves, the scroll listener restyles whichever row straddles the center
 * line. When scrolling comes to rest, it smooth-scrolls that row onto the center and reports its
 * position and item text through OnItemSelectedListener. setData must be called to supply the
 * lists and attach the adapter, and items alone decides how many rows exist.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.solterix.ypfree.R;

import java.util.List;

public class CvSimpleWheelSelector extends RecyclerView {

    public Context context;

    public LinearLayoutManager layoutManager;
    public Paint linePaint = new Paint();
    public Paint fillPaint = new Paint();
    /**
     * Fallback row height in pixels, read from the first styled attribute. The decoration uses it
     * while a row has not been measured yet, and it stays 0 when the attribute is absent.
     */
    public int itemHeight;

    // Pads the first and last items so that they can be scrolled to the vertical center.
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);

            final int position = parent.getChildAdapterPosition(view);

            if (position == 0) {

                // The padding is half of the space left after one row is taken from the inner
                // height. For example, a 300px list with no padding and 40px rows gives (300 - 40)
                // / 2 = 130, which puts the first row's center at 150, the middle.
                int viewHeight = view.getMeasuredHeight() == 0 ? itemHeight : view.getMeasuredHeight();

                final int divideHeight =
                        (parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - viewHeight) / 2;
                outRect.top = divideHeight;
            }

            // This is not an else, so with a single item the same row gets both top and bottom
            // padding.
            if (position == state.getItemCount() - 1) {

                final int divideHeight =
                        (parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom()
                                - (view.getMeasuredHeight() == 0 ? itemHeight : view.getMeasuredHeight())) / 2;
                outRect.bottom = divideHeight;
            }

        }
    };

    public OnItemSelectedListener onItemSelectedListener;

    /**
     * Passes the item text for position, or an empty string when StringUtils.isNull(items,
     * position) holds. Nothing happens when no listener is set.
     */
    public final void notifySelected(int position) {
        if (onItemSelectedListener != null) {
            final String name = StringUtils.isNull(items, position) ? "" : items.get(position);
            onItemSelectedListener.onItemSelected(name, position);
        }
    }

    public List<String> items;


    public CvSimpleWheelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attributes are read by their index in the styleable array: 0 is the row height, 1 the
        // line color and 2 the band fill color.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CvSimpleWheelSelector);
        itemHeight = (int) array.getDimension(0, 0);
        linePaint.setColor(array.getColor(1, Color.parseColor("#999999")));
        fillPaint.setColor(array.getColor(2, Color.parseColor("#0ae1e1e1")));
        array.recycle();

        initView();
    }


    public final void initView() {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);



        linePaint.setStrokeWidth(1);

        // The manager is kept in a field because the scroll listener maps children back to adapter
        // positions through getPosition.
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setupScrollListener();
    }


    public final void setupScrollListener() {

        addOnScrollListener(new OnScrollListener() {
            private int lastState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int childCount = getChildCount();
                int centerY = getMeasuredHeight() / 2;


                // Once scrolling has settled, snap the centered child to the middle and report it.
                boolean stateChanged = lastState != newState && newState == 0;
                // True only on the transition into state 0 (RecyclerView.SCROLL_STATE_IDLE), so a
                // repeated idle callback with lastState already 0 is ignored.
                if (stateChanged) {
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        if (centerY >= child.getTop() && centerY <= child.getBottom()) {
                            int childCenterY = child.getTop() + child.getMeasuredHeight() / 2;

                            // Scrolls by childCenterY - centerY. With centerY 150 and a child
                            // spanning 120 to 160, childCenterY is 140 and the list scrolls by
                            // -10, which moves the row down onto the center.
                            recyclerView.smoothScrollBy(0, -(centerY - childCenterY));
                            notifySelected(layoutManager.getPosition(child));

                            if (child instanceof TextView) {
                                resetItem(child);
                            }
                        }
                    }
                }

                lastState = newState;
            }

            // The row currently drawn in the selected style. It is null until the first hit, and
            // resetItem(null) is then a no-op because applyStyle only acts on RelativeLayout
            // instances.
            private View currentView;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int childCount = getChildCount();
                int centerY = getMeasuredHeight() / 2;

                // Only a RelativeLayout row straddling the center line is restyled, and only when
                // it differs from the previous one, so each change costs one reset and one
                // highlight.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);

                    if (RelativeLayout.class.isInstance(child)
                            && centerY >= child.getTop()
                            && centerY <= child.getBottom()) {
                        if (child != currentView) {
                            resetItem(currentView);
                            applyStyle(child, true);
                            currentView = child;
                        }
                    }

                }
            }

            private void resetItem(View child) {
                applyStyle(child, false);
            }

            // Selected rows get the darker text color on the highlighted background, and other
            // rows the lighter text on white. The size 13 is in sp, the unit
            // TextView.setTextSize(float) uses.
            private void applyStyle(View child, boolean selected) {

                if (RelativeLayout.class.isInstance(child)) {
                    int color = R.color.text_c_666666;
                    int backgroundColor = R.color.white;
                    if (selected) {
                        color = R.color.text_c_222222;
                        backgroundColor = R.color.text_cwrite_ededed;
                    }

                    // The same style goes to each text id a row may hold, so rows containing any
                    // of these views are styled alike.
                    setTextStyle(child, R.id.tv_selector_common, color, 13, backgroundColor);
                    setTextStyle(child, jsc.kit.wheel.R.id.text, color, 13, backgroundColor);
                    setTextStyle(child, R.id.text_right, color, 13, backgroundColor);
                }
            }

            private void setTextStyle(View child, int resId, int textColor, int textSize, int backgroundColor) {

                if (child == null) {
                    return;
                }

                View view = child.findViewById(resId);
                // An id missing from the row makes findViewById return null, which fails this
                // check, so that id is skipped.
                if (TextView.class.isInstance(view)) {
                    TextView view1 = (TextView) view;
                    view1.setTextColor(context.getResources().getColor(textColor));
                    view1.setTextSize(textSize);
                    view1.setBackgroundColor(context.getResources().getColor(backgroundColor));
                }
            }

        });


    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // The band takes its height from the first attached child and is centered like the
        // decorated rows, so a 300px list with 40px rows gets a band from 130 to 170. onDraw runs
        // before the children are drawn, so the band lies under the rows. With no children,
        // nothing is drawn.
        View child = getChildAt(0);
        if (child != null) {
            c.drawRect(0, (getMeasuredHeight() - child.getMeasuredHeight()) / 2, getMeasuredWidth(),
                    (getMeasuredHeight() + child.getMeasuredHeight()) / 2, fillPaint);
        }
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Re-attach the decoration so that its offsets follow the new measured height.
        removeItemDecoration(itemDecoration);
        addItemDecoration(itemDecoration);
    }

    private void setSelection(int position) {
        if (layoutManager != null) {
            // findViewByPosition returns null for rows that are not currently laid out, so this
            // only scrolls to rows already attached and does nothing otherwise.
            View targetView = layoutManager.findViewByPosition(position);
            if (targetView != null) {
                int centerY = targetView.getTop() + targetView.getMeasuredHeight() / 2;
                smoothScrollBy(0, -(getMeasuredHeight() / 2 - centerY));
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public List<Boolean> isPcs;
    public List<Integer> ids;
    public List<String> names;
    public List<Boolean> onlines;

    /**
     * One row per entry of items: the item on the left, the device name (if any) on the right.
     * The listener is told the centered row once scrolling settles.
     */
    public void setData(List<Boolean> isPcs, List<Integer> ids, List<String> items, List<String> names,
                        List<Boolean> onlines, OnItemSelectedListener listener) {
        this.isPcs = isPcs;
        this.ids = ids;
        this.items = items;
        this.names = names;
        this.onlines = onlines;
        setOnItemSelectedListener(listener);
        // A new adapter is made on each call, so every row is bound again from the lists just
        // stored.
        setAdapter(new RowAdapter());
    }

    public class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the same layout. It must contain tv_selector_common and
            // text_right as TextViews, because onBindViewHolder casts both.
            View row = LayoutInflater.from(context).inflate(R.layout.item_wheel_selector_device, parent, false);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_selector_common)).setText(items.get(position));
            ((TextView) holder.itemView.findViewById(R.id.text_right))
                    .setText(StringUtils.isNull(names, position) ? "" : names.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count comes from items only. names is read through the StringUtils.isNull
            // guard instead.
            return items == null ? 0 : items.size();
        }
    }

    public interface OnItemSelectedListener {
        /**
         * name is the item text shown on the left of the row, and position is its adapter
         * position.
         */
        void onItemSelected(String name, int position);
    }
}
