package shared.core.base.pay.wechat;

import android.app.Activity;

import com.solterix.ypfree.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.ToastUtils;

/**
 * 微信支付：订单交给微信开放 SDK；没装微信或请求发不出时提示，订单保持未支付。
 */
public class WechatPayClient {

    public static void pay(Activity activity, String subject, String price, String orderId, String notifyUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        PayReq req = new PayReq();
        req.prepayId = orderId;
        req.extData = notifyUrl;
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ToastUtils.show(activity, R.string.string_toast_pay_wechat_unavailable);
        }
    }
}
