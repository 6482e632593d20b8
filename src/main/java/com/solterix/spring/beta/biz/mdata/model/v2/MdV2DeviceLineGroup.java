/*
 * Pairs up to two MdV2Device entries as one list item with left and right slots. Lookups by device
 * id and liveness checks look at both slots and skip empty ones. performDeviceAdd moves an
 * add-placeholder entry to make room for a new device. When the placeholder sat in the right slot,
 * it appends a new line group through the HolderCallback.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.HolderCallback;
import app.ui.holder.LayoutTyped;
import app.util.StringUtils;

public class MdV2DeviceLineGroup implements LayoutTyped {

    public MdV2Device mLeft;
    public MdV2Device mRight;


    /**
     * Returns an empty string for an empty slot or a slot without a device.
     */
    private String getDeviceId(MdV2Device device) {
        return device == null || device.getDevice() == null ? "" : device.getDevice().getDeviceId();
    }

    /**
     * Scans in argument order and returns the first device whose id matches, skipping null
     * entries; returns null when nothing matches.
     */
    private MdV2Device getEqauledDeviceId(String deviceId, MdV2Device...devices) {
        if(devices == null) {
            return null;
        }
        for(MdV2Device device : devices) {
            if(device == null || device.getDevice() == null) {
                continue;
            }
            if(StringUtils.isEqualString(device.getDevice().getDeviceId(), deviceId)) {
                return device;
            }
        }
        return null;
    }

    public boolean alive() {
        return alive(mLeft) || alive(mRight);
    }

    public MdV2Device getLeft() {
        return mLeft;
    }

    public String getLeftDeviceId() {
        return getDeviceId(mLeft);
    }

    public MdV2Device getMdV2DeviceWithId(String deviceId) {
        return getEqauledDeviceId(deviceId, mLeft, mRight);
    }

    public MdV2Device getRight() {
        return mRight;
    }

    public String getRightDeviceId() {
        return getDeviceId(mRight);
    }

    public boolean hasLeft() {
        return mLeft != null;
    }

    public boolean hasRight() {
        return mRight != null;
    }

    public void invalideCounterTime() {
        if(mLeft != null) {
            mLeft.invalideCounterTime();
        }
        if(mRight != null) {
            mRight.invalideCounterTime();
        }
    }

    /**
     * The right slot is checked first. Example: row [A, add] with new B becomes [A, B], and a new
     * row [add, empty] is appended; row [add, empty] with B becomes [B, add] with no new row.
     * Returns false and changes nothing when StringUtils.isNull reports the device null or when
     * neither slot shows the add entry.
     */
    public boolean performDeviceAdd(HolderCallback ctrl, MdV2Device device) {
        if(!StringUtils.isNull(device)){
            if(hasRight() && getRight().isAddShow()) {
                MdV2DeviceLineGroup newLine = new MdV2DeviceLineGroup();
                newLine.setLeft(getRight());
                setRight(device);
                ctrl.addItem(newLine);
                ctrl.notifyDataSetChanged();
                return true;
            }
            if(hasLeft() && getLeft().isAddShow()) {
                setRight(getLeft());
                setLeft(device);
                ctrl.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    public void setLeft(MdV2Device left) {
        mLeft = left;
    }

    public void setRight(MdV2Device right) {
        mRight = right;
    }

    private boolean alive(MdV2Device device) {
        return device != null && device.alive();
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_device_line_group;
    }
}
