/*
 * Holds one parsed response envelope. data keeps the raw text of the envelope's data field and is
 * decoded on demand by getData or getList.
 */
package com.solterix.spring.beta.network.http;

import java.util.List;

import app.util.StringUtils;

public class HttpResult<T> {

    T tops;
    int code;
    String message;
    String data;

    public String getMessage() {
        return message;
    }

    public T getData(Class<T> clazz) {
        return StringUtils.parseObject(data, clazz);
    }

    public List<T> getList(Class<T> clazz) {
        return StringUtils.parseList(data, clazz);
    }

    public boolean isSuccess() {
        //parseData会在data为null时抛出异常，所以这里也要判断一下
        return code == 0 && data != null;
    }

}
