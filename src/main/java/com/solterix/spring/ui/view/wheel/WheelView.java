package com.solterix.spring.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.wheel.WheelAdapter;

import java.util.List;
import java.util.Map;

/**
 * A wheel picker: the rows of its adapter scroll vertically by dragging and the row that settles
 * in the middle is the selection. A wheel joined to another (join + joinData) refills it with the
 * list that joinData maps the selected text to, e.g. province -> cities.
 */
public class WheelView extends View {

    public static class WheelStyle {
        /** Size in px of the rows around the selection. */
        public int textSize = 16;
        /** Size in px of the selected row. */
        public int selectedTextSize = 16;
    }

    public enum Skin {
        /** Grey rows, the selection in black between two blue lines. */
        Holo
    }

    public static final int VISIBLE_ROWS = 5;

    public WheelAdapter adapter;
    public WheelStyle style = new WheelStyle();
    public Skin skin = Skin.Holo;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scroll position in rows: 0 is the first row in the middle. Whole numbers when at rest.
     */
    public float position = 0;
    public int selection = 0;
    public float lastY;
    public WheelView joinedWheel;
    public Map<String, List<String>> joinedData;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWheelAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelStyle style) {
        this.style = style;
        requestLayout();
        invalidate();
    }

    /**
     * Shows the list with its first row selected, and refills the joined wheel to match.
     */
    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        if (adapter == null) {
            adapter = new WheelAdapter(getContext());
        }
        adapter.setData(data);
        select(0);
    }

    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return selection;
    }

    /**
     * From now on a change of this wheel's selection refills the other wheel.
     */
    public void join(WheelView wheel) {
        joinedWheel = wheel;
    }

    /**
     * Maps this wheel's row texts to the lists the joined wheel shows for them.
     */
    public void joinData(Map<String, List<String>> data) {
        joinedData = data;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public final void select(int index) {
        int count = getCount();
        selection = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        position = selection;
        invalidate();
        if (joinedWheel != null && joinedData != null && count > 0) {
            joinedWheel.setWheelData(joinedData.get(adapter.getText(selection)));
        }
    }

    public float getRowHeight() {
        return Math.max(style.textSize, style.selectedTextSize) * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(getRowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings the earlier rows to the middle.
                position -= (event.getY() - lastY) / getRowHeight();
                position = Math.max(0, Math.min(position, getCount() - 1));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int settled = Math.round(position);
                if (settled != selection) {
                    select(settled);
                } else {
                    position = selection;
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getRowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (skin == Skin.Holo) {
            paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
            paint.setStrokeWidth(2);
            canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
            canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        int count = getCount();
        int middle = Math.round(position);
        for (int i = middle - VISIBLE_ROWS / 2 - 1; i <= middle + VISIBLE_ROWS / 2 + 1; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - position) * rowHeight;
            boolean selected = i == middle;
            paint.setTextSize(selected ? style.selectedTextSize : style.textSize);
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            // Rows fade towards the edges.
            float distance = Math.min(1f, Math.abs(i - position) / (VISIBLE_ROWS / 2f + 1));
            paint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(adapter.getText(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
