/*
 * Writes the installed app's icon to a PNG and uploads it to OSS once the state is DONE_APK. When
 * the upload info says the logo already exists, it jumps straight to DONE_LOGO instead. The icon
 * is read through the package manager and written to a temporary file. That file goes, with an
 * STS-backed OSS client, to a queued runnable that calls uploadLogo. uploadLogo follows
 * ApkUploadStep.uploadFile with a logo_ key prefix and the UPLOADING_LOGO and UPLOADED_LOGO
 * states, and deletes the temporary file on each outcome it reaches. ossTask lets onCancel stop
 * the transfer and publish UPLOADING_PAUSE_CANCEL_LOGO.
 */
package app.velvelin.steps;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;
import com.solterix.ypfree.AppContext;

import app.common.DrawableUtils;
import app.common.PathUtil;
import app.core.MainApp;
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
import java.io.FileOutputStream;

public class LogoUploadStep extends VelveLinStep {

    /**
     * Set only when uploadLogo hands the request to the SDK. Until then onCancel has nothing to
     * cancel and leaves the state alone.
     */
    public OSSAsyncTask<ResumableUploadResult> ossTask = null;

    @Override
    public void onCancel(TransactionContext context) {
        if (ossTask != null) {
            ossTask.cancel();
            advance(context, GameUpState.UPLOADING_PAUSE_CANCEL_LOGO);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void execute(final TransactionContext<UploadContext> ctx) {
        final UploadContext data = ctx.getData();

        // DONE_APK is reached either through ApkStatusStep or directly from UploadInfoStep when
        // the server already holds the apk.
        if (data.getState() == GameUpState.DONE_APK) {

            // File transportation could be skipped if
            // remote server informs existence
            if (data.getUploadInfo().isLogoExist()) {
                // This path returns without enqueueing work or calling post, and no temporary file
                // is written.
                advance(ctx, GameUpState.DONE_LOGO);
                return;
            }

            try {

                // The package name comes from the UploadContext. If no such package is installed,
                // getApplicationIcon throws and the catch below fails the context.
                Drawable icon = MainApp.requireInstance().getPackageManager()
                        .getApplicationIcon(data.getPackageName());

                Bitmap bit = DrawableUtils.toBitmap(icon);

                // 生成临时文件
                File logo = new File(PathUtil.getTempDir(), System.currentTimeMillis() + "_logo_temp.png");
                // try-with-resources closes the stream before the file is handed to the upload, so
                // the PNG is complete on disk.
                try (FileOutputStream out = new FileOutputStream(logo)) {
                    bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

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

                // The runnable owns the temp file from here, and a checked OSS exception deletes
                // it before the context is failed.
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadLogo(ctx, data, logo, oss);
                        } catch (ServiceException e) {
                            e.printStackTrace();
                            logo.delete();
                            fail(ctx, new UploadError(e));
                        } catch (ClientException e) {
                            e.printStackTrace();
                            logo.delete();
                            fail(ctx, new UploadError(e));
                        }
                    }
                });

            } catch (Exception e) {
                // An interrupt fails the context only when isCancelled() is false, as in Md5Step.
                // Any other exception always fails it, including I/O errors while writing the PNG.
                if (e instanceof InterruptedException) {
                    if (!isCancelled()) {
                        fail(ctx, new UploadError(e));
                    }
                } else {
                    e.printStackTrace();
                    fail(ctx, new UploadError(e));
                }
            }
        }
    }

    public final void uploadLogo(final TransactionContext<UploadContext> ctx, final UploadContext data, File f, OSS oss)
            throws ServiceException, ClientException {


        BnQnInfo up = data.getUploadInfo();
        // The temp file is removed before failing, so missing upload info leaves nothing behind in
        // the temp directory.
        if (up == null || up.getData() == null) {
            f.delete();
            fail(ctx, new UploadError("上传失败，请稍候重试"));
            return;
        }

        final String recordFileDir = AppContext.getInstance3().getApplicationContext().getCacheDir().getPath() + "/" +
                "oss_record/";

        File recordDir = new File(recordFileDir);

        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        // With packpath "a/" and filename "g.apk" the key is "a/logo_g.apk", next to the apk at
        // "a/g.apk".
        String key = up.getData().getPackpath() + "logo_" + up.getData().getFilename();

        // 检查资源是否已经在OSS
        if (oss.doesObjectExist("ypapps", key)) {
            f.delete();
            advance(ctx, GameUpState.UPLOADED_LOGO);
            post(null);
            return;
        }

        ResumableUploadRequest put = new ResumableUploadRequest("ypapps", key, f.getAbsolutePath(), recordFileDir);

        put.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {

                data.setState(GameUpState.UPLOADING_LOGO);
                // This is the same fraction as for the apk upload: 512 of 2048 bytes gives 0.25.
                data.setProgress((double) currentSize / totalSize);
                ctx.update();

            }
        });

        // Parts already sent are kept when the task is cancelled, so the record in oss_record can
        // resume them.
        put.setDeleteUploadOnCancelling(false);

        ossTask = oss.asyncResumableUpload(put, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // The file is deleted before either exception is checked, and a later run of this
                // step writes a new PNG under a new name.
                f.delete();
                if (clientException != null) {
                    clientException.printStackTrace();
                    fail(ctx, new UploadError(clientException.getMessage()));
                    postClientFailure(LogoUploadStep.this, null);
                }

                if (serviceException != null) {
                    fail(ctx, new UploadError(serviceException.getMessage()));
                    postServiceFailure(LogoUploadStep.this, null);
                }
            }

            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                f.delete();
                advance(ctx, GameUpState.UPLOADED_LOGO);
                postSuccess(LogoUploadStep.this, null);
            }

        });
    }

    /**
     * Plain forwards to the step's post, one for each outcome of the upload callback.
     */
    public static void postSuccess(LogoUploadStep step, Runnable r) {
        step.post(r);
    }

    public static void postClientFailure(LogoUploadStep step, Runnable r) {
        step.post(r);
    }

    public static void postServiceFailure(LogoUploadStep step, Runnable r) {
        step.post(r);
    }
}
