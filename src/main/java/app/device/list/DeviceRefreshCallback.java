/*
 * Completion handler for a device-list request made for a DeviceListFragment2 owner. Success and
 * failure act alike and ignore the result. The owner's progress is hidden first when hideLoading
 * is true, then afterLoad runs if it is non-null, the reverse of DeviceLoadCallback's order.
 */
package app.device.list;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;

import app.common.RequestCallback;

import java.util.List;

public class DeviceRefreshCallback implements RequestCallback<List<BnV2Device>> {
    public final DeviceListFragment2 owner;
    public final boolean hideLoading;
    public final Runnable afterLoad;

    public DeviceRefreshCallback(DeviceListFragment2 owner, boolean hideLoading, Runnable afterLoad) {
        this.owner = owner;
        this.hideLoading = hideLoading;
        this.afterLoad = afterLoad;
    }

    @Override
    public void onSuccess(List<BnV2Device> list) {
        if (hideLoading)
            owner.hideProgress();
        if (afterLoad != null) {
            afterLoad.run();
        }
    }

    @Override
    public void onFailure(Exception ex, int errCode, String errMsg) {
        if (hideLoading)
            owner.hideProgress();
        if (afterLoad != null) {
            afterLoad.run();
        }
    }
}
