/*
 * Fills a task row with a time text, a title and exactly one of two state labels. The same status
 * rule that FreeTaskFragment uses for taps decides which label shows.
 */
package app.free.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.ypfree.R;
import com.solterix.ypfree.bean.FreeTaskBean;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class FreeTaskHolder extends BaseHolder<FreeTaskBean> {
    public TextView timeView,titleView,onStateView,offStateView;

    public FreeTaskHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        // getGet_time goes into the view with id item_free_task_title, and getTitle goes into
        // item_free_task_desc.
        timeView=itemView.findViewById(R.id.item_free_task_title);
        titleView=itemView.findViewById(R.id.item_free_task_desc);
        onStateView=itemView.findViewById(R.id.txt_state_on);
        offStateView=itemView.findViewById(R.id.txt_state_off);
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, FreeTaskBean item, int index) {
        FreeTaskBean bean = (FreeTaskBean) item;
        // A null item leaves the row showing whatever was bound to it before.
        if (bean == null) return;

        // Null text is replaced with an empty string, so a reused row does not keep the previous
        // task's text.
        if (bean.getTitle() != null) {
            titleView.setText(bean.getTitle());
        } else {
            titleView.setText("");
        }
        if (bean.getGet_time() != null) {
            timeView.setText(bean.getGet_time());
        } else {
            timeView.setText("");
        }
        // Status above zero shows the off label and hides the on label; zero or below does the
        // opposite, so exactly one of the two is visible.
        if(bean.getStatus()>0){
            onStateView.setVisibility(View.GONE);
            offStateView.setVisibility(View.VISIBLE);
        }else{
            onStateView.setVisibility(View.VISIBLE);
            offStateView.setVisibility(View.GONE);
        }
    }
}
