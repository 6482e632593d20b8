/*
 * Draws a horizontal bar as two filled rectangles, an outer background over the whole view and an
 * inner background inset by the padding, and keeps a progress value and colours for subclasses.
 * Colours and the starting progress come from XML attributes. onMeasure recomputes both
 * rectangles, the size and the corner radius on every measure pass, and onDraw paints them in that
 * order. setProgress stores the value, calls the onProgressUpdated hook and requests a redraw, so
 * subclasses can react and draw over the base rectangles through the protected getters.
 */
package com.solterix.spring.beta.biz.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solterix.spring.ui.view.MoreTextView;
import com.solterix.ypfree.R;

public class HorizontalProgressLayout extends FrameLayout {
    private int bgColor;
    private int barWidth;
    private int barHeight;
    private int innerBgColor;
    private int progressColor;
    private float progressValue;
    private RectF bgRect = new RectF();
    private RectF innerRect = new RectF();
    private int radius;
    protected Paint paint;

    public HorizontalProgressLayout(Context context) {
        super(context);
    }

    public HorizontalProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Text size of 12 dp converted to pixels; the base onDraw draws no text.
        paint.setTextSize(MoreTextView.dpToPx(context, 12.0F));

        // Attributes are read by index: 0 outer colour (grey by default), 1 inner colour (defaults
        // to the outer one), 2 progress (0), 3 progress colour (red).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CvHorizontalProgressLayout);

        setProgressValue(a.getFloat(2, 0));
        setBgColor(a.getColor(0, Color.GRAY));
        setInnerBgColor(a.getColor(1, bgColor));
        setProgressColor(a.getColor(3, Color.RED));

        a.recycle();
        // ViewGroups skip onDraw unless this flag is cleared, so without it nothing in onDraw
        // would be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Half the measured height, e.g. a view 40 px tall gives radius 20.
        int radius = height / 2;
        bgRect.set(0, 0, width, height);
        // With padding 4 on every side and a 200 x 40 view, the inner rect spans (4, 4) to (196,
        // 36).
        innerRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        barWidth = width;
        barHeight = height;
        this.radius = radius;
    }

    protected void setProgressValue(float value) {
        progressValue = value;
    }

    protected void setBgColor(int color) {
        bgColor = color;
    }

    protected void setInnerBgColor(int color) {
        innerBgColor = color;
    }

    protected RectF getCDrawingRect() {
        return innerRect;
    }

    protected RectF getCBounds() {
        return bgRect;
    }

    protected void setProgressColor(int color) {
        progressColor = color;
    }

    public void setProgress(float value) {
        setProgressValue(value);
        onProgressUpdated(value);

        // Schedules onDraw so that a subclass painting the progress shows the new value.
        invalidate();
    }

    /**
     * Empty hook called from setProgress after the value is stored and before invalidate.
     */
    protected void onProgressUpdated(float value) {

    }

    public void setProgressColors(int color) {
        setProgressColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(bgColor);
        // The inner rect is painted second, so it covers the middle of the outer one and leaves
        // only the padding area in bgColor.
        canvas.drawRect(bgRect, paint);
        paint.setColor(innerBgColor);
        canvas.drawRect(innerRect, paint);
    }

    protected int getBarWidth() {
        return barWidth;
    }

    protected int getBarHeight() {
        return barHeight;
    }

    protected int getRadius() {
        return radius;
    }

    public int getProgressBgColor() {
        return bgColor;
    }


    public int getProgressInnerBgColor() {
        return innerBgColor;
    }

    protected float getProgress() {
        return progressValue;
    }

    public int getProgressColor() {
        return progressColor;
    }
}
