/*
 * Lists withdrawal records from the wallet API. The response body must be a top-level JSON array;
 * it is parsed once to check that and then re-serialized for the base handler. Page number and
 * size are not sent, and taps on rows do nothing.
 */
package app.device.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdWithDrawRecord;
import com.solterix.spring.beta.biz.mdata.model.v2.MdWithDrawRTestData;
import com.solterix.spring.beta.network.http.HEEmptyData;

import app.api.WalletApi;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 提现记录的fragment
 */
public class WithDrawRecordFragment extends DividerBaseFragment implements HolderCallback.ItemClickListener<MdWithDrawRTestData> {

    @Override
    public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
        WalletApi.getWithdrawRecord(new AbsFmV2RecyclerBase.ListHandler<MdWithDrawRTestData>(MdWithDrawRTestData.class,isRefresh) {
            @Override
            public List<MdWithDrawRTestData> parse(String src) throws JSONException, HEEmptyData {
                // Throws JSONException if the body is not an array, for example an object wrapping
                // the list.
                return super.parse(new JSONArray(src).toString());
            }
        });
    }

    @Override
    public BaseHolder createHolder(View view, int viewtype) {
        return new HdWithDrawRecord(view);
    }

    @Override
    public void onItemClick(HolderCallback hdcaller, MdWithDrawRTestData item, int pos) {

    }

    @Override
    public void onViewCreated(View view, RecyclerView recyclerView, RecyclerView.LayoutManager lytManager, HolderCallback callback) {
        // Set before calling super so the zero divider height is already in place when the base
        // class sets up the view.
        setDividerHeight(0);
        super.onViewCreated(view,recyclerView,lytManager,callback);
    }


}
