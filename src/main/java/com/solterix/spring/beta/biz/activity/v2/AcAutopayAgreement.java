/*
 * Shows the auto-pay service agreement text. initViews first finds the text view, then requests
 * the agreement from CommunityApi. On a response it parses the body as JSON and shows its
 * "agreement" field, so agreementView must be set before the request is made.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.data.callback.ErrorCallback;
import app.api.CommunityApi;
import app.ui.activity.BaseNaviActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AcAutopayAgreement extends BaseNaviActivity {
    public TextView agreementView;
    public String agreement;

    @Override public int getLayoutRes() {
        return R.layout.activity_autopay_agreement;
    }

    @Override public void initViews(Bundle savedInstanceState) {
        agreementView = (TextView) findViewById(R.id.tv_autopay_agreement);
        CommunityApi.getAutopayUserAgreement(new ErrorCallback<String>(String.class) {
            @Override public void onFailure(Exception e, int errorCode, String errorMessage) {
                super.onFailure(e, errorCode, errorMessage);
            }

            @Override public void onResponse(String result) {
                try {
                    // The response is dereferenced directly, so a null body is not handled here.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // JSONObject.getString throws JSONException when the key is missing, so a
                    // missing field goes to the catch and the view stays empty.
                    if (jsonObject.getString("agreement") != null) {
                        agreement = jsonObject.getString("agreement");
                        agreementView.setText(agreement);
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the screen stays open with no text.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override public String getTitleText() {
        return "充值服务协议";
    }
}
