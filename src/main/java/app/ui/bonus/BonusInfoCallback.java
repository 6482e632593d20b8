/*
 * On success, runs the base ActionCallback success handling, reports true through
 * DetailCallback.notifyResult for the wrapped callback, and then finishes the callback's activity.
 */
package app.ui.bonus;

import android.app.Activity;

import com.solterix.spring.beta.biz.activity.DetailCallback;

import app.data.callback.ActionCallback;

/**
 * 领取信息提交结果回调。
 */
public class BonusInfoCallback extends ActionCallback {
    public final DetailCallback bonusActivity;

    public BonusInfoCallback(DetailCallback callback, Activity activity) {
        super(activity);
        bonusActivity = callback;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        DetailCallback.notifyResult(bonusActivity, true);
        bonusActivity.activity.finish();
    }
}
