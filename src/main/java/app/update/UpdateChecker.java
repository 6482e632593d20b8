/*
 * Runs as a process-wide singleton that checks for an app update and fetches account info.
 * checkUpdate asks the upgrade API, then either clears downloaded APKs when there is no new
 * version or opens UpdateDialog over the given home activity, without opening a second dialog
 * while its last one is showing. fetchAccountInfo asks AccountDelegate for account data only when
 * the user is logged in with a non-empty token2, and forwards the result to an optional callback.
 */
package app.update;

import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV1Update;

import app.api.UpgradeApi;
import app.common.AccountDelegate;
import app.data.callback.ErrorCallback;
import app.data.callback.ObjectCallback;
import app.util.StringUtils;
import app.ui.dialog.UpdateDialog;
import app.util.task.ApkCleaner;

//管理账户信息
public class UpdateChecker {
    /**
     * Last dialog created; checked so that a new one is not opened over one still showing.
     */
    private UpdateDialog updateDialog;
    public static int sRequestCount = 0;
    public static int sFailureCount = 0;

    private UpdateChecker() {

    }

    private void checkVersion(final AcV2Home home) {
        if (home == null) return;

        requestUpdate(new ObjectCallback<BnV1Update>(BnV1Update.class) {
            @Override
            public void onResponse(BnV1Update bean) {
                // With no new version, the cached update APKs are cleared.
                if (!bean.hasNewVersion()) {
                    onCheckFinished();
                    ApkCleaner.clearDownloadedApks();
                } else if (updateDialog == null || !updateDialog.isShowing()) {
                    // create checks the skip record, so a skipped version can leave this dialog
                    // unshown; it is still kept, and a later check replaces it.
                    updateDialog = UpdateDialog.create(home, bean);
                    updateDialog.setOnDismissListener(dialog -> onCheckFinished());
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode, String errorMsg) {
                super.onFailure(e, statusCode, errorMsg);

                onCheckFinished();
            }

            private void onCheckFinished() {

            }
        });
    }

    public static void checkUpdate(AcV2Home home) {
        UpdateChecker.getInstance().checkVersion(home);
    }
    
    /**
     * When the user is not logged in, or token2 is empty, this returns without ever calling cb.
     */
    public static void fetchAccountInfo(final ErrorCallback<BnAccountInfo> cb) {
        boolean isLoggedIn = AccountDelegate.isLoggedIn();
        if (!isLoggedIn) return;

        // Wraps cb so that a null cb is allowed.
        UpdateChecker.getInstance().requestAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo bean) {
                if (cb != null) {
                    cb.onResponse(bean);
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode, String errorMsg) {
                if (cb != null) {
                    cb.onFailure(e, statusCode, errorMsg);
                }
            }
        });
    }

    private void requestAccountInfo(ErrorCallback<BnAccountInfo> cb) {
        final String token2 = AccountDelegate.getToken2();
        if (StringUtils.isEmpty(token2)) {
            return;
        }

        AccountDelegate.fetchAccountInfo(cb);
    }

    private void requestUpdate(ErrorCallback<BnV1Update> cb) {
        UpgradeApi.checkUpgrade(cb);
    }

    /**
     * INSTANCE is built when this holder class is first loaded, that is on the first getInstance
     * call, not when UpdateChecker loads.
     */
    private static class InstanceHolder {
        public static UpdateChecker getInstance() {
            return INSTANCE;
        }

        private static final UpdateChecker INSTANCE = new UpdateChecker();
    }

    public static UpdateChecker getInstance() {
        return InstanceHolder.getInstance();
    }
}
