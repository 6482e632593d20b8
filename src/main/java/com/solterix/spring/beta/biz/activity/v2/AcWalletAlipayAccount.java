package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.solterix.ypfree.R;

import app.api.WalletApi;
import app.data.callback.ErrorCallback;
import app.ui.activity.BaseNaviActivity;
import app.ui.dialog.AlipayConfirmDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * Adds the user's Alipay account (name, mobile, account). The values are confirmed in
 * AlipayConfirmDialog before they are sent; a saved account closes the screen.
 */
public class AcWalletAlipayAccount extends BaseNaviActivity {
    public AlipayConfirmDialog confirmDialog;

    public static void launch(Activity activity, String accountType) {
        Intent intent = new Intent(activity, AcWalletAlipayAccount.class);
        intent.putExtra("accountType", accountType);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_wallet_alipay_account;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.string_title_wallet_alipay_account);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.btn_wallet_submit).setOnClickListener(v -> {
            final String name = ((EditText) findViewById(R.id.et_wallet_alipay_name)).getText().toString().trim();
            final String mobile = ((EditText) findViewById(R.id.et_wallet_alipay_mobile)).getText().toString().trim();
            final String account = ((EditText) findViewById(R.id.et_wallet_alipay_account)).getText().toString().trim();
            if (StringUtils.isAnyEmpty(name, mobile, account)) {
                ToastUtils.showRes(this, R.string.string_toast_wallet_alipay_required);
                return;
            }
            confirmDialog = new AlipayConfirmDialog(this);
            confirmDialog.bindData(name, mobile, account);
            confirmDialog.setListener(() -> saveAccount(name, mobile, account));
            confirmDialog.show();
        });
    }

    public final void saveAccount(String name, String mobile, String account) {
        confirmDialog.dismiss();
        showLoading();
        WalletApi.addAlipayAccount(name, mobile, account, new ErrorCallback<String>(String.class) {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                ToastUtils.showRes(AcWalletAlipayAccount.this, R.string.string_toast_wallet_alipay_saved);
                finish();
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                dismissLoading();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(AcWalletAlipayAccount.this, msg);
                }
            }
        });
    }
}
