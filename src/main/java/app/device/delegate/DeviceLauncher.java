/*
 * Static entry points that gate device launches and game exits before delegating to DeviceDelegate
 * and DeviceApi. launchDevice is the main route: it checks login, game choice, channel choice and
 * cloned-app installs, then calls startWithThrottle. startWithThrottle drops repeat taps on the
 * same device and turns start failures into dialogs or toasts. startSession stops the running game
 * and, on success, refreshes that device through DeviceManager before running the caller's action.
 */
package app.device.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

import app.api.DeviceApi;
import app.common.AccountDelegate;
import app.common.ActivityStackManager;
import app.common.CloneAppDetector;
import app.common.RequestCallback;
import app.data.callback.ActionCallback;
import app.ui.dialog.CheckBoxDialog;
import app.ui.dialog.ExplainDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * Facade for starting and stopping devices.
 */
public class DeviceLauncher {

    /**
     * Last accepted start time per device ID. It is kept for the process lifetime and shared by
     * all callers.
     */
    private static HashMap<String, Long> deviceLastClickTime = new HashMap<>();


    /**
     * Returns the result of launchIfOnline, so false means either the device is online or an
     * argument was null.
     */
    public static boolean canLaunch(
            Activity activity, BnV2Device bnV2Device, int atIndexPage
    ) {
        return DeviceDelegate.launchIfOnline(activity, bnV2Device, atIndexPage);
    }

    /**
     * Drops a start when the previous accepted start for the same device was at most 1000 ms ago.
     * Example: accepted at 5000, a tap at 5800 gives 800 and returns, while a tap at 6001 gives
     * 1001 and proceeds. An unseen device counts from 0, so its first tap always passes. The time
     * is recorded before the start is tried, so a failed start still blocks retries for a second.
     */
    public static void startWithThrottle(
            final Activity activity, final BnV2Device device,
            final boolean checkWifi, final Runnable runnable
    ) {
        Long lastClickTime = deviceLastClickTime.get(device.getDeviceId());
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        if ((System.currentTimeMillis() - lastClickTime <= 1000)) {
            return;
        }
        deviceLastClickTime.put(device.getDeviceId(), System.currentTimeMillis());

        RequestCallback<BnV2Device> requestCallback = new RequestCallback<BnV2Device>() {
            @Override
            public void onSuccess(BnV2Device bnV2Device) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFailure(Exception cause, int code, String message) {
                // Clears the device from the pending set before reporting. Code 11034 then shows
                // an ExplainDialog, and any other code shows the message or the localized
                // open-failed text.
                DeviceDelegate.removePending(device.getDeviceId());
                if (code == 11034) {
                    new ExplainDialog(activity, 1, "").show();
                } else {
                    ToastUtils.show(activity,
                            StringUtils.isEmpty(message) ? activity.getResources().getString(R.string.string_toast_content_ypdcontroller_openfail) : message);

                }
            }
        };
        DeviceDelegate.startDevice(activity, device, checkWifi, requestCallback);
    }

    /**
     * The runnable runs only after a successful exit. Failures are left to DeviceDelegate's toast.
     */
    public static void startSession(Activity activity, final BnV2Device device, final Runnable runnable) {
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onSuccess() {
                DeviceManager.refreshDevice(device);
                if (runnable != null) {
                    runnable.run();
                }
            }
        };

        DeviceDelegate.exitGame(activity, device, callback);
    }


    /**
     * Forwards all arguments unchanged to DeviceApi.registerRemote.
     */
    public static void requestDeviceInfo(final String deviceId, String gameId,
                                         String channelId, final String gameName,final String logogamename,
                                         ActionCallback callback) {
        DeviceApi.registerRemote(deviceId, gameId,
                channelId, gameName,logogamename, callback);
    }

    /**
     * Forwards to DeviceApi.reportOfflineFinish with the online flag as given.
     */
    public static void queryDeviceState(final String deviceId, boolean onLine,
                                        ActionCallback callback) {
        DeviceApi.reportOfflineFinish(deviceId, onLine, callback);
    }

    /**
     * The context must be an Activity, because the confirm button casts it before opening
     * AcV2FavChannelList with the device's game and an ID from ActivityStackManager.
     */
    public static void showChooseChannelDialog(final Context context,
                                               final BnV2Device device, final int atIndexPage) {
        CheckBoxDialog dialog = new CheckBoxDialog(context);
        dialog.hideCheckBox();
        dialog.setTitle(context.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
        dialog.setMessage(context.getResources().getString(R.string.choose_game_channel_notice));
        DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Activity activity = (Activity) context;
                AcV2FavChannelList.start(activity, device.getDeviceId(),
                        device.getGame_id(), device.getGame_name(),
                        atIndexPage, ActivityStackManager.getInstance().registerActivity(activity));
            }
        };
        if (!dialog.isShowing()) {
            dialog.setNegativeButton(context.getResources().getString(R.string.string_dialog_button_cancel), negative);
            dialog.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), positive);
            dialog.show();
        }
    }

    /**
     * Checks run in a fixed order. No token opens login; an empty game ID goes to launchIfOnline;
     * an unselected channel shows the channel dialog; a free device in a cloned app gets a caution
     * toast. Only when all pass is a throttled start made.
     */
    public static void launchDevice(Activity activity, View v,
                                    BnV2Device device, int atIndexPage, boolean checkWifi, Runnable runnable) {
        if (!AccountDelegate.hasToken()) {
            AcV2Login.launch(activity, 0);
        } else if (StringUtils.isEmpty(device.getGame_id())) {
            DeviceDelegate.launchIfOnline(activity, device, atIndexPage);
        } else {
            if (!device.isGameChannelSelected()) {
                DeviceLauncher.showChooseChannelDialog(activity, device, atIndexPage);
            } else {
                if (device.isFreeDevice() && CloneAppDetector.isCloned(activity, null)) {
                    ToastUtils.show(activity,
                            activity.getString(R.string.string_caution_for_multi_apps_on_one_device));
                } else {
                    DeviceLauncher.startWithThrottle(activity, device, checkWifi, runnable);
                }
            }
        }
    }

    /**
     * Requires a selected game, else shows a toast. Then it stops the current session through
     * startSession.
     */
    public static void startIfGameChosen(Activity activity, BnV2Device device, Runnable runnable) {
        if (!device.isGameSelected()) {
            ToastUtils.show(activity,
                    activity.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        }
        DeviceLauncher.startSession(activity, device, runnable);
    }
}
