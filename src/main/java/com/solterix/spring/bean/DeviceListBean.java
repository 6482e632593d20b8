/*
 * BaseBean subtype holding one DevicesBean in data; the void method DevicesBean(data) acts as its
 * setter.
 */
package com.solterix.spring.bean;

public class DeviceListBean extends BaseBean {

    public DevicesBean data;

    public void DevicesBean(DevicesBean data) {
        this.data = data;
    }

    public DevicesBean getData() {
        return data;
    }

}
