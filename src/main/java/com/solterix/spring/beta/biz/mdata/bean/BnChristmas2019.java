/*
 * Plain holder of a show flag and an icon string. The no-arg constructor leaves is_show false and
 * icon null, and the two-argument constructor sets both.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnChristmas2019 {

    public boolean is_show;

    public String icon;

    public BnChristmas2019() {
    }

    public String getIcon() {
        return icon;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public BnChristmas2019(boolean is_show, String icon) {
        this.is_show = is_show;
        this.icon = icon;
    }
}
