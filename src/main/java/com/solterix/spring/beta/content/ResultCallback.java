/*
 * Reports an asynchronous result as either a success value or an exception.
 */
package com.solterix.spring.beta.content;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(Exception ex);
}
