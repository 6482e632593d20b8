/*
 * Binds one device card in a two-column device list. init looks up the card's child views and
 * sizes the screenshot once. doSet, called by the owning line group for each side and by set,
 * fills text, icons and backgrounds from the device bean and attaches every click handler. The add
 * tile calls the device API and passes the new model to the parent group's performDeviceAdd. The
 * start button either launches the device or, when the model reports it online, asks for
 * confirmation in a reused dialog; both paths refresh the device through DeviceManager and redraw
 * the start icon with refreshEnterButtonState.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvDeviceScreenImage;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.spring.beta.biz.view.CvV3DeviceGridStartControlPanel;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import android.support.v4.content.LocalBroadcastManager;

import app.api.DeviceApi;
import app.common.AnimationUtil;
import app.common.ClipboardHelper;
import app.cache.PrefsFactory;
import app.data.callback.ActionCallback;
import app.data.callback.ErrorCallback;
import app.device.delegate.DeviceLauncher;
import app.device.delegate.DeviceManager;
import app.device.list.DeviceListFragment;
import app.device.ui.DeviceViews;
import app.ui.dialog.CheckBoxDialog;
import app.ui.dialog.DeviceDetailDialog;
import app.ui.holder.HolderCallback;
import app.ui.holder.ItemHolder;
import com.solterix.spring.ui.view.MoreTextView;
import app.util.ToastUtils;
import app.util.StringUtils;

/**
 * Holder for a single device cell. It keeps a back reference to the group that created it so that
 * an added device can be pushed into the group's row model.
 */
public class HdV2DeviceLineEntry extends ItemHolder<MdV2Device> implements IHdV2MoveableDevice {
    /**
     * Created on the first showTipDialog call and reused afterwards, so its title and message are
     * set once while its buttons are bound again on each showing.
     */
    public CheckBoxDialog mDgExit;

    public static final String TAG = "CvDeviceScreenImage#";
    public CvDrawableText mGameName;//头部游戏名称
    public TextView mDeviceName;//设备名称
    public TextView mCurTaskName;//当前任务
    public TextView mGameChannel;//游戏渠道
    public CvDeviceScreenImage mImageScreen;//游戏图片
    public ImageView mButtonMore;//更多按钮
    /**
     * Both sizes are computed once in init and passed to loadScreenImage on every bind, so a
     * rotation or width change is not picked up until init runs again.
     */
    public int mScreenImageWidth;//图片宽度
    public int mScreenImageHeight;//图片高度
    public View mDescZone;//游戏截图下的字体提示
    public View mButtonExpand;//图标下展开手拉锁
    public CvV3DeviceGridStartControlPanel mControlPannel;//图标后的控制面板
    /**
     * Checked for null on the add-device success path before the new device is forwarded.
     */
    public HdV2DeviceLineGroup mHDContainer;//父布局
    /**
     * Set near the end of doSet and read at once for the time-limit icon and VIP tag, so it always
     * holds the model of the latest bind that had a bean.
     */
    public MdV2Device mCurItem;
    public ImageView rechargeIv, rechargeTagIv;//充值Button    充值tag
    public RelativeLayout gameZoneRl;//游戏区域 用来区分公益设备
    /**
     * Bound to the looper of the thread that builds the holder; the control panel toggle clears
     * all of its pending callbacks and messages before animating.
     */
    public Handler mHandler = new Handler();
    public ImageView mTagIv;

    public RelativeLayout mRlDevice;//设备布局
    public LinearLayout mLlAdd;//添加设备布局

    public ImageView mIvStart;//开始按钮

    public ImageView mTimeLimited;

    /**
     * Obtained on the first successful add and reused for every later broadcast from this holder.
     */
    public LocalBroadcastManager mIocalBroadcastManager;//刷新

    /**
     * Only stores the owning group; view lookup happens in init.
     */
    public HdV2DeviceLineEntry(View itemView, HdV2DeviceLineGroup container) {
        super(itemView);
        mHDContainer = container;
    }

