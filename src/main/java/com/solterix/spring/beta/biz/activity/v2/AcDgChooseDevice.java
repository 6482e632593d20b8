/*
 * Shows a dialog-styled screen where the user picks a device to run a chosen game on, using intent
 * extras for the game, its channel and whether SVIP is required. onCreate binds the views, applies
 * state 0 and calls refreshDeviceList, which fetches devices, filters them, sets the no-SVIP hint,
 * and either hands usable devices to DeviceAdapter or switches to state 3. The adapter draws each
 * row, decides which rows can be tapped and picks a default, writing selectedDevice and
 * hasSelectableDevice back on the activity. The confirm button then enters an idle device through
 * enterSelectedDevice, opens a device already running the same game, or asks for confirmation in
 * state 2 and goes through bindDevice, which stops the running game before enterSelectedDevice
 * adds the new one. applyState is the only method that changes state, and it resizes the window
 * for each mode.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.core.R;
import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.wang.avi.AVLoadingIndicatorView;

import com.bumptech.glide.Glide;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.device.delegate.DeviceManager;
import app.data.callback.ErrorCallback;
import app.data.callback.ActionCallback;
import app.data.callback.DeviceListCallback;
import app.api.DeviceApi;
import app.api.GameApi;
import app.core2.ToastApp;
import app.stream.tasklist.DeviceActivity;
import app.cache.PrefsFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择弹窗
 */
public class AcDgChooseDevice extends Activity implements View.OnClickListener {
    public AVLoadingIndicatorView  loadingIndicator; // 加载菊花框
    public RelativeLayout          loadingLayout; // 加载动画层
    public TextView                titleText; // 标题
    /**
     * Held weakly and read by the adapter to get an inflater for each row.
     */
    public WeakReference<Activity> activityRef;
    public Resources               resources; // 资源类
    public TextView                noticeText; // 描述(如是否要确定选择或取消运行 ？)
    public Button                  cancelButton; // 取消按钮
    public Button                  sureButton; // 确定按钮
    public TextView                chosenGameText; // 已选游戏描述
    public RecyclerView            deviceList; // 设备列表
    public LinearLayout            noneLayout; //无设备布局
    public RelativeLayout          noSvipLayout; // 无可用SVIP设备布局
    public ImageView               closeIcon; // 关闭
    public TextView                noSvipDescText; // 无可用SVIP设备描述
    public TextView                toBuyText; // 前去购买
    public Button netFailButton; // 重试
    public RelativeLayout          netFailLayout; // 无网络

    /**
     * Only applyState writes this field; onClick reads it to decide what the confirm button does.
     */
    public int           state      = 0; // 0设备列表展示； 2运行中设备切换确认； 3无可用设备
    /**
     * Written by the adapter's default pick, by tapping a selectable row, and by tapping a row's
     * recharge text. onClick and the API calls below read it.
     */
    public BnV2Device    selectedDevice     = null; // 已选择的设备
    public DeviceAdapter adapter; // 适配器
    public ChannelBean   channelInfo = null; // 渠道信息
    public String        gameId      = ""; // 选中的游戏ID
    public String        gameName      = ""; // 选中的游戏名
    public boolean       svipMode    = false; // 是否SVIP模式(进入游戏有套餐限制)
    public boolean       hasVipDevice = false; // 是否有SVIP设备(包含体验机)
    /**
     * Reset to false on every refresh. Once a bound row becomes the default pick it turns true,
     * and later binds skip the default logic, so only one row is picked per list.
     */
    public boolean       hasSelectableDevice = false; // 是否已默认选中设备
    public boolean       hasNonSvipDevice = false; // 是否有不匹配SVIP游戏的设备

