/*
 * Shows a paged list in which the first page starts with a header item followed by free-game rows.
 * loadPage requests the list through GameInfoApi and, when refreshing, puts an
 * MdV2FreeDeviceCenterTop before the results. Each row holder is given the user id and device the
 * fragment holds when that holder is created. onResume reloads the user id and takes the device
 * from DeviceCache, or fetches it when the cache misses. After a successful fetch it sets the
 * adapter again so that new holders receive the device.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.View;

import com.solterix.spring.beta.biz.adapter.ItemViewHolder;
import com.solterix.spring.beta.biz.adapter.TypeItem;
import com.solterix.spring.beta.biz.holder.FreeDeviceCenterTopHolder;
import com.solterix.spring.beta.biz.holder.HomePageListHolder;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2FreeDeviceCenterTop;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import app.util.StringUtils;
import com.solterix.spring.beta.content.ResultCallback2;
import app.cache.PrefsFactory;
import com.solterix.spring.beta.content.device.DeviceCache;
import com.solterix.spring.beta.service.api.GameInfoApi;
import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceHomeFragment  extends AbsFmV2RecyclerBase {

    /**
     * One header holder is kept and reused so onResume can refresh its badge.
     */
    private FreeDeviceCenterTopHolder topItemHolder;
    private BnV2Device device;
    private String userId;

    /**
     * viewType is the item's layout resource id; any other type gives null.
     */
    @Override public ItemViewHolder createViewHolder(View item, int viewType) {
        switch (viewType) {
            case R.layout.item_v2_free_device_center_top:
                if (topItemHolder == null) {
                    topItemHolder = new FreeDeviceCenterTopHolder(item, getActivity());
                }
                return topItemHolder;
            case R.layout.item_v2_home_page_list:
                // The user id and device are captured at this moment, so rows built before the
                // device arrives keep the old value.
                return new HomePageListHolder(item,userId, device);
        }
        return null;
    }

    @Override protected void loadPage(int page, int pageSize, boolean refresh) {
        showLoading();
        GameInfoApi.getFreeGameList(
            new ListResultCallback<MdV2HomePageList>(MdV2HomePageList.class, refresh, refresh) {
                @Override
                protected List<? extends TypeItem> convertList(List<MdV2HomePageList> result) {
                    hideLoading();
                    List<TypeItem> arrayList = new ArrayList<>();
                    // Refresh puts the header first: 10 results become 11 items, with the header
                    // at position 0. Other pages use the parent's conversion.
                    if (refresh) {
                        arrayList.add(new MdV2FreeDeviceCenterTop());
                        arrayList.addAll(result);
                        return arrayList;
                    }
                    return super.convertList(result);
                }
                @Override
                public void onError(Exception e, int code, String msg) {
                    // The parent handles the error first, then the loading indicator is hidden.
                    super.onError(e, code, msg);
                    hideLoading();
                }
            }
        );
    }

    @Override protected boolean drainPausedQueue() {
        return false;
    }
    @Override protected boolean drainResumeQueue() {
        return false;
    }

    @Override public void onResume() {
        super.onResume();
        if (topItemHolder != null) {
            topItemHolder.refreshFirstRechargeBadge();
        }
        // Read on every resume; an empty uid skips the device lookup and leaves any earlier device
        // in place.
        userId = PrefsFactory.accountPrefs().getUid();
        if (!StringUtils.isEmpty(userId)) {
            device = DeviceCache.getCachedDevice(userId);
            // Cache miss: fetch the user's devices. Only the first one is used, and an empty or
            // null list leaves the device null.
            if (device == null)
                DeviceCache.fetchDevicesWith(new ResultCallback2<List<BnV2Device>>() {
                    @Override public void onSuccess(List<BnV2Device> data) {
                        hideLoading();
                        if (data != null && !data.isEmpty()) {
                            device = data.get(0);
                            recyclerView.setAdapter(adapter); // holders made anew take the device
                        }
                    }

                    @Override public void onError(Exception e, int responseCode, String errorMsg) {
                        hideLoading();
                    }
                }, userId);
        }
    }
}
