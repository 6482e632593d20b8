/*
 * Shows one agreement whose title and fragment both follow the static agreementType: 0 selects the
 * privacy policy, 1 the user agreement.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.AgreementFragment;

public class AcV2Agreement extends BaseFragmentActivity {
    /**
     * Static and shared, so it must be set before the activity is started; any other value gives
     * an empty title.
     */
    public static int agreementType = 0;//0:隐私政策 1:用户协议
    @Override
    public String getTitleText(){
        switch (agreementType){
            case 0:
                return getString(R.string.account_privacy_agreement);
            case 1:
                return getString(R.string.account_user_agreement);
            default:break;
        }
        return "";
    }

    @Override
    public Fragment createFragment() {
        return new AgreementFragment(agreementType);
    }
}
