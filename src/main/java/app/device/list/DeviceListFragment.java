/*
 * Shows the user's devices two per row, loading them page by page through DeviceManager and
 * keeping each device's countdown in step as the list reloads. fetchPage builds
 * MdV2DeviceLineGroup rows from each page and copies counter times from matching devices already
 * listed. refreshDevices re-fetches only the visible devices after a delay. A FrameTimer created
 * by the first startRefresh calls refreshCountdowns on each tick; it is paused on pause, hide and
 * scroll, and restarted on resume, show and scroll idle. DeviceManager events, a local broadcast
 * with action TAG and the empty view's reload button all lead back into these loads.
 */
package app.device.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceLineGroup;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLineGroup;
import com.solterix.ypfree.R;

import app.common.FrameTimer;
import app.cache.PrefsFactory;
import app.device.delegate.DeviceManager;
import app.data.callback.DeviceListCallback;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表Fragment
 * <p>
 * 功能：设备列表展示，包括操作|刷新
 */
public class DeviceListFragment extends DividerBaseFragment implements DeviceManager.DeviceListener {
    public static final String TAG = DeviceListFragment.class.getSimpleName();

    /**
     * Registered by registerRefreshReceiver for action TAG only; each broadcast whose action is
     * exactly TAG reloads the list from its first page.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(TAG)) {
                return;
            }
            loadFirstPage();
        }
    }

    /**
     * Set on each successful page load when the page came back null or shorter than the requested
     * size, e.g. 7 devices for a page size of 10; isNoMoreData reports it.
     */
    public boolean noMore;
    /**
     * 标识待重新加载
     */
    public boolean pendingReload = false;
    /**
     * Checked in onResume: when true, the first page is reloaded 800 ms later and the flag is then
     * cleared.
     */
    public boolean pendingRefresh = false;
    /**
     * Kept as a field so the lambda in refreshCountdowns can count into it; reset to zero at the
     * start of each call.
     */
    public int updatedCount;
    /**
     * Runs the delayed work posted by refreshDevices, which clears every pending callback on this
     * handler before posting, so only the latest request survives.
     */
    public Handler handler = new Handler();
    /**
     * Created lazily by startRefresh and null until then; setCountdownEnabled does nothing while
     * it is null.
     */
    public FrameTimer refresher;
    /**
     * Receiver, manager and filter are set together by registerRefreshReceiver; the receiver is
     * released in onDestroy.
     */
    public RefreshReceiver receiver;
    public android.support.v4.content.LocalBroadcastManager broadcastHelper;
    public IntentFilter receiverFilter;
    /**
     * Receives the messages 32 and 33 that dispatchMessage forwards; forwarding is skipped while
     * this is null.
     */
    public DeviceCenterFragment eventListener;

