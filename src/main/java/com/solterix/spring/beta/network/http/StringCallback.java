/*
 * Callback that delivers the raw response string, with empty data allowed.
 */
package com.solterix.spring.beta.network.http;

import android.app.Activity;

public class StringCallback extends ErrorHandlingCallback {

    @Override
    public void onSuccess(Object var1) {
        // parseJson hands the string to the inherited onSuccess, which does nothing in
        // HttpCallback; subclasses override onSuccess to use it.
        parseJson((String) var1);
    }

    public StringCallback() {
        super(String.class);
        setAllowEmpty(true);
    }

    public StringCallback(Activity activity) {
        super(activity, String.class);
        setAllowEmpty(true);
    }

    public final void parseJson(String json) {
        super.onSuccess(json);
    }

    /**
     * onStart is posted before the success or empty-data delivery, so onDataReady runs on the main
     * thread just ahead of it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        onDataReady();
    }

    @Override
    public void onError(Exception e, int errorCode, String errorCon) {

    }

    public void onDataReady() {

    }

}
