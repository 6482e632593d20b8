/*
 * Shows one bonus message's details and reports changes back to the list screen that opened it.
 * initViews reads the list position from the "postion" extra. onStart then fetches the details
 * through MsgCenterApi, passing a DetailCallback that fills this screen's views and sets received
 * and actionButton through the static accessors. loadShare, reached through requestShareFor, keeps
 * the share card copy in shareInfo for the share dialog. onActivityResult passes results from
 * child screens with code 3001 or 3002 back up with result code 200, and only 3001 also closes
 * this screen.
 */
package com.solterix.spring.beta.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.ypfree.R;

import app.data.callback.ErrorCallback;
import app.api.MsgCenterApi;
import app.api.ShareApi;
import app.ui.activity.BaseNaviActivity;

public class BonusInfoActivity extends BaseNaviActivity {
    /**
     * Stays -1 when the launching intent has no "postion" extra; the value is sent back to the
     * caller unchanged in every result intent.
     */
    public int position = -1;
    /**
     * True when the server reports the button's receive state as StatusCodes.STATUS_IDLE;
     * DetailCallback.bindButton sets it and then reads it to pick the button's text, color,
     * enabled state and click behavior.
     */
    public boolean received;
    public Button actionButton;
    /**
     * Null until the share request returns a non-null body; the share dialog is built with
     * whatever this holds at tap time, so a tap before the response arrives passes null.
     */
    public BnShare shareInfo;

    public static int getPosition(BonusInfoActivity activity) {
        return activity.position;
    }

    public static boolean isReceived(BonusInfoActivity activity) {
        return activity.received;
    }

    /**
     * Returns the stored value so a caller can assign and test in one expression.
     */
    public static boolean setReceived(BonusInfoActivity activity, boolean received) {
        activity.received = received;
        return received;
    }

    public static Button getActionButton(BonusInfoActivity activity) {
        return activity.actionButton;
    }

    public static Button setActionButton(BonusInfoActivity activity, Button actionButton) {
        activity.actionButton = actionButton;
        return actionButton;
    }

    public static void requestShareFor(BonusInfoActivity activity, int msgId) {
        activity.loadShare(msgId);
    }

    @Override public int getLayoutRes() {
        return R.layout.activity_bounsinfo;
    }

    @Override public String getTitleText() {
        return "消息";
    }

    @Override public void initViews(Bundle savedInstanceState) {
        // The key "postion" must match the key used in the result intents below and in
        // DetailCallback.setResultIntent.
        if (getIntent() != null) position = getIntent().getIntExtra("postion", -1);
    }

    public final void loadShare(int msgId) {
        ShareApi.getShareCardCopy(msgId, new ErrorCallback<BnShare>(BnShare.class) {
            @Override public void onResponse(BnShare result) {
                // A null response leaves any earlier shareInfo in place.
                if (null != result) shareInfo = result;
            }

            @Override public void onFailure(Exception e, int errorCode, String errorMessage) {
                super.onFailure(e, errorCode, errorMessage);
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes put the same position, state and isuse extras under result code 200; only
        // 3001 finishes, so with 3002 the screen stays open with its result already set for when
        // the user leaves.
        if (resultCode == 3001) {
            Intent intent = new Intent();
            //将更新后的position返回到上级页面
            intent.putExtra("postion", position);
            intent.putExtra("state", 1);
            intent.putExtra("isuse", 1);
            setResult(200, intent);
            finish();
        } else if (resultCode == 3002) {
            Intent intent = new Intent();
            //将更新后的position返回到上级页面
            intent.putExtra("postion", position);
            intent.putExtra("state", 1);
            intent.putExtra("isuse", 1);
            setResult(200, intent);
        }
    }

    @Override public void onStart() {
        // Runs on every onStart, so coming back from a child screen fetches the details again and
        // rebinds all views; msgid and msgtype default to 0 when the extras are absent.
        super.onStart();
        Intent intent = getIntent();
        int msgid = intent.getIntExtra("msgid", 0);
        int msgtype = intent.getIntExtra("msgtype", 0);
        MsgCenterApi.getDetails(msgid, msgtype, new DetailCallback(this, BnMsgDetail.class, msgid));
    }


}
