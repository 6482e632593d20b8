package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Text with an icon in front of it (a check mark, a button icon, an app icon).
 */
public class CvDrawableText extends TextView {

    public CvDrawableText(Context context) {
        super(context);
    }

    public CvDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setDrawable(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Shows placeholderRes at once, then the image at url once it has loaded.
     */
    public void setDrawableUrl(String url, int placeholderRes) {
        setDrawableResource(placeholderRes);
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                setDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        });
    }

    /** A highlighted button is drawn in its selected state. */
    public void setHighlighted(boolean highlighted) {
        setSelected(highlighted);
    }

    private String badgeText;
    private Paint badgePaint;

    /**
     * Shows a red badge in the top right corner: the count when it is positive, else the tag.
     */
    public void setBadge(String tag, int count) {
        badgeText = count > 0 ? String.valueOf(count) : tag;
        invalidate();
    }

    public void clearBadge() {
        badgeText = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null || badgeText.isEmpty()) {
            return;
        }
        if (badgePaint == null) {
            badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badgePaint.setTextSize(getTextSize() * 0.7f);
        }
        float radius = badgePaint.getTextSize() * 0.8f;
        float width = Math.max(2 * radius, badgePaint.measureText(badgeText) + radius);
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        badgePaint.setColor(Color.RED);
        canvas.drawRoundRect(right - width, top, right, top + 2 * radius, radius, radius, badgePaint);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badgeText, right - width / 2, top + radius - (badgePaint.ascent() + badgePaint.descent()) / 2, badgePaint);
    }
}
