/*
 * Wraps a single BnV2Device in a BaseBean subclass.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.bean.BaseBean;

public class BnV2SingleDeviceInfo extends BaseBean {


    /**
     * Public field, null until something assigns it.
     */
    public BnV2Device data;
}
