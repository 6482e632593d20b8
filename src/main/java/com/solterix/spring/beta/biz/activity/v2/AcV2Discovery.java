/*
 * Hosts a DiscoveryFragment under a title taken from string resources. It implements the game
 * download operating listener, but onOperating ignores every callback it receives.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import app.share.util.operation.AbsOperator;
import app.share.util.operation.AppDownloadState;
import app.share.util.operation.OperationId;
import com.solterix.ypfree.R;

public class AcV2Discovery extends SimpleFragmentActivity implements AbsOperator.OperatingListener<BnV2GameAppBrief, AppDownloadState> {


    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.string_home_navi_title_discovery);
    }

    @Override
    protected Fragment createFragment() {
        return new DiscoveryFragment();
    }

    /**
     * Empty: download-state events for a game arrive here and are discarded.
     */
    @Override
    public void onOperating(BnV2GameAppBrief bnV2GameAppBrief, AppDownloadState downTask, OperationId operatorKey) {
    }
}
