/*
 * Draws a row of page-indicator dots centred in the view: the checked dot is filled in the active
 * color, the rest are smaller and use the inactive color, and each can have a thin outline ring.
 * setDots rebuilds the dot list, and layoutDots works out each dot's centre and radius from the
 * measured size; onMeasure reruns the layout, so the positions follow size changes. setChecked
 * moves the active mark without laying the dots out again.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.StringUtils;
import com.solterix.spring.ui.view.MoreTextView;

import java.util.ArrayList;
import java.util.List;

public class CvDotIndicator extends View {
    /**
     * Base size in pixels from 3 dp; layoutDots subtracts twice this from the width and height,
     * leaving a margin of radius on each side.
     */
    public float radius;
    public float strokeWidth;
    public List<Dot> dots;
    public Paint inactivePaint, activePaint, strokePaint;
    /**
     * When true, onDraw skips the outline ring.
     */
    public boolean strokeDisabled = false;

    public CvDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        radius = MoreTextView.dpToPx(context, 3f);
        strokeWidth = 1.0f;

        initPaints();
    }

    /**
     * Example with radius 6, size 100 x 20 and 5 dots: the content is 88 x 8, the diameter is
     * min(8, 17.6) = 8, the free width is 88 - 40 = 48, the gap is min(48 / 4, 8) = 8, the row is
     * 40 + 32 = 72 wide and starts at max(6, 50 - 36) = 14, so the centres fall at 18, 34, 50, 66
     * and 82. Before measurement the size is 0, the diameter comes out negative, and onDraw skips
     * those dots.
     */
    public final void layoutDots() {
        if (dots == null || dots.size() <= 0) {
            return;
        }
        
        float count = dots.size();
        float horizontalMargin = radius * 2;
        float verticalMargin = radius * 2;
        float contentWidth = getMeasuredWidth() - horizontalMargin;
        float contentHeight = getMeasuredHeight() - verticalMargin;
        float offsetWidth = getMeasuredWidth() / 2.0f;
        float offsetHeight = getMeasuredHeight() / 2.0f;
        // Dots shrink to fit the height or an equal share of the width, whichever is smaller.
        float itemDiameter = Math.min(contentHeight, contentWidth / count);
        float itemDotRadius = itemDiameter / 2.0f;
        float dotsWidth = itemDiameter * count;
        float extraSpacing = Math.max(contentWidth - dotsWidth, 0.0f);
        float gapCount = count - 1.0f;
        // gaps share the free width, but are never wider than one dot
        float itemSpacing = gapCount > 0 ? Math.min(extraSpacing / gapCount, itemDotRadius * 2) : 0.0f;

        // Centre the row, but never start it closer than radius to the left edge.
        offsetWidth = Math.max(radius, offsetWidth - (dotsWidth + gapCount * itemSpacing) / 2);

        for (int i = 0; i < count; i++) {
            Dot dot = dots.get(i);

            Dot.setX(dot, offsetWidth + itemDotRadius + i * (itemSpacing + itemDotRadius + itemDotRadius));
            Dot.setY(dot, offsetHeight);
            Dot.setDotRadius(dot, itemDotRadius);
        }
    }

    public final void initPaints() {
        radius = MoreTextView.dpToPx(getContext(), 3f);
        strokeWidth = MoreTextView.dpToPx(getContext(), 1f);
        
        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(true);
        inactivePaint.setStyle(Paint.Style.FILL);

        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#22000000"));
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setDotsDefault(int count, int inactiveColor, int activeColor) {
        setDots(count, inactiveColor, activeColor, 0);
    }

    /**
     * Rebuilds every dot; an activePos outside 0 to count - 1 leaves none checked.
     */
    public void setDots(int count, int inactiveColor, int activeColor, int activePos) {
        inactivePaint.setColor(inactiveColor);
        activePaint.setColor(activeColor);

        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
        }

        for (int i = 0; i < count; i++) {
            Dot dot = new Dot();

            if (i == activePos) {
                Dot.setChecked(dot, true);
            }

            dots.add(dot);
        }

        layoutDots();
        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dots == null || dots.size() <= 0) {
            return;
        }

        for (Dot dot : dots) {
            if (Dot.getDotRadius(dot) <= 0) {
                continue;
            }
            // Unchecked dots are drawn at 80% of their radius, so the active dot is larger.
            float radius = Dot.isChecked(dot) ? Dot.getDotRadius(dot) : (Dot.getDotRadius(dot) * 0.8f);
            canvas.drawCircle(Dot.getX(dot), Dot.getY(dot), radius, (Dot.isChecked(dot) ? activePaint : inactivePaint));

            if (!strokeDisabled) {
                // The ring sits strokeWidth outside the fill.
                canvas.drawCircle(Dot.getX(dot), Dot.getY(dot), radius + strokeWidth, strokePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lay out again here, so dot positions use the new measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        layoutDots();
    }

    /**
     * An index that StringUtils.isInvalidIndex rejects leaves the state unchanged; otherwise
     * exactly one dot ends up checked. Only redraws; the positions stay as they are.
     */
    public void setChecked(int i) {
        if (StringUtils.isInvalidIndex(dots, i)) {
            return;
        }

        for (Dot dot : dots) {
            Dot.setChecked(dot, false);
        }

        Dot.setChecked(dots.get(i), true);

        invalidate();
    }

    /**
     * Boxed overload with the same behavior; the value is unboxed when indexing.
     */
    public void setChecked(Integer i) {
        if (StringUtils.isInvalidIndex(dots, i)) {
            return;
        }

        for (Dot dot : dots) {
            Dot.setChecked(dot, false);
        }

        Dot.setChecked(dots.get(i), true);

        invalidate();
    }

    /**
     * Centre, radius in view pixels and checked flag of one dot; each setter returns the value it
     * assigned.
     */
    public static class Dot {
        public float x;
        public float y;
        public float dotRadius;
        public boolean checked;

        public static boolean isChecked(Dot self) {
            return self.checked;
        }

        public static boolean setChecked(Dot self, boolean checked) {
            return self.checked = checked;
        }

        public static float getX(Dot self) {
            return self.x;
        }

        public static float setX(Dot self, float x) {
            return self.x = x;
        }

        public static float getY(Dot self) {
            return self.y;
        }

        public static float setY(Dot self, float y) {
            return self.y = y;
        }

        public static float getDotRadius(Dot self) {
            return self.dotRadius;
        }

        public static float setDotRadius(Dot self, float dotRadius) {
            return self.dotRadius = dotRadius;
        }
    }
}
