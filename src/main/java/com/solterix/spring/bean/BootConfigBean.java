package com.solterix.spring.bean;

/**
 * Two int settings, qq and wx, each 0 until set, with plain getters and setters.
 */
public class BootConfigBean {
    public int qq = 0x00;
    public int wx = 0x00;

    public int getQq() {
        return qq;
    }

    public int getWx() {
        return wx;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public void setWx(int wx) {
        this.wx = wx;
    }
}
