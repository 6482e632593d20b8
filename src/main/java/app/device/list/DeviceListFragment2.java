/*
 * Shows a recycler list whose first row is the first device returned by DeviceManager, or a
 * placeholder, followed by fixed action-button, announcement and agreement rows, and keeps device
 * rows current. fetchPage builds these rows and, when a token exists, swaps in the fetched device.
 * Device changes arrive through the DeviceListener callback and a local broadcast, both registered
 * in onViewCreated under one key and removed in onDestroy. A FrameTimer resets alive rows'
 * counters while the list is shown and still; it stops on pause, hide and scroll. refreshDelayed
 * re-queries the visible rows after scrolling or on demand.
 */
package app.device.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceFreeNew;
import com.solterix.spring.beta.biz.holder.v2.HdV2DevicePaid;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import app.cache.PrefsFactory;
import app.common.AccountDelegate;
import app.common.FrameTimer;
import app.data.callback.DeviceListCallback;
import app.device.delegate.DeviceManager;
import util2.Callback;
import app.free.holder.ActionButtonsHolder;
import app.free.holder.AdBannerHolder;
import app.free.holder.AgreementHolder;
import app.free.holder.AnnouncementHolder;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import app.util.StringUtils;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment2 extends DividerBaseFragment implements DeviceManager.DeviceListener {

	/**
	 * Bound to the looper of the thread that builds the fragment; each refreshDelayed call clears
	 * its queue, so at most one delayed refresh is pending.
	 */
	public Handler handler = new Handler();
	/**
	 * Handed to each free-device holder when createHolder builds it, so holders built before it is
	 * set keep the earlier value.
	 */
	public Callback listener = null;
	public FrameTimer refreshTimer;
	/**
	 * Set when action 4 clears the list; onHiddenChanged checks and clears it so the list is
	 * fetched again on the next show.
	 */
	public boolean needsReload = false;

	public DeviceChangeReceiver deviceReceiver;
	public IntentFilter receiverFilter;
	public LocalBroadcastManager broadcastManager;

	/**
	 * Static route to findDevice, used from the anonymous callback in fetchPage.
	 */
	public static MdV2Device findDeviceById(DeviceListFragment2 fragment, String id) {
		return fragment.findDevice(id);
	}

	public void setDataObserver(DeviceCenterFragment devices) {
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public boolean shouldShowNoMore() {
		return false;
	}

	@Override
	public int getBackgroundColor() {
		return Color.parseColor("#F4F4F4");
	}

	@Override
	public float getDividerSize() {
		return 7.0F;
	}

	@Override
	public boolean interceptOffsets(Rect outRect, int position, View view,
			RecyclerView parent, RecyclerView.State state) {
		// The first adapter row gets a top offset equal to the position argument; every row
		// reports true.
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = position;
			return true;
		}
		return true;
	}

	/**
	 * Only type 32 inserts anything. The list is scanned from the end for the last device row with
	 * isAddShow, and the new row goes right after it: with such a row at index 3 of 5 rows, the
	 * new device lands at index 4. Index 0 is not scanned, and nothing is inserted when no row
	 * matches.
	 */
	public void insertNewDevice(int type, BnV2Device device) {
		List<LayoutTyped> items = getAdapter().getItems();
		if (items == null) return;
		switch (type) {
			// 在显示添加按钮的设备项后插入新设备
			case 32:
				for (int i = items.size() - 1; i > 0; i--) {
					if (MdV2Device.class.isInstance(items.get(i))) {
						MdV2Device md = (MdV2Device) items.get(i);
						if (md.isAddShow()) {
							int index = i + 1;
							getAdapter().insert(index, new MdV2Device(device));
							return;
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * A device without a row here is ignored. The counter is reset only when the alive state
	 * flips, so a row that stays alive keeps its running count.
	 */
	public final void updateDevice(MdV2Device device, BnV2Device model) {
		if (!StringUtils.isAnyNull(device, model)) {
			boolean oldIsAlive = device.alive();
			device.mergeDeviceInfo(model);
			if (oldIsAlive != device.alive()) device.invalideCounterTime();
		}
	}

	/**
	 * Linear search over all items, not only visible ones; a row without a device is compared as
	 * an empty id. Returns the first match, or null when the list is null or nothing matches.
	 */
	public final MdV2Device findDevice(String id) {
		List<LayoutTyped> items = getItems();
		if (items != null) for (LayoutTyped it : items) {
			if (!MdV2Device.class.isInstance(it)) continue;
			MdV2Device device = (MdV2Device) it;
			String deviceId = device.getDevice() == null ? "" : device.getDevice().getDeviceId();
			if (StringUtils.isSameId(id, deviceId)) return device;
		}
		return null;
	}

	/**
	 * Timer tick: only visible device rows that are alive get a counter reset and a limited
	 * redraw, then one adapter-wide notify follows.
	 */
	public void invalidateAllCounters() {
		forEachVisibleItem((v, p) -> {
			if (MdV2Device.class.isInstance(v)) {
				MdV2Device md = (MdV2Device) v;
				if (md.alive()) {
					md.invalideCounterTime();
					md.limitedNotifySetDataChanged();
				}
			}
		});
		notifyAdapterChanged();
	}

	public final void stopRefreshTimer() {
		refreshTimer.cancel();
	}

	/**
	 * An earlier receiver is unregistered from the previous manager first, so calling this again
	 * leaves one registration; a matching broadcast reloads the first page.
	 */
	public final void registerReceiver() {
		if (deviceReceiver != null) broadcastManager.unregisterReceiver(deviceReceiver);
		broadcastManager = LocalBroadcastManager.getInstance(getContext());
		deviceReceiver = new DeviceChangeReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("FmV2DevicesList");
		broadcastManager.registerReceiver(deviceReceiver, receiverFilter);
	}

	/**
	 * The first call creates the timer, ticking invalidateAllCounters with an interval argument of
	 * 3.0, takes its enabled state from the stored preference and ignores resetCounters; later
	 * calls restart it with that flag.
	 */
	public final void startRefreshTimer(boolean resetCounters) {
		if (refreshTimer == null) {
			refreshTimer = new FrameTimer("FmV2DevicesList", 3.0F, this::invalidateAllCounters);
			setTimerEnabled(PrefsFactory.corePrefs().isScreenImgUpdateInterval());
		} else refreshTimer.restart(resetCounters);
	}

	@Override
	public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
		// Four fixed rows are built first, each a bare BnV2Device carrying only a layout id: a
		// free-device placeholder, then the rows createHolder maps to the action-button,
		// announcement and agreement holders.
		List<LayoutTyped> items = new ArrayList<>();
		BnV2Device itemFreeList = new BnV2Device();
		itemFreeList.setLayoutId(R.layout.item_v2_device_free);
		items.add(new MdV2Device(itemFreeList));
		BnV2Device itemTwoImg = new BnV2Device();
		itemTwoImg.setLayoutId(R.layout.item_free_tow_img);
		items.add(new MdV2Device(itemTwoImg));
		BnV2Device itemFullImg = new BnV2Device();
		itemFullImg.setLayoutId(R.layout.item_free_full_img);
		items.add(new MdV2Device(itemFullImg));
		BnV2Device itemXieyi = new BnV2Device();
		itemXieyi.setLayoutId(R.layout.item_xieyi);
		items.add(new MdV2Device(itemXieyi));
		// Without a token no request is made and the placeholder rows are shown as they are.
		if (!AccountDelegate.hasToken()) {
			onDataLoaded(items, isRefresh);
			return;
		}
		if (isRefresh) showProgress();
		DeviceManager.refreshDevices(pageNum, isRefresh, new DeviceListCallback<BnV2Device>(BnV2Device.class) {

			@Override
			public void onFailure(Exception e, int statusCode, String message) {
				hideProgress();
				onLoadFailed(isRefresh, statusCode);
			}

			@Override
			public void onSuccess(List<BnV2Device> list) {
				// A non-empty result replaces the placeholder at index 0 with the first returned
				// device only, shown with the free-device layout. Its counter time is copied from
				// the current row with the same id, so a reload keeps a running count. An empty
				// result keeps the placeholder.
				if (!StringUtils.isEmpty(list)) {
					items.remove(0);
					List<BnV2Device> list1 = list.subList(0, 1);
					list1.get(0).setLayoutId(R.layout.item_v2_device_free);
					for (BnV2Device it : list1)
						if (it != null) {
							MdV2Device device = new MdV2Device(it);
							MdV2Device itemOld = findDeviceById(DeviceListFragment2.this, it.getDeviceId());
							if (itemOld != null) device.saveCounterTime(itemOld.getCounterTime());
							items.add(0, device);
						}
				}
				onDataLoaded(items, isRefresh);
				hideProgress();
			}
		});
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing until startRefreshTimer has created the timer; enabling restarts it with
	 * counters reset, disabling cancels it.
	 */
	public void setTimerEnabled(boolean enabled) {
		if (refreshTimer != null) {
			refreshTimer.setEnabled(enabled);
			if (!enabled) refreshTimer.cancel();
			else refreshTimer.restart(true);
		}
	}

	@Override
	public void onDevicesChanged(int action, BnV2Device... models) {
		// Only actions 3 and 4 are handled; for an update the adapter is notified once after all
		// rows are merged, and ids with no row are skipped inside updateDevice.
		switch (action) {
			// 更新已有设备的信息
			case 3:
				if (StringUtils.isEmpty(models)) return;
				for (BnV2Device it : models) {
					if (it != null) updateDevice(findDevice(it.getDeviceId()), it);
				}
				notifyAdapterChanged();
				break;

			// 清空列表, 下次显示时重新加载
			case 4:
				getAdapter().clear();
				needsReload = true;
				break;

			default:
				break;
		}
	}

	/**
	 * Pending posts are dropped first, so only the last request within the delay runs. Visible
	 * device rows with a non-empty id are queried in one call. If none qualify, the progress shown
	 * here is hidden and r runs, because no callback will do it.
	 */
	public void refreshDelayed(int delayMS, boolean showProgress, boolean resetCounter,
			Runnable r) {
		handler.removeCallbacksAndMessages(null);
		if (showProgress) showProgress();
		handler.postDelayed(() -> {
			List<String> deviceIds = new ArrayList<>();
			forEachVisibleItem((v, p) -> {
				if (!MdV2Device.class.isInstance(v)) return;
				MdV2Device item = (MdV2Device) v;
				if (item.getDevice() == null) return;
				String deviceId = item.getDevice().getDeviceId();
				if (StringUtils.isEmpty(deviceId)) return;
				// Counters are reset here only when the caller asks and the timer is disabled;
				// with the timer enabled its ticks reset alive rows.
				if (resetCounter && !refreshTimer.isEnabled()) item.invalideCounterTime();
				deviceIds.add(deviceId);
			});
			if (!StringUtils.isEmpty(deviceIds)) {
				String[] ids = new String[deviceIds.size()];
				for (int i = 0, size = ids.length; i < size; i++)
					ids[i] = deviceIds.get(i);
				DeviceManager.fetchDevices(new DeviceRefreshCallback(DeviceListFragment2.this,
						showProgress, r), ids);
			} else {
				if (showProgress) hideProgress();
				// No request is made, so the caller's completion runs here.
				if (r != null) r.run();
			}
		}, delayMS);
	}

	@Override
	public BaseHolder createHolder(View itemView, int viewType) {
		// Maps each row's layout id to its holder; any layout not listed falls back to the
		// free-device holder.
		switch (viewType) {
			case R.layout.item_v2_device_free:
				return new HdV2DeviceFreeNew(itemView, listener);
			case R.layout.item_v2_device_paidnew:
				return new HdV2DevicePaid(itemView);
			case R.layout.item_third_ad:
				return new AdBannerHolder(itemView);
			case R.layout.item_free_full_img:
				return new AnnouncementHolder(itemView);
			case R.layout.item_free_tow_img:
				return new ActionButtonsHolder(itemView);
			case R.layout.item_xieyi:
				return new AgreementHolder(itemView);
			default:
				return new HdV2DeviceFreeNew(itemView, listener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void loadPendingIfRequested() {
		// Re-queries the visible rows at once, with no progress indicator, no counter reset and no
		// completion callback.
		refreshDelayed(0, false, false, null);
	}

	@Override
	public View createEmptyView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.view_emtpy_device_list, null);
		// The empty view's button reloads from the first page.
		rootView.findViewById(R.id.button_empty_reload).setOnClickListener(v -> loadFirstPage());
		return rootView;
	}

	@Override
	public boolean shouldRefreshOnResume() {
		return true;
	}

	@Override
	public void onViewCreated(View rootView, RecyclerView rv, RecyclerView.LayoutManager lm,
			HolderCallback callback) {
		super.onViewCreated(rootView, rv, lm, callback);
		setContainerColor(getResources().getColor(R.color.white40));
		// The same key names the listener, the broadcast action and the timer; onDestroy removes
		// both the listener and the receiver, so these registrations stay paired.
		DeviceManager.addListener("FmV2DevicesList", this);
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DeviceManager.removeListener("FmV2DevicesList");
		broadcastManager.unregisterReceiver(deviceReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the timer. Showing restarts it with counters reset and, if action 4 cleared
		// the list meanwhile, fetches again only when the list is still empty.
		if (hidden) stopRefreshTimer();
		else {
			startRefreshTimer(true);
			if (needsReload) {
				needsReload = false;
				if (getItems().size() == 0) fetchPage(getPageCount(), getPageSize(),
						false);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRefreshTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		startRefreshTimer(!isPaused());
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int state) {
		// 0: 滚动停止
		if (state == 0) {
			// When scrolling stops the timer restarts and the visible rows are re-queried after
			// 3000 ms; any movement stops the timer.
			startRefreshTimer(true);
			refreshDelayed(3000, false, false, null);
		} else stopRefreshTimer();
	}

	public class DeviceChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in registerReceiver triggers a full reload from the first
			// page.
			if (!intent.getAction().equals("FmV2DevicesList")) return;
			loadFirstPage();
		}
	}
}
