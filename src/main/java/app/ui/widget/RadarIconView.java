/*
 * Draws a square radar icon. All drawing is clipped to a 1dp band between two centred squares; the
 * band is filled, and a 60-degree wedge with a moving sweep gradient turns across it. The
 * FrameTimer, started from the constructor, sets sweepAngle and calls invalidate, onDraw reads the
 * angle, and onMeasure sizes the rectangles. radarable only hides or shows the wedge, while
 * stopAnimation halts the timer.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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

public class RadarIconView extends View implements Runnable{
    public RectF outerRect = new RectF();
    public RectF clipRect = new RectF();
    public RectF innerRect = new RectF();
    public Paint bgPaint = new Paint();
    public Paint sweepPaint = new Paint();
    public float sweepAngle = 0;
    public FrameTimer sweepAnimator = new FrameTimer("CvRadarIconView", 1 / 60f, 3000, -1, new LinearInterpolator());
    public boolean radarable = true;

    public RadarIconView(Context context) {
        super(context);
        initRadar();
    }

    public int dpToPx(float dp) {
        Resources r = getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public final void initRadar() {
        // Zero-size placeholder that onMeasure replaces with the view bounds.
        outerRect.set(100, 100, 100, 100);
        bgPaint.setAntiAlias(true);
        sweepPaint.setAntiAlias(true);
        sweepPaint.setColor(Color.parseColor("#02aaff"));
        sweepAnimator.setUpdateListener(progress -> {
            // For example, progress 0.25 gives 90 degrees and gradient stops of 0.25 and about
            // 0.4167.
            sweepAngle = 360 * progress;
            // Wraps at a full turn by resetting both the angle and the timer's progress.
            if (sweepAngle >= 360) {
                sweepAngle = 0;
                sweepAnimator.setProgress(0);
            }
            int mid = getMeasuredWidth() / 2;
            // Rebuilt on every frame because the stop positions follow the angle; half the
            // measured width is used as the centre on both axes.
            sweepPaint.setShader(new SweepGradient(mid, mid,
                    new int[] {Color.parseColor("#088FFF"), Color.parseColor("#ffffff")},
                    new float[] {sweepAngle / 360, (sweepAngle +60) / 360}));
            invalidate();
        });
        sweepAnimator.start();
    }

    public boolean isRadarable() {
        return radarable;
    }

    public void toggleRadarable(){
        setRadarable(!radarable);
    }

    public void stopAnimation() {
        sweepAnimator.stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(clipRect);
        // After both clips only the band between clipRect and innerRect is painted, so the fill
        // and the wedge show only as a frame.
        canvas.clipRect(innerRect, Region.Op.DIFFERENCE);
        bgPaint.setColor(Color.parseColor("#088FFF"));
        canvas.drawRect(clipRect, bgPaint);
        if (radarable) {
            canvas.drawArc(outerRect, sweepAngle, 60, true, sweepPaint);
        }
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outerRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // 计算内矩形
        int mid = getMeasuredWidth() / 2;
        // Side of the square inscribed in a circle of radius mid: for a 200px width, mid is 100,
        // the side is about 141.4, offset 29.3 and end 170.7.
        float midRadius = (float) (Math.sin(Math.toRadians(45)) * mid * 2);
        float offset = mid - midRadius / 2;
        float end = offset + midRadius;
        clipRect.set(offset, offset, end, end);

        // The 1dp inset leaves a band one dp wide on each side for the clip.
        int wh2 = dpToPx(1);
        innerRect.set(
                offset + wh2,
                offset + wh2,
                end - wh2,
                end - wh2);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void run() {
        // Steps the angle by 3 degrees per call and wraps only when it equals 360.
        sweepAngle = sweepAngle + 3;
        if (sweepAngle == 360) {
            sweepAngle = 0;
            sweepAnimator.setProgress(1);
        }
        invalidate();
    }

    public void setRadarable(boolean radarable) {
        this.radarable = radarable;
    }
}
