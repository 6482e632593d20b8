/*
 * Shows the free game list from GameApi.getFreeGameList, headed on refresh loads by a top row,
 * with list holders tied to one device. On each resume the device id is read from stored
 * preferences and the device is taken from DeviceManager's lookup or, if absent, fetched; once it
 * arrives the adapter is set again so list holders are rebuilt with it. Loading more and
 * pull-to-refresh are both off.
 */
package app.device.list;

import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2FreeDeviceCenterList;
import com.solterix.spring.beta.biz.holder.v2.HdV2FreeDeviceCenterTop;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2FreeDeviceCenterTop;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.ypfree.R;

import app.api.GameApi;
import app.cache.PrefsFactory;
import app.common.RequestCallback;
import app.device.delegate.DeviceManager;
import app.ui.holder.BaseHolder;
import app.ui.holder.LayoutTyped;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeDeviceCenterFragment extends AbsFmV2RecyclerBase {

	public String deviceId;
	public BnV2Device device;
	public HdV2FreeDeviceCenterTop topView;

    /**
     * Assigns the field and returns the new value, letting the anonymous callback in onResume set
     * it.
     */
    public static BnV2Device setDevice(FreeDeviceCenterFragment object, BnV2Device device1) {
        return object.device = device1;
    }

    @Override
	public boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
		showProgress();
		// The refresh flag is passed twice, so the top row is prepended exactly on refresh loads.
		GameApi.getFreeGameList(new HomePageListCallback(MdV2HomePageList.class, isRefresh, isRefresh));
	}

	@Override
	public BaseHolder createHolder(View itemView, int viewType) {
		BaseHolder holder = null;
		switch (viewType) {
			case R.layout.item_v2_home_page_list:
				// Each list holder takes deviceId and device as they stand when it is built.
				holder = new HdV2FreeDeviceCenterList(itemView, deviceId, device);
				break;
			case R.layout.item_v2_free_device_center_top:
				// The top holder is built once and reused for every later top row.
				if (topView == null) topView = new HdV2FreeDeviceCenterTop(itemView, getActivity());
				holder = topView;
				break;
			default:
				break;
		}
		return holder;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (topView != null) topView.refreshRechargeTag();
		// When the stored id is blank, no lookup runs and device keeps its previous value.
		deviceId = PrefsFactory.corePrefs().getFreeDeviceId();
		if (!StringUtils.isBlank(deviceId)) {
			device = DeviceManager.getDeviceById(deviceId);
			if (device == null) DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {
				@Override
				public void onSuccess(List<BnV2Device> list) {
					hideProgress();
					// Only the first returned device is kept. The list's holders are made anew, so
					// those made while it was missing take it too.
					if (list != null && !list.isEmpty()) setDevice(FreeDeviceCenterFragment.this, list
							.get(0));
					if (device != null) recyclerView.setAdapter(adapter);
				}

				@Override
				public void onFailure(Exception e, int statusCode, String message) {
					hideProgress();
				}
			}, deviceId);
		}
	}

	public class HomePageListCallback extends ListHandler<MdV2HomePageList> {
		public final boolean showTop;

		public HomePageListCallback(Class<MdV2HomePageList> type, boolean refresh,
									boolean showTop) {
			super(type, refresh);
			this.showTop = showTop;
		}

		@Override
		public List<? extends LayoutTyped> toItems(List<MdV2HomePageList> list) {
			// Progress is hidden before conversion. With showTop the top model goes first, then
			// the fetched rows; otherwise super.toItems runs but the fetched list itself is
			// returned.
			hideProgress();
			if (showTop) {
				List<LayoutTyped> items = new ArrayList<>();
				items.add(new MdV2FreeDeviceCenterTop());
				items.addAll(list);
				return items;
			}
			super.toItems(list);
			return list;
		}

		@Override
		public void onFailure(Exception e, int statusCode, String message) {
			super.onFailure(e, statusCode, message);
			hideProgress();
		}
	}

}
