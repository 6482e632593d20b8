/*
 * Asks the server for upload information for a hashed file and stores the answer on the
 * UploadContext. It requires the MD5 state left by Md5Step and sends the hash, version, game name
 * and package name to GetAliUpInfo. The response decides where the upload continues.
 */
package app.velvelin.steps;

import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

import app.data.callback.ErrorCallback;
import app.data.callback.HttpClient;
import app.data.callback.RequestBuilder;
import app.task.TransactionContext;

public class UploadInfoStep extends VelveLinStep {

    @Override
    public void execute(final TransactionContext<UploadContext> ctx) {

        final UploadContext info = ctx.getData();
        // The upload steps do nothing in a state they don't handle, but a wrong state here fails
        // the context instead.
        if (info.getState() != GameUpState.MD5) {
            fail(ctx, new UploadError("上传失败，请稍候重试"));
            return;
        }

        RequestBuilder b = RequestBuilder.create("Ypaih/Usergames/V2/GetAliUpInfo");
        b.addParam("hash", info.getMd5());
        b.addParam("version", info.getVersion());
        b.addParam("gamename", info.getGameName());
        b.addParam("packagename", info.getPackageName());

        ErrorCallback<BnQnInfo> callback = new ErrorCallback<BnQnInfo>(BnQnInfo.class) {
            @Override
            public void onFailure(Exception e, int errorCode, String errorMsg) {
                // Error code 1 maps to 100, and any other code becomes Integer.MIN_VALUE, the same
                // value as UploadError.ILLEGAL_VALUES.
                fail(ctx, new UploadError((errorCode == 1 ? 100 : Integer.MIN_VALUE), errorMsg, e));
                post(null);
            }

            @Override
            public void onResponse(BnQnInfo uploadInfo) {
                info.setUploadInfo(uploadInfo);

                /**
                 *  server maybe found this file has been uploaded already
                 *  and has already informed us to skip the following steps
                 */
                GameUpState advancedState = GameUpState.UPLOAD_TOKEN;
                // With DONE_APK, ApkUploadStep and ApkStatusStep find states they don't act on,
                // and LogoUploadStep continues directly.
                if (uploadInfo.isApkExist()) {
                    advancedState = GameUpState.DONE_APK;
                }

                advance(ctx, advancedState);
                post(null);
            }
        };
        // The answer comes on the main thread: the steps after this one wait for it.
        try {
            enqueue(() -> HttpClient.get(b, callback));
        } catch (InterruptedException e) {
            if (!isCancelled()) {
                fail(ctx, new UploadError(e));
            }
        }
    }
}
