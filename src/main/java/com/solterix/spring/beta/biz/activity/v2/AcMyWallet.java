/*
 * Wallet screen showing the balance, today's gains and a WalletGainsFragment list, with entries to
 * withdrawal records and to withdrawing. initViews sets the toolbar texts, places the fragment,
 * wires the buttons, bolds the amount views and calls refresh to load the amounts. The withdraw
 * button opens a bottom popup; its Alipay row calls loadAccount, which checks whether a withdraw
 * account is bound and opens either the withdraw screen or the account-binding screen. Each
 * request shows the loading indicator first and dismisses it in both its success and failure
 * callbacks.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnMyWallet;
import com.solterix.spring.beta.biz.mdata.bean.BnWalletCheckAccount;
import com.solterix.ypfree.R;

import android.support.v4.app.FragmentTransaction;

import app.data.callback.ErrorCallback;
import app.api.WalletApi;
import app.ui.activity.UiBaseActivity;
import app.device.list.WalletGainsFragment;

public class AcMyWallet extends UiBaseActivity implements View.OnClickListener {
    public Fragment listFragment;
    public TextView todayMoneyView;
    public TextView moneyView;
    public TextView rightButton;
    public TextView titleView;
    public TextView withdrawButton;
    public TextView moneySignView;
    /**
     * Passed to both withdraw screens; nothing in this class changes it from "0".
     */
    public String accountType = "0";
    public LinearLayout alipayLayout;
    public LinearLayout wechatLayout;
    public PopupWindow payPopup;


    @Override
    public View createNaviBar() {
        View bar = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView backButton = bar.findViewById(R.id.toolbar_action_button_left);
        backButton.setImageResource(R.drawable.ic_navi_back_arrow);
        // Back simply finishes; nothing here needs saving.
        backButton.setOnClickListener(v -> {
            finish();
        });
        titleView = bar.findViewById(R.id.toolbar_title);
        rightButton = bar.findViewById(R.id.toolbar_action_button_right_txt);
        setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
        return bar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_wallet);
        initViews();
    }

    /**
     * type is forwarded only to the withdraw screen, not to the account-binding screen.
     */
    public final void loadAccount(final String type) {
        showLoading();
        WalletApi.checkWithdrawInfo(new ErrorCallback<BnWalletCheckAccount>(BnWalletCheckAccount.class) {
            @Override
            public void onResponse(BnWalletCheckAccount bnWalletCheckAccount) {//请求成功
                dismissLoading();
                // Picks the next screen from isApipay, then lets the ErrorCallback base class
                // handle the response.
                if (bnWalletCheckAccount.isApipay()) {
                    AcWalletWithdraw.launch(AcMyWallet.this, type, accountType);
                } else {
                    AcWalletAlipayAccount.launch(AcMyWallet.this, accountType);
                }
                super.onResponse(bnWalletCheckAccount);
            }

            @Override
            public void onFailure(Exception e, int i, String s) {
                dismissLoading();
                super.onFailure(e, i, s);
            }
        });

    }

    public final void initViews() {
        // titleView and rightButton are assigned in createNaviBar; the checks skip the texts when
        // they are still null.
        if (titleView != null) {
            titleView.setText("我的钱包");
        }

        if (rightButton != null) {
            rightButton.setText("提现记录");
        }

        // Reuses any fragment the manager already holds under this tag, and replace stores it
        // under the same tag, so the lookup succeeds on a later pass.
        listFragment = getSupportFragmentManager().findFragmentByTag(AcMyWallet.class.getSimpleName());
        if (listFragment == null) {
            listFragment = new WalletGainsFragment();
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fl_walletlist, listFragment, AcMyWallet.class.getSimpleName());
        transaction.commit();

        withdrawButton = findViewById(R.id.tv_withdrawal);
        withdrawButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // One bold sans-serif typeface is shared by the sign, balance and today views.
        final Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD); //字体加粗
        moneySignView = findViewById(R.id.tv_moneysign);
        moneyView = findViewById(R.id.tv_money);
        todayMoneyView = findViewById(R.id.tv_moneytoday);
        moneySignView.setTypeface(tf);
        moneyView.setTypeface(tf);
        todayMoneyView.setTypeface(tf);

        //refresh
        refresh();

    }

    /**
     * Builds a new popup on each tap and replaces payPopup, so its listeners always act on the
     * popup that is showing.
     */
    public final void showPayPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_wallet_pay, null);
        payPopup = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        payPopup.setFocusable(true);
        payPopup.setOutsideTouchable(true);
        // A background drawable, here fully transparent, together with outside-touchable and
        // focusable lets a tap outside or the back key close the popup.
        payPopup.setBackgroundDrawable(new ColorDrawable(0));
        payPopup.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the window bottom and spanning the full width.
        payPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        alipayLayout = contentView.findViewById(R.id.ll_alipay);
        wechatLayout = contentView.findViewById(R.id.ll_weichatpay);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                // Closes the popup before the account check, so it is not left on top of the next
                // screen.
                loadAccount("1");
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only closes the popup and starts nothing.
                payPopup.dismiss();
            }
        });
    }

    /**
     * Writes the balance and today's gains into views that initViews must have bound first.
     */
    public final void refresh() {
        showLoading();
        WalletApi.getWallet(new ErrorCallback<BnMyWallet.BnData>(BnMyWallet.BnData.class) {
            @Override
            public void onResponse(BnMyWallet.BnData wallet) {
                dismissLoading();
                moneyView.setText(wallet.getBalance());
                todayMoneyView.setText(wallet.getToday_gains());
            }

            @Override
            public void onFailure(Exception e, int i, String s) {
                dismissLoading();
                super.onFailure(e, i, s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The right toolbar text opens the withdrawal records; the withdraw button opens the
        // payment popup.
        switch (v.getId()) {
            case R.id.toolbar_action_button_right_txt:
                AcWithDrawRecordList.launch(this);
                break;
            case R.id.tv_withdrawal:
                showPayPopup();
                break;
        }

    }

}
