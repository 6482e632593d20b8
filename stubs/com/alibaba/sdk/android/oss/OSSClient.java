// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), an outside cloud storage
// service. Nothing is sent to a server: objects are stored in a folder on this machine.
// The store is <files dir>/oss/<endpoint host>/<bucket>/<object key>. An upload is written to
// <key>.part first (so a paused upload resumes where it stopped) and renamed when complete. The
// callback is always called: progress as the bytes are copied, then onSuccess, or onFailure
// (ClientException) when the file can't be read or written or the task is cancelled.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int CHUNK = 64 * 1024;

    private final File root;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String host = endpoint == null ? null : Uri.parse(endpoint).getHost();
        root = new File(new File(context.getFilesDir(), "oss"), host == null || host.isEmpty() ? "default" : host);
    }

    private File objectFile(String bucketName, String objectKey) {
        return new File(new File(root, bucketName), objectKey);
    }

    @Override
    public boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException {
        return objectFile(bucketName, objectKey).isFile();
    }

    @Override
    public OSSAsyncTask<ResumableUploadResult> asyncResumableUpload(final ResumableUploadRequest request,
            final OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        final OSSAsyncTask<ResumableUploadResult> task = new OSSAsyncTask<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(request, task);
                    callback.onSuccess(request, new ResumableUploadResult());
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                }
            }
        });
        return task;
    }

    private void upload(ResumableUploadRequest request, OSSAsyncTask<?> task) throws ClientException {
        File source = new File(request.getUploadFilePath());
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        File part = new File(target.getPath() + ".part");
        if (!source.isFile()) {
            throw new ClientException("file to upload not found: " + source);
        }
        File dir = part.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new ClientException("can't create " + dir);
        }
        long total = source.length();
        long done = part.isFile() && part.length() <= total ? part.length() : 0;
        OSSProgressCallback<ResumableUploadRequest> progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(part, done > 0)) {
            long skipped = 0;
            while (skipped < done) {
                long n = in.skip(done - skipped);
                if (n <= 0) {
                    throw new IOException("can't resume at " + done);
                }
                skipped += n;
            }
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (task.isCanceled()) {
                    break;
                }
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(request, done, total);
                }
            }
        } catch (IOException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
        if (task.isCanceled()) {
            if (request.getDeleteUploadOnCancelling()) {
                part.delete();
            }
            throw new ClientException("multipart cancel");
        }
        if (total == 0 && progress != null) {
            progress.onProgress(request, 0, 0);
        }
        target.delete();
        if (!part.renameTo(target)) {
            throw new ClientException("can't store " + target);
        }
    }
}
