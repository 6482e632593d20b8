/*
 * Maps a failure exception to a code and message for onError. An HEResultCode supplies its own
 * code and message, and any other exception keeps the defaults -1 and "". Token-expiry codes also
 * log the account out through AccountDelegate and then notify the listener, if one is given,
 * before the info is returned.
 */
package com.solterix.spring.beta.network.http;

import app.common.AccountDelegate;

public class ErrorHelper {

    /**
     * 根据传入的异常信息，生成对应的错误信息
     */
    public static ErrorInfo resolveError(Exception e, TokenInvalidListener listener) {
        ErrorInfo info = new ErrorInfo();
        if (HEResultCode.class.isInstance(e)) {
            HEResultCode exception = (HEResultCode)e;
            int code = exception.getCode();
            info.message = exception.getMsg();
            if (isTokenExpired(code)) {
                AccountDelegate.logout();
                if (listener != null)
                    listener.onTokenInvalid();
            }
        }
        if (HEResultCode.class.isInstance(e)) {
            HEResultCode ex = (HEResultCode) e;
            info.code = ex.getCode();
            info.message = ex.getMsg();
        }
        return info;
    }

    /**
     * 判断token是否过期
     */
    public static boolean isTokenExpired(int code) {
        // Example: codes 2 and 30002 count as expired, while 30001 does not.
        return code == 2 || code == 30002;
    }

    public static class ErrorInfo {
        public int code = -1;
        public String message = "";
    }

    public interface TokenInvalidListener {
        void onTokenInvalid();
    }

}
