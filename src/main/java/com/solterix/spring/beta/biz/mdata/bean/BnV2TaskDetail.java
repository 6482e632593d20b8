/*
 * Wraps a DataBean in a BaseBean subclass. DataBean holds two ArrayLists of BnV2TaskInfo named
 * mulit and single, each stored and returned by reference and null until set.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class BnV2TaskDetail extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Either list may be null if it was never set, so callers should check before iterating.
     */
    public static class DataBean implements Serializable{
        public ArrayList<BnV2TaskInfo> mulit;
        public ArrayList<BnV2TaskInfo> single;

        public ArrayList<BnV2TaskInfo> getMulit() {
            return mulit;
        }

        public ArrayList<BnV2TaskInfo> getSingle() {
            return single;
        }

        public void setMulit(ArrayList<BnV2TaskInfo> mulit) {
            this.mulit = mulit;
        }

        public void setSingle(ArrayList<BnV2TaskInfo> single) {
            this.single = single;
        }
    }
}
