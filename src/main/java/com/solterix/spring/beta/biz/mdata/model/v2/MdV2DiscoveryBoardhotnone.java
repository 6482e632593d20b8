/*
 * Carries no data; it only names item_v2_discovery_board_hotgamenone as the layout of its list
 * item.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdV2DiscoveryBoardhotnone implements LayoutTyped {
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_board_hotgamenone;
    }
}
