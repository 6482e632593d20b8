/*
 * Decides whether and how a cloud device's game stream is opened, and stops a running game.
 * startDevice builds a one-shot delegate and runs checkBeforeRun: free devices pass straight
 * through, while paid ones may first get the script protocol dialog or the recharge dialog. It
 * then checks that the game details are present and hands off to checkWifiAndStart, which may ask
 * for confirmation on a disconnected Wi-Fi before opening AcGameStreamCommon2. exitGame stops the
 * game through DeviceApi.stopGame while a loading dialog shows. Each static helper creates a new
 * delegate, so the instance fields hold dialogs only for that one operation.
 */
package app.device.delegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.spring.beta.biz.activity.v2.AcV4ChooseGame;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

import android.support.v7.app.AlertDialog;

import app.api.DeviceApi;
import app.api.ScriptPushApi;
import app.cache.AccountPrefs;
import app.cache.PrefsFactory;
import app.common.DialogHelper;
import app.common.RequestCallback;
import app.core2.ToastApp;
import app.data.callback.ActionCallback;
import app.ui.dialog.CheckBoxDialog;
import app.ui.dialog.NoTimeDialog;
import util.Utils;
import app.widget.label.LoadingDialog;
import app.util.ToastUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 基础操作
 */
public class DeviceDelegate {

    /**
     * Shared by every delegate. removePending drops an ID from it and ignores empty IDs.
     */
    private static Set<String> pendingKeys = new HashSet<>();


    /**
     * The device each instance acts on. checkBeforeRun and exitDeviceGame read it rather than
     * taking a parameter.
     */
    private BnV2Device device;

    /**
     * Created lazily by showLoading and then reused, so dismissLoading has an effect only after a
     * show has created it.
     */
    private LoadingDialog loadingDialog;


    /**
     * Built on first use in checkWifiAndStart. Its buttons are rebound only while it is not
     * showing, so a second call during display keeps the first call's listeners.
     */
    private CheckBoxDialog wifiDialog;

    public DeviceDelegate(BnV2Device device) {
        this.device = device;
    }

    /**
     * A null activity or device is reported through callback with code -1. Otherwise the outcome
     * depends on checkBeforeRun, and in the protocol and recharge branches the callback is never
     * invoked at all.
     */
    public static void startDevice(Activity activity, BnV2Device device, boolean checkWifi,
                                   RequestCallback<BnV2Device> callback) {
        if (Utils.anyNull(activity, device)) {
            callback.onFailure(new IllegalArgumentException(), -1, "");
            return;
        }

        final DeviceDelegate deviceDelegate = new DeviceDelegate(device);


        deviceDelegate.checkBeforeRun(activity, new Runnable() {
            @Override
            public void run() {
                // Game ID, game name and channel ID must all be non-empty before streaming. If any
                // is missing, the caller gets a failure carrying the localized nothing-added
                // message and nothing is opened.
                if (Utils.anyEmpty(device.getGame_id(), device.getGame_name(), device.getChannel_id())) {
                    if (callback != null) { // 没有添加任何的游戏信息
                        callback.onFailure(null, -1, activity.getResources().getString(R.string.string_callback_content_v2ydevicedelegate_noadd));
                    }
                    return;
                }
                // The checkWifi flag is passed on in the position that checkWifiAndStart names
                // landscape, and it reaches AcGameStreamCommon2.start unchanged.
                deviceDelegate.checkWifiAndStart(activity, device, checkWifi, callback);
            }
        });
    }

