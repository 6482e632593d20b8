/*
 * Carries an event through the bus as a string tag, optionally paired with one MdV2Device; the
 * one-argument constructor leaves the device null, so receivers must check it before use.
 */
package com.solterix.spring.bean;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;

/**
 * 传递event信息
 */
public class EventBusBean {
    private String tag;
    private MdV2Device bnV2Device;

    public EventBusBean(String tag) {
        this.tag = tag;
    }

    public EventBusBean(String tag, MdV2Device v2Device) {
        this.tag = tag;
        this.bnV2Device = v2Device;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MdV2Device getBnV2Device() {
        return bnV2Device;
    }

    public void setBnV2Device(MdV2Device bnV2Device) {
        this.bnV2Device = bnV2Device;
    }

}
