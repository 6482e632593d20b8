/*
 * Lists message summaries from MsgCenterApi.getIndex in one list without load-more. A tap opens
 * BonusInfoActivity for a result, passing the message id, type and row position. When that screen
 * returns, onActivityResult finds the row by the echoed position, copies back its state and
 * receive state, and redraws only if either value changed.
 */
package app.device.list;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.activity.BonusInfoActivity;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdMsgBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdMsgBrief;
import com.solterix.ypfree.R;

import app.ui.empty.EmptyViewFactory;
import app.api.MsgCenterApi;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.StringUtils;

/**
 * 消息摘要页面
 */
public class MsgBriefFragment extends DividerBaseFragment implements HolderCallback.ItemClickListener<MdMsgBrief> {

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onItemClick(HolderCallback holderCallback, MdMsgBrief item, int pos) {
        if (getActivity() != null) {
            int msgid = item.getMsg_id();
            int msgtype = item.getMsg_type();
            Intent intent = new Intent();
            intent.putExtra("msgid", msgid);
            intent.putExtra("msgtype", msgtype);
            // The key is spelled "postion" here and in onActivityResult; both must match for the
            // row to be found again.
            intent.putExtra("postion", pos);
            intent.setClass(getActivity(), BonusInfoActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void fetchPage(int page, int pageSize, boolean shouldClear) {
        // Only shouldClear reaches the list handler; page and pageSize are not passed on.
        MsgCenterApi.getIndex(new AbsFmV2RecyclerBase.ListHandler<>(MdMsgBrief.class, shouldClear));
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new HdMsgBrief(view);
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        return EmptyViewFactory.createEmptyView(inflater, getContainerLayout(), R.drawable.ic_empty_message, R.string.string_text_fragment_msgbrief_msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, against 200, the same number used as request code.
        // Missing extras default to the row's current values and so count as unchanged; example:
        // state 0 returned as 1 updates the row and redraws.
        if (resultCode != 200 || data == null) {
            return;
        }
        int pos = data.getIntExtra("postion", -1);
        if (pos <= -1) return;
        MdMsgBrief mdMsgBrief = StringUtils.castTo(MdMsgBrief.class, getAdapter().getItem(pos));
        if (mdMsgBrief == null) return;
        int state = mdMsgBrief.getState();
        int nstate = data.getIntExtra("state", state);
        boolean stateChanged = state != nstate;
        if (stateChanged) {
            mdMsgBrief.setState(nstate);
        }

        int isuse = data.getIntExtra("isuse", mdMsgBrief.getReceive_state());
        boolean isuseChanged = mdMsgBrief.getReceive_state() != isuse;
        if (isuseChanged) {
            mdMsgBrief.setReceive_state(isuse);
        }
        if (isuseChanged || stateChanged) {
            notifyAdapterChanged();
        }
    }
}
