package app.data.callback;

import com.solterix.spring.beta.network.http.ErrorHelper;

/**
 * handleErrors 为 true（默认）时先处理错误：token 失效（code 2、30002）时退出登录，再交给 onFailure。
 */
public class ErrorCallback<T> extends ResponseCallback<T> {

    private boolean handleErrors;

    public ErrorCallback(Class<T> cls) {
        this(cls, true);
    }

    public ErrorCallback(Class<T> cls, boolean handleErrors) {
        super(cls);
        this.handleErrors = handleErrors;
    }

    @Override
    public void onFailure(Exception e) {
        if (handleErrors) {
            ErrorHelper.ErrorInfo info = ErrorHelper.resolveError(e, null);
            onFailure(e, info.code, info.message);
        } else
            super.onFailure(e);
    }

}
