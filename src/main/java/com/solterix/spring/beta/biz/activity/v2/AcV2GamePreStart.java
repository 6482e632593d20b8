/*
 * Shows a device's live screen image above a switchable panel of task, help and device-log tabs,
 * and animates that panel in from and back out to the vertical position given by the caller.
 * onCreate loads the device by id and, if it is found, builds the tabs, wires the views and
 * computes the layout offsets. The first window focus then runs the entry animation, or binds the
 * tabs at once for the simple entry. Device updates arrive through the DeviceManager listener, and
 * a timer refreshes the screen while the activity is resumed. Every exit goes through finish(),
 * which picks the simple or animated exit and ends in openHome().
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.holder.v2.HdV3DeviceFreeScreenImage;
import com.solterix.spring.beta.biz.holder.v2.HdV3DevicePreStartScreenImage;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.common.AccountDelegate;
import app.common.AnimationUtil;
import app.common.AppConfig;
import app.common.CheckBoxUtil;
import app.common.FragmentFactory;
import app.common.FrameTimer;
import app.device.delegate.DeviceLauncher;
import app.device.delegate.DeviceManager;
import app.ui.activity.OfflineSwitchCallback;
import app.ui.activity.UiBaseActivity;
import app.ui.dialog.CheckBoxDialog;
import app.device.list.DeviceLogFragment;
import app.device.list.SmartReminderFragment;
import app.device.list.TaskFragment;
import app.device.list.WebFragment;
import app.util.StringUtils;
import app.util.ToastUtils;

public class AcV2GamePreStart extends UiBaseActivity implements FragmentFactory, DeviceManager.DeviceListener {
    public static final String TAG = AcV2GamePreStart.class.getSimpleName();

    public MdV2Device device;
    public TaskFragment taskFragment;

    public HdV3DevicePreStartScreenImage screenImage;
    public FrameTimer refreshTimer;

    public View animTarget;
    public View contentView;
    public View backgroundView;

    public boolean awaitingResult = false;
    public boolean placedAbove;
    public boolean exiting;
    public boolean firstFocus = true;
    public boolean openingHome;

    public int pageOffset;
    public ButtonSet buttonSet;//按钮集合
    public CheckBoxDialog dialog;

    /**
     * Opens the screen with the animated entry and exit; the y offset is the top of the device
     * item in the calling list, used later to slide the panel from there.
     */
    public static void start(Activity activity,
                             String deviceInfo,
                             int deviceInfoUpperYOffset) {
        startWithAnim(activity, deviceInfo, deviceInfoUpperYOffset, false, false);
    }

    /**
     * The extras written here are read back by loadDevice, initLayout, isSimpleIn and isSimpleOut,
     * so their keys must stay in step. AcV2GamePreStartCompat is launched on every API level
     * except 26, which gets this class.
     */
    public static void startWithAnim(Activity activity,
                                     String deviceInfo,
                                     int deviceInfoUpperYOffset,
                                     boolean simpleIn,
                                     boolean simpleOut) {
        // @formatter:off
        Intent intent = new Intent(activity, Build.VERSION.SDK_INT != 26 ? AcV2GamePreStartCompat.class : AcV2GamePreStart.class);
        intent.putExtra("item_v2_device_info", deviceInfo);
        intent.putExtra("item_v2_device_location_top", deviceInfoUpperYOffset);
        intent.putExtra("item_v2_game_pre_start_anim_simple_in", simpleIn);
        intent.putExtra("item_v2_game_pre_start_anim_simple_out", simpleOut);
        // @formatter:on
        activity.startActivity(intent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createNaviBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView action = (ImageView) view.findViewById(R.id.toolbar_action_button_left);
        TextView right_txt = (TextView) view.findViewById(R.id.toolbar_action_button_right_txt);
        action.setImageResource(com.solterix.ypfree.R.drawable.ic_navi_back_arrow);
        action.setOnClickListener(v -> finish());
        action.setVisibility(View.VISIBLE);
        right_txt.setText("关闭设备");
        // Closing is offered only for a running device; otherwise a toast explains that it is not
        // running.
        right_txt.setOnClickListener(v -> {
            if (device != null && device.alive()) {
                showQuitDialog(AcV2GamePreStart.this, device);
            } else {
                ToastUtils.show(AcV2GamePreStart.this, getResources().getString(
                        com.solterix.ypfree.R.string.string_toast_content_v2ydevicedelegate_norun));
            }
        });
        setStatusBarBgRes(com.solterix.ypfree.R.drawable.shape_home_device_navi_bg_gradient);
        return view;
    }

    /**
     * Hands the current device back to DeviceManager.cacheDevices; it does nothing when no device
     * was loaded.
     */
    public final void stopStream() {
        if (device != null) {
            DeviceManager.cacheDevices(device.getDevice());
        }
    }

    /**
     * bs[0] is the tab whose content is shown, and bs[1] and bs[2] supply the labels and
     * backgrounds of the left and right switch buttons. The arrays come from ButtonSet, so
     * clicking a button brings the tab it names to the front.
     */
    public final void bindTabs(TabButton[] bs) {
        // 第一个按钮为tab内容，其他两个按钮切换tab
        TabButton tabButton = bs[0];
        TabButton btnLeft = bs[1];
        TabButton btnRight = bs[2];

        // Statistic tabs.
        switch (tabButton.listTitle) {
            case "游戏帮助":
                UT.TaskEvents.onTaskListHelpClick();//游戏帮助
                break;
            case "任务列表":
                UT.DeviceDetailEvents.onTaskListEnter();//任务列表
                break;
            case "设备日志":
                UT.DeviceDetailEvents.logTaskScreenMore();//设备日志
                break;
            default:
                break;
        }
        //根据tag切换fragment
        showFragment(tabButton.tag);
        TextView leftButton = (TextView) findViewById(R.id.button_left);
        TextView rightButton = (TextView) findViewById(R.id.button_right);
        TextView listTitleView = (TextView) findViewById(R.id.text_list_title);

        // @formatter:off
        leftButton.setText(btnLeft.label);//设置text
        rightButton.setText(btnRight.label);//设置text

        leftButton.setBackgroundResource(btnLeft.leftBackground);//设置背景
        rightButton.setBackgroundResource(btnRight.rightBackground);//设置背景

        listTitleView.setText(tabButton.listTitle);
        // @formatter:on
    }

    /**
     * Unregisters from device updates before caching the device, so no further onDevicesChanged
     * calls arrive during the exit.
     */
    public final void cleanupStream() {
        DeviceManager.removeListener(TAG);
        stopStream();
    }

    public final void pauseTimer() {
        // Relies on refreshTimer having been created by initScreenImage.
        refreshTimer.cancel();
    }

    /**
     * Works out how far the panel must move so that it starts where the device item sat in the
     * caller. For example, an extra of 300 with a 60 px status bar gives defaultTopY 240, and a
     * container top of 100 gives a pageOffset of 140.
     */
    public final void initLayout() {
        Intent intent = getIntent();

        final int defaultTopY = intent.getIntExtra("item_v2_device_location_top", 0) - getStatusBarHeight();//减去状态栏高度

        final View pageContainer = findViewById(R.id.page_container);
        int selfTopY = pageContainer.getTop();
        int pageOffset = defaultTopY - selfTopY;

        // A negative top means the item started above the visible area. In that case the item
        // container is animated and the content slides up. Otherwise the whole page container
        // moves and the content fades in.
        boolean placedAbove = defaultTopY < 0;//判断顶游戏分页的位置是否超出了框，即超出了屏幕
        pageContainer.setBackgroundColor(placedAbove ? Color.parseColor("#7f000000") : Color.WHITE);//根据超出显示背景色，没超出显示白色

        final View backgroundView = findViewById(R.id.root_background);//灰色背景
        backgroundView.setBackgroundColor(placedAbove ? Color.TRANSPARENT : Color.parseColor("#33000000"));//根据是否超出决定是否显示灰色背景

        final View contentView = findViewById(R.id.content_wrapper);//下面的界面
        // The content stays invisible for the animated entry so that animateIn can reveal it after
        // the translation ends.
        contentView.setVisibility(isSimpleIn() ? View.VISIBLE : View.INVISIBLE);

        View animTarget = placedAbove ? findViewById(R.id.item_container) : pageContainer;

        // Store references.
        this.animTarget = animTarget;
        this.contentView = contentView;
        this.backgroundView = backgroundView;
        this.pageOffset = pageOffset;
        this.placedAbove = placedAbove;
    }

    /**
     * Returns false when the id in the intent matches no known device. In that case it
     * unregisters, leaves through openHome, and onCreate skips the rest of setup.
     */
    public final boolean loadDevice() {
        // @formatter:off
        Intent intent = getIntent();
        BnV2Device device = DeviceManager.getDeviceById(intent.getStringExtra("item_v2_device_info"));
        if (null != device) {
            this.device = new MdV2Device(device);
        } else {
            cleanupStream();
            openHome();
        }
        return null != device;
        // @formatter:on
    }

    /**
     * Sets awaitingResult so that the next matching type-3 update in onDevicesChanged also reloads
     * the task list.
     */
    public final void refreshDevice() {
        if (device != null && device.getDevice() != null) {
            awaitingResult = true;
            DeviceManager.fetchDevicesById(device.getDevice().getDeviceId());
        }
    }

    public final void updateScreen() {
        bindScreen(device); // Refresh the content.
    }

    /**
     * Redraws the screen image and resyncs the auto-finish toggle from the merged device state.
     */
    public final void refreshAll() {
        updateScreen();
        bindAutoFinish();
    }

    public final void bindScreen(MdV2Device device) {
        HdV3DeviceFreeScreenImage sir = screenImage;
        if (null != sir && null != device) {
            sir.outSet(this, device);
        }
    }

    public final void resumeTimer() {
        refreshTimer.start();
    }

    /**
     * The toggle and its label are shown only in task mode. The checked state comes from
     * isFinishOffline, and the listener from createAutoFinishListener is passed along with it.
     */
    public final void bindAutoFinish() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.auto_finish_toggle);//自动关闭设备
        checkBox.setVisibility(isTaskMode() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_auto_finish_toggle).setVisibility(isTaskMode() ? View.VISIBLE : View.GONE);
        CheckBoxUtil.setCheckedSilently(device.getDevice().isFinishOffline(), checkBox, createAutoFinishListener(checkBox));
    }

    /**
     * Sends the new checked state to DeviceLauncher.queryDeviceState with the device id, or an
     * empty id when no device is bound. OfflineSwitchCallback receives the checkbox and the
     * requested state.
     */
    public final CompoundButton.OnCheckedChangeListener createAutoFinishListener(CheckBox checkBox) {
        return (buttonView, isChecked) -> DeviceLauncher.queryDeviceState(((device == null || device.getDevice() == null) ? "" : device.getDevice().getDeviceId()), isChecked,
                new OfflineSwitchCallback(AcV2GamePreStart.this, isChecked, checkBox));
    }

    /**
     * The dialog is created once and reused, and its buttons are re-bound on every show.
     * Confirming logs the close event and calls DeviceLauncher.startIfGameChosen, whose callback
     * refreshes the device in DeviceManager and then finishes this screen.
     */
    public final void showQuitDialog(Context context, MdV2Device device) {
        if (this.dialog == null) {
            this.dialog = new CheckBoxDialog(context);
            dialog.setTitle(context.getResources().getString(com.solterix.ypfree.R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            dialog.setMessage(context.getResources().getString(com.solterix.ypfree.R.string.string_dialog_exit_msg));
            dialog.hideCheckBox();
        }
        if (!dialog.isShowing()) {
            dialog.setNegativeButton(context.getResources().getString(com.solterix.ypfree.R.string.string_dialog_button_cancel), (dialog1, which) -> dialog1.dismiss());
            dialog.setPositiveButton(context.getResources().getString(com.solterix.ypfree.R.string.string_text_activity_gametaskdetail_sure), (dialog12, which) -> {
                dialog12.dismiss();
                UT.DeviceStreamEvents.closeStreamTaskScreen();
                DeviceLauncher.startIfGameChosen((Activity) context, device.getDevice(), () -> {
                    DeviceManager.refreshDevice(this.device.getDevice());
                    finish();
                });
            });
            dialog.show();
        }
    }

    /**
     * Fades in the dim background and moves animTarget from pageOffset to 0. Only when that
     * movement ends does it bind the default tabs and reveal the content, so the fragment is not
     * built while the panel is moving.
     */
    public final void animateIn() {
        final View animTarget = this.animTarget;
        final View contentView = this.contentView;
        final View backgroundView = this.backgroundView;
        boolean placedAbove = this.placedAbove;

        AnimationUtil.fadeIn(backgroundView);
        AnimationUtil.translateY(animTarget, getPageOffset(), 0, (anim) -> {
            // Init first.
            bindDefaultTabs();

            if (placedAbove) {
                AnimationUtil.slideInUp(contentView);
            } else {
                AnimationUtil.fadeIn(contentView);
            }
        });
    }

    public final int getPageOffset() {
        return pageOffset;
    }

    /**
     * Reverses animateIn: the target moves from 0 back to pageOffset. When that ends, openHome
     * leaves the screen and exiting is cleared.
     */
    public final void animateOut() {
        final View animTarget = this.animTarget;
        final View contentView = this.contentView;
        final View backgroundView = this.backgroundView;
        boolean placedAbove = this.placedAbove;

        AnimationUtil.fadeOut(backgroundView);
        if (!placedAbove) {
            AnimationUtil.fadeOut(contentView);
        } else {
            AnimationUtil.slideDown(contentView, 0, contentView.getMeasuredHeight());
        }
        AnimationUtil.translateY(animTarget, 0, getPageOffset(), (anim) -> {
            openHome();
            overridePendingTransition(R.anim.anim_v2_fade_in, R.anim.anim_v2_fade_out);
            exiting = false;
        });
    }

    /**
     * Simple-out leaves at once with a slide-down transition. Otherwise the exiting flag makes
     * repeated calls no-ops while the exit animation runs. Either way the screen is left through
     * openHome, whose returnToHome call comes back here and ends in super.finish().
     */
    @Override
    public void finish() {
        if (openingHome) {
            super.finish();
        } else if (isSimpleOut()) {
            cleanupStream();
            openHome();
            overridePendingTransition(android.R.anim.fade_in, R.anim.anim_v2_slide_down_out);
        } else if (!exiting) {
            exiting = true;
            cleanupStream();
            animateOut();
        }
    }

    /**
     * openingHome is never cleared, so every later finish() call goes straight to super.finish().
     */
    public final void openHome() {
        openingHome = true;
        AcV2Home.returnToHome(AcV2GamePreStart.this);
    }

    public final boolean isSimpleIn() {
        return getIntent().getBooleanExtra("item_v2_game_pre_start_anim_simple_in", false);
    }

    public final boolean isSimpleOut() {
        return getIntent().getBooleanExtra("item_v2_game_pre_start_anim_simple_out", false);
    }

    public final String getDeviceTitle() {
        return device != null && device.getDevice() != null ?
                device.getDevice().getDevice_name() : getResources()
                .getString(com.solterix.ypfree.R.string.string_title_fragment_homedevicecenter_device);
    }

    /**
     * Shows whatever order buttonSet holds at that moment, which after construction is the default
     * task, help, log.
     */
    public final void bindDefaultTabs() {
        bindTabs(buttonSet.getButtons());
    }

    /**
     * The screen image, its start and end callbacks and the refresh timer are created only once,
     * on the first call with a device. Later calls only rebind the image.
     */
    public final void initScreenImage() {
        MdV2Device device = this.device;
        if (null == device || null == device.getDevice()) {

        } else {
            // Create the screen image.
            if (null == screenImage) {
                final View itemContainer = findViewById(R.id.item_container);
                itemContainer.setVisibility(View.VISIBLE);

                screenImage = new HdV3DevicePreStartScreenImage(itemContainer);
                screenImage.setControlStarter(new Runnable() {
                    @Override
                    public void run() {//监听设备点击
                        UT.DeviceStreamEvents.openStreamTaskScreen();//打开大图
                        UT.DeviceDetailEvents.changeScreenBigMore();//放大到更多
                    }
                });

                // Ending control from the image takes the normal finish path, including the exit
                // animation.
                screenImage.setControlEnder(() -> {//监听退出操作
                    UT.DeviceStreamEvents.closeStreamTaskScreen();//监听退出设备操作
                    finish();
                });
                // On each tick the device's counter time is invalidated and the screen image is
                // redrawn. The timer is started and cancelled in onResume and onPause.
                refreshTimer = new FrameTimer("STREAM:", 3, () -> {
                    this.device.invalideCounterTime();
                    updateScreen();
                });
            }

            // Bind.
            bindScreen(device);
        }
    }

    /**
     * Must run before setupViews3, whose click handlers and the first bindDefaultTabs use
     * buttonSet. The first tab is the task list in task mode and the smart reminder otherwise.
     */
    public final void buildTabs() {
        String taskTag = null;
        String taskText = null;
        String taskListTitle = null;

        taskTag = isTaskMode() ? "FmV2GameTasks" : "FmV2GameSmartReminder#";//任务/小助手
        taskText = isTaskMode() ? getResources().getString(com.solterix.ypfree.R.string.string_txt_activity_gameprestart_task) : getResources().getString(com.solterix.ypfree.R.string.string_txt_activity_gameprestart_remind);//任务/小助手
        taskListTitle = isTaskMode() ? getResources().getString(com.solterix.ypfree.R.string.string_game_start_title_task_list) : getResources().getString(com.solterix.ypfree.R.string.string_game_start_tab_smart_reminder);//任务列表/智能提醒
        //第一个按钮
        TabButton task = new TabButton(taskTag, taskText, taskListTitle, com.solterix.ypfree.R.drawable.ic_v2_button_task_left, com.solterix.ypfree.R.drawable.ic_v2_button_task_right);

        String helpTag = "FmV2SimpleWeb#";
        String helpText = getResources().getString(com.solterix.ypfree.R.string.string_txt_activity_gameprestart_help);//游戏帮助
        String helpListTitle = getResources().getString(com.solterix.ypfree.R.string.string_txt_activity_gameprestart_helpgame);//游戏帮助
        //第二个按钮
        TabButton help = new TabButton(helpTag, helpText, helpListTitle, com.solterix.ypfree.R.drawable.ic_v2_button_help, com.solterix.ypfree.R.drawable.ic_v2_button_help);

        String logTag = DeviceLogFragment.TAG;
        String logText = getResources().getString(com.solterix.ypfree.R.string.string_txt_activity_gameprestart_log);//设备日志
        String logListTitle = getResources().getString(com.solterix.ypfree.R.string.string_text_fragment_devicedetail_equipdaily);
        //第三个按钮
        TabButton log = new TabButton(logTag, logText, logListTitle, com.solterix.ypfree.R.drawable.ic_v2_button_log, com.solterix.ypfree.R.drawable.ic_v2_button_log);
        buttonSet = new ButtonSet(task, help, log);

        // Without task mode the left switch button is hidden, so only the right one can change the
        // tab.
        findViewById(R.id.button_left).setVisibility(isTaskMode() ? View.VISIBLE : View.GONE);
    }

    public final void setupViews3() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getDeviceTitle());//标题

        initScreenImage();
        bindAutoFinish();

        // The right button calls logFirst. From the default order it shows the log with help and
        // task as switches, and a second click restores task first.
        findViewById(R.id.button_right)
                .setOnClickListener(btn ->
                        {
                            // only the log is ahead.
                            bindTabs(buttonSet.logFirst());
                        }
                );

        // The left button calls helpFirst. From the default order it shows help, the left switch
        // then reads task, and clicking it again restores the default order.
        findViewById(R.id.button_left).setOnClickListener(btn -> {
            // only the help is ahead.
            bindTabs(buttonSet.helpFirst());
        });

        // Same close flow as the dialog's confirm button, but without asking first.
        findViewById(R.id.quit).setOnClickListener(btn -> DeviceLauncher.startIfGameChosen(AcV2GamePreStart.this, device.getDevice(), () -> {
            DeviceManager.refreshDevice(this.device.getDevice());
            finish();
        }));
    }

    /**
     * Reads device.getDevice(), so it needs a loaded device. Both conditions must hold: account
     * support and the device's task switch.
     */
    public final boolean isTaskMode() {
        return AccountDelegate.isSupported() && (device.getDevice() != null && device.getDevice().isTaskOpen());
    }

    /**
     * Maps each tab tag from buildTabs to a new fragment built from the bound device's ids. It
     * returns null for an unknown tag or when the model holds no device. The task fragment is kept
     * so that device updates can reload it.
     */
    @Override
    public Fragment createFragment(String tag) {
        MdV2Device device = this.device;
        BnV2Device bnDevice = device.getDevice();
        if (null != bnDevice) {
            if (StringUtils.equals(tag, "FmV2GameTasks")) {
                TaskFragment fragment = TaskFragment.newInstance(bnDevice.getDeviceId(), bnDevice.getGame_id());
                taskFragment = fragment;
                UT.DeviceDetailEvents.onTaskListEnter();//任务列表
                return fragment;
            } else if (StringUtils.equals(tag, DeviceLogFragment.TAG)) {
                return DeviceLogFragment.newInstance(bnDevice.getGame_id(), bnDevice.getDeviceId(), bnDevice.getChannel_id());
            } else if (StringUtils.equals(tag, "FmV2SimpleWeb#")) {
                return WebFragment.newInstance(((AppConfig.ApiConfig) null).getBaseUrl() + "Yunpai/V1/GameInfo/HelpInfo?game_id=" + bnDevice.getGame_id());
            } else if (StringUtils.equals(tag, "FmV2GameSmartReminder#")) {
                return SmartReminderFragment.newInstance(bnDevice.getGame_id());
            }
        }
        return null;
    }

    @Override
    public int getTabIndex(String tag) {
        // Every tag shares the same content container, so showing one tab replaces the one before
        // it.
        return com.solterix.core.R.id.content_container;
    }

    /**
     * The listener is registered before the device is loaded, and loadDevice unregisters it again
     * on failure. initLayout runs after setContentView because it reads views from the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSimpleIn()) {
            overridePendingTransition(R.anim.anim_v2_slide_up_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(R.anim.anim_v2_fade_in, R.anim.anim_v2_fade_out);
        }
        DeviceManager.addListener(TAG, this);
        setContentView(R.layout.ac_v2_game_pre_start);

        if (loadDevice()) {
            buildTabs();
            setupViews3();
            initLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10010 triggers a device refresh, and only once a task list has been
        // created.
        if (requestCode == 10010) {
            if (null != taskFragment) {
                refreshDevice();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // firstFocus makes the entry run once; later focus changes, such as returning from a
        // dialog, do nothing.
        if (hasFocus && firstFocus) {
            firstFocus = false;

            if (!isSimpleIn()) {
                animateIn();
            } else {
                bindDefaultTabs();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimer();
    }

    @Override
    public void onDevicesChanged(int type, BnV2Device... devices) {
        // Only update type 3 is handled; other types are ignored.
        switch (type) {
            case 3:
                if (StringUtils.isEmpty(devices)) {
                    return;
                }

                MdV2Device device = this.device;

                // Finds the update that carries the shown device's id and merges it into the
                // model. It then redraws, and if a refreshDevice call is pending, clears the flag
                // and reloads the task list with the new data.
                for (final BnV2Device nd : devices) {
                    if (!StringUtils.contains(devices, device.getDevice()) && device.getDevice() != null && StringUtils.equals(nd.getDeviceId(), device.getDevice().getDeviceId())) {
                        boolean oldIdle = !device.getDevice().isOnline();
                        device.mergeDeviceInfo(nd);
                        boolean newIdle = !device.getDevice().isOnline();

                        refreshAll();

                        // Trigger the task list.
                        if (awaitingResult && null != taskFragment) {
                            awaitingResult = false;
                            taskFragment.reloadDevice(nd, false);
                            return;
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * A tab entry: the tag selects the fragment in createFragment, the label appears on a switch
     * button, and the list title is both the header and the analytics key in bindTabs.
     */
    public static class TabButton {
        public String tag;
        public String label;
        public String listTitle;
        public int leftBackground;
        public int rightBackground;

        public TabButton(String tag, String label, String listTitle, int leftBackground, int rightBackground) {
            this.tag = tag;
            this.label = label;
            this.listTitle = listTitle;
            this.leftBackground = leftBackground;
            this.rightBackground = rightBackground;
        }
    }

    /**
     * Keeps one three-slot order array that is rewritten in place and returned. Callers therefore
     * hold the same array, and a later reorder changes it under them.
     */
    public static class ButtonSet {
        public TabButton[] buttons = new TabButton[3];
        public TabButton task;
        public TabButton help;
        public TabButton log;

        // Puts help first, or restores the default order if help is already first.
        public TabButton[] helpFirst() {
            TabButton[] current = buttons;
            // This branch is taken when help is already first, so a second click restores the
            // default order.
            if (current[0] != task && current[0] != log) {
                reset();
            } else {
                TabButton[] ordered = buttons;
                ordered[0] = help;
                ordered[1] = task;
                ordered[2] = log;
            }
            return buttons;
        }

        // Puts the log first, or restores the default order if the log is already first.
        public TabButton[] logFirst() {
            TabButton[] current = buttons;
            // This branch is taken when the log is already first, so a second click restores the
            // default order.
            if (current[0] != task && current[0] != help) {
                reset();
            } else {
                TabButton[] ordered = buttons;
                ordered[0] = log;
                ordered[1] = help;
                ordered[2] = task;
            }
            return buttons;
        }

        public TabButton[] getButtons() {
            return buttons;
        }

        public final void reset() {
            TabButton[] ordered = buttons;
            ordered[0] = task;
            ordered[1] = help;
            ordered[2] = log;
        }

        public ButtonSet(TabButton task, TabButton help, TabButton log) {
            this.task = task;
            this.help = help;
            this.log = log;
            reset();
        }
    }
}
