/*
 * Hosts a single device list child, created as DeviceListFragment2 under the tag
 * "FmV2DevicesList", below a toolbar with share, refresh and a custom radar refresh control. A
 * single tap on that control forces a manual refresh and posts message 16 carrying AUTO_TAG
 * through handler. A double tap flips the persisted auto-refresh setting and the child's timer,
 * then posts the same message. The busy flag blocks overlapping manual refreshes until the child's
 * completion callback clears it. onResume reloads the list when the account changed, otherwise
 * refreshes it quietly, plus one extra first-page load after requestRefresh.
 */
package app.device.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.beta.thirdparty.kf53.AcTest53Kf;
import com.solterix.ypfree.R;

import app.common.AccountDelegate;
import app.common.AnimationUtil;
import app.common.FragmentFactory;
import app.cache.PrefsFactory;
import app.ui.dialog.ShareDialog;
import app.ui.widget.RadarIconView;
import com.solterix.spring.ui.view.MoreTextView;
import util2.Callback;

/**
 * 设备中心
 */
public class DeviceCenterFragment extends ToolbarFragment implements FragmentFactory, Callback {
    public static final String TAG = DeviceCenterFragment.class.getSimpleName();
    public static final String AUTO_TAG = TAG + "_AUTO";
    public RadarIconView radarView = null;

    public DeviceListFragment2 deviceListFragment;

    /**
     * Stays null until setHandlerCallback; sendAutoRefresh skips posting while it is null.
     */
    public Handler handler;

    /**
     * True while a manual refresh started by onRight2Click runs; only the child's completion
     * callback sets it back to false.
     */
    public boolean busy;

    /**
     * Static, so a requestRefresh on any instance is consumed by the next onResume of whichever
     * instance resumes first.
     */
    public static boolean pendingRefresh = false;
    public BnAccountInfo accountInfo;

    public ToolbarOptions toolbarConfig;

    @Override
    public ToolbarOptions getToolbarConfig() {
        // Built once and cached for later toolbar queries.
        if (toolbarConfig == null) {
            toolbarConfig = new ToolbarOptions();
            toolbarConfig.setRightIcon(R.drawable.ic_v2_device_center_share).setRight2Icon(R.drawable.ic_v2_device_list_refresh).setIconPadding(8);
            toolbarConfig.setLeftTitle(R.string.string_title_fragment_homedevicecenter_device)
                    .setTitleColor(R.color.text_c_232323);
            toolbarConfig.setVisibility2(View.VISIBLE);
        }
        return toolbarConfig;
    }

