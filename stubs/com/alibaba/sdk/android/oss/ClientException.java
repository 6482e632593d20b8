// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
// A failure on the client side (local I/O, a cancelled task).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
