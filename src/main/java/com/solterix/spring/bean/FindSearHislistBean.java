/*
 * Holds a list of FindSearchHistoryBean entries behind a getter and setter; the list stays null
 * until set, and toString prints it through the list's own toString.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class FindSearHislistBean {
    private ArrayList<FindSearchHistoryBean> findsearchlist;

    @Override
    public String toString() {
        return "FindSearHislistBean{" +
                "findsearchlist=" + findsearchlist +
                '}';
    }

    public ArrayList<FindSearchHistoryBean> getFindsearchlist() {
        return findsearchlist;
    }

    public void setFindsearchlist(ArrayList<FindSearchHistoryBean> findsearchlist) {
        this.findsearchlist = findsearchlist;
    }
}
