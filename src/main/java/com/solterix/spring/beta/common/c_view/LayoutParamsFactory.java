/*
 * Builds LinearLayout or RelativeLayout params from one number per axis: 0 means MATCH_PARENT and
 * any other value means WRAP_CONTENT. The numbers are never used as pixel sizes.
 */
package com.solterix.spring.beta.common.c_view;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsFactory {
    public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
        return new LinearLayout.LayoutParams(
                width == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                height == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(
                width == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT,
                height == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both axes are 0, so the params match the parent in both directions.
     */
    public static RelativeLayout.LayoutParams createDefaultRelativeParams() {
        return createRelativeParams(0, 0);
    }
}
