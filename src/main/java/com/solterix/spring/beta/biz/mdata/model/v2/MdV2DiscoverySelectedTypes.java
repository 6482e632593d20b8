/*
 * A row model with no data whose only job is to report the discovery selected type layout;
 * MdV2DiscoverySelectedTypeDesc extends it and overrides that layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 分类游戏（第二部分）
 */
public class MdV2DiscoverySelectedTypes implements LayoutTyped {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_type;
    }

}
