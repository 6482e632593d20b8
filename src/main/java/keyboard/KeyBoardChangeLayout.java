package keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that calls an optional listener after each of its layout passes, for example
 * when the keyboard resizes the window.
 */
public class KeyBoardChangeLayout extends RelativeLayout {

    public static interface KeyBoardChangeListener{
        void onKeyBoardChanged();
    }

    public KeyBoardChangeListener listener = null;

    public KeyBoardChangeLayout(Context context) {
        this(context, null);
    }

    public KeyBoardChangeListener getKeyBoardChangeListener() {
        return listener;
    }

    public KeyBoardChangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The listener fires even when changed is false, so it must work out for itself whether the
     * keyboard actually changed.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(listener != null){
            listener.onKeyBoardChanged();
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the old one, and null turns the
     * callbacks off.
     */
    public void setKeyBoardChangeListener(KeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
