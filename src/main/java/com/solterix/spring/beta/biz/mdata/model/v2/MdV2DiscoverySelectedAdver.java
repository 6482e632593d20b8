/*
 * Has no fields; it only gives the item_v2_discovery_selected_adver layout for its list item.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 发现页(精选)：广告位
 */

public class MdV2DiscoverySelectedAdver implements LayoutTyped {
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_adver;
    }
}
