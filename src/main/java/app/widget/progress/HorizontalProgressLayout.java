/*
 * FrameLayout that paints a filled rectangle behind its children and a second rectangle, inset by
 * the padding, over it. onMeasure recomputes both rectangles and the cached width, height and
 * half-height on every measure, and onDraw fills them with the background and inner colours.
 * setProgress stores the value, calls the onProgressChanged hook and requests a redraw.
 */
package app.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solterix.ypfree.R;

import app.util.DensityUtils;

public class HorizontalProgressLayout extends FrameLayout {
    //横向高度
    public int barHeight;

    //半径，取高度的一半
    public int radius;

    //画外边背景
    public RectF backgroundBounds;

    //画内部背景
    public RectF progressBounds;

    public int barWidth;

    //控制画笔的
    public Paint paint;

    //进度颜色
    public int progressColor;

    //背景颜色
    public int progressBgColor;

    //内部背景颜色
    public int innerBgColor;

    //进度
    public float progress;

    public HorizontalProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Allocated once and overwritten in place by onMeasure; the getters hand out these same
        // instances.
        backgroundBounds = new RectF();
        progressBounds = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.spToPx(context, 12));
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CvHorizontalProgressLayout);
        // Attribute indices are 2 progress (default 0), 0 background colour (gray), 1 inner colour
        // and 3 progress colour (red).
        setProgressValue(array.getFloat(2, 0.0f));

        setBgColor(array.getColor(0, Color.GRAY));
        // The background colour is set first so the inner colour can default to it.
        setInnerBgColor(array.getColor(1, progressBgColor));
        setProgressColor(array.getColor(3, Color.RED));
        array.recycle();

        // ViewGroups skip onDraw by default; without this the rectangles would never be painted.
        setWillNotDraw(false);
    }

    public RectF getCBounds() {
        return backgroundBounds;
    }

    public RectF getCDrawingRect() {
        return progressBounds;
    }

    public int getH() {
        return barHeight;
    }

    public float getProgress() {
        return this.progress;
    }

    public int getProgressBgColor() {
        return this.progressBgColor;
    }

    public int getProgressColor() {
        return this.progressColor;
    }

    public int getProgressInnerBgColor() {
        return this.innerBgColor;
    }

    public int getR() {
        return this.radius;
    }

    public int getW() {
        return barWidth;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(progressBgColor);
        canvas.drawRect(backgroundBounds, paint);

        paint.setColor(innerBgColor);
        canvas.drawRect(progressBounds, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = this.getMeasuredWidth();
        int viewHeight = this.getMeasuredHeight();
        // Half the height by integer division; 21 gives 10.
        int r = viewHeight / 2;
        this.backgroundBounds.set(0.0F, 0.0F, (float) viewWidth, (float) viewHeight);
        // For a 200x20 view with padding 2, the outer rectangle is 0,0,200,20 and the inner one
        // 2,2,198,18.
        this.progressBounds.set((float) this.getPaddingLeft(), (float) this.getPaddingTop(), (float) (viewWidth - this.getPaddingRight()), (float) (viewHeight - this.getPaddingBottom()));
        this.barWidth = viewWidth;
        this.barHeight = viewHeight;
        this.radius = r;
    }

    /**
     * The colour setters only store the value; no redraw is requested.
     */
    public void setBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public void setInnerBgColor(int color) {
        this.innerBgColor = color;
    }

    public void setProgress(float progress) {
        this.setProgressValue(progress);
        this.onProgressChanged(progress);
        this.invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressColors(int progressColor) {
        this.setProgressColor(progressColor);
    }

    /**
     * Stores the value without calling the hook or redrawing, which is all the constructor needs.
     */
    public void setProgressValue(float progress) {
        this.progress = progress;
    }

    /**
     * Empty hook for subclasses, called by setProgress after the value is stored and before
     * invalidate.
     */
    public void onProgressChanged(float progress) {
    }
}
