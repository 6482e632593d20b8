/*
 * Wraps an ArrayList of CouponsItemBean entries. Each entry keeps id, name, money and its begin
 * and end times as strings, plus an int money_type and a use description. noNullList tells whether
 * at least one entry exists, and the outer toString embeds each item's own toString through the
 * list's printing.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class CouponsBean {
    /**
     * Plain per-coupon holder; money is text while money_type is an int, and nothing here converts
     * or checks either.
     */
    public static class CouponsItemBean {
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
            // money_type is left out, so two items that differ only in it print the same text.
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

    public ArrayList<CouponsItemBean> list;

    public ArrayList<CouponsItemBean> getList() {
        return list;
    }

    /**
     * True only for a non-null list with one or more items; a null list and an empty one both give
     * false.
     */
    public boolean noNullList() {
        return list != null && list.size() > 0;
    }

    public void setList(ArrayList<CouponsItemBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // ArrayList.toString prints [] for an empty list, and the concatenation prints null when
        // list is unset.
        return "CouponsBean{" +
                "list=" + list +
                '}';
    }
}
