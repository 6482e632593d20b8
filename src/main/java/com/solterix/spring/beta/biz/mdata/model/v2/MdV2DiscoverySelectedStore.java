/*
 * Reuses every BnV2GameAppBrief field and reports item_v2_discovery_selected_storenew, the same
 * layout that MdV2DiscoveryDowning returns.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 发现页(精选)：单项item的模型
 */

public class MdV2DiscoverySelectedStore extends BnV2GameAppBrief implements LayoutTyped {
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_storenew;
    }
}
