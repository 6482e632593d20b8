/*
 * A withdrawal record shown as a list row, with five string fields and bean accessors, reporting
 * the withdraw record layout through LayoutTyped. total_fee and both times are raw strings, so any
 * parsing of amounts or dates falls to the caller.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdWithDrawRTestData  implements LayoutTyped{

    public String create_time;
    public String notify_time;
    public String order_id;
    /**
     * No numeric type or currency is enforced, so "10.00" is stored exactly as that string.
     */
    public String total_fee;
    public String trade_no;

    public String getCreate_time() {
        return create_time;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNotify_time(String notify_time) {
        this.notify_time = notify_time;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_withdrawrecord;
    }
}
