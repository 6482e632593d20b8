/*
 * Reports an uploaded logo to the server when the state is UPLOADED_LOGO, as ApkStatusStep does
 * for the apk but with type 1. Success advances to DONE_LOGO, and failure fails the context with
 * code 200 and the server's message. When LogoUploadStep skipped the logo because the server
 * already had it, the state is already DONE_LOGO and nothing is sent.
 */
package app.velvelin.steps;

import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

import app.data.callback.ActionCallback;
import app.data.callback.HttpClient;
import app.data.callback.RequestBuilder;
import app.task.TransactionContext;

public class LogoStatusStep extends VelveLinStep {
    @Override
    public void execute(final TransactionContext<UploadContext> ctx) {
        final UploadContext data = ctx.getData();

        if (data.getState() == GameUpState.UPLOADED_LOGO) {

            // Report the uploaded logo to the server
            RequestBuilder b = RequestBuilder.create("Ypaih/Usergames/V2/UpStatus");
            b.addParam("cid", data.getUploadInfo().getCid());
            b.addParam("plat", "2");
            b.addParam("type", "1");
            b.addParam("status", 1);

            // Both outcomes end with post(null) after the state change, the same as the apk
            // report.
            ActionCallback callback = new ActionCallback() {
                @Override
                public void onFailure(Exception e, int errorCode, String errorMsg) {
                    fail(ctx, new UploadError(200, errorMsg, e));
                    post(null);
                }

                @Override
                public void onSuccess() {
                    advance(ctx, GameUpState.DONE_LOGO);
                    post(null);
                }
            };
            // The next step waits for the report's answer, which comes on the main thread.
            try {
                enqueue(() -> HttpClient.get(b, callback));
            } catch (InterruptedException e) {
                // An interrupt raised after a cancel is dropped instead of failing the context.
                if (!isCancelled()) {
                    fail(ctx, new UploadError(e));
                }
            }
        }
    }
}
