package shared.core.base.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solterix.ypfree.R;

import java.util.Map;

import app.util.ToastUtils;

/**
 * 支付宝支付：订单交给支付宝 SDK（PayTask），在后台线程等结果，回到主线程提示。
 * resultStatus 9000 为支付成功，其余为未完成；订单是否已付以服务端的回调为准。
 */
public class AlipayClient {
    public final Activity activity;

    public AlipayClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 没有服务端签好的订单串时，按订单参数拼出订单信息
     */
    public void pay(String subject, String body, String price, String orderId, String notifyUrl) {
        payWithOrderStr(subject, body, price, orderId, "out_trade_no=" + orderId + "&subject=" + subject
                + "&body=" + body + "&total_amount=" + price + "&notify_url=" + notifyUrl, notifyUrl);
    }

    public void payWithOrderStr(String subject, String body, String price, String orderId, String orderStr, String notifyUrl) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            activity.runOnUiThread(() -> ToastUtils.show(activity,
                    paid ? R.string.string_toast_pay_success : R.string.string_toast_pay_unpaid));
        }).start();
    }
}
