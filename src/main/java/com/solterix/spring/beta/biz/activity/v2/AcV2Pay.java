/*
 * Shows the payment packages from resource arrays as radio buttons, lets the user pick a coupon in
 * AcDgCoupons, and starts a WeChat or Alipay payment through Payment. The checked button id sets
 * goodsIndex, onActivityResult sets couponMoney, and pay reads both together with the entry extra
 * given to start.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solterix.spring.beta.content.Payment;
import com.solterix.ypfree.R;

import app.ui.activity.BaseNaviActivity;
import app.util.StringUtils;

/**
 * 充值页：选套餐、选优惠券（AcDgCoupons），再用微信或支付宝支付（Payment）。
 */
public class AcV2Pay extends BaseNaviActivity {
    /**
     * 选中的套餐序号，与 pay_goods_* 数组对应；套餐 id 为序号加 1
     */
    public int goodsIndex;
    /**
     * 所选优惠券的金额（元），0 为不用优惠券
     */
    public float couponMoney;
    /**
     * Coupon label that onActivityResult rewrites after each choice.
     */
    public TextView couponView;

    /**
     * entry is the UT.PayEntry value of the page the user came from.
     */
    public static void start(Context context, String entry) {
        Intent intent = new Intent(context, AcV2Pay.class);
        intent.putExtra("entry", entry);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_v2_pay;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.string_title_pay);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        RadioGroup goodsGroup = findViewById(R.id.rg_pay_goods);
        String[] names = getResources().getStringArray(R.array.pay_goods_names);
        int[] prices = getResources().getIntArray(R.array.pay_goods_prices);
        // Radio ids are the index plus 1, and the listener maps them back by subtracting 1; prices
        // are divided by 100 for display, so 1990 shows as 19.9.
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(getString(R.string.string_text_pay_goods, names[i], prices[i] / 100f));
            goodsGroup.addView(button);
        }
        goodsGroup.setOnCheckedChangeListener((group, id) -> goodsIndex = id - 1);
        // Checking id 1 fires the listener, so goodsIndex becomes 0 and the first package is
        // preselected.
        goodsGroup.check(1);
        couponView = findViewById(R.id.tv_pay_coupon);
        // Uses request code 0; the answer is matched by result code in onActivityResult, not by
        // request code.
        couponView.setOnClickListener(v -> startActivityForResult(new Intent(this, AcDgCoupons.class), 0));
        findViewById(R.id.btn_pay_wechat).setOnClickListener(v -> pay(true));
        findViewById(R.id.btn_pay_alipay).setOnClickListener(v -> pay(false));
    }

    /**
     * AcDgCoupons answers 1000 with the coupon's money, "-1" when none is chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000 && data != null) {
            String money = data.getStringExtra("money");
            // Example: "5" gives 5.0 and a label with the chosen text and "5". "-1" or no extra
            // gives 0 and the plain coupon label. A string that is not a number makes parseFloat
            // throw.
            couponMoney = money == null || money.equals("-1") ? 0 : Float.parseFloat(money);
            couponView.setText(couponMoney == 0 ? getString(R.string.string_text_pay_coupon)
                    : getString(R.string.string_text_pay_coupon_chosen, money));
        }
    }

    /**
     * All three arrays are read at goodsIndex, so pay_goods_names, prices and types must keep the
     * same length and order. The price is passed as the raw array value and the package id as
     * goodsIndex plus 1. dismissLoading is handed to Payment as the callback.
     */
    public final void pay(boolean wechat) {
        String name = getResources().getStringArray(R.array.pay_goods_names)[goodsIndex];
        float price = getResources().getIntArray(R.array.pay_goods_prices)[goodsIndex];
        int type = getResources().getIntArray(R.array.pay_goods_types)[goodsIndex];
        String entry = StringUtils.nullToEmpty(getIntent().getStringExtra("entry"));
        showLoading();
        if (wechat) {
            Payment.payByWechat(this, name, goodsIndex + 1, type, couponMoney, price, entry, 0, name, this::dismissLoading);
        } else {
            Payment.payByAlipay(this, name, goodsIndex + 1, type, couponMoney, price, entry, 0, name, this::dismissLoading);
        }
    }
}
