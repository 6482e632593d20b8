/*
 * Holds the fields of one item_device_free_of_charge_list item behind plain getters and setters.
 * All fields are strings except the long end_time, and the class has no logic of its own.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdV2DeviceFreeOfCharge implements LayoutTyped {

    public String name;
    public String deduction;
    /**
     * num and deduction are text, so callers must parse them before doing arithmetic.
     */
    public String num;
    public String share_code;
    public String status;
    public String icon;
    public String msgType;
    /**
     * Held as a long, while setEnd_time accepts an int that is widened on assignment.
     */
    public long end_time;
    public String id;

    public String getDeduction() {
        return deduction;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getShare_code() {
        return share_code;
    }

    public String getStatus() {
        return status;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_device_free_of_charge_list;
    }
}
