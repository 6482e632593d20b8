/*
 * Reuses every BnV2GameAppBrief field unchanged and only adds the item_v2_discovery_board_hotgame
 * layout through getTypeItemLayoutId.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdV2DiscoveryBoardhots extends BnV2GameAppBrief implements LayoutTyped {
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_board_hotgame;
    }
}
