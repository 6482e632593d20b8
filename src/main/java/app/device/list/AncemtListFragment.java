/*
 * Shows announcements as a paged list that loads more on scroll but has no pull-to-refresh. Each
 * page is read from the "list" array of the response, and every item in it is recorded as listed
 * in behavior prefs. Tapping a row records it as checked and opens its HTML page titled with the
 * announcement string. The adapter is redrawn on every resume.
 */
package app.device.list;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2Ancemt;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Ancemt;
import com.solterix.spring.beta.network.http.HEEmptyData;
import com.solterix.ypfree.R;

import app.api.CommunityApi;
import app.cache.PrefsFactory;
import app.ui.empty.EmptyViewFactory;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AncemtListFragment extends DividerBaseFragment implements HolderCallback.ItemClickListener<MdV2Ancemt> {
    @Override
    public void onItemClick(HolderCallback hdcaller, MdV2Ancemt item, int pos) {
        // Marked before the activity check, so the item counts as checked even when no activity is
        // attached and no page opens.
        PrefsFactory.behaviorPrefs().markAnnouncementChecked(item.getId());
        if (getActivity() != null ){
            AcV2SimpleWeb.open(getActivity(),
                    getActivity().getString(R.string.string_text_fragment_ancemtlist_announcement),  item.getHtmlUrl());
        }
    }

    @Override
    public void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
        // The anonymous handler unwraps the page: for a response like {"list":[a,b]} the base
        // parse receives only "[a,b]".
        CommunityApi.getPostsList(pageNum, pageSize, new AbsFmV2RecyclerBase.ListHandler<MdV2Ancemt>(MdV2Ancemt.class, isRefresh) {
            @Override
            public List<MdV2Ancemt> parse(String src) throws JSONException, HEEmptyData {
                List<MdV2Ancemt> list = super.parse(new JSONObject(src).getJSONArray("list").toString());
                // Each item parsed from a page is marked listed here, as soon as that page's
                // response is parsed.
                for (MdV2Ancemt item : list) PrefsFactory.behaviorPrefs().markAnnouncementListed(item.getId());
                return list;
            }
        });
    }

    @Override
    public BaseHolder createHolder(View view, int viewtype) {
        return new HdV2Ancemt(view);
    }

    @Override
    public View createEmptyView(LayoutInflater layoutInflater) {
        return EmptyViewFactory.createEmptyView(layoutInflater, getContainerLayout()
                , R.drawable.ic_empty_announcement, R.string.string_text_fragment_ancemtlist_noannouncement);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing rows on each resume, including the return from the page opened by
        // onItemClick.
        notifyAdapterChanged();
    }

    @Override
    public boolean isLoadMoreEnabled(){
        return true;
    }



    @Override
    public boolean isRefreshEnabled(){
        return false;
    }
}
