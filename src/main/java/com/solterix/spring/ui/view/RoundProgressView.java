/*
 * Draws a circular progress indicator: a thin background ring, a thicker arc growing clockwise
 * from the top, and an optional bitmap inside. The constructor reads sizes, colours, maximum and
 * initial progress from XML attributes. onLayout turns the view size into the radius, arc square
 * and image bounds, and onDraw paints from those cached values with one shared Paint. The setters
 * change the angle or image and call invalidate so the next onDraw uses them.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.solterix.ypfree.R;

import java.util.WeakHashMap;

public class RoundProgressView extends View {
    public int minPadding;
    public static final int defaultColor = Color.argb(255, 61, 201, 242);

    public float radius;
    public float sweepAngle;
    public int centerX;
    public int centerY;

    public Rect drawableBounds = new Rect();
    public RectF arcRect = new RectF();

    public BitmapDrawable centerDrawable;
    public int maxProgress;
    public int progressColor;
    public float progressStrokeWidth;
    public int backgroundColor;
    public float strokeWidth;
    public Paint paint;

    //设置中心图片的内边距
    public int centerPadding;
    public WeakHashMap<Integer,BitmapDrawable> bitmapCache = new WeakHashMap<Integer, BitmapDrawable>();

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        minPadding = dpToPx(1);

        paint = new Paint();
        paint.setAntiAlias(true);

        // Attributes are read by index into the RoundProgressView styleable array, so each number
        // must match that attribute's position in the styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);
        strokeWidth = typedArray.getDimension(2, dpToPx(2));
        progressStrokeWidth = typedArray.getDimension(7, dpToPx(4));
        backgroundColor = typedArray.getColor(1, defaultColor);
        progressColor = typedArray.getColor(6, defaultColor);
        maxProgress = typedArray.getInt(4, 10000);
        // maxProgress is read just above because setProgress(int) divides by it; e.g. an initial
        // 2500 with the default 10000 gives a 90 degree arc.
        setProgress(typedArray.getInt(5, 0));

        int defaultPadding = dpToPx(2);
        centerPadding = (int) typedArray.getDimension(3, defaultPadding);
        // Keeps the image at least 2dp inside the rings even if the attribute asks for less.
        if (centerPadding < defaultPadding) {
            centerPadding = defaultPadding;
        }

        Drawable drawable = typedArray.getDrawable(0);
        if (drawable != null) {
            // Any drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
            centerDrawable = (BitmapDrawable) drawable;
        }
        typedArray.recycle();
    }

    public final int dpToPx(float dp) {
        // e.g. 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, truncated to 2px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f); //0.5用于四舍五入
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景的圆
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        //绘制进度的圆弧
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // -90 starts the arc at twelve o'clock; a positive sweep runs clockwise.
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);

        if (centerDrawable != null) {
            //绘制中心区域
            centerDrawable.setBounds(drawableBounds);
            centerDrawable.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();

        centerX = width >>> 1;
        centerY = height >>> 1;
        // Half the shorter side; e.g. a 200x100 view gives centre (100, 50) and min 50.
        int min = Math.min(centerX, centerY);
        radius = min - minPadding;

        //计算中心区域矩形
        int x = (int) (strokeWidth + progressStrokeWidth + minPadding + centerPadding);
        // Inset from every edge by both stroke widths plus both paddings, so on a non-square view
        // the image bounds are not square.
        drawableBounds.set(x, x, width - x, height - x);

        // The arc square also subtracts the background stroke width, while the circle radius
        // subtracts only minPadding.
        float temp = min - strokeWidth - minPadding;
        arcRect.set(centerX - temp, centerY - temp, centerX + temp, centerY + temp);
    }

    public void setCenterBitmap(int res){
            BitmapDrawable bitmapDrawable = bitmapCache.get(res);
            // Reloads when the id is absent from the weak cache or its cached bitmap has been
            // recycled.
            if (bitmapDrawable == null || (bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap().isRecycled())) {
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
                    bitmapDrawable = (BitmapDrawable) getResources().getDrawable(res, null);
                }else{
                    bitmapDrawable = (BitmapDrawable) getResources().getDrawable(res);
                }
                bitmapCache.put(res,bitmapDrawable);
            }
            centerDrawable = bitmapDrawable;
        invalidate();
    }


    public void setMaxProgress(int maxProgress) {
        // Only stores the value; sweepAngle stays as is until the next setProgress(int) call.
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // The float cast avoids integer truncation; e.g. 3 of 4 gives 0.75 * 360 = 270 degrees.
        this.sweepAngle = (float) progress / this.maxProgress * 360;
        invalidate();
    }

    public void setProgress(float progress) {
        // Takes a fraction of a full turn, ignoring maxProgress; 0.25 gives 90 degrees.
        this.sweepAngle = 360 * progress;
        invalidate();
    }
}
