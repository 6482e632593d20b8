/*
 * Extends a nested ViewPager with timed auto-advance and wrap-around paging. InfiniteListAdapter
 * pads the list with a copy of the last item in front and a copy of the first item at the end.
 * When one of those copies is selected, the internal listener jumps to the real page it mirrors
 * and reports positions in terms of the unpadded list. The single external listener receives these
 * translated callbacks, and schedule keeps re-posting itself on the handler until stop clears it.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.widget.label.NestedViewPager;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CvV2InfiViewPager extends NestedViewPager {


    public Handler handler = new Handler();

    public CvV2InfiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void resume() {
        // autoPlay is set by start and not cleared by stop, so resume restarts the timer with the
        // last interval.
        if (autoPlay) {
            schedule(interval);
        }
    }


    public long interval;

    public boolean autoPlay;

    public void start(long interval) {
        autoPlay = true;
        this.interval = interval;
        schedule(interval);
    }

    public final void schedule(final long interval) {
        // Clearing first keeps a single pending tick, so repeated start or resume calls don't
        // stack timers.
        handler.removeCallbacksAndMessages(null);
        final int index = getCurrentItem();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Advances only if the page is still the one seen when the tick was scheduled, so
                // a page the user moved to in the meantime gets a full interval. The next tick is
                // scheduled either way.
                if (index == getCurrentItem()) {
                    setCurrentItem(index + 1);
                }
                schedule(interval);
            }
        }, SystemClock.uptimeMillis() + interval);
    }

    public ViewPager.OnPageChangeListener pageChangeListener;

    private InfinitePageChangeListener infiniteListener;

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces rather than adds: only the last listener given is kept, and it receives the
        // callbacks forwarded by InfinitePageChangeListener.
        this.pageChangeListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        super.setAdapter(adapter);

        if (infiniteListener == null) infiniteListener = new InfinitePageChangeListener();
        // Removing before adding keeps the internal listener registered once, even when setAdapter
        // is called repeatedly.
        super.removeOnPageChangeListener(infiniteListener);
        super.addOnPageChangeListener(infiniteListener);
        // With more than one page, page 1 is the first real item of a padded adapter.
        if (adapter != null && adapter.getCount() > 1) setCurrentItem(1);
    }

    public class InfinitePageChangeListener implements ViewPager.OnPageChangeListener {

        public InfinitePageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (InfiniteListAdapter.class.isInstance(getAdapter())) {
                final InfiniteListAdapter adapter = (InfiniteListAdapter) getAdapter();
                // Maps the padded position to the original index through the item. In padded [C,
                // A, B, C, A], position 4 holds A, so 0 is reported.
                position = adapter.indexOf(adapter.getItem(position));
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {

            if (InfiniteListAdapter.class.isInstance(getAdapter())) {
                final InfiniteListAdapter adapter = (InfiniteListAdapter) getAdapter();
                if (!adapter.singleMode) {
                    // Jump from a padding page to the real page it mirrors, without animation.
                    if (position == adapter.getCount() - 1) {
                        // The listener is detached during the jump so the jump's own selection is
                        // not handled. It is re-added through super, because this class's
                        // addOnPageChangeListener would only replace the external listener.
                        removeOnPageChangeListener(this);
                        setCurrentItem(1, false);
                        CvV2InfiViewPager.super.addOnPageChangeListener(this);
                    } else if (position == 0) {
                        removeOnPageChangeListener(this);
                        // For three items the count is 5, so page 0, a copy of C, jumps to page 3,
                        // the real C, and page 4 jumps to page 1.
                        setCurrentItem(adapter.getCount() - 2, false);
                        CvV2InfiViewPager.super.addOnPageChangeListener(this);
                    }
                }
                position = adapter.indexOf(adapter.getItem(position));
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    public static abstract class InfiniteListAdapter<T> extends CvV2ViewPager.ListPagerAdapter<T> {

        public boolean singleMode;

        public List<T> items = new ArrayList<>();

        public InfiniteListAdapter(List<T> items) {
            super(items);
            // Wrapping needs two or more items, so an empty or single-item list is left unpadded.
            // A null list is already rejected by the superclass constructor.
            singleMode = items.size() <= 1;
            this.items.addAll(items);
            // Pad both ends with the opposite end's item so that paging can wrap around.
            if (!singleMode) {
                this.items.add(0, items.get(items.size() - 1));
                this.items.add(items.get(0));
            }
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items == null ? null : items.get(position);
        }

    }
}
