/*
 * Same device item as MdV2Device, but it always reports the fixed item_v2_device_grid layout
 * instead of asking the device for one.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

public class MdV2DeviceGrid extends MdV2Device {

    public MdV2DeviceGrid(BnV2Device device) {
        super(device);
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_device_grid;
    }
}
