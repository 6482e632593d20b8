package ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Calls the listener after every layout pass, whether or not anything changed. Listeners must
 * tolerate repeated calls, which arrive on the UI thread.
 */
public class KeyboardLayout extends RelativeLayout {

    /**
     * The Interface KeyboardChangeListener.
     */
    public interface KeyboardChangeListener {
        void onKeyboardChanged();
    }

    /**
     * Public and settable directly, so assigning it is the same as calling the setter. Null turns
     * notifications off.
     */
    public KeyboardChangeListener keyboardListener = null;

    /**
     * Instantiates a new keyboard layout.
     *
     * @param context the context
     */
    public KeyboardLayout(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new keyboard layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public KeyboardLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new keyboard layout.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public KeyboardLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardChangeListener getKeyBoardChangeListener() {
        return keyboardListener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Super runs first so children are already positioned when the listener reads sizes.
        super.onLayout(changed, l, t, r, b);
        if (keyboardListener != null) {
            keyboardListener.onKeyboardChanged();
        }
    }

    /**
     * Sets the key board change listener.
     *
     * @param listener the new key board change listener
     */
    public void setKeyBoardChangeListener(KeyboardChangeListener listener) {
        keyboardListener = listener;
    }
}
