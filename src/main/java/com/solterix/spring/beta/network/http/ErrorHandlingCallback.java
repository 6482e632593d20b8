/*
 * Routes failures to onError. With handleErrors true, the default, ErrorHelper resolves the code
 * and message and may log the account out on token expiry. With false, HttpCallback's own
 * extraction runs without that side effect.
 */
package com.solterix.spring.beta.network.http;

import android.app.Activity;

/**
 * handleErrors表示本类是否需要帮助处理错误，true则处理
 *
 * 本类解决了请求失败时异常处理的问题，跟具体的异常，根据相应处理，再将处理后的错误转交给子类
 */
public abstract class ErrorHandlingCallback<T> extends HttpCallback<T> {

    private ErrorHelper.TokenInvalidListener tokenListener;
    private boolean handleErrors;

    public ErrorHandlingCallback(Class<T> cls) {
        this(cls, true);
    }

    public ErrorHandlingCallback(Class<T> cls, boolean handleErrors) {
        super(cls);
        this.handleErrors = handleErrors;
    }

    /**
     * super(cls) leaves the activity null, so it is set afterwards; with an activity, a non-empty
     * server message is toasted on delivery.
     */
    public ErrorHandlingCallback(Activity activity, Class<T> cls) {
        this(cls);
        setActivity(activity);
    }

    @Override
    public final void onFailure(Exception e) {
        if (handleErrors) {
            ErrorHelper.ErrorInfo info = ErrorHelper.resolveError(e, tokenListener);
            onError(e, info.code, info.message);
        } else
            super.onFailure(e);
    }

    @Override
    public void onError(Exception e, int errorCode, String errorCon) {

    }

}
