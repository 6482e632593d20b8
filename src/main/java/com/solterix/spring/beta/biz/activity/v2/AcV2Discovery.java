package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.content.chub.DownTask;
import com.solterix.spring.beta.content.chub.Operator;
import com.solterix.spring.beta.content.chub.OperatorKey;
import com.solterix.ypfree.R;

public class AcV2Discovery extends SimpleFragmentActivity implements Operator.Callback2<BnV2GameAppBrief, DownTask> {


    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.string_home_navi_title_discovery);
    }

    @Override
    protected Fragment createFragment() {
        return new DiscoveryFragment();
    }

    @Override
    public void onDataLoaded(BnV2GameAppBrief bnV2GameAppBrief, DownTask downTask, OperatorKey operatorKey) {
    }
}
