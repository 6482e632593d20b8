/*
 * Reuses BnHomePageList's data for a vow pool row and differs from MdV2HomePageList only in the
 * layout id it reports.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnHomePageList;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdV2VowPool extends BnHomePageList implements LayoutTyped {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_vow_pool_list;
    }

}
