/*
 * Shows a four-column grid of square function buttons, each with a label, an icon, an optional
 * badge and a click action. Items come from two lists, primary first and then secondary, and the
 * adapter reads both lists directly, so a change to either one shows only after
 * notifyDataSetChanged. An item decoration reserves one pixel around the cells and draws gray
 * lines on those edges, so the cells form a ruled grid.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;

import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;

public class CvAccountFuncGrid extends RecyclerView {

    /**
     * Shown first; setPrimiterData replaces its contents.
     */
    public List<FuncItem> primaryItems = new ArrayList<>();
    /**
     * Shown after the primary items; no method in this class fills it, so callers change it and
     * then notify the adapter.
     */
    public List<FuncItem> secondaryItems = new ArrayList<>();
    /**
     * Created on the first non-empty setPrimiterData call, not in the constructor.
     */
    public FuncAdapter adapter = null;
    public Paint dividerPaint = new Paint();

    public CvAccountFuncGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Replaces the primary items and refreshes the grid. A list that StringUtils.isEmpty reports
     * as empty is ignored, so the previous items stay shown; the secondary list is left as it is.
     */
    public void setPrimiterData(List<FuncItem> items) {
        if (StringUtils.isEmpty(items)) {
            return;
        }

        primaryItems.clear();
        primaryItems.addAll(items);

        // Attach the adapter lazily, so a grid that never gets data has none.
        if (adapter == null) {
            setAdapter(adapter = new FuncAdapter());
        }

        adapter.notifyDataSetChanged();
    }

    public final void initView() {
        LayoutManager lm = new GridLayoutManager(getContext(), 4);

        setLayoutManager(lm);

        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.GRAY);

        // 1px grid lines: every cell gets right/bottom lines, the first column and first row also get left/top lines
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Clear any values left in the Rect before setting this cell's gaps.
                outRect.set(0, 0, 0, 0);
                int cp = parent.getChildAdapterPosition(view);

                // Positions 0, 4, 8 and so on sit in the first column, so only they get a left
                // gap; every other cell relies on the right gap of its left neighbour.
                if (cp % 4 == 0) {
                    outRect.left = 1;
                }

                // Positions 0 to 3 make up the first row of four columns.
                if (cp <= 3) {
                    outRect.top = 1;
                }

                // Each row reserves 5 px across: one left gap plus four right gaps, which
                // onCreateViewHolder subtracts from the width.
                outRect.bottom = 1;
                outRect.right = 1;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                super.onDraw(c, parent, state);

                int count = parent.getChildCount();

                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    int cp = parent.getChildAdapterPosition(child);

                    // Same first-column and first-row tests as getItemOffsets, so a line is drawn
                    // only where a gap was reserved.
                    if (cp % 4 == 0) {
                        c.drawLine(child.getLeft(), child.getTop(), child.getLeft(), child.getBottom(), dividerPaint);
                    }

                    if (cp <= 3) {
                        c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), dividerPaint);
                    }

                    c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), dividerPaint);
                    c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), dividerPaint);
                }

            }
        });
    }

    public class FuncAdapter extends Adapter<FuncViewHolder> {

        @Override
        public FuncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_account_func_button, parent, false);
            // Cell size comes from the parent's measured content width. Example: 405 px wide with
            // no padding gives (405 - 5) / 4 = 100 px per cell, leaving 5 px for the lines; the
            // height is set equal, so cells are square.
            int width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.getLayoutParams().width = (width - 5) / 4;
            view.getLayoutParams().height = view.getLayoutParams().width;

            return new FuncViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FuncViewHolder holder, int position) {
            // Positions past the primary list map into the secondary list: with 3 primary items,
            // position 4 reads secondaryItems index 1.
            FuncItem item = position > primaryItems.size() - 1 ? secondaryItems.get(position - primaryItems.size()) : primaryItems.get(position);

            // A null entry is left unbound.
            if (item != null) {
                holder.bind(item, position);
            }
        }

        @Override
        public int getItemCount() {
            return primaryItems.size() + secondaryItems.size();
        }
    }

    /**
     * Holds the single CvDrawableText with id button in the inflated cell.
     */
    public static class FuncViewHolder extends RecyclerView.ViewHolder {

        public CvDrawableText button;

        public FuncViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.button);
        }

        /**
         * Resets the listener, highlight and badge when the item lacks them, because holders are
         * recycled across positions; the icon is set only when iconCode is numeric or a URL.
         */
        public void bind(FuncItem item, int position) {
            button.setText(FuncItem.getText(item));
            // A numeric iconCode is used directly as a drawable resource id; a URL is loaded
            // remotely with a fallback drawable, except for type 6, which shows a fixed box image.
            if (StringUtils.isNumeric(FuncItem.getIconCode(item))) {
                button.setDrawableResource(Integer.valueOf(FuncItem.getIconCode(item)));
            } else if (StringUtils.isUrl(FuncItem.getIconCode(item)) && !StringUtils.isEmpty(String.valueOf(FuncItem.getType(item)))) {
                if (FuncItem.getType(item) == 6) {
                    button.setDrawableResource(R.drawable.img_account_box);
                } else {
                    button.setDrawableUrl(FuncItem.getIconCode(item), R.drawable.ic_account_announcement_entry);
                }
            }
            if (FuncItem.getAction(item) != null) {
                // The action is looked up on the item at click time, not at bind time.
                button.setOnClickListener(v -> FuncItem.getAction(item).run());
            } else {
                button.setOnClickListener(null);
            }
            // Either flag turns on the highlighted look.
            if (FuncItem.isHighlighted(item) || FuncItem.isActive(item)) {
                button.setHighlighted(true);
            } else {
                button.setHighlighted(false);
            }
            if (StringUtils.isEmpty(FuncItem.getTag(item))) {
                button.clearBadge();
            } else {
                button.setBadge(FuncItem.getTag(item), FuncItem.getBadgeCount(item));
            }
        }
    }

    /**
     * Plain data for one cell; the static getters take the item as an argument and read its public
     * fields.
     */
    public static class FuncItem {
        public int type;
        public boolean highlighted;
        public boolean active;
        public String tag;
        public int badgeCount;
        public String text;
        public String iconCode;
        public Runnable action;

        public static boolean isHighlighted(FuncItem self) {
            return self.highlighted;
        }

        public static boolean isActive(FuncItem self) {
            return self.active;
        }

        public static String getTag(FuncItem self) {
            return self.tag;
        }

        public static int getBadgeCount(FuncItem self) {
            return self.badgeCount;
        }

        public static String getText(FuncItem self) {
            return self.text;
        }

        public static String getIconCode(FuncItem self) {
            return self.iconCode;
        }

        public static Runnable getAction(FuncItem self) {
            return self.action;
        }

        public static int getType(FuncItem self) {
            return self.type;
        }
    }
}
