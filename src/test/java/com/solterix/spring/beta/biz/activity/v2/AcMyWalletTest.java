package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core2.ToastApp;
import app.device.list.DividerBaseFragment;
import app.ui.dialog.AlipayConfirmDialog;
import app.ui.dialog.WithdrawConfirmDialog;
import app.ui.holder.LoadFooterAdapter;
import standin.backend.Accounts;
import testing.BackendRule;

/** The wallet: balance and earnings, the pay-method popup, the Alipay account, withdrawing and its records. */
@RunWith(RobolectricTestRunner.class)
public class AcMyWalletTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void walletShowsEarningsAndSendsAlipayWithdrawalsToTheAccountFormUntilOneIsBound() {
        Accounts.Account account = backend.signIn("13800000021");
        backend.server.wallet.addGains(account, 1000, "分享奖励");
        AcMyWallet wallet = Robolectric.buildActivity(AcMyWallet.class).setup().get();
        idleUntil("balance", () -> "10.00".equals(wallet.moneyView.getText().toString()));
        assertEquals("10.00", wallet.todayMoneyView.getText().toString());
        assertFalse(wallet.loadingDialog.isShowing());
        DividerBaseFragment gains = (DividerBaseFragment) wallet.listFragment;
        idleUntil("earnings", gains::isLoaded);
        assertEquals("分享奖励", ((TextView) AcV2PayTest.row(gains.getRecyclerView(), 0).findViewById(R.id.tv_content)).getText().toString());

        Intent next = withdrawByAlipay(wallet);
        assertEquals(AcWalletAlipayAccount.class.getName(), next.getComponent().getClassName());
        AcWalletAlipayAccount form = Robolectric.buildActivity(AcWalletAlipayAccount.class, next).setup().get();
        form.findViewById(R.id.btn_wallet_submit).performClick();
        assertEquals("请填写姓名、手机号和支付宝账号", ToastApp.lastToastText);
        ((EditText) form.findViewById(R.id.et_wallet_alipay_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_wallet_alipay_mobile)).setText("13800000021");
        ((EditText) form.findViewById(R.id.et_wallet_alipay_account)).setText("zhangsan@example.com");
        form.findViewById(R.id.btn_wallet_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlipayConfirmDialog && confirm.isShowing());
        assertEquals("zhangsan@example.com", ((TextView) confirm.findViewById(R.id.tv_alipaynum)).getText().toString());
        confirm.findViewById(R.id.button_confirm).performClick();
        idleUntil("account saved", form::isFinishing);
        assertEquals("zhangsan@example.com", account.alipay_account);

        next = withdrawByAlipay(wallet);
        assertEquals(AcWalletWithdraw.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        wallet.findViewById(R.id.toolbar_action_button_right_txt).performClick();
        assertEquals(AcWithDrawRecordList.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawFormNeedsAnAmountTheBalanceCoversAndListsTheWithdrawal() {
        Accounts.Account account = backend.signIn("13800000022");
        account.alipayisbind = 0;
        backend.server.wallet.addGains(account, 1000, "分享奖励");
        AcWalletWithdraw form = Robolectric.buildActivity(AcWalletWithdraw.class, new Intent().putExtra("type", "1")).setup().get();
        EditText money = form.findViewById(R.id.et_wallet_withdraw_money);

        form.findViewById(R.id.btn_wallet_submit).performClick();
        assertEquals("请输入提现金额", ToastApp.lastToastText);
        money.setText("20");
        form.findViewById(R.id.btn_wallet_submit).performClick();
        idleUntil("refusal", () -> "余额不足".equals(ToastApp.lastToastText));
        assertEquals(1000, backend.server.wallet.balance(account));

        money.setText("5");
        form.findViewById(R.id.btn_wallet_submit).performClick();
        idleUntil("confirmation", () -> ShadowDialog.getLatestDialog() instanceof WithdrawConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        assertTrue(form.isFinishing());
        assertEquals(500, backend.server.wallet.balance(account));

        AcWithDrawRecordList records = Robolectric.buildActivity(AcWithDrawRecordList.class).setup().get();
        DividerBaseFragment list = (DividerBaseFragment) records.getCurrentFragment();
        idleUntil("records", list::isLoaded);
        assertEquals("5.00", ((TextView) AcV2PayTest.row(list.getRecyclerView(), 0).findViewById(R.id.tv_withmoney)).getText().toString());
        LoadFooterAdapter.FooterViewHolder footer = (LoadFooterAdapter.FooterViewHolder) list.getRecyclerView().findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, footer.progress.getVisibility());
    }

    /** Taps withdraw, then Alipay in the pay-method popup; returns the screen it starts. */
    private static Intent withdrawByAlipay(AcMyWallet wallet) {
        wallet.findViewById(R.id.tv_withdrawal).performClick();
        assertTrue(wallet.payPopup.isShowing());
        wallet.alipayLayout.performClick();
        assertFalse(wallet.payPopup.isShowing());
        idleUntil("next screen", () -> shadowOf(wallet).peekNextStartedActivity() != null);
        return shadowOf(wallet).getNextStartedActivity();
    }
}
