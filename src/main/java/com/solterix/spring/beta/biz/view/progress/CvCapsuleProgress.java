/*
 * Draws a capsule-shaped progress bar with optional text. onMeasure builds two rounded paths: an
 * outline at full height and an inner track inset by the padding. onProgressChanged turns the
 * progress fraction into a leftward pixel shift. onDraw clips to both paths and draws the
 * track-shaped fill shifted by that amount, so only the progress share stays visible. The text is
 * either a live percentage or a fixed string set through setText, and subclasses draw extra
 * content through drawForeground while the shift and clip are still in force.
 */
package com.solterix.spring.beta.biz.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.solterix.ypfree.R;

import app.util.StringUtils;
import app.util.DensityUtils;
import app.widget.progress.HorizontalProgressLayout;

public class CvCapsuleProgress extends HorizontalProgressLayout {
    public RectF progressRect = new RectF();
    public RectF leftCapRect = new RectF();
    public RectF rightCapRect = new RectF();
    public Path progressPath = new Path();
    public Path backgroundPath = new Path();

    /**
     * The fill is shifted left by this many pixels. It equals the width times (1 - progress), so 0
     * means full and the full width means empty.
     */
    public int translateOffset;
    public String progressText;
    public String text;

    /**
     * When true the percentage is centred over the whole bar. Otherwise it sits near the right end
     * of the fill and moves with it.
     */
    public boolean textCentered;

    public boolean showProgressText;

    public Rect textBounds = new Rect();
    public Rect staticTextBounds = new Rect();
    /**
     * Stays 0 until setTextSize gets a positive value. While it is 0, onMeasure sizes the text
     * from the bar height.
     */
    public float textSize;
    public int textColor;
    public int progressTextColor;

