/*
 * Abstract result handlers typed by a BaseBean subclass: subclasses must supply success, failure
 * and finish handlers, while code errors are ignored and toasts are shown by default.
 */
package com.solterix.spring.interf;

import com.solterix.spring.bean.BaseBean;

import java.io.Serializable;

/**
 * Http异步请求逻辑结果处理对象
 */
public abstract class IHttpResult<T extends BaseBean> implements Serializable {
    /**
     * Stays null unless a subclass constructor assigns it.
     */
    public Class<T> clazz = null;

    public abstract void onSuccess(T baseBean);

    public abstract void onFailure();

    /**
     * 返回码异常回调，默认不处理
     *
     * @param code 错误码
     * @param msg msg
     */
    public void onCodeException(int code, String msg) {}

    /**
     * 网络请求发生异常发生异常时候，是否需要直接显示Toast信息
     * @return 默认为给出Toast
     */
    public boolean needShowToastWhenException() {
        return true;
    }

    public abstract void onFinish();
}
