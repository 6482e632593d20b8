/*
 * A footer row with links to the user agreement and the privacy policy, plus a version label. init
 * finds the three views and set wires the clicks and writes the label on each bind. For example, a
 * version name of 1.2.0 shows as "版本 V1.2.0", where 版本 means "version".
 */
package app.free.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2UserPrivacyAgreement;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.spring.beta.biz.holder.v2.IHdV2MoveableDevice;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import app.env.Environment2;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class AgreementHolder extends BaseHolder<MdV2Device>  implements IHdV2MoveableDevice {
    public TextView agreementView,privacyView;
    public TextView versionView;
    public AgreementHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only delegates to the base class; there is no row-specific work here.
     */
    @Override
    public void outSet(Activity activity, HolderCallback holderCallback, MdV2Device item, int index) {
        super.outSet(activity,holderCallback,item,index);
    }
    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2Device item, int index) {
        // Each view is null-checked, so a layout without one of these ids just skips that part.
        if(agreementView!=null){
            agreementView.setOnClickListener((v) -> {
                AcV2UserProtocol.start(activity);
            });
        }
        if(privacyView!=null){
            privacyView.setOnClickListener((v) -> {
                AcV2UserPrivacyAgreement.start(activity);
            });
        }
        if (versionView != null) {
            String versionName = Environment2.getVersionName();
            versionView.setText("版本 V" + versionName);
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        return 0;
    }

    @Override
    public void init(View itemView) {
        agreementView=itemView.findViewById(R.id.userxieyi);
        privacyView=itemView.findViewById(R.id.useryinsi);
        versionView=itemView.findViewById(R.id.version_text);
    }
}
