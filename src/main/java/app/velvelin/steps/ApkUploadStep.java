/*
 * Uploads the apk file to the OSS bucket ypapps when the state is UPLOAD_TOKEN, using the STS
 * fields of the upload info that UploadInfoStep stored. execute builds the client and queues a
 * runnable. uploadFile then either finds the object already present and advances to UPLOADED_APK
 * at once, or starts a resumable upload whose progress sets UPLOADING_APK and the fraction done.
 * The completion callback advances to UPLOADED_APK or fails the context, and the skip, success and
 * exception paths call post(null). ossTask links the running upload to onCancel.
 */
package app.velvelin.steps;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;
import com.solterix.ypfree.AppContext;

import app.task.TransactionContext;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;

public class ApkUploadStep extends VelveLinStep {

    /**
     * Assigned only once the request is handed to oss.asyncResumableUpload. It stays null on the early-return paths
     * and until the queued runnable reaches that call.
     */
    public OSSAsyncTask<ResumableUploadResult> ossTask = null;

    @Override
    public void onCancel(TransactionContext ctx) {
        // Only after an upload has been handed out does onCancel call ossTask.cancel() and set
        // UPLOADING_PAUSE_CANCEL_APK. UploadSession.cancel waits for that state.
        if (ossTask != null) {
            ossTask.cancel();
            advance(ctx, GameUpState.UPLOADING_PAUSE_CANCEL_APK);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void execute(final TransactionContext<UploadContext> ctx) {
        final UploadContext data = ctx.getData();
        // Any other state makes this step do nothing, such as DONE_APK when the server already has
        // the apk.
        if (data.getState() == GameUpState.UPLOAD_TOKEN) {
            try {

                final File f = new File(data.getFilePath());

                // 初始化OSSClient
                OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        try {
                            String akId = data.getUploadInfo().getData().getStsinfo().getAccessKeyId();
                            String akScret = data.getUploadInfo().getData().getStsinfo().getAccessKeySecret();
                            String secToken = data.getUploadInfo().getData().getStsinfo().getSecurityToken();
                            String dateExpireAt = data.getUploadInfo().getData().getStsinfo().getExpiration();
                            return new OSSFederationToken(akId, akScret, secToken, dateExpireAt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                };

                final OSS oss = new OSSClient(AppContext.getInstance3().getApplicationContext(),
                        "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider);

                // The existence check and the upload run inside the queued runnable. Their checked
                // OSS exceptions land in the catches below and fail the context.
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadFile(ctx, data, f, oss);
                        } catch (ServiceException e) {
                            e.printStackTrace();
                            fail(ctx, new UploadError(e));
                        } catch (ClientException e) {
                            e.printStackTrace();
                            fail(ctx, new UploadError(e));
                        }
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
                if (!isCancelled()) {
                    fail(ctx, new UploadError(e));
                }
            }
        }
    }

    public final void uploadFile(final TransactionContext<UploadContext> ctx, final UploadContext data, File f, OSS oss)
            throws ServiceException, ClientException {

        BnQnInfo up = data.getUploadInfo();
        // Without upload info there is no key to upload under, so the step fails with a fixed
        // message.
        if (up == null || up.getData() == null) {
            fail(ctx, new UploadError("上传失败，请稍候重试"));
            return;
        }

        // The SDK keeps its resumable-upload records in this cache subdirectory, so a retried
        // upload of the same file and key can continue from the parts already sent.
        final String recordFileDir = AppContext.getInstance3().getApplicationContext().getCacheDir().getPath() + "/" +
                "oss_record/";

        File recordDir = new File(recordFileDir);

        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        // The key is packpath followed by filename: packpath "a/" and filename "g.apk" give
        // "a/g.apk". LogoUploadStep uses the same pair with a logo_ prefix.
        String key = up.getData().getPackpath() + up.getData().getFilename();

        // 检查资源是否已经在OSS
        if (oss.doesObjectExist("ypapps", key)) {
            advance(ctx, GameUpState.UPLOADED_APK);
            post(null);
            return;
        }

        ResumableUploadRequest put = new ResumableUploadRequest("ypapps", key, f.getAbsolutePath(), recordFileDir);

        put.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {

                data.setState(GameUpState.UPLOADING_APK);
                // The cast to double keeps the division from truncating: 25 of 100 bytes gives
                // 0.25 instead of 0.
                data.setProgress((double) currentSize / totalSize);
                ctx.update();

            }
        });

        // Parts already sent stay on OSS when the task is cancelled, so an upload paused through
        // onCancel can be resumed by a later run.
        put.setDeleteUploadOnCancelling(false);

        // The SDK runs the upload asynchronously, so uploadFile returns while the transfer is in
        // flight. The step's outcome is known only in this callback.
        ossTask = oss.asyncResumableUpload(put, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // Each non-null exception is handled on its own, failing the context with its
                // message and then posting.
                if (clientException != null) {
                    clientException.printStackTrace();
                    fail(ctx, new UploadError(clientException.getMessage()));
                    postClientFailure(ApkUploadStep.this, null);
                }

                if (serviceException != null) {
                    fail(ctx, new UploadError(serviceException.getMessage()));
                    postServiceFailure(ApkUploadStep.this, null);
                }
            }

            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                advance(ctx, GameUpState.UPLOADED_APK);
                postSuccess(ApkUploadStep.this, null);
            }
        });

    }

    /**
     * These three helpers only forward to the step's post, so success and both failure kinds end
     * the same way.
     */
    public static void postSuccess(ApkUploadStep step, Runnable r) {
        step.post(r);
    }

    public static void postClientFailure(ApkUploadStep step, Runnable r) {
        step.post(r);
    }

    public static void postServiceFailure(ApkUploadStep step, Runnable r) {
        step.post(r);
    }
}
