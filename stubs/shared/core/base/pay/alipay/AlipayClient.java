// Stand-in for the Alipay payment client (the app's wrapper around the Alipay SDK), an outside
// billing service. No payment is made: every pay request is answered "unpaid" (Alipay's
// resultStatus 6001, the user left the pay sheet) unless a test sets another answer with
// setAnswer(). The last request and its answer are kept for inspection.
package shared.core.base.pay.alipay;

import android.app.Activity;
import android.util.Log;

public class AlipayClient {

    /** resultStatus of a payment the user did not complete. */
    public static final String UNPAID = "6001";

    private static volatile String answer = UNPAID;
    private static volatile String lastOrderId;
    private static volatile String lastResult;

    /** Test hook: the resultStatus later pay requests are answered with (e.g. "9000" for paid). */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus == null ? UNPAID : resultStatus;
    }

    public static String getLastOrderId() {
        return lastOrderId;
    }

    /** The resultStatus given to the last pay request, or null if none was made. */
    public static String getLastResult() {
        return lastResult;
    }

    public AlipayClient(Activity activity) {
    }

    public void pay(String subject, String body, String price, String orderId, String notifyUrl) {
        answer(orderId, price);
    }

    public void payWithOrderStr(String subject, String body, String price, String orderId, String orderStr, String notifyUrl) {
        answer(orderId, price);
    }

    private void answer(String orderId, String price) {
        lastOrderId = orderId;
        lastResult = answer;
        Log.i("AlipayClient", "order " + orderId + " (" + price + ") answered " + lastResult);
    }
}
