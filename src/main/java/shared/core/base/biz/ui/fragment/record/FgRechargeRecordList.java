package shared.core.base.biz.ui.fragment.record;

import android.view.View;

import com.solterix.spring.beta.biz.holder.v2.HdV2Recharge;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Recharge;

import app.device.list.DividerBaseFragment;
import app.ui.holder.BaseHolder;
import shared.core.base.biz.api.request.OrderApi;

/**
 * 充值记录列表：一次取回全部记录
 */
public class FgRechargeRecordList extends DividerBaseFragment {

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
        OrderApi.getRechargeRecord(new ListHandler<MdV2Recharge>(MdV2Recharge.class, isRefresh));
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new HdV2Recharge(view);
    }
}
