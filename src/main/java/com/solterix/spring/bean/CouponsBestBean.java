/*
 * Holds one coupon with the same seven fields and accessors as CouponsBean.CouponsItemBean, but it
 * neither extends nor converts to that class, so moving values between the two means copying each
 * field. All fields are public, default to null or 0, and can be set directly or through the
 * setters.
 */
package com.solterix.spring.bean;

public class CouponsBestBean {
    public String id;
    public String name;
    public String money;
    public String begin_time;
    public String end_time;
    public int money_type;
    public String use_desc;

    public String getBegin_time() {
        return begin_time;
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

    public String getUse_desc() {
        return use_desc;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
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

    public void setUse_desc(String use_desc) {
        this.use_desc = use_desc;
    }

    @Override
    public String toString() {
        // Uses the CouponsItemBean{ prefix and leaves out money_type, so its text matches
        // CouponsBean.CouponsItemBean.toString for equal field values.
        return "CouponsItemBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", use_desc='" + use_desc + '\'' +
                '}';
    }


}