    @Override
    public void finish() {
        // The fade transition is applied after super.finish, so every close path in this class
        // leaves with the same animation.
        super.finish();
        overridePendingTransition(R.anim.anim_v1_fade_in, R.anim.anim_v1_fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when request code 12 and result code 13 both match. The refresh re-reads
        // the extras and resets the flags before fetching.
        if (requestCode == 12 && resultCode == 13) {
            refreshDeviceList();
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button's meaning depends on state: it adds a device in state 3, confirms the
        // pick in state 0, and confirms the game switch in state 2.
        switch (v.getId()) {
            // The buy link in the no-SVIP layer calls addDevice behind the loading layer. On
            // success only the loading layer is hidden; on failure the server message is shown
            // when it is not null.
            case com.solterix.ypfree.R.id.tv_no_svip_device_so_to_buy:
                showLoading();
                DeviceApi.addDevice(new ErrorCallback<BnV2Device>(BnV2Device.class) {
                    @Override
                    public void onFailure(Exception exception, int errorCode, String errorMessage) {
                        super.onFailure(exception, errorCode, errorMessage);
                        hideLoading();
                        if (errorMessage != null)
                            ToastUtils.show(AcDgChooseDevice.this, errorMessage);
                    }

                    @Override
                    public void onResponse(BnV2Device data) {
                        hideLoading();
                    }
                });
                break;
            case com.solterix.ypfree.R.id.btn_choose_device_cancel:
                // Cancel is visible only in state 2, so this returns from the switch confirmation
                // to the list view.
                applyState(0);
                break;
            case com.solterix.ypfree.R.id.btn_choose_device_net_fail:
                // The error layer is hidden first. If the refresh fails again while the adapter is
                // still empty, onFailure shows it again.
                hideNetFail();
                refreshDeviceList();
                break;
            case com.solterix.ypfree.R.id.btn_choose_device_sure:
                // State 3 is reached only when no usable device exists, and applyState relabels
                // the confirm button to buy in that state, so this runs the same addDevice call as
                // the buy link.
                if (state == 3) { // 无可用设备
                    showLoading();
                    DeviceApi.addDevice(new ErrorCallback<BnV2Device>(BnV2Device.class) {
                        @Override
                        public void onFailure(Exception exception, int errorCode, String errorMessage) {
                            super.onFailure(exception, errorCode, errorMessage);
                            hideLoading();
                            if (errorMessage != null)
                                ToastUtils.show(AcDgChooseDevice.this, errorMessage);
                        }

                        @Override
                        public void onResponse(BnV2Device data) {
                            hideLoading();
                        }
                    });
                    return;
                }
                if (selectedDevice == null) {
                    ToastUtils.show(this, resources.getString(com.solterix.ypfree.R.string.choose_device_no_choose));
                } else {
                    // In list mode a device without time left is ignored silently, with no toast.
                    // A device counts as idle when both server port and begin time are 0.
                    if (state == 0) { // 默认状态(选择设备列表)
                        // 若没有剩余时长 不可点击
                        if (!selectedDevice.getTimeLeftFlag())
                            return;

                        // 用户点击空闲中的设备
                        if (selectedDevice.getServer_port() == 0 && selectedDevice.getBegin_time() == 0) {
                            enterSelectedDevice();
                        }
                        // 用户点击运行中的设备
                        else {
                            // The device counts as already running this game only when both the
                            // game id and the channel id match. The int channel id is turned into
                            // a string to compare with the device's string field. On a match the
                            // device is opened directly without adding the game again; otherwise
                            // the user is asked to confirm the switch.
                            if (gameId.equals(selectedDevice.getGame_id()) && String.valueOf(channelInfo.getChannel_id()).equals(selectedDevice.getChannel_id())) {
                                DeviceActivity.start(this, selectedDevice.getDeviceId());
                                finish();
                            } else {
                                applyState(2);
                            }
                        }
                    } else if (state == 2) { // 运行中切换游戏状态
                        // The loading layer stays up through both API calls. On success
                        // enterSelectedDevice finishes the screen, so it is hidden only on
                        // failure.
                        showLoading();
                        bindDevice();
                    }
                }
                break;
            case com.solterix.ypfree.R.id.iv_choose_device_close:
                finish();
                break;
        }
    }

    /**
     * 切换运行中设备的游戏
     */
    public final void bindDevice() {
        // Stops the game running on selectedDevice, then adds the new game through
        // enterSelectedDevice only if the stop succeeds. On failure the loading layer is hidden
        // and a fallback retry message replaces an empty server message.
        DeviceApi.stopGame(gameId, selectedDevice.getDeviceId(), String.valueOf(channelInfo.getChannel_id()), new ActionCallback() {
            @Override
            public void onFailure(Exception exception, int errorCode, String errorMessage) {
                hideLoading();
                if (StringUtils.isEmpty(errorMessage))
                    errorMessage = resources.getString(com.solterix.ypfree.R.string.string_txt_holder_hdv3choosegame_failretry);
                ToastApp.showToast(errorMessage);
            }

            @Override
            public void onSuccess() {
                enterSelectedDevice();
            }
        });
    }

    /**
     * Adds gameId to selectedDevice under the current channel, then opens the device screen.
     * Callers must set selectedDevice and have channelInfo loaded from the extras. On failure it
     * hides loading and toasts the server message or a fallback retry text.
     */
    public final void enterSelectedDevice() {
        // 添加游戏到设备后进入设备
        GameApi.addGame(selectedDevice.getDeviceId(), gameId, String.valueOf(channelInfo.getChannel_id()), new ErrorCallback<AcV2FavChannelList.FavResponse>(AcV2FavChannelList.FavResponse.class) {
            @Override
            public void onResponse(AcV2FavChannelList.FavResponse data) {
                // The game is recorded in preferences and the device refreshed before the delayed
                // start, so both are done by the time the device screen opens.
                PrefsFactory.behaviorPrefs().addSelectedGame(gameId);
                DeviceManager.refreshDevice(selectedDevice);
                // 延时0.5S操作
                new Handler().postDelayed(new Runnable() {
                    // Runs 500 ms after success. The loading layer is never hidden on this path;
                    // the activity finishes right after starting the device screen.
                    public void run() {
                        DeviceActivity.start(AcDgChooseDevice.this, selectedDevice.getDeviceId());
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onFailure(Exception exception, int errorCode, String errorMessage) {
                hideLoading();
                if (StringUtils.isEmpty(errorMessage))
                    errorMessage = resources.getString(com.solterix.ypfree.R.string.string_txt_holder_hdv3choosegame_failretry);
                ToastApp.showToast(errorMessage);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the window size is set later by applyState rather than by the
        // layout root.
        View view = LayoutInflater.from(this).inflate(com.solterix.ypfree.R.layout.activity_choose_device, null);
        setContentView(view);
        // Order matters: initViews sets resources and every view that applyState and
        // refreshDeviceList touch, so calling either one first would hit null fields.
        initViews();
        applyState(state);
        refreshDeviceList();
        // A touch outside the dialog window closes the screen.
        setFinishOnTouchOutside(true);
    }

    // 刷新设备列表
    public final void refreshDeviceList() {
        // The no-SVIP layer is hidden and all three flags cleared first, so the loop below
        // recomputes them from scratch for the new list.
        showLoading();
        noSvipLayout.setVisibility(View.GONE);
        hasSelectableDevice = false;
        hasVipDevice = false;
        hasNonSvipDevice = false;

        // Extras are re-read on every refresh, not only in onCreate, so a retry or an activity
        // result uses the same intent values again.
        channelInfo = (ChannelBean) getIntent().getSerializableExtra("channel_info");
        gameId      = getIntent().getStringExtra("game_id");
        svipMode = getIntent().getBooleanExtra("is_svip", false);
        gameName = getIntent().getStringExtra("game_name");
        // 若参数中有SVIP模式 显示SVIP 否则提示选择设备
        if (svipMode) {
            // The game name is put in HTML with font tags, so Html.fromHtml renders it darker
            // inside the sentence.
            String desc = "已选<font color='#111111'>" + gameName + "</font>，需<font color='#111111'>SVIP套餐</font>设备";
            chosenGameText.setText(Html.fromHtml(desc));
        } else {
            String desc = "已选<font color='#111111'>" + gameName + "</font>,请选择设备";
            chosenGameText.setText(Html.fromHtml(desc));
        }

        // Requests the device list with the fixed arguments 1, 50 and 1 plus the game id; the
        // callback below does all filtering on the client.
        DeviceApi.getDeviceIndex(1, 50, 1, gameId, new DeviceListCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onSuccess(List<BnV2Device> list) {
                hideNetFail();
                hideLoading();
                // 当前可选择的设备列表
                List<BnV2Device> selectableDevices = new ArrayList<BnV2Device>();
                // One pass sorts each device into the usable list and sets the VIP flags. The
                // flags are read only at the last index, so they reflect the whole list at that
                // point.
                for (int i = 0; i < list.size(); i++) {
                    // A device is usable only when isIsadd is false and free_device is not 1.
                    // Others still count toward the VIP flags but never reach the adapter.
                    if (!list.get(i).isIsadd() && list.get(i).getFree_device() != 1) {
                        // 可用设备
                        selectableDevices.add(list.get(i));
                    }

                    // 如果是VIP设备(包含体验机)
                    if (list.get(i).isVip() || list.get(i).getIs_experience()) {
                        // Experience devices count as VIP here, so in SVIP mode they are enough to
                        // suppress the no-SVIP layer.
                        hasVipDevice = true;
                    } else {
                        // 可用设备
                        if (!list.get(i).isIsadd() && list.get(i).getFree_device() != 1) {
                            // 不是SVIP套餐
                            if (list.get(i).getVip_type() == 0) {
                                // Set only for usable, non-VIP, non-experience devices whose
                                // vip_type is 0. It chooses which no-SVIP message is shown.
                                hasNonSvipDevice = true;
                            }
                        }
                    }

                    // 最后一个设备
                    // 如果是SVIP模式且没有VIP设备
                    if (i == (list.size() - 1) && svipMode && !hasVipDevice) {
                        // Example: SVIP mode with A (usable, not VIP, vip_type 0) and B (isadd).
                        // At i=0 A is usable and hasNonSvipDevice turns true; at i=1 no VIP has
                        // been seen, so message 2 is shown and the buy link hidden. An empty list
                        // never enters the loop, so this layer stays hidden then.
                        noSvipLayout.setVisibility(View.VISIBLE);
                        // 如果有不匹配SVIP的设备 则提示
                        if (hasNonSvipDevice) {
                            noSvipDescText.setText(resources.getString(com.solterix.ypfree.R.string.no_svip_device_2));
                            toBuyText.setVisibility(View.GONE);
                        } else {
                            noSvipDescText.setText(resources.getString(com.solterix.ypfree.R.string.no_svip_device_1));
                            toBuyText.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The list is scrolled to the top before the new data arrives. If nothing is
                // usable the screen moves to state 3 and the adapter keeps its previous data.
                if (selectableDevices.size() > 0) {
                    deviceList.scrollToPosition(0);
                    adapter.setDevices(selectableDevices);
                } else {
                    // 展示无可用设备
                    applyState(3);
                }
            }

            @Override
            public void onFailure(Exception exception, int errorCode, String errorMessage) {
                super.onFailure(exception, errorCode, errorMessage);
                // A failed refresh keeps any list already shown; the error layer appears only when
                // the adapter has no rows.
                hideLoading();
                if (adapter.getItemCount() == 0) {
                    // 展示网络错误
                    showNetFail();
                }
            }
        });
    }

    // 视图初始化
    public final void initViews() {
        // Must run before applyState, which reads resources for sizes and strings.
        resources = getResources();
        activityRef = new WeakReference<Activity>(this);
        loadingIndicator = findViewById(com.solterix.ypfree.R.id.avi_choose_device);
        loadingLayout = findViewById(com.solterix.ypfree.R.id.fpb_choose_device);
        netFailLayout = findViewById(com.solterix.ypfree.R.id.rl_choose_device_net_fail);
        netFailButton = findViewById(com.solterix.ypfree.R.id.btn_choose_device_net_fail);
        titleText = findViewById(com.solterix.ypfree.R.id.tv_choose_device_title);
        noticeText = findViewById(com.solterix.ypfree.R.id.tv_choose_device_notice);
        cancelButton = findViewById(com.solterix.ypfree.R.id.btn_choose_device_cancel);
        sureButton = findViewById(com.solterix.ypfree.R.id.btn_choose_device_sure);
        chosenGameText = findViewById(com.solterix.ypfree.R.id.tv_choos_device_choosen_game_name);
        toBuyText = findViewById(com.solterix.ypfree.R.id.tv_no_svip_device_so_to_buy);

        noneLayout = findViewById(com.solterix.ypfree.R.id.ll_choose_device_none);
        noSvipLayout = findViewById(com.solterix.ypfree.R.id.rl_choose_device_no_svip);
        closeIcon = findViewById(com.solterix.ypfree.R.id.iv_choose_device_close);
        noSvipDescText = findViewById(com.solterix.ypfree.R.id.tv_choose_device_no_svip_desc);

        deviceList = findViewById(com.solterix.ypfree.R.id.rv_choose_device);
        // The adapter is created empty; getItemCount is 0 until refreshDeviceList succeeds.
        adapter = new DeviceAdapter();
        deviceList.setAdapter(adapter);
        closeIcon.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        netFailButton.setOnClickListener(this);
        toBuyText.setOnClickListener(this);
    }

    /**
     * 应用状态
     * state -> 0 设备列表展示
     * state -> 2 运行中设备切换确认
     * state -> 3 无可用设备
     *
     * @param state 状态
     */
    public final void applyState(int state) {
        // Width is set to x560 in every state, but only states 0 and 2 set a height, so state 3
        // keeps whatever height the window had. Example: list (y896) then state 3 stays at y896.
        this.state = state;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) resources.getDimension(com.solterix.ypfree.R.dimen.x560);

        // List mode hides the cancel button, so the only exits are confirm, the close icon, or a
        // touch outside.
        if (state == 0) { // 显示设备列表
            lp.height = (int) resources.getDimension(com.solterix.ypfree.R.dimen.y896);
            titleText.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_list));
            cancelButton.setText(resources.getString(com.solterix.ypfree.R.string.string_dialog_activity_uibase_cancel));
            sureButton.setText(resources.getString(com.solterix.ypfree.R.string.string_text_activity_gametaskdetail_sure));
            chosenGameText.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (state == 2) {
            lp.height = (int) resources.getDimension(com.solterix.ypfree.R.dimen.y360);
            titleText.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_title));
            noticeText.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_notice_running));
            sureButton.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_btn_yes));
            cancelButton.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_btn_no));
            cancelButton.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.VISIBLE);
            chosenGameText.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
        } else if (state == 3) { // 无可用设备
            // Only shows the empty layout and changes the confirm label. The list and chosen-game
            // text keep their state 0 visibility.
            noneLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            sureButton.setText(com.solterix.ypfree.R.string.choose_device_to_buy);
        }
        // Window attribute changes take effect only after setAttributes is called, so the resize
        // and centering need this last step.
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    // 显示加载菊花
    public void showLoading() {
        // The visibility check keeps repeated calls, such as a retry while loading, from
        // restarting the indicator.
        if (loadingIndicator != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
    }

    // 隐藏加载菊花
    public void hideLoading() {
        // Hides only a visible layer, so the extra hide calls in failure paths do nothing.
        if (loadingIndicator != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingIndicator.setVisibility(View.INVISIBLE);
            loadingIndicator.hide();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // 显示网络提示
    public void showNetFail() {
        // Toggles visibility only when it actually differs; the retry button inside this layer
        // calls hideNetFail before refreshing.
        if (netFailLayout.getVisibility() == View.GONE) {
            netFailLayout.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏网络提示
    public void hideNetFail() {
        if (netFailLayout.getVisibility() == View.VISIBLE) {
            netFailLayout.setVisibility(View.GONE);
        }
    }

    // 设备列表适配器
    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

        /**
         * devices, states and selectable are parallel by position. states holds 0 for unpicked and
         * 1 for the picked row; selectable says whether a tap may pick the row.
         */
        public List<BnV2Device> devices    = null;
        public List<Integer>    states     = new ArrayList<Integer>();
        public List<Boolean>    selectable = new ArrayList<Boolean>();

        /**
         * Rebuilds states and selectable to the new size, all unpicked and unselectable, before
         * notifying. A null list leaves both empty and getItemCount returns 0.
         */
        public void setDevices(List<BnV2Device> devices) {
            this.devices = devices;
            states.clear();
            selectable.clear();
            if (devices != null) {
                for ( int i = 0; i < devices.size(); i++ ) {
                    states.add(0);
                    selectable.add(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater comes from the weakly held activity and the row is not attached to the
            // parent here; RecyclerView attaches it.
            View v = LayoutInflater.from(activityRef.get()).inflate(com.solterix.ypfree.R.layout.item_homepage_choose_device, parent, false);
            return new DeviceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, final int position) {
            // The row is rebuilt from scratch on every bind, because recycled holders keep
            // whatever the last device set.
            if (devices != null) {
                final BnV2Device device = devices.get(position);
                if (device != null) {
                    holder.nameText.setText(device.getDevice_name());
                    holder.nameText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_232323));
                    // Resets name color, status width, the SVIP icon, recharge text and game icon
                    // to their defaults before the branches change them. The check icon is set
                    // later by the states block.
                    holder.statusText.setMaxEms(6);
                    holder.nameText.setMaxEms(6);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.svipIcon.setVisibility(View.GONE);
                    holder.rechargeText.setVisibility(View.GONE);
                    holder.gameIcon.setVisibility(View.GONE);

                    // Every row starts selectable; the branches below clear it for VIP or normal
                    // rows without time left, normal rows in SVIP mode, and limit_game rows.
                    selectable.set(position, true);

                    // Experience rows stay selectable whether idle or running. Running ones show
                    // the game icon and name.
                    if (device.getIs_experience()) { // 体验机
                        holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_full_white));
                        // The experience badge gets a fixed x48 by x28 size, while the SVIP badges
                        // below use wrap-content params (-2).
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(com.solterix.ypfree.R.dimen.x48), (int) getResources().getDimension(com.solterix.ypfree.R.dimen.x28));
                        holder.svipIcon.setLayoutParams(lp);
                        holder.svipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.svipIcon.setImageDrawable(resources.getDrawable(com.solterix.ypfree.R.drawable.ic_choose_device_experience));
                        holder.svipIcon.setVisibility(View.VISIBLE);

                        // Idle means both server port and begin time are 0, the same test onClick
                        // uses.
                        if (device.getServer_port() == 0 && device.getBegin_time() == 0) {
                            holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_leisure));
                            holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                        } else {
                            Glide.with(AcDgChooseDevice.this).load(device.getGameIcon()).into(holder.gameIcon);
                            holder.statusText.setText(device.getGame_name());
                            holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_232323));
                            holder.gameIcon.setVisibility(View.VISIBLE);
                        }
                    } else {

                        if (device.isVip()) {
                            holder.nameText.setMaxEms(5);
                            // A VIP row with time left stays selectable with the light SVIP badge.
                            // Without time left it is greyed out, unselectable, and shows the
                            // recharge text.
                            if (device.getTimeLeftFlag()) {// 是否有剩余时长
                                holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_full_white));
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                                holder.svipIcon.setLayoutParams(lp);
                                holder.svipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                holder.svipIcon.setImageDrawable(resources.getDrawable(com.solterix.ypfree.R.drawable.ic_svip_light));
                                holder.svipIcon.setVisibility(View.VISIBLE);

                                // 非空闲状态
                                if (!(device.getServer_port() == 0 && device.getBegin_time() == 0)) {
                                    Glide.with(AcDgChooseDevice.this).load(device.getGameIcon()).into(holder.gameIcon);
                                    holder.gameIcon.setVisibility(View.VISIBLE);
                                    holder.statusText.setText(device.getGame_name());
                                    holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_232323));
                                    holder.statusText.setMaxEms(5);
                                } else {
                                    // 空闲状态
                                    holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_leisure));
                                    holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                }
                            } else {
                                selectable.set(position, false);
                                holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_white_full_white));
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                                holder.svipIcon.setLayoutParams(lp);
                                holder.svipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                holder.svipIcon.setImageDrawable(resources.getDrawable(com.solterix.ypfree.R.drawable.ic_svip_light));
                                holder.svipIcon.setVisibility(View.VISIBLE);

                                // 空闲状态与非空闲状态
                                holder.nameText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.device_no_time));
                                holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                holder.rechargeText.setVisibility(View.VISIBLE);
                            }
                        } else if (!device.isVip()){
                            if (device.getTimeLeftFlag()) {// 是否有剩余时长
                                // In SVIP mode a non-VIP row with time left is greyed out and
                                // marked as not matching the plan, even though it has time.
                                if (svipMode) {
                                    selectable.set(position, false);
                                    holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_white_full_white));
                                    holder.nameText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                    // 非包时设备 则提示 设备与套餐不匹配
                                    holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.device_combo_not_match));
                                    holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                } else {
                                    // 常规可用
                                    holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_full_white));

                                    // A normal row in normal mode shows idle text, or the running
                                    // game's icon and name in grey.
                                    if (device.getServer_port() == 0 && device.getBegin_time() == 0) {
                                        // 空闲状态
                                        holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.choose_device_leisure));
                                        holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                    } else {
                                        // 非空闲状态
                                        Glide.with(AcDgChooseDevice.this).load(device.getGameIcon()).into(holder.gameIcon);
                                        holder.statusText.setMaxEms(5);
                                        holder.statusText.setText(device.getGame_name());
                                        holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                        holder.gameIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // 空闲状态与非空闲状态
                                selectable.set(position, false);
                                holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_white_full_white));
                                holder.nameText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.device_no_time));
                                holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                                holder.rechargeText.setVisibility(View.VISIBLE);
                            }
                        }

                        // Applied after the VIP and non-VIP branches, so a game limit overrides
                        // their status text and selectability. Experience rows skip this check.
                        if (device.getDeviceInfo() != null && device.getDeviceInfo().isLimit_game()) {
                            selectable.set(position, false);
                            holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_white_full_white));
                            holder.nameText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                            holder.statusText.setText(resources.getString(com.solterix.ypfree.R.string.limit_game));
                            holder.statusText.setTextColor(resources.getColor(com.solterix.ypfree.R.color.text_c_999999));
                        }
                    }

                    // Picks a default only until one row qualifies, so the pick is the first
                    // qualifying row bound after a refresh. This sets states, selectedDevice and
                    // the blue border directly on this holder.
                    if (!hasSelectableDevice) {
                        // SVIP模式
                        if (svipMode) {
                            // 可用设备
                            if ((device.isVip() || device.getIs_experience()) && device.getTimeLeftFlag() && selectable.get(position)) {
                                // In SVIP mode the default must be VIP or experience, have time
                                // left, and still be selectable after the checks above.
                                states.set(position, 1);
                                selectedDevice = device;
                                holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_blue_full_white));
                                holder.checkIcon.setVisibility(View.VISIBLE);

                                hasSelectableDevice = true;
                            }
                        } else {
                            // In normal mode the default skips limit_game rows. It picks a running
                            // row, or an idle row only when it has time left.
                            if (device.getDeviceInfo() == null || !device.getDeviceInfo().isLimit_game()) {
                                // 非空闲状态
                                if (!(device.getServer_port() == 0 && device.getBegin_time() == 0)) {
                                    states.set(position, 1);
                                    selectedDevice = device;
                                    holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_blue_full_white));
                                    holder.checkIcon.setVisibility(View.VISIBLE);

                                    hasSelectableDevice = true;
                                } else if (device.getTimeLeftFlag()) {
                                    // 空闲状态 并且有剩余时长
                                    states.set(position, 1);
                                    selectedDevice = device;
                                    holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_blue_full_white));
                                    holder.checkIcon.setVisibility(View.VISIBLE);

                                    hasSelectableDevice = true;
                                }
                            }
                        }
                    }

                    // 根据列表选择状态设置视图
                    if (states.get(position) == 0) {
                        // Only selectable rows get the plain gray border back; unselectable rows
                        // keep the dimmed background set above.
                        if (selectable.get(position)) {
                            holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_gray_full_white));
                        }
                        holder.checkIcon.setVisibility(View.GONE);
                    } else if (states.get(position) == 1) {
                        // The picked row always gets the blue border and check icon, whether it
                        // was picked by default or by a tap.
                        holder.rootLayout.setBackground(resources.getDrawable(com.solterix.ypfree.R.drawable.bg_view_border_blue_full_white));
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }

                    // 设备选择点击
                    holder.itemView.setOnClickListener(v -> {
                        // 可选择的设备
                        if (selectable.get(position)) {
                            // A tap on a selectable row sets its state to 1 and every other to 0,
                            // so at most one row is picked. Unselectable rows ignore taps.
                            // notifyDataSetChanged then redraws every row from the new states.
                            for ( int i = 0; i < states.size(); i++ ) {
                                if (i == position) {
                                    states.set(i, 1);
                                } else {
                                    states.set(i, 0);
                                }
                            }
                            selectedDevice = device;
                            notifyDataSetChanged();
                        }
                    });

                    // 设备充值点击
                    holder.rechargeText.setOnClickListener(v -> {
                        // Tapping the recharge text only records the device as selectedDevice; it
                        // does not change states or the borders.
                        selectedDevice = device;
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list; refreshDeviceList's failure path uses this to
            // decide whether to show the network error.
            if (devices != null && devices.size() > 0) {
                return devices.size();
            } else {
                return 0;
            }
        }

        // 设备列表View
        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout rootLayout; // 根视图
            public TextView     nameText; // 名称
            public ImageView    svipIcon; // SVIP标识
            public TextView     statusText; // 状态显示
            public ImageView    gameIcon; // 运行状态下的游戏图标显示
            public TextView     rechargeText; // 充值
            public ImageView    checkIcon; // 勾选

            /**
             * Each child view is looked up once per holder and reused across binds.
             */
            public DeviceViewHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(com.solterix.ypfree.R.id.ll_item_choose_device_root);
                nameText = itemView.findViewById(com.solterix.ypfree.R.id.tv_item_choose_device_name);
                statusText = itemView.findViewById(com.solterix.ypfree.R.id.tv_item_choose_device_status);
                rechargeText = itemView.findViewById(com.solterix.ypfree.R.id.tv_item_choose_device_recharge);
                checkIcon = itemView.findViewById(com.solterix.ypfree.R.id.iv_item_choose_device_check);
                svipIcon = itemView.findViewById(com.solterix.ypfree.R.id.iv_item_choose_device_svip);
                gameIcon = itemView.findViewById(com.solterix.ypfree.R.id.iv_item_choose_device_game);
            }
        }
    }
}
