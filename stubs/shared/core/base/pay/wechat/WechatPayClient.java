// Stand-in for the WeChat pay client (the app's wrapper around the WeChat pay SDK), an outside
// billing service. No payment is made: every pay request is answered "unpaid" (WeChat's errCode
// -2, the user cancelled) unless a test sets another answer with setAnswer(). The last request
// and its answer are kept for inspection.
package shared.core.base.pay.wechat;

import android.app.Activity;
import android.util.Log;

public class WechatPayClient {

    /** errCode of a payment the user did not complete. */
    public static final int UNPAID = -2;

    private static volatile int answer = UNPAID;
    private static volatile String lastOrderId;
    private static volatile Integer lastResult;

    /** Test hook: the errCode later pay requests are answered with (e.g. 0 for paid). */
    public static void setAnswer(int errCode) {
        answer = errCode;
    }

    public static String getLastOrderId() {
        return lastOrderId;
    }

    /** The errCode given to the last pay request, or null if none was made. */
    public static Integer getLastResult() {
        return lastResult;
    }

    public static void pay(Activity activity, String subject, String price, String orderId, String notifyUrl) {
        lastOrderId = orderId;
        lastResult = answer;
        Log.i("WechatPayClient", "order " + orderId + " (" + price + ") answered " + lastResult);
    }
}
