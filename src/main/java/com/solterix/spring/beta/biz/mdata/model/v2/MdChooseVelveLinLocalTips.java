/*
 * Carries one boolean that showTips returns and uses item_choose_game_tips_upload_local as the
 * layout of its list item.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdChooseVelveLinLocalTips implements LayoutTyped {

    public boolean tips;
    public MdChooseVelveLinLocalTips(boolean tips) {
        this.tips = tips;
    }

    public boolean showTips() {
        return tips;
    }


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_tips_upload_local;
    }
}
