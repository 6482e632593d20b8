// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
// Gives the temporary (STS) credentials for the service; the local store needs none.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
