package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.solterix.ypfree.R;

import app.api.WalletApi;
import app.data.callback.ErrorCallback;
import app.ui.activity.BaseNaviActivity;
import app.ui.dialog.WithdrawConfirmDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * Withdraws an amount from the wallet. The type extra ("1" for Alipay) is sent as the channel.
 * Once the server accepts, WithdrawConfirmDialog tells the user and its button closes the screen.
 */
public class AcWalletWithdraw extends BaseNaviActivity {

    public static void launch(Activity activity, String type, String accountType) {
        Intent intent = new Intent(activity, AcWalletWithdraw.class);
        intent.putExtra("type", type);
        intent.putExtra("accountType", accountType);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_wallet_withdraw;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.string_title_wallet_withdraw);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.btn_wallet_submit).setOnClickListener(v -> {
            String money = ((EditText) findViewById(R.id.et_wallet_withdraw_money)).getText().toString().trim();
            if (StringUtils.isEmpty(money)) {
                ToastUtils.showRes(this, R.string.string_toast_wallet_withdraw_required);
                return;
            }
            withdraw(money);
        });
    }

    public final void withdraw(String money) {
        showLoading();
        WalletApi.withdrawMoney(money, getIntent().getStringExtra("type"), new ErrorCallback<String>(String.class) {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                WithdrawConfirmDialog dialog = new WithdrawConfirmDialog(AcWalletWithdraw.this);
                dialog.setListener(() -> {
                    dialog.dismiss();
                    finish();
                });
                dialog.show();
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                dismissLoading();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(AcWalletWithdraw.this, msg);
                }
            }
        });
    }
}
