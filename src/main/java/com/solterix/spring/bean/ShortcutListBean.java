/*
 * Wraps a list of ShortcutBean items; the getter hands back the same list object, so a caller that
 * modifies it changes this bean's contents.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class ShortcutListBean {

    private ArrayList<ShortcutBean> list;

    public ArrayList<ShortcutBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShortcutBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ShortcutListBean{" +
                "list=" + list +
                '}';
    }
}
