/*
 * A recharge record shown as a list row, with no logic beyond reporting the recharge list layout.
 * Its fields are public and also exposed through bean-style accessors, so they can be filled
 * either directly or through the setters. Money, SKU and times are plain strings with no parsing
 * or validation, so any conversion falls to the caller.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdV2Recharge  implements LayoutTyped {

    /**
     * Read through isAutopay rather than a get accessor, which follows the bean naming used for
     * booleans.
     */
    public boolean autopay;
    public String charge_device_name;
    public String charge_money;
    public String charge_sku;
    public String deviceno;
    public String log;
    public String orderid;
    public String time;
    /**
     * The only numeric field, and none of its values are interpreted in this class.
     */
    public int vip_type;
    public String timestamp;

    public String getCharge_device_name() {
        return charge_device_name;
    }

    public String getCharge_money() {
        return charge_money;
    }

    public String getCharge_sku() {
        return charge_sku;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public String getLog() {
        return log;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getVip_type() {
        return vip_type;
    }

    public boolean isAutopay() {
        return autopay;
    }

    public void setAutopay(boolean autopay) {
        this.autopay = autopay;
    }

    public void setCharge_device_name(String charge_device_name) {
        this.charge_device_name = charge_device_name;
    }

    public void setCharge_money(String charge_money) {
        this.charge_money = charge_money;
    }

    public void setCharge_sku(String charge_sku) {
        this.charge_sku = charge_sku;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_recharge_list;
    }
}
