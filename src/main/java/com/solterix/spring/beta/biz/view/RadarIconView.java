/*
 * A square radar icon: a thin frame is drawn along a square inscribed in the view's circle, and a
 * 60-degree gradient sector sweeps around inside it, visible only where it overlaps the frame. A
 * FrameTimer drives the sweep through onAnimationUpdate, which turns its value into an angle,
 * rebuilds the gradient and invalidates; onMeasure sizes the clip squares and onDraw paints them.
 */
package com.solterix.spring.beta.biz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.common.FrameTimer;

public class RadarIconView extends View implements Runnable {

    private RectF arcRect = new RectF();
    private RectF clipOuterRect = new RectF();
    private RectF clipInnerRect = new RectF();

    private Paint bgPaint = new Paint();
    private Paint sweepPaint = new Paint();

    private float sweepAngle = 0;

    private FrameTimer animator = new
            FrameTimer("CvRadarIconView",
            FRAME_DURATION_SECONDS,
            2 * 1500, -1,
            new LinearInterpolator());

    private boolean radarEnabled = true;

    public RadarIconView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        arcRect.set(100, 100, 100, 100);
        bgPaint.setAntiAlias(true);

        sweepPaint.setAntiAlias(true);
        sweepPaint.setColor(Color.parseColor("#02aaff"));
        animator.setUpdateListener(this::onAnimationUpdate);
    }

    /**
     * The value is scaled to degrees, e.g. 0.25 gives 90; reaching 360 wraps to 0 and resets the
     * timer's progress. The gradient is centered at (midx, midx), which assumes a square view, and
     * starts at sweepAngle / 360, e.g. 0.25 to about 0.417 for 90 degrees.
     */
    private void onAnimationUpdate(float value01) {
        sweepAngle = value01 * 360;
        if (sweepAngle >= 360) {
            sweepAngle = 0;
            animator.setProgress(0);
        }
        int midx = getMeasuredWidth() / 2;
        sweepPaint.setShader(new SweepGradient(
                midx, midx, new int[]{Color.parseColor("#088FFF"), Color.parseColor("#ffffff")},
                new float[]{sweepAngle / 360, (sweepAngle + 60) / 360}));
        invalidate();
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        arcRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int diameterHalf = getMeasuredWidth() / 2;

        // Side of the square inscribed in the circle is r * sin 45 * 2 = r * sqrt 2; for a 100 px
        // width r is 50, the side is about 70.7 and the left edge about 14.6.
        float clipRectLeng = (float) (diameterHalf * Math.sin(Math.toRadians(45)) * 2);
        float clipRectLeft = diameterHalf - clipRectLeng / 2;

        clipOuterRect.set(clipRectLeft, clipRectLeft, clipRectLeft + clipRectLeng, clipRectLeft + clipRectLeng);

        int borderWidth = dpToPx(1f);
        // The inner square is inset by 1 dp on each side, so the space between the two squares is
        // a 1 dp frame.
        clipInnerRect.set(clipRectLeft + borderWidth, clipRectLeft + borderWidth,
                clipRectLeft + clipRectLeng - borderWidth, clipRectLeft + clipRectLeng - borderWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Clipping to the outer square minus the inner one limits both the fill and the sweep arc
        // to the frame.
        canvas.clipRect(clipOuterRect);
        canvas.clipRect(clipInnerRect, Region.Op.DIFFERENCE);

        bgPaint.setColor(Color.parseColor("#088FFF"));
        canvas.drawRect(clipOuterRect, bgPaint);
        if (radarEnabled)
            canvas.drawArc(arcRect, sweepAngle, 60f, true, sweepPaint);

        canvas.restore();
    }


    private static final int FRAME_FPS = 60;
    private static final float FRAME_DURATION_SECONDS = 1f / FRAME_FPS;

    @Override
    public void run() {
        // Each call advances 3 degrees; 3f steps reach exactly 360 after 120 calls, where the
        // angle wraps to 0 and the timer is set to full progress.
        sweepAngle += 3f;
        if (sweepAngle == 360) {
            sweepAngle = 0.f;
            animator.setProgress(1f);
        }
        invalidate();
    }

    public void stopAnimation() {
        animator.stop();
    }

    public int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 设置是否绘制雷达扫描扇形，onDraw 中据此决定
     *
     */
    public void setRadarable(boolean radarable) {
        radarEnabled = radarable;
    }

    public boolean isRadarable() {
        return radarEnabled;
    }

    /**
     * Flips the flag; the change is drawn on the next invalidate, for example the next animation
     * frame.
     */
    public void toggleRadar() {
        setRadarable(!this.radarEnabled);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
