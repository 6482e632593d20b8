/*
 * Base activity that hides the action bar and reports resume and pause to MobclickAgent. For a
 * logged-in user, it may send a one-time device reminder broadcast 800 ms after each resume.
 * Delayed work runs through a lazily created SafeHandler, which holds the activity only weakly and
 * drops messages once the activity is finishing, destroyed or released. onDestroy releases the
 * handler before it unregisters the reminder receiver.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.solterix.spring.beta.biz.bin.HomeUpdater;
import com.solterix.spring.beta.biz.reminder.TiyanRemindReceiver;
import app.common.AccountDelegate;
import app.cache.PrefsFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class DeviceRemindActivity extends AppCompatActivity {


    private SafeHandler<? extends DeviceRemindActivity> handler = null;
    LocalBroadcastManager broadcastManager;
    Intent remindIntent;
    IntentFilter remindFilter;
    TiyanRemindReceiver remindReceiver = null;
    private boolean registered = false;//标识remind broadReceiver是否被注册


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


    }


    protected SafeHandler<? extends DeviceRemindActivity> getHandler() {
        if (handler == null) {
            handler = new SafeHandler<>(this);
        }
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        if (AccountDelegate.isLoggedIn()) {
            // The checks run inside the delayed task, so they see the preference values at that
            // moment. If the activity dies before 800 ms pass, the handler drops the task.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (HomeUpdater.maxRetries > 0) {
                        if (PrefsFactory.corePrefs().shouldRemindDevice() && !PrefsFactory.actionReportPrefs().hasRemindedDevice()) {
                            registerRemind();
                        }
                    }

                }
            }, 800);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    protected void onDestroy() {
        // Released first, so pending tasks such as the reminder check cannot call registerRemind
        // after teardown. Later posts are rejected because the cleared reference fails the alive
        // check.
        getHandler().release();
        super.onDestroy();
        if (registered) {
            registered = false;
            broadcastManager.unregisterReceiver(remindReceiver);
        }
    }

    /**
     * 注册试用设备提醒的广播接收者并发送提醒广播
     */
    public void registerRemind() {
        // The flag lets this run at most once per activity instance, so repeated resumes never
        // register a second receiver.
        if (!registered) {
            registered = true;
            broadcastManager = LocalBroadcastManager.getInstance(this);
            remindIntent = new Intent("TIYAN_DEVICE_REMIND");
            remindIntent.putExtra("tag","tiyan_device");
            remindReceiver = new TiyanRemindReceiver();
            remindFilter = new IntentFilter();
            remindFilter.addAction("TIYAN_DEVICE_REMIND");
            // Registering before sending puts this activity's own receiver among those that get
            // the broadcast, which stays within the app.
            broadcastManager.registerReceiver(remindReceiver, remindFilter);
            broadcastManager.sendBroadcast(remindIntent);
        }
    }
    protected void post(Runnable r) {
        postDelayed2(0, r);
    }
    protected void postDelayed2(int delay , Runnable r) {
        // A null runnable is ignored instead of being handed to the handler.
        if (r == null) {
            return;
        }
        getHandler().postDelayed(r , delay);
    }

    /**
     * Empty hook for subclasses. SafeHandler forwards plain messages here, while posted Runnables
     * are run by Handler directly and never reach it.
     */
    public void handleMessage2(Message msg) {

    }


    /**
     * Custom handler that prevents the message to be dispatched and handled if the activity was released //
     * Also add a method to release the underlying activity to prevent memory leaks;
     */
    public static class SafeHandler<T extends DeviceRemindActivity> extends Handler {
        /**
         * Weak so that queued messages do not keep a destroyed activity in memory.
         */
        private WeakReference<T> activityRef = null;

        SafeHandler(T activity) {
            this.activityRef = new WeakReference<T>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (!isActivityAlive()) {
                return; //Prevent the message to be dispatched if the activity was released
            }
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Reached from dispatchMessage only after the alive check has passed.
            activityRef.get().handleMessage2(msg);
        }

        private boolean isActivityAlive() {
            if ((activityRef == null) || (activityRef.get() == null) || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                // Clearing the queue here means one failed check discards every pending message
                // and task.
                removeCallbacksAndMessages(null);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Call this method to prevent memory leaks
         */
        void release() {
            activityRef.clear();
            removeCallbacksAndMessages(null);
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Both send and post calls end up here, so nothing is queued for a dead activity and
            // the caller gets false.
            if (isActivityAlive()) {
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
            return false;
        }
    }
}
