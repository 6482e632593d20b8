/*
 * Binds an MdV2Device into a paid-device list item and wires its start, more and detail actions.
 * init looks up the views and builds a nested HdV3DevicePaidScreenImage on the same itemView; set
 * then fills the views and attaches handlers from the device data. Starting goes through
 * startGame, which requires a chosen game and game channel, then either launches the device or,
 * when it is already online, first asks for confirmation. Both confirmation dialogs share one
 * lazily created CheckBoxDialog, and every finished launch refreshes the device and redraws the
 * start icon from its new online state.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.dialog.CheckBoxDialog;
import app.ui.dialog.DeviceDetailDialog;
import app.util.ToastUtils;
import app.common.ClipboardHelper;
import app.common.ActivityStackManager;
import app.cache.PrefsFactory;
import app.device.delegate.DeviceLauncher;
import app.device.delegate.DeviceManager;

public class HdV2DevicePaid extends BaseHolder<MdV2Device> implements IHdV2MoveableDevice {
    /**
     * Shared by showTipDialog and showNoChannelDialog: created on first use, then reused, so each
     * call rewrites its title, message and buttons before showing it.
     */
    public CheckBoxDialog mDgExit;
    /**
     * Nested holder over the same itemView; besides the screen area it supplies the top offset
     * passed to every dialog and screen opened from this holder.
     */
    public HdV3DevicePaidScreenImage mV2HdNormalScreenImage;
    /**
     * Stays null until setMessenger is called; sendMsg dereferences it without a check.
     */
    public Handler mMessenger = null;
    public TextView mDeviceTitle;
    public ImageView mTimeLimited, mTagIv, mIvStart;
    public LinearLayout mLlStart;
    public TextView mTvMores;
    public ImageView rechargeIv, rechargeTagIv;
    public TextView limitGameTv;
    public View mButtonMore;

    public HdV2DevicePaid(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View view) {
        // The control-start callback handed to the nested holder only records the launch and
        // holder analytics events.
        mV2HdNormalScreenImage = new HdV3DevicePaidScreenImage(itemView);
        mV2HdNormalScreenImage.setControlStarter(new Runnable() {
            @Override
            public void run() {
                //启动游戏埋点
                UT.Launch.start();
                UT.Holder.controlStart();
            }
        });
        mDeviceTitle = (TextView) view.findViewById(R.id.text_device_name);
        mTimeLimited = (ImageView) view.findViewById(R.id.img_time_limit);
        mTagIv = (ImageView) view.findViewById(R.id.img_device_tag);
        mTvMores = (TextView) view.findViewById(R.id.tv_mores);
        mIvStart = (ImageView) view.findViewById(R.id.iv_start);
        mLlStart = (LinearLayout) view.findViewById(R.id.ll_start);
        rechargeIv = (ImageView) view.findViewById(R.id.iv_device_paid_recharge);
        rechargeTagIv = (ImageView) view.findViewById(R.id.iv_device_paid_recharge_tag);
        mButtonMore = view.findViewById(R.id.button_more);
        limitGameTv = (TextView) view.findViewById(R.id.tv_device_pad_limit_game);
    }

    @Override
    public void setMessenger(Handler messenger) {
        this.mMessenger = messenger;
    }

    /**
     * Precondition: setMessenger must have supplied a non-null Handler, otherwise this throws
     * NullPointerException.
     */
    private void sendMsg(int what) {
        mMessenger.sendEmptyMessage(what);
    }

    @Override
    public int getTopOffsetScreenImage() {
        // Delegates to the nested holder, so the offset reflects that holder's layout rather than
        // this one's.
        return mV2HdNormalScreenImage.getTopOffsetScreenImage();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void set(final android.app.Activity act, HolderCallback callback, final MdV2Device deviceModel, int position) {
        // With a null device nothing below runs, so the views keep the text, icons and listeners
        // from whatever was bound before.
        final BnV2Device device = deviceModel.getDevice();
        // 判断设备信息是否为空
        if (device != null) {
            mTvMores.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceDetailDialog.showForActivity(act, device, getTopOffsetScreenImage());
                }
            });

            mDeviceTitle.setText(device.getDevice_name());
            // Returning true consumes the long press, so no ordinary click follows the copy to the
            // clipboard.
            mDeviceTitle.setOnLongClickListener(v -> {
                ClipboardHelper.copyToClipboard(act, device.getDevice_name(), act.getResources().getString(R.string.string_txt_holder_hdv2devicepaid_equicopy));
                return true;
            });
            mLlStart.setOnClickListener(v -> {
                UT.Holder.startClick();
                startGame(deviceModel, act, v);
            });
            // The icon reflects the online state at bind time; only the launch callbacks redraw it
            // later.
            refreshEnterButtonState(deviceModel.isOnline(), deviceModel.getDevice().getIs_experience(), act);
            mTimeLimited.setImageResource(deviceModel.getTimeLimitResId());
            if (deviceModel.getDevice().isVip()) {
                mTagIv.setVisibility(View.VISIBLE);
            } else {
                mTagIv.setVisibility(View.GONE);
            }
            // The game-limit case takes precedence over the first-recharge tag: with limit_game
            // set, the unfreeze icon shows whatever the recharge flag says. A null deviceInfo
            // counts as not limited.
            if (deviceModel.getDevice().getDeviceInfo() != null && deviceModel.getDevice().getDeviceInfo().isLimit_game()) {
                limitGameTv.setVisibility(View.VISIBLE);
                rechargeTagIv.setVisibility(View.VISIBLE);
                rechargeTagIv.setImageResource(R.drawable.ic_unfreeze_game_limite);
            } else {
                limitGameTv.setVisibility(View.GONE);
                if (PrefsFactory.corePrefs().isRecharge()) {
                    rechargeTagIv.setVisibility(View.VISIBLE);
                    rechargeTagIv.setImageResource(R.drawable.ic_first_recharge_tag);
                } else {
                    rechargeTagIv.setVisibility(View.GONE);
                }
            }

            // The more-button handler repeats startGame's checks in the same order: no game shows
            // a toast, a game without a channel opens the channel dialog, otherwise
            // AcV2GamePreStart opens.
            mV2HdNormalScreenImage.set(act, callback, deviceModel, position);
            mV2HdNormalScreenImage.setControlMoreWith(view -> {
                if (device.isGameSelected()) {
                    if (!device.isGameChannelSelected()) {
                        showNoChannelDialog(act, deviceModel);
                        return;
                    }
                    //游戏更多打点
                    UT.GameMore.click();
                    UT.Holder.moreClick();
                    AcV2GamePreStart.start(act, device.getDeviceId(), getTopOffsetScreenImage());
                } else {
                    ToastUtils.show(act, act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
                }
            });
        }
    }

    /**
     * Online shows the stop icon and offline the start icon. Only trial devices also write that
     * state to prefs; for example, an offline trial device stores false, while a non-trial device
     * leaves the stored value untouched.
     */
    private void refreshEnterButtonState(boolean isOnline, boolean isExperience, Context act) {
        if (!isOnline) {
            mIvStart.setImageResource(R.drawable.ic_device_start);
            if (isExperience) {
                PrefsFactory.actionReportPrefs().setTrialDeviceStatus(false);
            }
        } else {
            mIvStart.setImageResource(R.drawable.ic_device_stop);
            if (isExperience) {
                PrefsFactory.actionReportPrefs().setTrialDeviceStatus(true);
            }
        }
    }

    /**
     * Checks run in order: game chosen, then channel chosen, then online. For example, game and
     * channel chosen while offline launches directly, and the same device online gets the
     * confirmation dialog instead.
     */
    private void startGame(MdV2Device deviceModel, final Context act, View view) {
        if (deviceModel == null) {
            return;
        }
        if (!deviceModel.getDevice().isGameSelected()) {
            ToastUtils.show(act, act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
        } else {
            if (deviceModel.getDevice().isGameChannelSelected()) {
                if (deviceModel.isOnline()) {
                    showTipDialog(act, deviceModel);
                } else {
                    // The Context must really be an Activity for this cast; the completion
                    // callback refreshes the device so the icon is redrawn from fresh state rather
                    // than the bind-time value.
                    DeviceLauncher.launchDevice((Activity) act, view, deviceModel.getDevice(), getTopOffsetScreenImage(), false, () -> {
                        DeviceManager.refreshDevice(deviceModel.getDevice());
                        refreshEnterButtonState(deviceModel.getDevice().isOnline(), deviceModel.getDevice().getIs_experience(), act);
                    });
                }
            } else {
                showNoChannelDialog(act, deviceModel);
            }
        }
    }

    /**
     * Title and message are reset on every call because the shared dialog may last have been set
     * up by showNoChannelDialog. While it is already showing, buttons are not rebound and show is
     * not called again.
     */
    private void showTipDialog(Context act, MdV2Device deviceModel) {
        if (mDgExit == null) {
            mDgExit = new CheckBoxDialog(act);
            mDgExit.hideCheckBox();
            mDgExit.setTitle(act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(act.getResources().getString(R.string.string_dialog_exit_msg));
        } else {
            mDgExit.setTitle(act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(act.getResources().getString(R.string.string_dialog_exit_msg));
        }

        if (!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(act.getResources().getString(R.string.string_dialog_button_cancel), (dialog, which) -> dialog.dismiss());
            mDgExit.setPositiveButton(act.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, which) -> {
                dialog.dismiss();
                UT.Launch.exit();
                // Confirming records the exit event, then hands off to startIfGameChosen;
                // afterwards the device is refreshed and the icon redrawn.
                DeviceLauncher.startIfGameChosen((Activity) act, deviceModel.getDevice(), () -> {
                    DeviceManager.refreshDevice(deviceModel.getDevice());
                    refreshEnterButtonState(deviceModel.getDevice().isOnline(), deviceModel.getDevice().getIs_experience(), act);
                });
            });

            mDgExit.show();
        }
    }

    /**
     * Same shared-dialog handling as showTipDialog, but confirming opens the channel list for this
     * device's game, passing the id returned by registering the Activity with
     * ActivityStackManager.
     */
    private void showNoChannelDialog(Context act, MdV2Device device) {
        if (mDgExit == null) {
            mDgExit = new CheckBoxDialog(act);
            mDgExit.hideCheckBox();
            mDgExit.setTitle(act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(act.getResources().getString(R.string.choose_game_channel_notice));
        } else {
            mDgExit.setTitle(act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(act.getResources().getString(R.string.choose_game_channel_notice));
        }

        if (!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(act.getResources().getString(R.string.string_dialog_button_cancel), (dialog, which) -> dialog.dismiss());
            mDgExit.setPositiveButton(act.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, which) -> {
                dialog.dismiss();
                AcV2FavChannelList.start((Activity) act, device.getDevice().getDeviceId(), device.getDevice().getGame_id(), device.getDevice().getGame_name(), getTopOffsetScreenImage(), ActivityStackManager.getInstance().registerActivity((Activity) act));
            });
            mDgExit.show();
        }
    }
}
