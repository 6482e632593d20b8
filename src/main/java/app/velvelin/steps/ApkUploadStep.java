package app.velvelin.steps;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;
import com.solterix.ypfree.AppContext;

import app.task.TransactionContext;
import g.a.a.a.e.b;
import g.a.a.a.e.c;
import g.a.a.a.e.e.a;
import g.a.a.a.e.f.e.d;
import g.a.a.a.e.f.e.e;
import g.a.a.a.e.g.f_2;
import g.a.a.a.e.h.q;
import g.a.a.a.e.h.r;

import java.io.File;

/**
 * Uploads the file at the context's path to bucket "ypapps" under packpath + filename, with resume
 * records kept under the cache dir.
 */
public class ApkUploadStep extends VelveLinStep {

    /**
     * Assigned only once the request is handed to oss.b. It stays null on the early-return paths
     * and until the queued runnable reaches that call.
     */
    public f_2<r> ossTask = null;

    @Override
    public void onStart(TransactionContext ctx) {
        // Only after an upload has been handed out does onStart call ossTask.a() and set
        // UPLOADING_PAUSE_CANCEL_APK. UploadSession.cancel waits for that state.
        if (ossTask != null) {
            ossTask.a();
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
        // Runs only on UPLOAD_TOKEN. When the server reports the apk exists, the state is DONE_APK
        // and this step does nothing.
        if (data.getState() == GameUpState.UPLOAD_TOKEN) {
            try {

                final File f = new File(data.getFilePath());

                // 初始化OSSClient
                d credentialProvider = new d() {
                    @Override
                    public e a() {
                        try {
                            String akId = data.getUploadInfo().getData().getStsinfo().getAccessKeyId();
                            String akScret = data.getUploadInfo().getData().getStsinfo().getAccessKeySecret();
                            String secToken = data.getUploadInfo().getData().getStsinfo().getSecurityToken();
                            String dateExpireAt = data.getUploadInfo().getData().getStsinfo().getExpiration();
                            return new e(akId, akScret, secToken, dateExpireAt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                };

                final b oss = new c(AppContext.getInstance().getApplicationContext(),
                        "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider);

                // ServiceException or ClientException thrown inside uploadFile fails the context
                // from the queued runnable.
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
                if (!isRunning()) {
                    fail(ctx, new UploadError(e));
                }
            }
        }
    }

    public final void uploadFile(final TransactionContext<UploadContext> ctx, final UploadContext data, File f, b oss)
            throws ServiceException, ClientException {

        BnQnInfo up = data.getUploadInfo();
        if (up == null || up.getData() == null) {
            fail(ctx, new UploadError("上传失败，请稍候重试"));
            return;
        }

        // Same record directory as LogoUploadStep; only the object keys differ.
        final String recordFileDir = AppContext.getInstance().getApplicationContext().getCacheDir().getPath() + "/" +
                "oss_record/";

        File recordDir = new File(recordFileDir);

        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        String key = up.getData().getPackpath() + up.getData().getFilename();

        // 检查资源是否已经在OSS
        if (oss.a("ypapps", key)) {
            advance(ctx, GameUpState.UPLOADED_APK);
            post(null);
            return;
        }

        q put = new q("ypapps", key, f.getAbsolutePath(), recordFileDir);

        put.q(new g.a.a.a.e.e.b() {
            @Override
            public void a(Object request, long currentSize, long totalSize) {

                // Every progress callback sets UPLOADING_APK again. UploadSession.cancel checks
                // for that state before deferring its callback.
                data.setState(GameUpState.UPLOADING_APK);
                // Fraction from 0 to 1, e.g. 5 MB of 20 MB gives 0.25. A totalSize of 0 gives NaN
                // or Infinity in double arithmetic.
                data.setProgress((double) currentSize / totalSize);
                ctx.update();

            }
        });

        put.v(false);

        ossTask = oss.b(put, new a<q, r>() {
            @Override
            public void a(q request, ClientException clientException, ServiceException serviceException) {
                // Both exceptions can be non-null; each one then calls fail and post once.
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
            public void b(q request, r result) {
                advance(ctx, GameUpState.UPLOADED_APK);
                postSuccess(ApkUploadStep.this, null);
            }
        });

    }

    /**
     * All three post helpers pass a null runnable and differ only in name.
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
