/*
 * Lists vow-pool entries of one pool type, with neither load-more nor refresh. fetchPage picks one
 * of three GameWishApi calls from the type and login state, handing each a ListHandler built with
 * freshStart. Holders are created with the same type. A successful result for request code 0
 * reloads the list from the start.
 */
package app.device.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.holder.v2.HdV2VowPool;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2VowPool;
import com.solterix.ypfree.R;

import app.api.GameWishApi;
import app.common.AccountDelegate;
import app.ui.empty.EmptyViewFactory;
import app.ui.holder.BaseHolder;

@SuppressLint("ValidFragment")
public class VowPoolFragment extends DividerListFragment {

	/**
	 * 0 selects the wish list and any other value selects the up list; the value is also passed
	 * into each holder.
	 */
	public int poolType;
	@Override
	public boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	public VowPoolFragment(int type) {
		this.poolType = type;
	}
	@Override
	public void fetchPage(int lastId, int pageSize, boolean freshStart) {
		showProgress();
		if (poolType == 0) {
			// With a token the wish list is requested through fetchWishList, without one through
			// fetchWishListUncached.
			if (AccountDelegate.hasToken()) {
				GameWishApi.fetchWishList(new ListHandler<MdV2VowPool>(MdV2VowPool.class, freshStart));
				hideProgress();
			} else {
				GameWishApi.fetchWishListUncached(new ListHandler<MdV2VowPool>(MdV2VowPool.class, freshStart));
				hideProgress();
			}
		} else {
			GameWishApi.fetchUpList(new ListHandler<MdV2VowPool>(MdV2VowPool.class, freshStart));
			hideProgress();
		}
	}

	@Override
	public BaseHolder createHolder(View v, int type) {
		return new HdV2VowPool(v, poolType);
	}

	@Override
	public View createEmptyView(LayoutInflater inflater) {
        skipFirstSpacing();
		return EmptyViewFactory.createEmptyView(
				inflater, getContainerLayout(),
				R.drawable.ic_empty_vow_pool,
				R.string.string_text_fragment_vow_pool_no);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK triggers a reload, as page 1 of size 10 with
		// freshStart set; other results are ignored.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				fetchPage(1, 10, true);
			}
		}
	}

}
