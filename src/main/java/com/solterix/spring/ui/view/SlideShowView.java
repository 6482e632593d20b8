/*
 * Auto-advances a ViewPager: a thread started in the constructor sleeps for interval milliseconds,
 * then, unless a touch is in progress, sends an empty message whose handler moves the pager one
 * page forward. dispatchTouchEvent keeps the touching flag current, and the loop runs until
 * playing is false.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlideShowView extends FrameLayout{//轮播器
    public ViewPager viewPager;
    public boolean touching = false;
    /**
     * Created without a Looper argument, so it runs on the constructing thread's Looper; viewPager
     * must be assigned before the first tick or this dereference fails.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            super.handleMessage(msg);
        }
    };
    public boolean playing = true;
    public long interval = 2000;//轮播的时间长度
    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new AutoPlayThread().start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {//监听触碰事件
        // Any action other than up or cancel, including move, marks a touch as ongoing.
        if (event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)
        {
            touching = false;
        }
        else
        {
            touching = true;
        }
        return super.dispatchTouchEvent(event);
    }

    public class AutoPlayThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (playing) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A message is sent only while no finger is down.
                if (!touching) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }



}
