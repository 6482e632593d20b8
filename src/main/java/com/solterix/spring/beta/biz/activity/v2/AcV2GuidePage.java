/*
 * Shows a two-image onboarding pager and sends the user to the home screen, either from the skip
 * button or from a tap inside a fixed region of the last image. Both exits clear the "--aj--"
 * first-launch flag before calling AcV2Home.returnToHome.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solterix.spring.beta.common.c_view.CvV2ViewPager;
import com.solterix.ypfree.R;

import app.cache.PrefsFactory;
import app.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AcV2GuidePage extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_v2_guild_page);

        List<Integer> infos = new ArrayList<>();
        infos.add(R.drawable.img_v2_guild_first);
        infos.add(R.drawable.img_v2_guild_sec);


        ((CvV2ViewPager) findViewById(R.id.viewPager)).setV2Apdater(new CvV2ViewPager.ListPagerAdapter<Integer>(infos) {
            // Each page is an ImageView from onCreateItemView showing the drawable id held as its
            // bean; position is final so the touch listener can tell whether its page is the last
            // one.
            @Override
            public void onSet(ViewGroup container, View itemView, Integer bean, final int position) {
                ((ImageView) itemView).setImageResource(bean);

                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Other pages fall through to return false, so their touches stay with the
                        // pager for swiping.
                        if (position == getCount() - 1) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                float totalW = itemView.getMeasuredWidth();
                                float totalH = itemView.getMeasuredHeight();
                                // Only a press inside the button area of the last page is consumed
                                RectF rect = new RectF(0.3611111f * totalW, 0.8671875f * totalH,
                                    totalW * 0.6388889f, totalH);

                                // Returning true for ACTION_DOWN is what lets this listener
                                // receive the later ACTION_UP; a press outside the region returns
                                // false and the rest of that gesture never arrives here. On a 1080
                                // by 1920 view the region spans x 390 to 690 and y 1665 to 1920.
                                return rect.contains(event.getX(), event.getY());
                            }
                            // Only a release less than 1000 ms after the press counts as a tap, so
                            // a long hold on the region does nothing.
                            if (event.getAction() == MotionEvent.ACTION_UP
                                && event.getEventTime() - event.getDownTime() < 1000) {
                                PrefsFactory.corePrefs().clearFirstTimeLaunch("--aj--");
                                AcV2Home.returnToHome(AcV2GuidePage.this);
                            }
                        }
                        return false;
                    }
                });

            }

            @Override
            public View onCreateItemView(ViewGroup container) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }
        });


        findViewById(R.id.rl_guild_page_skip).setOnClickListener((View view) -> {
            PrefsFactory.corePrefs().clearFirstTimeLaunch("--aj--");
            AcV2Home.returnToHome(AcV2GuidePage.this);
            finish();
        });
    }
}
