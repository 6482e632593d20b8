/*
 * Computes the file's MD5 hash, stores it on the UploadContext and advances to MD5. A non-empty
 * hash saved in app prefs under the file path is reused. Otherwise the file is hashed on the
 * current thread and the result saved for next time. A missing context or file, an empty hash or
 * an interrupt all end in failCorrupt.
 */
package app.velvelin.steps;

import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

import app.cache.PrefsFactory;
import app.task.TransactionContext;
import io.FileHasher;
import io.FileUtils;

import java.io.File;

public class Md5Step extends VelveLinStep {
    @Override
    public void execute(TransactionContext<UploadContext> ctx) {

        UploadContext info = ctx.getData();
        if (info == null) {
            failCorrupt(ctx);
            return;
        }

        if (!FileUtils.isExistingPath(info.getFilePath())) {
            failCorrupt(ctx);
            return;
        }

        // Calculating md5
        String filePath = info.getFilePath();

        // Try hitting cache first
        String cachedValue = PrefsFactory.appPrefs().getFileMd5(filePath);
        // A cached value that is null or empty counts as a miss, and the file is hashed again.
        if (cachedValue != null && cachedValue.length() > 0) {
            completeWithMd5(ctx, cachedValue);
            return;
        }

        // Uncached, hash the file on the executing thread
        String md5Result;
        try {

            File target = new File(filePath);
            md5Result = FileHasher.md5(target);
            if (md5Result == null || md5Result.length() == 0) {
                failCorrupt(ctx);
                return;
            }

            PrefsFactory.appPrefs().saveFileMd5(filePath, md5Result);
            completeWithMd5(ctx, md5Result);

        } catch (InterruptedException e) {
            e.printStackTrace();
            failCorrupt(ctx);
        }
    }

    /**
     * Fails the context only when isCancelled() returns false; otherwise nothing is reported and the
     * state stays as it was.
     */
    public final void failCorrupt(TransactionContext<UploadContext> ctx) {
        if (!isCancelled()) {
            fail(ctx, new UploadError("上传错误：文件可能损坏"));
        }
    }

    public final void completeWithMd5(TransactionContext<UploadContext> ctx, String md5) {
        // The hash is set before advance publishes its clone, so listeners and UploadInfoStep,
        // which sends it as hash, see it.
        ctx.getData().setMd5(md5);
        advance(ctx, GameUpState.MD5);
    }

}
