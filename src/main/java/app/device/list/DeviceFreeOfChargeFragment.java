/*
 * Shows the device share list as one unpaged list. fetchPage ignores the page number and size, and
 * both load-more and refresh are off, so a single request fills it. An empty result shows an empty
 * view with the announcement icon and the no-free-device text.
 */
package app.device.list;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceFreeOfCharge;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceFreeOfCharge;
import com.solterix.ypfree.R;

import app.api.DeviceApi;
import app.ui.empty.EmptyViewFactory;
import app.ui.holder.BaseHolder;

import java.util.ArrayList;

public class DeviceFreeOfChargeFragment extends DividerListFragment {

    public DeviceFreeOfChargeFragment() {
        new ArrayList<>();
    }

    @Override
    public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
        // No page arguments are sent; the response goes to the base ListHandler unchanged.
        DeviceApi.getShareList(new AbsFmV2RecyclerBase.ListHandler<MdV2DeviceFreeOfCharge>(MdV2DeviceFreeOfCharge.class, isRefresh));
    }

    @Override
    public BaseHolder createHolder(View view, int viewtype) {
        return new HdV2DeviceFreeOfCharge(view);
    }

    @Override
    public View createEmptyView(LayoutInflater layoutInflater) {
        // Called each time the empty view is created, before it is built.
        skipFirstSpacing();
        return EmptyViewFactory.createEmptyView(layoutInflater, getContainerLayout()
                , R.drawable.ic_empty_announcement, R.string.string_text_fragment_device_free_of_charge_no);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

}
