/*
 * Holds data for one item_coupons_list item: a name, an amount kept as text with an int
 * money_type, begin and end times as strings, a usage description, status and id, plus a
 * check_position marker. Each field has a plain getter and setter, and toString prints them for
 * logging.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdCoupons implements LayoutTyped {

    public String name;
    public int money_type;
    /**
     * Kept as a String, so any arithmetic on the amount needs parsing first.
     */
    public String money;
    public String begin_time;
    public String end_time;

    public String use_desc;
    public String status;
    public String id;


    /**
     * Starts at -1 and changes only through setCheck_position.
     */
    public int check_position = -1;

    public String getBegin_time() {
        return begin_time;
    }

    public int getCheck_position() {
        return check_position;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public int getMoney_type() {
        return money_type;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getUse_desc() {
        return use_desc;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setCheck_position(int check_position) {
        this.check_position = check_position;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUse_desc(String use_desc) {
        this.use_desc = use_desc;
    }

    /**
     * Lists every field except money_type; string values are wrapped in single quotes and
     * check_position is printed bare as a number.
     */
    @Override
    public String toString() {
        return "MdCoupons{" +
                "name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", use_desc='" + use_desc + '\'' +
                ", status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", check_position=" + check_position +
                '}';
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_coupons_list;
    }
}
