package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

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
}
