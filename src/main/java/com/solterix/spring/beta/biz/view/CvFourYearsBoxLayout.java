/*
 * A relative-layout box widget that bobs two coin images with shrinking shadows in endless loops
 * and, while recharge status is on, blinks its title between a plain text and an HTML promo text.
 * A background BlinkThread sends a rising counter to uiHandler every 800 ms, and the handler picks
 * the title by the counter's parity on the handler's own thread. setRechageStatus starts or
 * unpauses that thread, or pauses it and resets the title. Detaching from the window retires a
 * live thread and swaps in an unstarted one, and reattaching restarts blinking if recharge status
 * is still on. The close button shifts the content aside after a short delay and clears
 * showStatusComplete.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

public class CvFourYearsBoxLayout extends RelativeLayout implements View.OnClickListener {
    public TextView titleView;
    public ImageView closeButton, leftCoin, rightCoin, leftCoinShadow, rightCoinShadow;
    public TranslateAnimation leftCoinMove, rightCoinMove;
    public ScaleAnimation leftCoinScale, rightCoinScale;
    public boolean showStatusComplete = true;
    public boolean rechargeStatus = true;
    public String promoText = "<font color='#ffffff'>首充</font><font color='#FFCE00'>优惠</font>";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so title
     * changes run there even though BlinkThread sends the messages. The counter starts at 1, so
     * the first tick shows the promo and the second the plain title.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (titleView != null) {

                // Alternate between the plain title and the promo text on each tick
                if (msg.arg1 % 2 == 0) {
                    titleView.setText("充值宝箱");

                } else {
                    titleView.setText(Html.fromHtml(promoText));
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created unstarted; the first setRechageStatus(true) starts it.
     */
    public BlinkThread blinkThread = new BlinkThread();
    /**
     * Shared with BlinkThread; setFlag(false) ends the inner tick loop but does not set stopped.
     */
    public boolean running = true;

    public class BlinkThread extends Thread {

        /**
         * Monitor used only to park the thread while paused; unpause notifies on it.
         */
        public final Object lock = new Object();
        public volatile boolean pause = false;
        private volatile boolean stopped = false;

        /**
         * Rechecks pause in a loop, so a wakeup while still paused waits again; an interrupt is
         * logged and the method returns.
         */
        public void waitWhilePaused() {
            synchronized (lock) {
                try {
                    while (this.pause) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only sets the flag, so the tick loop can still send one more message before its next
         * check.
         */
        public void pause() {
            this.pause = true;

        }

        /**
         * The flag is cleared before notify, so the woken thread's check fails and it leaves
         * waitWhilePaused.
         */
        public void unpause() {
            this.pause = false;
            synchronized (lock) {
                lock.notify();
            }

        }

        @Override
        public void run() {

            super.run();
            // The outer loop keeps the thread alive across pauses; cnt restarts at 1 each pass, so
            // blinking resumes on the promo text.
            do {
                // The pause flag is read at the top of the outer loop and on each tick.
                if (this.pause) {
                    waitWhilePaused();
                }

                try {
                    int cnt = 1;
                    while (running && !this.pause && !this.stopped) {

                        Message message = new Message();
                        message.arg1 = cnt;

                        uiHandler.sendMessage(message);

                        cnt++;

                        try {
                            // Tick period, so each title stays up about 800 ms.
                            Thread.sleep(800L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception ends the thread for good.
                    break;
                }
            } while (!this.stopped);
        }
    }

    /**
     * Set on detach only when a live thread was retired, so reattaching restarts blinking only if
     * it was running.
     */
    private boolean restartBlink = false;

    @Override
    protected void onDetachedFromWindow() {
        // A finished Thread can't be started again, so the live one is marked stopped and woken
        // from any pause so its loops exit, and an unstarted thread takes its place.
        if (blinkThread.isAlive()) {
            BlinkThread old = blinkThread;
            blinkThread = new BlinkThread();
            old.stopped = true;
            old.unpause();
            restartBlink = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartBlink) {
            restartBlink = false;
            // Reapplying true starts the fresh thread created on detach.
            if (rechargeStatus) {
                setRechageStatus(true);
            }
        }
    }

    public CvFourYearsBoxLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates with this view as root, so the lookups below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_cv_four_years_box, this);
        titleView = (TextView) findViewById(R.id.tv_cv_box_title);
        closeButton = (ImageView) findViewById(R.id.iv_cv_box_close);
        leftCoin = (ImageView) findViewById(R.id.iv_cv_box_left_coin);
        leftCoinShadow = (ImageView) findViewById(R.id.iv_cv_box_left_coin_shadow);
        rightCoin = (ImageView) findViewById(R.id.iv_cv_box_right_coin);
        rightCoinShadow = (ImageView) findViewById(R.id.iv_cv_box_right_coin_shadow);
        closeButton.setOnClickListener(this);
        initAnimations(context);

    }

    //动画
    public final void initAnimations(Context context) {
        // Each coin rises 10 px and falls back, 2500 ms each way, while its shadow shrinks to 80%
        // about its centre on the same timing.
        leftCoinMove = new TranslateAnimation(0.0f, 0.0f, 0.0f, -10.0f);
        leftCoinMove.setRepeatCount(Animation.INFINITE);
        leftCoinMove.setRepeatMode(Animation.REVERSE);
        leftCoinMove.setDuration(2500);
        leftCoinScale = new ScaleAnimation(1.0f, 0.8f, 1.0f,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        leftCoinScale.setRepeatCount(Animation.INFINITE);
        leftCoinScale.setRepeatMode(Animation.REVERSE);
        leftCoinScale.setDuration(2500);
        leftCoin.setAnimation(leftCoinMove);
        leftCoinShadow.setAnimation(leftCoinScale);

        rightCoinMove = new TranslateAnimation(0.0f, 0.0f, 0.0f, -10.0f);
        rightCoinMove.setRepeatCount(Animation.INFINITE);
        rightCoinMove.setRepeatMode(Animation.REVERSE);
        rightCoinMove.setDuration(2500);
        rightCoinScale = new ScaleAnimation(1.0f, 0.8f, 1.0f,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rightCoinScale.setRepeatCount(Animation.INFINITE);
        rightCoinScale.setRepeatMode(Animation.REVERSE);
        rightCoinScale.setDuration(2500);
        // The right pair gets its animations 1500 ms later, so the two coins bob out of phase.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rightCoin.setAnimation(rightCoinMove);
                rightCoinShadow.setAnimation(rightCoinScale);
            }
        }, 1500);

    }

    public boolean getShowStatusComplete() {
        return this.showStatusComplete;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_cv_box_close) {
            // After 200 ms, scrollX of -130 draws the content 130 px to the right.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTo(-130, 0);

                }
            }, 200);
            // Cleared at once, before the delayed scroll runs; read through getShowStatusComplete.
            this.showStatusComplete = false;
        }

    }

    public void setFlag(boolean flag) {
        this.running = flag;
    }

    public void setRechageStatus(boolean recharge) {
        this.rechargeStatus=recharge;
        if (recharge == true) {
            if (blinkThread.isAlive()) {
                blinkThread.unpause();
            } else {
                // Unpausing before start keeps a thread paused by an earlier false call from
                // waiting on its first pass.
                blinkThread.unpause();
                blinkThread.start();
            }
        } else {
            blinkThread.pause();
            // Puts back the plain title so the promo text isn't left showing.
            titleView.setText("充值宝箱");
        }
    }

}
