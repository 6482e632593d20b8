/*
 * BaseBean subtype whose payload is one BnShare in data, reachable directly or through the
 * accessors.
 */
package com.solterix.spring.adapter;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;

public class ShareUrlBean extends BaseBean {
    public BnShare data;

    public BnShare getData() {
        return data;
    }

    public void setData(BnShare data) {
        this.data = data;
    }
}
