/*
 * A row model with no data whose single method reports the free device center top layout through
 * LayoutTyped.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * Free 设备管理界面 頂部
 */
public class MdV2FreeDeviceCenterTop implements LayoutTyped {
    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_free_device_center_top;
    }
}
