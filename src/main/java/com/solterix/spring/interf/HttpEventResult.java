/*
 * Holds the bean class passed to its constructor, and its success, failure and finish handlers do
 * nothing.
 */
package com.solterix.spring.interf;

import com.solterix.spring.bean.BaseBean;

/**
 * 事件监听事件处理
 */
public class HttpEventResult<T extends BaseBean> extends IHttpResult<T> {

    public HttpEventResult(Class<T> mClass){
        this.clazz = mClass;
    }

    @Override
    public void onSuccess(T baseBean) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onFinish() {

    }
}