    /**
     * Returns the y coordinate of the screenshot's top edge in absolute screen pixels (index 1 of
     * the location array). Callers read it at click time, so the value reflects the card's current
     * scroll position rather than its position at bind time.
     */
    @Override
    public int getTopOffsetScreenImage() {
        int[] loc = new int[2];
        mImageScreen.getLocationOnScreen(loc);
        return loc[1];
    }

    @Override
    public void init(View view) {
        mGameName = (CvDrawableText) view.findViewById(R.id.text_game_name);
        mCurTaskName = (TextView) view.findViewById(R.id.text_cur_task);
        mDeviceName = (TextView) view.findViewById(R.id.text_device_name);
        mGameChannel = (TextView) view.findViewById(R.id.text_game_channel);
        mImageScreen = (CvDeviceScreenImage) view.findViewById(R.id.img_screen);
        mDescZone = view.findViewById(R.id.device_desc_text);
        mTagIv = (ImageView) view.findViewById(R.id.img_device_tag);//运营商的上方的图标
        mButtonMore = (ImageView) view.findViewById(R.id.button_more);
        mIvStart = (ImageView) view.findViewById(R.id.iv_start);
        rechargeIv = (ImageView) view.findViewById(R.id.iv_device_gride_recharge);
        rechargeTagIv = (ImageView) view.findViewById(R.id.iv_device_gride_recharge_tag);
        //左右两栏，宽度为屏幕一半减去边距
        Resources resources = view.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Half the screen width minus 20dp, one screenshot per column; for example a 1080-pixel
        // screen at density 3 gives 540 - 60 = 480 pixels.
        mScreenImageWidth = dm.widthPixels / 2 - MoreTextView.dpToPx(view.getContext(), 20.0f);
        // Height is fixed in dp and does not follow the width, so the screenshot's aspect ratio
        // changes with screen width.
        mScreenImageHeight = MoreTextView.dpToPx(view.getContext(), 97.5f);
        mControlPannel = (CvV3DeviceGridStartControlPanel) view.findViewById(R.id.control_panel);
        mTimeLimited = (ImageView) view.findViewById(R.id.img_time_limit);
        mButtonExpand = view.findViewById(R.id.button_expand);
        mLlAdd = (LinearLayout) view.findViewById(R.id.ll_add);
        mRlDevice = (RelativeLayout) view.findViewById(R.id.rl_device);
        gameZoneRl = (RelativeLayout) view.findViewById(R.id.game_title_zone);

        // Placeholder drawables are registered once here instead of on each bind.
        mImageScreen.setPlaceHolderResIds(
                R.drawable.game_shot_hint_small,
                R.drawable.game_shot_loading_small,
                R.drawable.game_shot_offline_loading_small);
    }

