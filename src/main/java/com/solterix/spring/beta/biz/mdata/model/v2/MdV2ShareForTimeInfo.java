/*
 * One entry of share-for-time information, shown as a list row. It holds six string fields with
 * matching accessors and only reports the share-for-time info layout. price, type and create_time
 * stay raw strings, so any parsing or comparison is up to the caller.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 换时长信息
 */
public class MdV2ShareForTimeInfo implements LayoutTyped {

    public String create_time;
    public String headimg;
    public String msg;
    public String price;
    /**
     * A free-form string, and this class checks no codes against it.
     */
    public String type;
    public String uname;

    public String getCreate_time() {
        return create_time;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getMsg() {
        return msg;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getUname() {
        return uname;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_share_for_time_info;
    }
}
