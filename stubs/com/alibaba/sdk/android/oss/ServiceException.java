// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
// A failure reported by the storage service (the local store never reports one).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
