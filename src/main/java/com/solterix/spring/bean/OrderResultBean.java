/*
 * Extends BaseBean with one OrderItemBean payload, which stays null until setData is called.
 */
package com.solterix.spring.bean;

public class OrderResultBean extends BaseBean {

    private OrderItemBean data;

    public OrderItemBean getData() {
        return data;
    }

    public void setData(OrderItemBean data) {
        this.data = data;
    }

}
