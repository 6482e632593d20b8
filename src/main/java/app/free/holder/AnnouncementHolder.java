/*
 * A row that opens the announcement page in a web screen. The click listener is attached once in
 * init and set does nothing, so binding needs no data from the item.
 */
package app.free.holder;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.holder.v2.IHdV2MoveableDevice;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import app.common.AppConfig;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class AnnouncementHolder extends BaseHolder<MdV2Device> implements IHdV2MoveableDevice {
    public AnnouncementHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        itemView.setOnClickListener((view) -> {
            // The URL is built from the path "Ypaih/Free/Posts". The item view's context is cast
            // to Activity, which throws ClassCastException if the row is inflated with any other
            // kind of context.
            String content = ((AppConfig.ApiConfig) null).buildUrl("Ypaih/Free/Posts");
            AcV2SimpleWeb.open((Activity) itemView.getContext(), itemView.getContext().getString(R.string.string_text_fragment_ancemtlist_announcement), content);
        });
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2Device device, int index) {

    }

    @Override
    public int getTopOffsetScreenImage() {
        return 0;
    }
}
