/*
 * Records the bean class given to the constructor and leaves the success, failure and finish
 * handlers empty.
 */
package com.solterix.spring.interf;

import com.solterix.spring.bean.BaseBean;

/**
 * Http异步请求返回结果
 */
public class HttpResult<T extends BaseBean> extends IHttpResult<T> {

    public HttpResult(Class<T> mClass) {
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
