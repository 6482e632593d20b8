package com.solterix.spring.bean;

import java.io.Serializable;
import java.util.List;

public class PhoneTypeListBean implements Serializable {//机型列表返回的实体类
    public String version;
    public List<PhoneTypeBean> device_version;

    public PhoneTypeListBean() {

    }

    public String getVersion() {
        return version;
    }

    public List<PhoneTypeBean> getDevice_version() {
        return device_version;
    }
}
