package com.solterix.spring.beta.biz.mdata.bean;

/**
 * 收货地址（MsgCenter/GetAddress 的 data）。
 */
public class BnMsgAddress {
    public String link_name;
    public String link_mobile;
    public String province_name;
    public String city_name;
    public String area_name;
    public String detail;

    public String getLink_name() {
        return link_name;
    }

    public String getLink_mobile() {
        return link_mobile;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getDetail() {
        return detail;
    }
}
