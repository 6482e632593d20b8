/*
 * Reports R.layout.item_v2_empty as its item layout through LayoutTyped and carries no data of its
 * own.
 */
package com.solterix.spring.beta.biz.mdata.model;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdDefaultEmpty implements LayoutTyped{
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_empty;
    }
}
