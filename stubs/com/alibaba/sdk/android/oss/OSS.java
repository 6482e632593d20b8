// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

public interface OSS {

    boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException;

    OSSAsyncTask<ResumableUploadResult> asyncResumableUpload(ResumableUploadRequest request,
            OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback);
}
