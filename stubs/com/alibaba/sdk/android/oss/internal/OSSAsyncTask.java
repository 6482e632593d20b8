// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
// A running upload that can be cancelled.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {

    private volatile boolean canceled = false;

    /** Stops the upload; its callback then gets onFailure. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