    @Override
    public void onViewInflated() {
        showChild("FmV2DevicesList");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getCustomActionView() {
        Context context = getContext();
        FrameLayout frameLayout = null;
        if(context != null){
            float scale = 1;
            int margin = MoreTextView.dpToPx(context, 5);
            int size = MoreTextView.dpToPx(context, 18);
            // The frame side is the diagonal of an 18dp square (size / sin 45°, i.e. size × √2),
            // so the square still fits when turned 45°. Example: if 18dp is 54px, the side is
            // about 76.4, truncated to 76px.
            double floatSize = scale * size / Math.sin(Math.toRadians(45));
            FrameLayout.LayoutParams frLayoutParams = new FrameLayout.LayoutParams((int) floatSize, (int) floatSize);
            frLayoutParams.rightMargin = margin;
            frLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(frLayoutParams);
            int refreshIconWidth = MoreTextView.dpToPx(context, 9);
            int refreshIconHeight = MoreTextView.dpToPx(context, 11.5f);
            ImageView refreshIv = new ImageView(context);
            refreshIv.setImageResource(R.drawable.ic_v3_refresh);
            FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(refreshIconWidth, refreshIconHeight);
            refreshParams.gravity = Gravity.CENTER;
            refreshIv.setLayoutParams(refreshParams);
            // The local shadows the field; the field is kept so onDestroy can stop the radar
            // animation.
            RadarIconView radarView = new RadarIconView(context);
            this.radarView = radarView;
            //处理单击和双击事件
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // onSingleTapConfirmed fires only after the double-tap window passes without a
                    // second tap, so a double tap never also triggers this manual refresh.
                    UT.DeviceStreamEvents.refreshScreenManual();
                    onRight2Click(radarView);
                    AnimationUtil.rotate(refreshIv, 0, 360, 600, 0, null);
                    sendAutoRefresh();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    radarView.toggleRadarable();

                    boolean isChecked = radarView.isRadarable();
                    // The toggled state is persisted and read back when the control is next built.
                    PrefsFactory.corePrefs().setScreenImgUpdateInterval(isChecked);
                    if(isChecked){
                        UT.DeviceStreamEvents.refreshScreenAuto();
                    }else {
                        UT.DeviceStreamEvents.refreshScreenSemiauto();
                    }
                    sendAutoRefresh();
                    if (deviceListFragment != null) {
                        deviceListFragment.setTimerEnabled(isChecked);
                    }
                    return true;
                }

                public final void sendAutoRefresh() {
                    //发送自动刷新的消息
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 16; //自动刷新的消息
                        message.obj = AUTO_TAG;
                        message.sendToTarget();
                    }
                }
            });

            radarView.setRadarable(PrefsFactory.corePrefs().isScreenImgUpdateInterval());
            // Returning true consumes every event, so the detector receives the full down/up
            // sequence it needs to tell single from double taps.
            radarView.setOnTouchListener((view, event) -> {
                gestureDetector.onTouchEvent(event);
                return true;
            });

            // -1 is MATCH_PARENT, so the radar fills the frame while the refresh icon, added
            // second, sits centred above it.
            FrameLayout.LayoutParams frParams = new FrameLayout.LayoutParams(-1, -1);
            radarView.setLayoutParams(frParams);
            frameLayout.addView(radarView);
            frameLayout.addView(refreshIv);
        }
        return frameLayout;
    }

    @Override
    public void onRight2Click(View view) {
        if (busy) return; //正在刷新
        // Picks the refresh call by the current child's type; when it is neither list type nothing
        // runs and busy stays false.
        Class<?> c = DeviceListFragment2.class;
        Fragment f = getCurrentChild();
        if (c.isInstance(f)) {
            busy = true;
            ((DeviceListFragment2) f).refreshDelayed(0, false, true, () -> busy = false);
        } else {
            c = DeviceListFragment.class;
            if (c.isInstance(f)) {
                busy = true;
                ((DeviceListFragment) f).refreshDevices(0, false, true, () -> busy = false);
            }
        }
    }

    @Override
    public void onRight4Click(View view) {
        startActivity(new Intent(getActivity(), AcTest53Kf.class));
    }

    @Override
    public void onRightClick(View view) {
        if (getActivity() != null) {
            new ShareDialog(getActivity()).show();
        }
    }

    /**
     * Forwards to the list child only once createFragment has produced one.
     */
    public void onDeviceUpdated(int layout, BnV2Device device, String msg) {
        final DeviceListFragment2 f = deviceListFragment;
        if (f != null) {
            f.insertNewDevice(layout, device);
        }
    }

    public void setHandlerCallback(Handler.Callback callback) {
        handler = new Handler(callback);
    }

    public void requestRefresh() {
        pendingRefresh = true;
    }

    @Override
    public void call() {
        // Clears the stored account, then empties the list child and reloads it from the first
        // page; without a child only the account is cleared.
        AccountDelegate.clearAccount();
        Fragment f = getChildFragmentManager().findFragmentByTag("FmV2DevicesList");
        if (f != null) {
            DeviceListFragment2 ds = (DeviceListFragment2) f;
            ds.clearItems();
            ds.loadFirstPage();
        }
    }

    @Override
    public Fragment createFragment(String tag) {
        // Each call builds a new child and replaces the deviceListFragment field, which
        // onDeviceUpdated and the double-tap handler use.
        DeviceListFragment2 deviceListFragment = new DeviceListFragment2();
        this.deviceListFragment = deviceListFragment;
        deviceListFragment.setDataObserver(this);
        deviceListFragment.setListener(this);
        return deviceListFragment;
    }

    @Override
    public int getTabIndex(String tag) {
        // Every tag maps to the same container.
        return R.id.content_container_fr;
    }

    @Override
    public void onDestroy() {
        if (radarView != null) {
            radarView.stopAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BnAccountInfo oldInfo = accountInfo;
        BnAccountInfo newInfo = AccountDelegate.getAccountInfo();
        // accountInfo moves only when the account changed, so the next resume compares against the
        // last account the list was reloaded for.
        boolean isChanged = BnAccountInfo.isChanged(oldInfo, newInfo);
        if (isChanged) {
            accountInfo = newInfo;
        }
        Fragment f = getChildFragmentManager().findFragmentByTag("FmV2DevicesList");
        if (f != null) {
            // A changed account empties the list and reloads from the first page; an unchanged one
            // refreshes in place with no completion callback, so busy is not touched.
            if(isChanged){
                DeviceListFragment2 ds = (DeviceListFragment2) f;
                ds.clearItems();
                ds.loadFirstPage();
            }else {
                ((DeviceListFragment2) f).refreshDelayed(0,false,true,null);
            }
        }

        if (pendingRefresh) {
            // The current child is cast to DeviceListFragment2 without a check; the flag is
            // flipped back to false so the extra load happens once.
            Fragment cf = getCurrentChild();
            ((DeviceListFragment2) cf).loadFirstPage();
            pendingRefresh = !pendingRefresh;
        }
    }
}
