package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core2.ToastApp;
import app.device.list.DividerBaseFragment;
import standin.backend.Accounts;
import standin.backend.Wallet;
import testing.BackendRule;

/** Recharge: the pay page with a coupon, both pay clients, and the recharge records. */
@RunWith(RobolectricTestRunner.class)
public class AcV2PayTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anOrderStaysUnpaidAndOutOfTheRecordsUntilTheBillingServiceConfirmsIt() {
        Accounts.Account account = backend.signIn("13800000011");
        backend.server.wallet.addCoupon(account, "新人券", "5");
        AcV2Pay pay = Robolectric.buildActivity(AcV2Pay.class, new Intent().putExtra("entry", "account")).setup().get();

        // Coupon: the picker lists the account's coupon; choosing it hands its money back.
        pay.couponView.performClick();
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        AcDgCoupons coupons = Robolectric.buildActivity(AcDgCoupons.class, pick).setup().get();
        idleUntil("coupons", () -> coupons.couponList.getAdapter().getItemCount() == 1);
        row(coupons.couponList, 0).findViewById(R.id.ll_choose).performClick();
        coupons.findViewById(R.id.tv_sure).performClick();
        assertTrue(coupons.isFinishing());
        shadowOf(pay).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("优惠券：减5元", pay.couponView.getText().toString());

        // Alipay: the order is made at the price less the coupon; the pay sheet answers unpaid.
        pay.findViewById(R.id.btn_pay_alipay).performClick();
        idleUntil("alipay answer", () -> "支付未完成".equals(ToastApp.lastToastText));
        Wallet.Order order = backend.server.wallet.orders.get(0);
        assertEquals(25f, order.actualPrice, 0.001);
        assertEquals("alipay", order.channel);
        assertFalse(order.paid);
        // WeChat: not installed here, so nothing is paid either.
        pay.findViewById(R.id.btn_pay_wechat).performClick();
        idleUntil("wechat answer", () -> "无法打开微信支付，请确认已安装微信".equals(ToastApp.lastToastText));
        assertEquals(2, backend.server.wallet.orders.size());
        assertFalse(backend.server.wallet.orders.get(1).paid);

        assertEquals(0, records().getItems().size());
        backend.server.wallet.paid(order.orderid);
        DividerBaseFragment paid = records();
        assertEquals(1, paid.getItems().size());
        assertEquals(pay.getString(R.string.string_recharge_list_item_order_id, order.orderid),
                ((TextView) row(paid.getRecyclerView(), 0).findViewById(R.id.ordernumber)).getText().toString());
    }

    @Test
    public void theRechargeReminderOpensThePayPage() {
        AcDgToRecharge reminder = Robolectric.buildActivity(AcDgToRecharge.class,
                new Intent().putExtra("content", "体验设备即将到期").putExtra("tag", 3)).setup().get();
        reminder.findViewById(R.id.tv_dg_to_recharge).performClick();
        Intent next = shadowOf(reminder).getNextStartedActivity();
        assertEquals(AcV2Pay.class.getName(), next.getComponent().getClassName());
        assertEquals("account", next.getStringExtra("entry"));
        assertTrue(reminder.isFinishing());
    }

    /** The list of a fresh recharge-record screen, once loaded. */
    private static DividerBaseFragment records() {
        AcV2RechargeRecordList list = Robolectric.buildActivity(AcV2RechargeRecordList.class).setup().get();
        DividerBaseFragment fragment = (DividerBaseFragment) list.getCurrentFragment();
        idleUntil("records", fragment::isLoaded);
        return fragment;
    }

    /** Lays the list out and returns the view of a row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
