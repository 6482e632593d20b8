/*
 * Renders one device card in a list and wires its buttons, sending each tap to the login screen
 * first when no account token exists. The status label comes from the server id, and the
 * remaining-time text and the start/stop icon come from the item. A start tap walks through
 * startGame. If no game is chosen it shows a toast, an online device gets a confirm dialog before
 * DeviceLauncher.startIfGameChosen, and an offline one is launched directly. After either path
 * completes, the device is refreshed and the icon flipped. Both confirm dialogs are built lazily
 * once per holder and reused on later taps.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.dialog.AbsDgV2Base;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.TvCountDown;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.dialog.CheckBoxDialog;
import app.util.ToastUtils;
import app.common.AccountDelegate;
import app.device.delegate.DeviceLauncher;
import app.device.delegate.DeviceManager;
import util2.Callback;

/**
 * 设备界面
 */
public class HdV2DeviceFreeNew extends BaseHolder<MdV2Device> implements
        IHdV2MoveableDevice {

    public TextView mDeviceName, user_name, deviceStatusTv;
    public Button btn_change_game;
    public View btn_logout;
    public ImageView mIvStart;
    public HdV3DeviceFreeScreenImage mScreenImage;
    /**
     * Null until first needed; after creation they live as long as the holder and keep the Context
     * they were built with.
     */
    public CheckBoxDialog mDgExit, mDgLogut;
    public TvCountDown todayResidueTcd;
    /**
     * Run after the user confirms logout; may be null, in which case confirming only closes the
     * dialog.
     */
    public Callback onLogut;

    public HdV2DeviceFreeNew(View itemView, Callback onLogut) {
        super(itemView);
        this.onLogut = onLogut;
    }

    /**
     * Passing true (device online, or just launched) shows the stop icon, and false shows the
     * start icon.
     */
    private void refreshEnterButtonState(boolean realDeviceOk, Context context) {
        if (!realDeviceOk) {
            mIvStart.setImageResource(R.drawable.ic_free_device_start);
        } else {
            mIvStart.setImageResource(R.drawable.ic_free_device_stop);
        }
    }

    private void showLogout(final Context context) {
        if (mDgLogut == null) {
            mDgLogut = new CheckBoxDialog(context);
            mDgLogut.setTitle(context.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgLogut.setMessage(context.getResources().getString(R.string.string_dialog_logout_msg));
            mDgLogut.hideCheckBox();

        }
        // The buttons are reattached on every show, so the positive action always uses the current
        // onLogut; a dialog already on screen is left untouched.
        if (!mDgLogut.isShowing()) {
            AbsDgV2Base abs = mDgLogut;
            abs.setNegativeButton(context.getResources().getString(R.string.string_dialog_button_cancel), (dialog, which) -> dialog.dismiss());
            abs.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, which) -> {
                dialog.dismiss();
                if (onLogut != null)
                    onLogut.call();
            });
            mDgLogut.show();
        }
    }

    /**
     * The context is cast to Activity in the confirm action, so callers must pass an Activity.
     */
    private void showTipDialog(final Context context, final MdV2Device device) {
        if (mDgExit == null) {
            mDgExit = new CheckBoxDialog(context);
            mDgExit.setTitle(context.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(context.getResources().getString(R.string.string_dialog_exit_msg));
            mDgExit.hideCheckBox();
        }
        if (!mDgExit.isShowing()) {
            AbsDgV2Base abs = mDgExit;
            abs.setNegativeButton(context.getResources().getString(R.string.string_dialog_button_cancel), (dialog, which) -> dialog.dismiss());
            abs.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, which) -> {
                dialog.dismiss();
                // The large stream screen is closed before the device call, so the confirm always
                // ends the stream even if the launcher does nothing.
                UT.DeviceStreamEvents.closeStreamBigScreen();

                DeviceLauncher.startIfGameChosen((Activity) context, device.getDevice(), () -> {
                    // The refresh runs in the launcher callback and sets the start icon, the
                    // opposite of the launch path in startGame.
                    DeviceManager.refreshDevice(device.getDevice());
                    refreshEnterButtonState(false, context);
                });
            });
            mDgExit.show();
        }
    }

    /**
     * A null device is ignored, and a device with no game selected only gets a toast. Otherwise
     * isOnline chooses between the confirm dialog and an immediate launch.
     */
    private void startGame(MdV2Device device, Context context, View enterIV) {
        if (device == null)
            return;
        if (!device.getDevice().isGameSelected()) {

            ToastUtils.showToast(context,
                    context.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));

            return;
        }

        if (device.isOnline()) {
            showTipDialog(context, device);

        } else {
            // The tapped view and the screen image's top offset are handed to the launcher. On
            // completion the device is refreshed and the icon switched to stop.
            DeviceLauncher.launchDevice((Activity) context, enterIV, device.getDevice(),
                    getTopOffsetScreenImage(), false,
                    () -> {
                        DeviceManager.refreshDevice(device.getDevice());
                        refreshEnterButtonState(true, context);
            });
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        // Reads from mScreenImage, so it only works after init has created it.
        return mScreenImage.getTopOffsetScreenImage() ;
    }

    @Override
    public void init(View itemView) {
        mDeviceName = itemView.findViewById(R.id.tv_device_free_status_title);
        deviceStatusTv = itemView.findViewById(R.id.tv_device_free_status);
        todayResidueTcd = itemView.findViewById(R.id.tcd_device_free_residue_time);
        btn_change_game = itemView.findViewById(R.id.btn_change_game);
        btn_logout = itemView.findViewById(R.id.btn_logout);
        user_name = itemView.findViewById(R.id.user_name);
        mIvStart = itemView.findViewById(R.id.iv_device_free_start);
        // The screen image helper is built on this holder's own itemView rather than the passed
        // view.
        mScreenImage = new HdV3DevicePaidScreenImage(this.itemView);

    }

    // Main entry for rendering recycler view item
    @Override
    public void set(final Activity activity, final HolderCallback context, final MdV2Device item, final int position) {
        // A null device skips every device binding and listener, and only the user-name section
        // below runs.
        BnV2Device dev = item.getDevice();
        if (null != dev) {
            // When limited data has changed, the status, remaining time, start listener, icon and
            // screen image binding are kept as they were. Only the more, change-game and logout
            // listeners and the user name are rebound.
            if (!item.isLimitedSetDataChanged()) {
                // A server id of "0" means not running and hides the label; any other id shows the
                // running label. getServer_id must not be null here.
                if (dev.getServer_id().equals("0")) {
                    deviceStatusTv.setText(R.string.device_status_not_run);
                    deviceStatusTv.setTextColor(activity.getResources().getColor(R.color.white_60));
                    deviceStatusTv.setBackgroundResource(R.drawable.bg_aroundline_radius_white_60);
                    deviceStatusTv.setVisibility(View.GONE);
                } else {
                    deviceStatusTv.setText(R.string.device_status_running);
                    deviceStatusTv.setTextColor(activity.getResources().getColor(R.color.white));
                    deviceStatusTv.setBackgroundResource(R.drawable.bg_aroundline_radius_white);
                    deviceStatusTv.setVisibility(View.VISIBLE);
                }

                // A missing time-left value shows "00:00" instead of keeping a recycled row's old
                // text.
                if (null != dev.getTimeLeft()) {
                    todayResidueTcd.setStr(dev.getTimeLeft());
                } else {
                    todayResidueTcd.setStr("00:00");
                }
                //绑定启动按钮
                mIvStart.setOnClickListener(v -> {
                    // Login is checked at tap time, not bind time, so a user who logs in later can
                    // start without a rebind.
                    if (!AccountDelegate.hasToken()) {
                        AcV2Login.launch(activity, 0);
                        return;
                    }
                    startGame(item, activity, v);
                });
                // The initial icon mirrors isOnline: online shows stop, offline shows start.
                refreshEnterButtonState(item.isOnline(), activity);
                mScreenImage.outSet(activity, context, item, position);
            }
            mScreenImage.setControlMoreWith(view -> {
                if (!AccountDelegate.hasToken()) {
                    AcV2Login.launch(activity, 0);
                    return;
                }
                //游戏是否已经选择
                if (dev.isGameSelected()) {
                    // Opens the pre-start screen only when a game is already selected, passing the
                    // same top offset the launcher uses.
                    AcV2GamePreStart.start(activity, dev.getDeviceId(), getTopOffsetScreenImage());
                } else {

                    ToastUtils.showToast(activity,
                            activity.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));

                }
            });



            btn_change_game.setOnClickListener(v -> {
                if (!AccountDelegate.hasToken()) {
                    AcV2Login.launch(activity, 0);
                    return;
                }
                // Delegates the game change to DeviceLauncher.canLaunch with this device and 0.
                DeviceLauncher.canLaunch(activity, dev, 0);


            });

            btn_logout.setOnClickListener(v -> {

                if (!AccountDelegate.hasToken()) {
                    AcV2Login.launch(activity, 0);
                    return;
                }
                showLogout(activity);

            });
        }



        //设定用户信息
        user_name.setText("");
        // The name is cleared first so a recycled row never shows a previous account. The account
        // name is preferred, the mobile number is the fallback, and both empty leave it blank.
        if (AccountDelegate.hasToken()) {
            BnAccountInfo info = AccountDelegate.getAccountInfo();
            String name = info != null ? info.getName() : null;
            String mobile = info != null ? info.getMobile() : null;
            if (info != null && name != null && 0 < name.length()) {
                user_name.setText(AccountDelegate.getAccountInfo().getName());
            } else if (info != null && mobile != null && 0 < mobile.length()) {
                user_name.setText(AccountDelegate.getAccountInfo().getMobile());
            }

            // Clears any login click listener left from a logged-out bind.
            user_name.setOnClickListener(null);
        } else {
            // Logged out forces the remaining time to "00:00", overriding the device value set
            // above, and makes the label open login.
            todayResidueTcd.setStr("00:00");

            user_name.setText("未登录");
            user_name.setOnClickListener(v -> {
                AcV2Login.launch(activity, 0);
            });
        }
    }
}
