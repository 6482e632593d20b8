/*
 * Reports a finished apk upload to the server, and acts only when the state is UPLOADED_APK. It
 * sends an UpStatus request with the upload's cid, then advances to DONE_APK on success or fails
 * the context with code 200 and the server's message. In any other state the context is left
 * untouched, including DONE_APK, which UploadInfoStep sets when the server already holds the apk.
 */
package app.velvelin.steps;

import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

import app.data.callback.ActionCallback;
import app.data.callback.HttpClient;
import app.data.callback.RequestBuilder;
import app.task.TransactionContext;

public class ApkStatusStep extends VelveLinStep {
    @Override
    public void execute(final TransactionContext<UploadContext> ctx) {
        final UploadContext data = ctx.getData();
        if (data.getState() == GameUpState.UPLOADED_APK) {

            // Report the uploaded apk to the server
            RequestBuilder b = RequestBuilder.create("Ypaih/Usergames/V2/UpStatus");
            b.addParam("cid", data.getUploadInfo().getCid());
            // type is the one value that differs from LogoStatusStep's report, which sends 1.
            b.addParam("type", "0");
            b.addParam("plat", "2");
            b.addParam("status", 1);

            ActionCallback callback = new ActionCallback() {
                @Override
                public void onFailure(Exception e, int errorCode, String errorMsg) {
                    fail(ctx, new UploadError(200, errorMsg, e));
                    post(null);
                }

                @Override
                public void onSuccess() {
                    advance(ctx, GameUpState.DONE_APK);
                    post(null);
                }
            };
            // The next step waits for the report's answer, which comes on the main thread.
            try {
                enqueue(() -> HttpClient.get(b, callback));
            } catch (InterruptedException e) {
                // A cancel that interrupts the wait in enqueue is not reported as an error.
                if (!isCancelled()) {
                    fail(ctx, new UploadError(e));
                }
            }
        }
    }
}
