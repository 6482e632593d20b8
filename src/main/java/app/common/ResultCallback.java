/*
 * Callback that receives either a result or the exception that prevented one.
 */
package app.common;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception ex);
}
