/*
 * Turns both failure callbacks of HttpEventResult into a single abstract handleError call, after
 * the superclass has run its own handling.
 */
package com.solterix.spring.beta.content.simple;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.interf.HttpEventResult;

/**
 * 简单请求处理器
 */
public abstract class SimpleRespondHandler<T extends BaseBean> extends HttpEventResult<T> {


    public abstract void handleError(int code, String message);

    /**
     * 构造器
     *
     * @param type 传给 {@link HttpEventResult} 的类型
     */
    public SimpleRespondHandler(Class type) {
        super(type);
    }

    @Override
    public void onFailure() {
        super.onFailure();
        // A failure without a response code is reported as code 0 with an empty message.
        handleError(0, "");
    }

    @Override
    public void onCodeException(int code, String message) {
        super.onCodeException(code, message);
        handleError(code, message);
    }

}
