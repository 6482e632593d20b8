/*
 * RelativeLayout that notifies one optional listener each time it lays out its children, such as
 * when a soft keyboard resizes it.
 */
package com.solterix.spring.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 键盘弹出改变RelativeLayout
 */
public class KeyboardChangeLayout extends RelativeLayout {
    private KeyboardChangeListener listener = null;
    public KeyboardChangeLayout(Context context) {
        this(context, null);
    }

    public KeyboardChangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The callback runs after the superclass has placed the children and ignores the changed
        // flag, so it can fire on passes where nothing moved.
        if (listener != null) {
            listener.onKeyboardChanged();
        }
    }

    public KeyboardChangeListener getKeyBoardChangeListener() {
        return  listener;
    }

    public void setKeyBoardChangeListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    public interface KeyboardChangeListener {
        public void onKeyboardChanged();
    }
}
