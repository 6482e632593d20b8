/*
 * Lists the wallet's gains log in one list without load-more; each row is an HdV2Wallet with no
 * divider, and row clicks do nothing. The response is narrowed before parsing: the "gains_log"
 * array is pulled out of the top-level object, and its text is handed to the base list parser.
 */
package app.device.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2Wallet;
import com.solterix.spring.beta.biz.mdata.model.v2.MdWalletTestData;
import com.solterix.spring.beta.network.http.HEEmptyData;

import app.api.WalletApi;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益
 */
public class WalletGainsFragment extends DividerBaseFragment implements HolderCallback.ItemClickListener<MdWalletTestData.Mdgains_log> {

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void fetchPage(int page, int pageSize, boolean shouldClear) {
        WalletApi.getWallet(new AbsFmV2RecyclerBase.ListHandler<MdWalletTestData.Mdgains_log>(MdWalletTestData.Mdgains_log.class, shouldClear) {
            @Override
            public List<MdWalletTestData.Mdgains_log> parse(String text) throws JSONException, HEEmptyData {
                JSONObject json = new JSONObject(text);
                // The base parse receives the array's JSON text instead of the full response, so
                // it parses a bare list of entries.
                text = json.optJSONArray("gains_log").toString();
                return super.parse(text);
            }
        });

    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new HdV2Wallet(view);
    }

    @Override
    public void onViewCreated(View view, RecyclerView mRecyclerView, RecyclerView.LayoutManager mLayoutManager, HolderCallback holderCallback) {
        // The divider height is zeroed before the base view setup runs.
        setDividerHeight(0);
        super.onViewCreated(view, mRecyclerView, mLayoutManager, holderCallback);
    }

    @Override
    public void onItemClick(HolderCallback holderCallback, MdWalletTestData.Mdgains_log item, int pos) {

    }
}