    /**
     * 控制面板显示/隐藏切换监听
     */
    private View.OnClickListener getControlPannelToggleListener() {
        // Builds a new listener on each call. Only GONE counts as hidden, so a panel that is
        // INVISIBLE is treated as shown and the next tap runs the dismiss animations.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }

            private void toggle() {
                // 移除所有消息
                mHandler.removeCallbacksAndMessages(null);
                if (mControlPannel.getVisibility() == View.GONE) {
                    show();
                } else {
                    dismiss();
                }
            }

            private void dismiss() {
                AnimationUtil.animateHide(Techniques.SlideOutRight, mControlPannel);
                AnimationUtil.animateShowDefault(Techniques.SlideOutDown, mDescZone);
            }

            private void show() {
                AnimationUtil.animateShowDefault(Techniques.SlideInRight, mControlPannel);
                AnimationUtil.animateShowDefault(Techniques.SlideInUp, mDescZone);
            }
        };
    }

    //设置消息回调
    @Override
    public void setMessenger(Handler messenger) {
        mMessenger = messenger;
    }

    /**
     * Stays null until setMessenger is called; while it is null sendMsg does nothing.
     */
    public Handler mMessenger = null;

    /**
     * Sends an empty message that carries only the what code; startGame sends code 2 after a
     * successful launch.
     */
    private void sendMsg(int whatNotify) {
        if (mMessenger != null) {
            mMessenger.sendEmptyMessage(whatNotify);
        }
    }


    @SuppressLint("SetTextI18n")
    public void doSet(final Activity activity, HolderCallback callback, final MdV2Device item, int position) {
        final BnV2Device loadingDevice = item.getDevice();
        if (loadingDevice == null) return;
        BnV2Device device = loadingDevice;
        //判断是否是添加设备项
        if (device.isIsadd()) {
            // The add tile and the device layout exclude each other: exactly one of them is
            // visible after each bind.
            mLlAdd.setVisibility(View.VISIBLE);
            mRlDevice.setVisibility(View.GONE);
        } else {
            mLlAdd.setVisibility(View.GONE);
            mRlDevice.setVisibility(View.VISIBLE);
        }
        //仅运营设备显示，公益设备不显示
        rechargeIv.setVisibility(device.isFreeDevice() ? View.GONE : View.VISIBLE);
        //公益设备、运营设备加载背景图
        if (device.isFreeDevice()) {
            // Free devices get a drawable background; paid devices get plain white.
            gameZoneRl.setBackgroundResource(R.drawable.ic_free_device_status_unfold_bg);
        } else {
            gameZoneRl.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        //是否显示充值标记
        if (!device.isFreeDevice() && PrefsFactory.corePrefs().isRecharge()) {
            // The recharge tag appears only for paid devices and only while the core prefs
            // recharge flag is set; free devices always hide it.
            rechargeTagIv.setVisibility(View.VISIBLE);
        } else {
            rechargeTagIv.setVisibility(View.GONE);
        }

        // The more icon comes from the free or the paid drawable set, matching the start icon
        // chosen in refreshEnterButtonState.
        mButtonMore.setImageResource(device.isFreeDevice() ? R.drawable.ic_free_device_more : R.drawable.ic_device_more);
        //添加按钮事件
        mLlAdd.setOnClickListener(new View.OnClickListener() {
            private ActionCallback getSimpleCallback() {
                return new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ToastUtils.show(activity, activity.getResources().getString(R.string.string_title_fragment_homedevicecenter_device_addsucces));
                        // Two separate actions are broadcast so that each list receiver gets its
                        // own intent, both carrying the extra isRefresh set to "1".
                        if (mIocalBroadcastManager == null) {
                            mIocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
                        }
                        Intent intent = new Intent("FmV2DevicesList");//首页
                        intent.putExtra("isRefresh", "1");
                        mIocalBroadcastManager.sendBroadcast(intent);
                        Intent intent2 = new Intent(DeviceListFragment.TAG);//机器列表
                        intent2.putExtra("isRefresh", "1");
                        mIocalBroadcastManager.sendBroadcast(intent2);
                    }

                    @Override
                    public void onFailure(Exception ex, int statusCode, String responseText) {
                        super.onFailure(ex, statusCode, responseText);
                        if (responseText != null) {
                            ToastUtils.show(activity, responseText);
                        }
                    }
                };
            }

            @Override
            public void onClick(View view) {
                // The loading indicator shown here is dismissed on both the failure path and the
                // response path, so it cannot stay up after the request finishes either way.
                showLoading();
                DeviceApi.addDevice(new ErrorCallback<BnV2Device>(BnV2Device.class) {
                    @Override
                    public void onFailure(Exception ex, int statusCode, String responseText) {
                        super.onFailure(ex, statusCode, responseText);
                        dismissLoading();
                        if (responseText != null) {
                            ToastUtils.show(activity, responseText);
                        }
                    }

                    @Override
                    public void onResponse(BnV2Device object) {
                        dismissLoading();
                        //添加设备
                        MdV2Device newDevice = new MdV2Device(object);
                        // The bean is registered with DeviceManager and pushed into the row only
                        // when a container exists; without one, the response ends after the
                        // loading indicator closes.
                        if (mHDContainer != null) {
                            DeviceManager.addDevice(object);
                            // The callback passed in is the one given to doSet for this bind.
                            mHDContainer.performDeviceAdd(callback, newDevice, object);
                        }
                    }
                });
            }
        });

        //设置公益设备和运营设备拼接的背景图(游戏图片的描述信息。)
        DeviceViews.setDeviceBackground(device, mDescZone, true);
        // The start icon follows the model's online flag, while applyFlag and the status
        // dot read the bean's flag.
        refreshEnterButtonState(item.isOnline(), device.getIs_experience(), device.isFreeDevice(), activity);//设置开始按钮状态

        // 控制面板
        mControlPannel.bindStartControls(activity, device, getTopOffsetScreenImage(), new Runnable() {
            @Override
            public void run() {
                UT.DeviceStreamEvents.openStreamSmallScreen();//打开串流小屏幕
                UT.DeviceDetailEvents.changeScreenBigSmall();//切换在线设备大图和小图
            }
        }, null);
        // Receives true when the bean reports the device offline.
        mControlPannel.applyFlag(!device.isOnline());

        // Opens the pre-start screen only when a game is selected; otherwise it shows the same
        // choose-game toast that startGame uses.
        mButtonExpand.setOnClickListener((view) -> {
            if (device.isGameSelected()) {
                UT.TaskEvents.onTaskListMainEnter();//任务列表主进入
                UT.DeviceDetailEvents.changeScreenMoreListSmall();//切换在线设备更多列表和小图
                AcV2GamePreStart.start(activity, device.getDeviceId(), getTopOffsetScreenImage());
            } else {
                ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            }
        });//展开游戏列表

        //设置充值按钮事件
        rechargeIv.setOnClickListener((v) -> {
            //点击单页设备面板充值按钮
            UT.RechargeEvents.clickDeviceSingleRecharge();
        });

        //设置设备游戏小图标
        mImageScreen.loadScreenImage(item, mScreenImageWidth, mScreenImageHeight, MdV2Device.GameLogoSize.SMALL);

        //设置更多(详情)按钮事件
        mButtonMore.setOnClickListener((view) -> {
            // Receives the screenshot offset read at the moment of the tap.
            DeviceDetailDialog.showForActivity(activity, device, getTopOffsetScreenImage());
        });

        // Online devices show the running task name, or a no-task string when there is none;
        // offline devices get empty text, so a recycled card never keeps an earlier task name.
        BnV2Device.TaskInfo taskInfo = device.getRunningTask();
        mCurTaskName.setText(item.isOnline() ? (taskInfo != null ? taskInfo.getTask_name() : activity.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_notask)) : "");

        //设备名字显示
        mDeviceName.setTextColor(device.isFreeDevice() ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.text_c_333));
        mDeviceName.setText(device.getDevice_name());
        // Returning true consumes the long press, so no ordinary click follows it.
        mDeviceName.setOnLongClickListener((view) -> {
            ClipboardHelper.copyToClipboard(activity, device.getDevice_name(), activity.getResources().getString(R.string.string_txt_holder_hdv2devicepaid_equicopy));
            return true;
        });
        //设置状态与颜色。
        mGameName.setDrawableResource(device.isOnline() ? R.drawable.shape_notification_dot_blue : R.drawable.shape_notification_dot_red);
        String gameName = device.getGame_name();
        // An empty game name is replaced by a prompt to choose a game.
        mGameName.setText(StringUtils.isEmpty(gameName) ? activity.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_choosegame) : device.getGame_name());

        mGameChannel.setText(device.getChannel_name());
        mCurItem = item;
        mTimeLimited.setImageResource(mCurItem.getTimeLimitResId());

        // VIP devices show the tag icon, so their name is capped at 4 ems with an end ellipsis to
        // leave room for it; other devices are capped at 6 ems.
        if (mCurItem.getDevice().isVip()) {
            mTagIv.setVisibility(View.VISIBLE);
            mDeviceName.setMaxEms(4);//VIP
            mDeviceName.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mTagIv.setVisibility(View.GONE);
            mDeviceName.setMaxEms(6);
        }
        mIvStart.setOnClickListener((view) -> {
            UT.DeviceDetailEvents.changeScreenBigListSmall(); //切换在线设备大图和列表
            startGame(item, activity, view);
        });
    }

    /**
     * Delegates to doSet so that direct binding and binding through the line group share one path.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void set(final Activity activity, HolderCallback callback, final MdV2Device item, int position) {
        doSet(activity, callback, item, position);
    }

    /**
     * 更新开始按钮，资源。
     *
     * @param isOnline     设备是否在线。
     * @param isExperience 是否体验设备。
     * @param isFreeDevice 是否免费设备。
     * @param context      上下文。
     */
    private void refreshEnterButtonState(boolean isOnline, boolean isExperience, boolean isFreeDevice, Context context) {
        final boolean hasRunningTask = isOnline;
        if (hasRunningTask) {
            mIvStart.setImageResource(isFreeDevice ? R.drawable.ic_free_device_stop : R.drawable.ic_device_stop);
            if (isExperience) {
                PrefsFactory.actionReportPrefs().setTrialDeviceStatus(true);
            }
        } else {
            mIvStart.setImageResource(isFreeDevice ? R.drawable.ic_free_device_start : R.drawable.ic_device_start);
            if (isExperience) {
                PrefsFactory.actionReportPrefs().setTrialDeviceStatus(false);
            }
        }
    }

    private void showControlPanelImmediately() {
        AnimationUtil.animateShow(Techniques.SlideInRight, 0L, mControlPannel);
        AnimationUtil.animateShow(Techniques.SlideInUp, 0L, mDescZone);
    }

    //开始游戏
    private void startGame(MdV2Device item, final Context context, final View view) {
        if (item == null) {
            return;
        }
        if (!item.getDevice().isGameSelected()) {
            ToastUtils.show(context, context.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        }
        if (item.isOnline()) {
            showTipDialog(context, item);
            return;
        }
        // context must be an Activity or the cast throws; doSet passes its Activity. On success
        // the device is refreshed, code 2 is sent to the messenger and the icon switches to its
        // stop form.
        DeviceLauncher.launchDevice((Activity) context, view, item.getDevice(), getTopOffsetScreenImage(), false, () -> {
            //刷新
            DeviceManager.refreshDevice(item.getDevice());//刷新正在使用的item
            sendMsg(2);
            //刷新开始按钮
            refreshEnterButtonState(true, item.getDevice().getIs_experience(), item.getDevice().isFreeDevice(), context);
        });
    }

    //Dialog选择直接进入
    private void showTipDialog(final Context context, final MdV2Device item) {

        if (mDgExit == null) {
            mDgExit = new CheckBoxDialog(context);
            mDgExit.setTitle(context.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(context.getResources().getString(R.string.string_dialog_exit_msg));
            mDgExit.hideCheckBox();
        }
        // Buttons are bound again only when the dialog is not already showing, so a second tap
        // while it is open does nothing, and the positive button always acts on the item from the
        // latest tap that opened it.
        if (!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(context.getResources().getString(R.string.string_dialog_button_cancel), (DialogInterface dialogInterface, int i) -> dialogInterface.dismiss());
            mDgExit.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (DialogInterface dialogInterface, int i) -> {
                dialogInterface.dismiss();
                UT.DeviceStreamEvents.closeStreamSmallScreen();//关闭串流小屏幕
                // After confirmation the completion refreshes the device and switches the icon
                // back to its start form.
                DeviceLauncher.startIfGameChosen((Activity) context, item.getDevice(), () -> {
                    //刷新
                    DeviceManager.refreshDevice(item.getDevice());//刷新正在使用的item
                    refreshEnterButtonState(false, item.getDevice().getIs_experience(), item.getDevice().isFreeDevice(), context);
                });
            });
            mDgExit.show();
        }
    }

    private void Logging(MdV2Device device, String message) {}
}
