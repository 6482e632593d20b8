/*
 * A row model that reuses its parent's type but reports the selected store layout instead of the
 * parent's selected type layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 精选页面，分类游戏（第二部分-组件）
 */
public class MdV2DiscoverySelectedTypeDesc extends MdV2DiscoverySelectedTypes implements LayoutTyped {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_store;
    }

}