    /**
     * Only the item at adapter position 0 gets a top offset of one divider size, leaving a gap
     * above the first row; true is returned for every item.
     */
    @Override
    public boolean interceptOffsets(Rect offsets, int itemSize, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            offsets.top = itemSize;
        }
        return true;
    }

    /**
     * Draws nothing on the canvas and returns true.
     */
    @Override
    public boolean interceptDraw(Canvas canvas, int itemCount, RecyclerView parent, RecyclerView.State state, Paint paint) {
        return true;
    }

    @Override
    public float getDividerSize() {
        return 7.0f;
    }

    /**
     * Returns early if either argument is null, which is how devices missing from the list are
     * skipped. If the merge flips alive(), e.g. an alive device now reported offline, the
     * countdown is invalidated at once instead of running out.
     */
    public final void updateDevice(MdV2Device toBeUdpate, BnV2Device newDevice) {
        if (StringUtils.isAnyNull(toBeUdpate, newDevice))
            return;
        //记录连接状态，用于检测连接状态是否改变
        boolean tobeUpdateAlive = toBeUdpate.alive();
        toBeUdpate.mergeDeviceInfo(newDevice);
        //连接状态改变后，无论时间是否到了，都需要重设闹钟
        if (tobeUpdateAlive != toBeUdpate.alive()) {
            toBeUdpate.invalideCounterTime();
        }
    }

    /**
     * Scans every loaded row, visible or not, and returns the first device whose id matches on
     * either side, or null when nothing matches or no items exist.
     */
    public final MdV2Device findDevice(String deviceId) {
        MdV2Device result = null;
        List<LayoutTyped> items = getItems();
        if (items == null)
            return null;
        for (LayoutTyped item : items) {
            if (MdV2DeviceLineGroup.class.isInstance(item)) {
                MdV2DeviceLineGroup deviceLineGroup = (MdV2DeviceLineGroup) item;
                result = deviceLineGroup.getMdV2DeviceWithId(deviceId);
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    /**
     * 更新列表设备：仅更新已经建立链接的设备
     */
    public void refreshCountdowns() {
        // Runs on each FrameTimer tick. Only visible rows whose group is alive get their counter
        // time invalidated, and the adapter is redrawn only if at least one row changed.
        updatedCount = 0;
        forEachVisibleItem((item, index) -> {
            if (MdV2DeviceLineGroup.class.isInstance(item)) {
                MdV2DeviceLineGroup deviceLineGroup = (MdV2DeviceLineGroup) item;
                if (deviceLineGroup.alive()) {
                    updatedCount++;
                    deviceLineGroup.invalideCounterTime();
                }
            }
        });
        if (updatedCount > 0)
            notifyAdapterChanged();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Each item is a row of up to two devices, so items * 2 approximates the loaded device count,
     * and integer division gives the next page index. Example: 5 rows with page size 10 give 10 /
     * 10 + 1 = 2; an empty list gives 1.
     */
    @Override
    public int getPageCount() {
        return getItems().size() * 2 / getPageSize() + 1;
    }

    @Override
    public boolean shouldShowNoMore() {
        return false;
    }

    /**
     * Cancels the countdown timer, which startRefresh must already have created.
     */
    public final void pauseRefresh() {
        refresher.cancel();
    }

    public final void registerRefreshReceiver() {
        // Called from every fetchPage; only the first call creates and registers a RefreshReceiver
        // for action TAG.
        if (receiver != null)
            return;
        this.broadcastHelper = android.support.v4.content.LocalBroadcastManager.getInstance(getContext());
        this.receiver = new RefreshReceiver();
        this.receiverFilter = new IntentFilter();
        receiverFilter.addAction(TAG);
        broadcastHelper.registerReceiver(receiver, receiverFilter);
    }

    @Override
    public void fetchPage(int pageIndex, final int pageSize, final boolean isRefresh) {
        registerRefreshReceiver();
        // Counters are refreshed only when reloading a list that has already loaded; first loads
        // and load-more pass false. Progress appears only for refreshes, but both callbacks hide
        // it.
        boolean updateCounter = isRefresh && isLoaded();
        if (isRefresh)
            showProgress();
        DeviceManager.refreshDevices(pageIndex, updateCounter, new DeviceListCallback<BnV2Device>(BnV2Device.class) {

            @Override
            public void onFailure(Exception ex, int errCode, String errMsg) {
                onLoadFailed(isRefresh, errCode);
                hideProgress();
            }

            @Override
            public void onSuccess(List<BnV2Device> list) {
                //是否加载完数据
                noMore = list == null || list.size() < pageSize;
                // Devices are paired in order: even indexes start a new row on the left and odd
                // ones fill its right. Example: 3 devices give rows [d0, d1] and [d2, empty].
                List<MdV2DeviceLineGroup> lineList = new ArrayList<>();
                if (!StringUtils.isEmptyList(list)) {
                    MdV2DeviceLineGroup lineData = null;
                    for (int i = 0; i < list.size(); i++) {
                        BnV2Device device = list.get(i);
                        MdV2Device data = new MdV2Device(device);
                        // Searches the list as it stands before onDataLoaded, so a device already
                        // shown keeps its running counter time instead of restarting.
                        MdV2Device local = findDevice(device.getDeviceId());
                        if (local != null) {
                            data.saveCounterTime(local.getCounterTime());
                        }
                        if (i % 2 == 0) {
                            lineData = new MdV2DeviceLineGroup();
                            lineList.add(lineData);
                            lineData.setLeft(data);
                        } else {
                            lineData.setRight(data);
                        }
                    }
                }
                // An empty or null page still reaches onDataLoaded, as an empty row list.
                onDataLoaded(lineList, isRefresh);
                hideProgress();

            }
        });
    }

    /**
     * Disabling cancels the timer; enabling restarts it with an immediate tick request. Does
     * nothing before startRefresh has created the timer.
     */
    public void setCountdownEnabled(boolean enabled) {
        if (refresher != null) {
            refresher.setEnabled(enabled);
            if (!enabled)
                refresher.cancel();
            else
                refresher.restart(true);
        }
    }

    public void refreshDevices(int delayMillSeconds, boolean showProgress,
                               boolean updateList, final Runnable afterLoad) {
        // Dropping any refresh still waiting here makes calls within the delay collapse into the
        // last one; requested progress shows at once, before the delay.
        handler.removeCallbacksAndMessages(null);
        if (showProgress)
            showProgress();
        handler.postDelayed(() -> {
            final List<String> devicesId = new ArrayList<>();
            // Only visible rows are collected; empty ids, such as the missing right side of an odd
            // last row, are skipped.
            forEachVisibleItem((item, index) -> {
                if (MdV2DeviceLineGroup.class.isInstance(item)) {
                    MdV2DeviceLineGroup group = (MdV2DeviceLineGroup) item;
                    String leftId = group.getLeftDeviceId();
                    if (!StringUtils.isEmptyString(leftId)) {
                        devicesId.add(leftId);
                    }
                    String rightId = group.getRightDeviceId();
                    if (!StringUtils.isEmptyString(rightId)) {
                        devicesId.add(rightId);
                    }
                    // Counters are invalidated here only when the caller asks to update the list
                    // and the countdown timer is disabled.
                    if (updateList && !refresher.isEnabled()) {
                        group.invalideCounterTime();
                    }
                }
            });
            if (!StringUtils.isEmptyList(devicesId)) {
                // Copies the ids into an array for the fetch; DeviceLoadCallback then runs
                // afterLoad and hides progress only if it was shown here.
                String[] array = new String[devicesId.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = devicesId.get(i);
                }
                DeviceManager.fetchDevices(new DeviceLoadCallback(this, afterLoad, showProgress), array);
            } else {
                // No visible device ids means no request is made, so the progress shown above is
                // hidden and afterLoad runs here.
                if (showProgress)
                    hideProgress();
                if (afterLoad != null)
                    afterLoad.run();
            }
        }, delayMillSeconds);
    }

    @Override
    public boolean isNoMoreData() {
        return noMore;
    }

    @Override
    public void onDevicesChanged(int event, BnV2Device... devices) {
        // Event 3 merges each reported device into its stored copy and redraws once; event 4
        // clears the adapter and sets pendingReload for onHiddenChanged to consume. Other events
        // are ignored.
        switch (event) {
            case 3:
                if (StringUtils.isEmptyArray(devices))
                    return;
                for (BnV2Device d : devices) {
                    // A device not in the list gives null, which updateDevice ignores.
                    MdV2Device saved = findDevice(d.getDeviceId());
                    updateDevice(saved, d);
                }
                notifyAdapterChanged();
                break;
            case 4:
                getAdapter().clear();
                pendingReload = true;
                break;
            default:
                break;
        }
    }

    @Override
    public BaseHolder createHolder(View root, int viewType) {
        // Every view type gets the same row holder, matching the two-device rows that fetchPage
        // builds.
        return new HdV2DeviceLineGroup(root);
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_emtpy_device_list, null);
        View buttonReload = view.findViewById(R.id.button_empty_reload);
        // The reload button takes the same path as the refresh broadcast: a first-page load.
        buttonReload.setOnClickListener(v -> loadFirstPage());
        return view;
    }

    @Override
    public void onViewCreated(View view, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, HolderCallback holderCallback) {
        super.onViewCreated(view, recyclerView, layoutManager, holderCallback);
        setContainerColor(getResources().getColor(R.color.white40));
        // Registers under TAG; onDestroy removes the listener with the same key.
        DeviceManager.addListener(TAG, this);
    }

    @Override
    public void onDestroy() {
        DeviceManager.removeListener(TAG);
        // Nulling the receiver after unregistering lets a later registerRefreshReceiver register a
        // new one.
        if (receiver != null) {
            broadcastHelper.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the countdown. Showing restarts it at once and consumes pendingReload,
        // fetching only if the list is still empty, in which case getPageCount gives 1.
        if (hidden) {
            pauseRefresh();
        } else {
            startRefresh(true);
            if (pendingReload) {
                pendingReload = false;
                if (getItems().size() == 0) {
                    fetchPage(getPageCount(), getPageSize(), false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticks immediately only when the fragment is not paused.
        startRefresh(!isPaused());
        if (pendingRefresh) {
            // Reloads the first page 800 ms after resuming, then finishes the current request and
            // clears the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                    finishRequest();
                    pendingRefresh = false;
                }
            }, 800L);
        }
    }

    public final void startRefresh(boolean refreshImmediately) {
        // The first call builds a timer with a 3.0F interval that runs refreshCountdowns, then
        // applies the stored preference: enabled restarts it immediately and disabled cancels it,
        // so refreshImmediately is ignored on that call. Later calls just restart it.
        if (refresher == null) {
            System.out.println("我心 -> " + this.toString());
            refresher = new FrameTimer(TAG, 3.0F, () -> {
                refreshCountdowns();
            });
            setCountdownEnabled(PrefsFactory.corePrefs().isScreenImgUpdateInterval());
        } else {
            refresher.restart(refreshImmediately);
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        // Messages 32 and 33 carrying a BnV2Device go to eventListener with the label
        // FmV2DevicesList; every message, forwarded or not, still reaches the superclass.
        if ((msg.what == 32 || msg.what == 33) && BnV2Device.class.isInstance(msg.obj)) {
            if (eventListener != null) {
                eventListener.onDeviceUpdated(msg.what, (BnV2Device) msg.obj, "FmV2DevicesList");
            }
            //更新设备绑定
        }
        return super.dispatchMessage(msg);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle restarts the countdown and re-fetches the visible devices 3000 ms later without
        // progress; idle states repeated within that delay collapse into one fetch. Any scrolling
        // pauses the countdown.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            startRefresh(true);
            refreshDevices(3000, false, false, null);
        } else {
            pauseRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws when becoming visible; becoming invisible changes nothing here.
        if (isVisibleToUser) {
            notifyAdapterChanged();
        }
    }

    @Override
    public void loadPendingIfRequested() {
        // Re-fetches the visible devices at once, with no progress and no follow-up action.
        refreshDevices(0, false, false, null);
    }
}
