/*
 * Shows a list of share-for-time entries for one share id, loaded in a single request and bound to
 * Hd2ShareForTimeInfo holders, with load-more on and pull-to-refresh off.
 */
package app.device.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.holder.v2.Hd2ShareForTimeInfo;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2ShareForTimeInfo;
import com.solterix.ypfree.R;

import app.api.DeviceApi;
import app.data.callback.DeviceListCallback;
import app.ui.empty.EmptyViewFactory;
import app.ui.holder.BaseHolder;

import java.util.List;

/**
 * 分时信息列表
 */
@SuppressLint("ValidFragment")
public class ShareForTimeFragment extends DividerListFragment {
	public String shareId;
	public ShareForTimeFragment(String shareId) {
		super();
		this.shareId = shareId;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	/**
	 * The paging arguments are ignored: each call requests the whole list for shareId and passes
	 * the result to update with true.
	 */
	@Override
	public void fetchPage(int lastId, int pageSize, boolean freshStart) {
		DeviceApi.getBargainList(shareId, new DeviceListCallback<MdV2ShareForTimeInfo>(MdV2ShareForTimeInfo.class) {

			@Override
			public void onSuccess(List<MdV2ShareForTimeInfo> items) {
				update(items, true);
			}
		});
	}

	@Override
	public BaseHolder createHolder(View v, int type) {
		return new Hd2ShareForTimeInfo(v);
	}

	@Override
	public View createEmptyView(LayoutInflater inflater) {
		// Turns on spacing for every item and sets the divider height to 0; the decoration only
		// drops its band if this runs before onViewCreated captures the size.
		skipFirstSpacing();
		setDividerHeight(0);
		return EmptyViewFactory.createEmptyView(inflater,
				getContainerLayout(), R.drawable.ic_empty_message,
				R.string.string_text_fragment_share_for_time_info_no);
	}
}
