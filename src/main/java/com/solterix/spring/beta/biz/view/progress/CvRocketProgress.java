/*
 * A capsule progress bar that can also draw a bitmap taken from the CvRocketProgress styleable.
 * The parent's onDraw calls drawForeground while the canvas is still clipped to the track and
 * shifted by the progress offset, so the bitmap is placed relative to the shifted fill. onMeasure
 * sizes the bitmap and the text paint from the measured height after the parent has built its
 * paths.
 */
package com.solterix.spring.beta.biz.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.solterix.ypfree.R;

import com.solterix.spring.ui.view.MoreTextView;

public class CvRocketProgress extends CvCapsuleProgress {

    public BitmapDrawable rocketDrawable;
    public Paint textPaint;

    public CvRocketProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(MoreTextView.dpToPx(context, 12));
        TypedArray tydArray = context.obtainStyledAttributes(attrs, R.styleable.CvRocketProgress);
        // A resource id of 0 means the attribute was not given, and then no bitmap is drawn.
        int resId = tydArray.getResourceId(0, 0);
        if (resId != 0) {
            rocketDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId));
        }
        tydArray.recycle();
        // Clearing the will-not-draw flag lets the view system call onDraw for this view, and
        // drawForeground is only reached through onDraw.
        setWillNotDraw(false);
    }

    @Override
    public void drawForeground(Canvas canvas) {
        if (rocketDrawable != null) {
            rocketDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        int l = getMeasuredWidth();
        int h = getMeasuredHeight();

        int ed = h / 5;
        if (rocketDrawable != null) {
            // The bitmap box starts at the measured width and spans six fifths of the height
            // across and three fifths down. With h = 50 (ed = 10) the bounds are (w, 10, w + 60,
            // 40). After the onDraw shift its left edge sits at w minus the progress offset.
            rocketDrawable.setBounds(l + 0 * ed, ed, l + 6 * ed, 4 * ed);
        }
        // This replaces the 12dp size set in the constructor with three fifths of the height, the
        // same rule the parent uses for its paint.
        textPaint.setTextSize(ed * 3);
    }
}
