package app.util;

import android.content.Context;

/**
 * Unit helpers that have no twin elsewhere; dp conversion is MoreTextView.dpToPx.
 */
public class DensityUtils {
    public static int spToPx(Context context, float value) {
        // Rounds to nearest, like MoreTextView.dpToPx.
        return (int) (value * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
