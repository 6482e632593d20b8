/*
 * Callback for a request that reports either the result or an exception with a status code and
 * message.
 */
package app.common;

public interface RequestCallback<T> {
    void onSuccess(T object);
    void onFailure(Exception e, int statusCode, String errMsg);
}
