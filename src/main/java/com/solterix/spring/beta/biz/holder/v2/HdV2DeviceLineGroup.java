/*
 * Binds one row of the device grid from a row model that may hold a left and a right device. init
 * builds one HdV2DeviceLineEntry over each of two child views and passes this group to both. set
 * binds each side whose model exists through that entry's doSet and hides a missing side with
 * INVISIBLE, so it still takes up space and the remaining card keeps its column width.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLineGroup;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class HdV2DeviceLineGroup extends BaseHolder<MdV2DeviceLineGroup> implements IHdV2MoveableDevice {
    public HdV2DeviceLineEntry mRight, mLeft;
    public View mRightItemView, mLeftItemView;
    public MdV2DeviceLineGroup mCurItem;

    /**
     * Uses the left entry's screenshot for the whole row, even when the left side is hidden.
     */
    @Override
    public int getTopOffsetScreenImage() {
        return mLeft.getTopOffsetScreenImage();
    }

    public HdV2DeviceLineGroup(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View view) {
        mLeftItemView = view.findViewById(R.id.item_left);
        mRightItemView = view.findViewById(R.id.item_right);
        // Passing this lets each entry forward a newly added device to performDeviceAdd.
        mLeft = new HdV2DeviceLineEntry(mLeftItemView, this);
        mRight = new HdV2DeviceLineEntry(mRightItemView, this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void set(Activity activity, HolderCallback callback, MdV2DeviceLineGroup item, int position) {
        mCurItem = item;
        if (mCurItem.hasLeft()) {
            mLeftItemView.setVisibility(View.VISIBLE);
            mLeft.doSet(activity, callback, mCurItem.getLeft(), position);
        } else {
            mLeftItemView.setVisibility(View.INVISIBLE);
        }
        if (mCurItem.hasRight()) {
            mRightItemView.setVisibility(View.VISIBLE);
            mRight.doSet(activity, callback, mCurItem.getRight(), position);
        } else {
            mRightItemView.setVisibility(View.INVISIBLE);
        }
    }

    public HdV2DeviceLineEntry getLeftEntry() {
        return mLeft;
    }

    public HdV2DeviceLineEntry getRightEntry() {
        return mRight;
    }

    /**
     * 添加设备
     *
     * @param callback       回调
     * @param newDevice      新设备
     * @param deviceDataBase 新设备数据
     */
    public void performDeviceAdd(HolderCallback callback, MdV2Device newDevice, BnV2Device deviceDataBase) {
        // Does nothing before the first set call. Otherwise it updates the row model first and
        // then sends message code 32 with the new bean through the base holder.
        if (mCurItem != null) {
            mCurItem.performDeviceAdd(callback, newDevice);
            sendItemMessage(32, deviceDataBase);
        }
    }
}
