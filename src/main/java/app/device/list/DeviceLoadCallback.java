/*
 * Completion handler for the visible-device fetch started by DeviceListFragment.refreshDevices.
 * Success and failure act the same way and ignore the fetched list: afterLoad runs if one was
 * given, then the owner's progress is hidden only when hideLoading is true, which the fragment
 * passes when it showed progress.
 */
package app.device.list;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;

import app.common.RequestCallback;

import java.util.List;

public class DeviceLoadCallback implements RequestCallback<List<BnV2Device>> {
    public final DeviceListFragment owner;
    public final Runnable afterLoad;
    public final boolean hideLoading;

    public DeviceLoadCallback(DeviceListFragment deviceListFragment, Runnable afterLoad, boolean hideLoading) {
        this.owner = deviceListFragment;
        this.afterLoad = afterLoad;
        this.hideLoading = hideLoading;
    }

    @Override
    public void onSuccess(List<BnV2Device> bnV2Devices) {
        if (afterLoad != null)
            afterLoad.run();
        if (hideLoading)
            owner.hideProgress();

    }

    @Override
    public void onFailure(Exception ex, int errCode, String errMsg) {
        if (afterLoad != null)
            afterLoad.run();
        if (hideLoading)
            owner.hideProgress();
    }
}
