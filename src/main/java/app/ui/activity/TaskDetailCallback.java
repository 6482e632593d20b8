/*
 * Makes the action view clickable again whichever way the task detail request ends. On success it
 * also returns RESULT_OK to the caller and finishes the detail activity.
 */
package app.ui.activity;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcV2GameTaskDetail;

import app.common.ResultCallback;

/**
 * 任务详情页操作的回调。
 */
public class TaskDetailCallback implements ResultCallback<String> {
    public final AcV2GameTaskDetail detailActivity;
    public final View actionView;

    public TaskDetailCallback(AcV2GameTaskDetail activity, View view) {
        detailActivity = activity;
        actionView = view;
    }

    @Override
    public void onSuccess(String result) {
        actionView.setClickable(true);
        detailActivity.setResult(Activity.RESULT_OK);
        detailActivity.finish();
    }

    @Override
    public void onError(Exception e) {
        actionView.setClickable(true);
    }

}
