// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadResult {
}
