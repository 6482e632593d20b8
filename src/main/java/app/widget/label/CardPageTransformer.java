/*
 * Scales, shifts and fades ViewPager pages by their offset from the centre, so the current page
 * shows at full size and its neighbours appear as smaller, dimmer cards.
 */
package app.widget.label;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1.0f && position > 1.0f) {
            return;
        }

        float height = page.getHeight();
        float width = page.getWidth();
        // Scale falls with distance but stops at 0.85, and the alpha line maps that 0.85 to 1
        // range onto 0.5 to 1. So position 0.1 gives scale 0.9 and alpha about 0.67.
        float scale = Math.max(0.85f, 1.0f - Math.abs(position));
        float vertMargin = height * (1.0f - scale) / 2;
        float horzMargin = width * (1.0f - scale) / 2;
        // 放大缩小部分
        page.setPivotY(0.5f * height);
        page.setPivotX(0.5f * width);
        // 边距处理
        if (position < 0) {
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }
        // 缩放处理
        page.setScaleX(scale);
        page.setScaleY(scale);
        // 透明度处理
        page.setAlpha(0.5f + (scale - 0.85f) / (1 - 0.85f) * (1 - 0.5f));
    }
}
