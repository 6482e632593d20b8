/*
 * Serializable wrapper that holds a list of BnV2GameAppBrief entries in its data field, read and
 * replaced through getList and setList.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BnV2GameAppBriefList  implements Serializable {
    public ArrayList<BnV2GameAppBrief> data;

    public ArrayList<BnV2GameAppBrief> getList() {
        return data;
    }

    public void setList(ArrayList<BnV2GameAppBrief> data) {
        this.data = data;
    }
}
