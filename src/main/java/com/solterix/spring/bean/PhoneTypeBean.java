package com.solterix.spring.bean;

import java.io.Serializable;

public class PhoneTypeBean implements Serializable {//机型列表中的一项
    public String version;
    public int choice;

    public PhoneTypeBean() {

    }

    public String getVersion() {
        return version;
    }

    public int getChoice() {
        return choice;
    }
}
