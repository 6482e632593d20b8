/*
 * Builds RelativeLayout.LayoutParams from two flags, where 0 means MATCH_PARENT and any other
 * value WRAP_CONTENT.
 */
package app.widget.label;

import android.widget.RelativeLayout;

public class LayoutParamsFactory {

    /**
     * 创建RelativeLayout.LayoutParams
     * widthType 宽度, 0 为 MATCH_PARENT, 其他为 WRAP_CONTENT
     * heightType 高度, 0 为 MATCH_PARENT, 其他为 WRAP_CONTENT
     */
    public static RelativeLayout.LayoutParams createParams(int widthType, int heightType) {
        int width = widthType == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = heightType == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Both dimensions are MATCH_PARENT, so the view fills its RelativeLayout parent.
     */
    public static RelativeLayout.LayoutParams createDefaultParams() {
        return createParams(0, 0);
    }
}
