package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.solterix.ypfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.PrefsFactory;

@RunWith(RobolectricTestRunner.class)
public class AcV2GuidePageTest {

    @Test
    public void skipEndsTheGuideAtHome() {
        PrefsFactory.corePrefs().markFirstTimeLaunch("--aj--");
        AcV2GuidePage guide = Robolectric.buildActivity(AcV2GuidePage.class).setup().get();
        guide.findViewById(R.id.rl_guild_page_skip).performClick();
        assertFalse(PrefsFactory.corePrefs().isFirstTimeLaunch("--aj--"));
        assertEquals(AcV2Home.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onlyATapOnTheLastPagesButtonEndsTheGuide() {
        PrefsFactory.corePrefs().markFirstTimeLaunch("--aj--");
        AcV2GuidePage guide = Robolectric.buildActivity(AcV2GuidePage.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View first = pager.getChildAt(0), last = pager.getChildAt(1);
        int w = last.getMeasuredWidth(), h = last.getMeasuredHeight();
        assertTrue(w > 0 && h > 0);

        tap(first, w / 2f, h - 2);      // the first page's button area does nothing
        tap(last, w / 2f, h / 2f);      // nor does the last page outside its button
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(PrefsFactory.corePrefs().isFirstTimeLaunch("--aj--"));

        tap(last, w / 2f, h - 2);
        assertFalse(PrefsFactory.corePrefs().isFirstTimeLaunch("--aj--"));
        assertEquals(AcV2Home.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(View page, float x, float y) {
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        if (page.dispatchTouchEvent(press)) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