    public CvCapsuleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices 0, 1 and 2 of the styleable give the progress-text flag, the centring
        // flag and the percentage colour, which defaults to white.
        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, R.styleable.CvCapsuleProgress);
        textCentered = typedArray2.getBoolean(1, false);
        showProgressText = typedArray2.getBoolean(0, false);
        progressTextColor = typedArray2.getColor(2, Color.WHITE);
        typedArray2.recycle();
    }

    /**
     * Empty hook that onDraw calls while the canvas is still clipped to the track and shifted by
     * the translate offset. Anything drawn here moves with the fill.
     */
    public void drawForeground(Canvas canvas) {
    }

    @Override
    public void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);

        int r = getR();
        int h = getH();
        int w = getW();

        // The default text size is three fifths of the height. For example, h = 50 gives ed = 10
        // and a text size of 30px.
        int ed = h / 5;
        paint.setTextSize(textSize > 0 ? textSize : ed * 3);
        updateTextBounds();

        progressRect.set(r, 0, w - r, h);
        leftCapRect.set(0, 0, h, h);
        rightCapRect.set(w - h, 0, w, h);

        // outline
        backgroundPath.reset();
        // The outline is the left half-circle (arc from 90° sweeping 180°), the middle rectangle
        // between getR() and w - getR(), and the right half-circle (from 270°).
        backgroundPath.addArc(leftCapRect, 90, 180);
        backgroundPath.addRect(progressRect, Path.Direction.CW);
        backgroundPath.addArc(rightCapRect, 270, 180);

        // The inner track is as tall as the height minus the vertical padding. Its end caps are
        // squares of that size, and its middle rectangle is inset by half of it. With h = 40 and
        // 4px padding all round, the caps span 4..36 and w-36..w-4 and the rectangle runs from 20
        // to w-20.
        int progressHeight = h - (getPaddingBottom() + getPaddingTop());
        int progressRectWidthOffset = progressHeight >>> 1;
        leftCapRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + progressHeight, getPaddingTop() + progressHeight);
        rightCapRect.set(w - progressHeight - getPaddingRight(), getPaddingTop(), w - getPaddingRight(), getPaddingTop() + progressHeight);
        progressRect.set(getPaddingLeft() + progressRectWidthOffset, getPaddingTop(), w - getPaddingRight() - progressRectWidthOffset, getPaddingTop() + progressHeight);
        progressPath.reset();
        progressPath.addArc(leftCapRect, 90, 180);
        progressPath.addRect(progressRect, Path.Direction.CW);
        progressPath.addArc(rightCapRect, 270, 180);

        // Recomputes the offset and the text position from the current progress, because the width
        // they depend on may have changed in this measure pass.
        onProgressChanged(getProgress());
    }

    @Override
    public void onProgressChanged(float progress) {
        // The progress is taken as an absolute value and capped at 1. With w = 200 and progress
        // 0.3 the offset is 140, leaving 60px of fill. Progress 1.5 gives offset 0, a full bar.
        setTranslateOffset(1 - Math.min(Math.abs(progress), 1));
        if (showProgressText) {
            // The cast truncates, so 0.456 shows as "45%".
            int per = (int) (progress * 100);
            progressText = per + "%";
            paint.getTextBounds(progressText, 0, progressText.length(), textBounds);
            int l = 0;
            if (textCentered) {
                l = (getW() - textBounds.width()) / 2;
            } else {
                // In right-aligned mode the text starts 3.5 × getR() before the right edge. onDraw
                // then draws it inside the shifted canvas, so it follows the end of the fill.
                l = getW() + textBounds.left - (int) (getR() * 3.5);
            }
            textBounds.left = l;
            // The bounds top from getTextBounds is negative (above the baseline). Negating it and
            // adding getR()/2 gives the baseline y that drawText needs.
            textBounds.top = -textBounds.top + getR() / 2;
        }
    }

    /**
     * Measures whichever text is active into its own rect and centres it horizontally. If that
     * text is still null, nothing is measured. This happens for the percentage before the first
     * onProgressChanged.
     */
    public final void updateTextBounds() {
        String txt = showProgressText ? progressText : text;
        Rect bounds = showProgressText ? textBounds : staticTextBounds;
        if (txt != null) {
            paint.getTextBounds(txt, 0, txt.length(), bounds);
            bounds.left = (getW() - bounds.width()) / 2;
            bounds.top = -bounds.top + getR() / 2;
        }
    }

    public float getTranslateOffset() {
        return translateOffset;
    }

    public void setTranslateOffset(float percentage) {
        // The offset is truncated to whole pixels. It uses the width known at call time, which is
        // why onMeasure calls onProgressChanged again.
        this.translateOffset = (int) (getW() * percentage);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Percentage text is drawn only when the mode is on and a percentage has already been
        // computed. Otherwise the static text, if any, is drawn instead.
        boolean showProgText = showProgressText && !StringUtils.isEmptyText(progressText);
        // The save lets restore undo both clips and the translation, so the centred and static
        // text drawn afterwards are neither shifted nor clipped to the track.
        canvas.save();

        paint.setColor(getProgressBgColor());
        canvas.clipPath(backgroundPath);
        canvas.drawPath(backgroundPath, paint);

        paint.setColor(getProgressInnerBgColor());
        // clipPath intersects with the outline clip already set. Everything from here to restore
        // is confined to the inner track.
        canvas.clipPath(progressPath);
        canvas.drawPath(progressPath, paint);

        paint.setColor(getProgressColor());
        int translateOffset = this.translateOffset;
        // The fill is the same track path moved left by the offset. The part pushed past the left
        // cap falls outside the clip, so the fill's visible right edge marks the progress.
        canvas.translate(-translateOffset, 0);
        canvas.drawPath(progressPath, paint);

        // Right-aligned percentage text is drawn before restore, so it shares the shift and the
        // track clip and rides at the end of the fill.
        if (showProgText && !textCentered) {
            paint.setColor(progressTextColor);
            canvas.drawText(progressText, textBounds.left, textBounds.top, paint);
        }

        drawForeground(canvas);

        canvas.restore();

        if (showProgText && textCentered) {
            paint.setColor(progressTextColor);
            canvas.drawText(progressText, textBounds.left, textBounds.top, paint);
        }

        if (!showProgText && text != null) {
            paint.setColor(textColor);
            canvas.drawText(text, staticTextBounds.left, staticTextBounds.top, paint);
        }
    }

    /**
     * Sets the visible fill like onProgressChanged does but leaves the percentage text alone. It
     * then invalidates so the new offset is drawn.
     */
    public void setStopProgressShow(float percentage) {
        setTranslateOffset(1 - Math.min(Math.abs(percentage), 1));
        invalidate();
    }

    /**
     * Any non-null string switches the view to static text mode. A null string is ignored.
     */
    public void setText(String str) {
        if (str != null) {
            showProgressText = false;
            text = str;
            updateTextBounds();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        if (textSize > 0) {
            // The size is given in sp and stored in pixels. Zero or negative sizes are ignored,
            // which keeps the height-based default.
            this.textSize = DensityUtils.spToPx(getContext(), textSize);
            paint.setTextSize(this.textSize);
            updateTextBounds();
        }
    }
}
