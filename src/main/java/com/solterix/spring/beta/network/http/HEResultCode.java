/*
 * An exception that carries a server result message and numeric code; the static getMsg returns
 * that message for an HEResultCode and null for any other exception.
 */
package com.solterix.spring.beta.network.http;

/**
 * 包含了返回码的错误描述。
 */
public class HEResultCode extends Exception {

    public String msg;
    public int code;

    public HEResultCode(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public static String getMsg(Exception e) {
        String msg = null;
        if (HEResultCode.class.isInstance(e)) {
            msg = ((HEResultCode) e).getMsg();
        }
        return msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
