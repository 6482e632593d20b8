/*
 * Base activity that gives each subclass a lazily created WeakHandler for posting work,
 * MobclickAgent tracking in onPause and onResume, and an optional local broadcast reminder. The
 * handler holds the activity through a weak reference and discards queued and new work once the
 * activity is gone, finishing or destroyed. When AccountDelegate reports a token, onResume
 * schedules a check 800 ms later that may call registerDeviceRemind. onDestroy releases the
 * handler and unregisters the receiver, but only if registerDeviceRemind registered one.
 */
package app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import android.support.v7.app.AppCompatActivity;

import app.cache.PrefsFactory;
import app.common.AccountDelegate;
import app.ui.receiver.TiyanDeviceReceiver;
import app.update.UpdateChecker;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    public WeakHandler<? extends BaseActivity> handler = null;

    public IntentFilter deviceRemindFilter;
    public Intent deviceRemindIntent;
    public android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    public TiyanDeviceReceiver deviceRemindReceiver = null;
    public boolean remindRegistered = false;

    /**
     * Because the class is static nested, it holds no implicit reference to the activity;
     * activityRef is its only link, and that link is weak.
     */
    public static class WeakHandler<T extends BaseActivity> extends Handler {
        public WeakReference<T> activityRef = null;

        public WeakHandler(T activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * When the activity is dead this also clears every pending callback and message, so a
         * single check empties the queue.
         */
        public final boolean isActivityAlive() {
            if (activityRef == null || activityRef.get() == null
                    || activityRef.get().isFinishing()
                    || activityRef.get().isDestroyed()) {
                removeCallbacksAndMessages(null);
                return false;
            }

            return true;
        }

        public void releaseActivity() {
            activityRef.clear();
            removeCallbacksAndMessages(null);
        }

        /**
         * Every queued message and runnable passes through here, so none of them runs after the
         * activity has died.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (!isActivityAlive()) {
                return;
            }
            super.dispatchMessage(msg);
        }

        /**
         * This is reached only for plain messages, not for posted runnables. dispatchMessage has
         * already checked the activity before this runs.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            activityRef.get().onHandleMessage(msg);
        }

        /**
         * post and postDelayed also reach this method. Work offered after the activity is dead is
         * therefore refused, and the call returns false.
         */
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return isActivityAlive() && super.sendMessageAtTime(msg, uptimeMillis);
        }

    }

    /**
     * The handler is created on first use; postDelayed2 and onDestroy both obtain it through this
     * method.
     */
    public WeakHandler<? extends BaseActivity> getHandler() {
        if (handler == null) {
            handler = new WeakHandler<>(this);
        }
        return handler;
    }

    /**
     * overridden it if any message received.
     * @param msg which is sent.
     */
    public void onHandleMessage(Message msg) {
    }

    /**
     * Add a new runnable to {@link BaseActivity#getHandler()}.
     * @param delay in milliseconds.
     * @see BaseActivity#getHandler()
     */
    public void postDelayed2(int delay, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getHandler().postDelayed(runnable, delay);
    }

    public void post2(Runnable runnable) {
        postDelayed2(0, runnable);
    }

    /**
     * The flag makes any repeated call do nothing. The receiver is registered before the broadcast
     * is sent, so this activity's own TiyanDeviceReceiver receives the TIYAN_DEVICE_REMIND intent
     * carrying tag tiyan_device.
     */
    public void registerDeviceRemind() {
        if (remindRegistered) {
            return;
        }
        remindRegistered = true;
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        deviceRemindIntent = new Intent("TIYAN_DEVICE_REMIND");
        deviceRemindIntent.putExtra("tag", "tiyan_device");
        deviceRemindReceiver = new TiyanDeviceReceiver();

        deviceRemindFilter = new IntentFilter();
        deviceRemindFilter.addAction("TIYAN_DEVICE_REMIND");
        localBroadcastManager.registerReceiver(deviceRemindReceiver, deviceRemindFilter);
        localBroadcastManager.sendBroadcast(deviceRemindIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the handler first drops pending work before teardown.
        getHandler().releaseActivity();
        super.onDestroy();

        if (remindRegistered) {
            remindRegistered = false;
            localBroadcastManager.unregisterReceiver(deviceRemindReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (AccountDelegate.hasToken()) {
            postDelayed2(800, new Runnable() {
                @Override
                public void run() {

                    // This runs only if the activity is still alive after the 800 ms delay, and
                    // all three conditions must hold.
                    if (UpdateChecker.sFailureCount > 0
                        && PrefsFactory.corePrefs().shouldRemindDevice()
                        && !PrefsFactory.actionReportPrefs().hasRemindedDevice()) {
                        registerDeviceRemind();
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