    /**
     * Does nothing for a null activity or device. Only an online device is stopped; an offline one
     * produces a toast and the callback is not called.
     */
    public static void exitGame(Activity activity, BnV2Device device, ActionCallback callback) {
        if (Utils.anyNull(activity, device)) {
            return;
        }
        DeviceDelegate deviceDelegate = new DeviceDelegate(device);
        if (device.isOnline()) {
            deviceDelegate.exitDeviceGame(activity, callback);
        } else {
            ToastApp.showToast(activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_norun));
        }
    }

    /**
     * Returns true only when it opens the game chooser. An online device yields a toast and false,
     * and null inputs yield false silently. Example: isOnline() is false, so AcV4ChooseGame opens
     * with the given entrance and the method returns true.
     */
    public static boolean launchIfOnline(Activity activity, BnV2Device device, int entrance) {
        if (Utils.anyNull(activity, device)) {
            return false;
        }
        if (device.isOnline()) {
            ToastApp.showSystemToast(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exitgame), Toast.LENGTH_SHORT);
            return false;
        }
        AcV4ChooseGame.launch(activity, device.getDeviceId(), entrance, false);
        return true;
    }

    public static void removePending(String deviceId) {
        if (Utils.isEmptyString(deviceId)) {
            return;
        }
        DeviceDelegate.pendingKeys.remove(deviceId);
    }


    /**
     * Chooses among three paths for paid devices: the protocol dialog while the settings flag asks
     * for it, the recharge dialog when no time is left, or running the action. The flag is tested
     * first, so a device with no time left still gets the protocol dialog while the flag is set.
     * The runnable runs only on the free path or the plain path.
     */
    @SuppressLint("InflateParams")
    private void checkBeforeRun(final Activity activity, Runnable runnable) {
        if (Utils.anyNull(activity, device, runnable)) {
            return;
        }
        if (device.isFreeDevice()) { // 免费设备无须提示，直接开始
            runnable.run();
            return;
        }

        if (PrefsFactory.settingPrefs().isScriptRecommendTip()) { // 首次弹出服务协议
            showProtocolDialog(activity);
        } else if (device.isHasNoTimeLeft()) { // 剩余时间不足，提示充值
            showRechargeDialog(activity);
        } else {
            runnable.run();
        }
    }

    /**
     * Safe to call before any loading dialog exists.
     */
    private void dismissLoading(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a non-cancelable dialog in which tapping the label next to the checkbox opens
     * AcV2UserProtocol.
     */
    @SuppressLint("InflateParams")
    private void showProtocolDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_v2_temp_with_user_protocol, null);
        ((TextView) view.findViewById(jsc.kit.wheel.R.id.message)).setText(activity.getResources().getString(R.string.string_text_content_v2ydevicedelegate_isvoluntary));
        View lab = view.findViewById(R.id.text_label_protocol);
        final CheckBox box = view.findViewById(R.id.check_user);
        lab.setOnClickListener(v -> AcV2UserProtocol.start(activity));

        // After enableScript, toasts the server message on failure, or the help-enabled text on
        // success.
        final ActionCallback callback = new ActionCallback() {
            @Override
            public void onFailure(Exception cause, int code, String message) {
                ToastUtils.show(activity, message);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_openhelp));
            }
        };

        // Same shape for disableScript, with the help-closed text on success.
        final ActionCallback callbackR = new ActionCallback() {
            @Override
            public void onFailure(Exception cause, int code, String message) {
                ToastUtils.show(activity, message);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_closehelp));
            }
        };


        AlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
        builder.setView(view);
        builder.setTitle(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Agreement counts only with the checkbox ticked. Otherwise just a toast is shown,
                // and neither the script API nor the preference is touched.
                if (box.isChecked()) {
                    dialog.dismiss();
                    ScriptPushApi.enableScript(callback);
                    PrefsFactory.settingPrefs().hideScriptRecommend();
                    return;
                }
                ToastUtils.show(activity, activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_readstatement));

            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_noagree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining still calls hideScriptRecommend, just as agreeing does, so both
                // answers record the choice.
                dialog.dismiss();
                ScriptPushApi.disableScript(callbackR);
                PrefsFactory.settingPrefs().hideScriptRecommend();
            }
        });
        builder.show();
    }

    /**
     * Picks the NoTimeDialog text from the zero-buy preferences. When getIsOpen is 1 and
     * getIsShare is 0, it shows the share offer, formatting the description with price first and
     * then SKU. Any other combination shows the plain recharge and cancel texts.
     */
    private void showRechargeDialog(final Activity activity) {
        NoTimeDialog noTimeDialog = new NoTimeDialog(activity, device.getDeviceId(), 0);
        AccountPrefs.ZeroBuyPrefs zeroBuyPrefsPrefs = PrefsFactory.zeroBuyPrefs();
        if (zeroBuyPrefsPrefs.getIsOpen() == 1 && zeroBuyPrefsPrefs.getIsShare() == 0) {
            String ds = String.format(activity.getResources().getString(R.string.share_dialog_des), zeroBuyPrefsPrefs.getPrice(), zeroBuyPrefsPrefs.getSku());
            noTimeDialog.setRightText(activity.getResources().getString(R.string.share_dialog_chose_right));
            noTimeDialog.setLeftText(activity.getResources().getString(R.string.share_dialog_chose_left));
            noTimeDialog.setDescText(ds);
            noTimeDialog.show();
        } else {
            noTimeDialog.setRightText(activity.getResources().getString(R.string.recharge));
            noTimeDialog.setLeftText(activity.getResources().getString(R.string.string_common_cancel));
            noTimeDialog.setDescText(activity.getResources().getString(R.string.share_dialog_no_time_des));
            noTimeDialog.show();
        }
    }

    /**
     * Needs a non-null activity only on first use; after that the cached dialog is shown again.
     * The dialog is cancelable, so the user can close it before stopGame answers.
     */
    private void showLoading(Activity activity, String message) {
        if (loadingDialog == null && activity != null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(true);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void openStream(Activity activity, BnV2Device device, boolean landscape) {
        AcGameStreamCommon2.start(activity, device.getDeviceId(), landscape);
    }

    /**
     * Streams directly unless the Wi-Fi reminder setting is on, a ConnectivityManager exists, and
     * the Wi-Fi NetworkInfo is non-null but not connected. Example: with the reminder on and Wi-Fi
     * disconnected, needWarn is set, so the stream opens only if the user taps enter; back just
     * dismisses, and the callback hears nothing. A null NetworkInfo skips the warning and opens
     * the stream.
     */
    private void checkWifiAndStart(final Activity activity, final BnV2Device device,
                                   final boolean landscape, final RequestCallback<BnV2Device> callback) {
        boolean warnWifi = PrefsFactory.settingPrefs().isWifiReminder();
        boolean needWarn = false;

        if (warnWifi) { // 未连接 Wi-Fi 时先提示
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && !networkInfo.isConnected()) {
                    needWarn = true;
                    DialogInterface.OnClickListener left = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openStream(activity, device, landscape);
                            if (callback != null) {
                                callback.onSuccess(device);
                            }
                        }
                    };
                    if (wifiDialog == null) {
                        wifiDialog = new CheckBoxDialog(activity);
                        wifiDialog.setTitle(activity.getResources().getString(R.string.share_dialog_hint));
                        wifiDialog.setMessage(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_nowifi));
                    }
                    if (!wifiDialog.isShowing()) {
                        wifiDialog.setNegativeButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_back), left);
                        wifiDialog.setPositiveButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_enter), right);
                        // Ticking the box turns the reminder setting off, so later launches skip
                        // this dialog; unticking turns it back on.
                        wifiDialog.bind(false, new CheckBoxDialog.CheckListener() {
                            @Override
                            public void onCheckChanged(boolean checked) {
                                PrefsFactory.settingPrefs().setWifiReminder(!checked);
                            }
                        });
                        wifiDialog.show();
                    }
                }
            }
        }
        // Taken exactly when no warning was prepared, so the stream opens through either this path
        // or the dialog's enter button, never both.
        if (!needWarn) {
            openStream(activity, device, landscape);
            if (callback != null) {
                callback.onSuccess(device);
            }
        }
    }

    /**
     * Uses the delegate's own device. Both stopGame outcomes dismiss the loading dialog before
     * informing the caller. On failure, an empty server message is replaced by the localized
     * exit-failed text, and only the cause is forwarded.
     */
    private void exitDeviceGame(final Activity activity, final ActionCallback callback) {
        final BnV2Device device = this.device;
        if (Utils.anyNull(activity, device)) {
            return;
        }

        final String tip = activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exiting);
        showLoading(activity, tip);

        DeviceApi.stopGame(device.getGame_id(), device.getDeviceId(), device.getChannel_id(), new ActionCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception cause, int code, String message) {
                dismissLoading();
                ToastApp.showToast(Utils.anyEmpty(message) ? activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exitfail) : message);
                if (callback != null) {
                    callback.onFailure(cause);
                }
            }
        });
    }
}
