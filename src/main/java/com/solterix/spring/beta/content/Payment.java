/*
 * Places payment orders through OrderApi.createOrder and hands the created order to the WeChat or
 * Alipay client. payByWechat and payByAlipay share one flow: create the order, validate the reply,
 * start the payment client, then run the caller's callback whether the order request succeeded,
 * failed or threw. The static lastOrderId keeps the order id of the last Alipay payment started,
 * shared by every caller in the process; payByChannel only creates the order and leaves the reply
 * to the caller.
 */
package com.solterix.spring.beta.content;

import android.app.Activity;
import android.util.Log;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.mdata.bean.BnYpOrder;
import com.solterix.ypfree.R;

import shared.core.base.biz.api.request.OrderApi;
import app.data.callback.ErrorCallback;
import app.util.StringUtils;
import shared.core.base.pay.alipay.AlipayClient;
import shared.core.base.pay.wechat.WechatPayClient;
import app.util.ToastUtils;

import java.io.Serializable;

/**
 * Desc 支付
 */
public class Payment {

    /**
     * Cleared at the start of each payByAlipay call and set only when an Alipay payment is
     * actually started; payByWechat never changes it.
     */
    public static String lastOrderId;

    public static class OneYuanBuy extends BaseBean{

        public DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            public String callback;
            public String order_id;

            public String getCallback() {
                return callback;
            }

            public void setCallback(String callback) {
                this.callback = callback;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }

    /**
     * 设置最后一次订单号
     */
    public static String setLastOrderId(String lastOrderId) {
        // Returns its argument so the assignment can be used inline.
        Payment.lastOrderId = lastOrderId;
        return lastOrderId;
    }

    /**
     * 微信支付。
     */
    public static void payByWechat(final Activity activity,final String describe,final int goodsId, final int goodsType,float freePrice,
                                                         final float priceInCents, final String orderSrc,int from,final String subject,
                                                         final Runnable callback){

        final String paymentChannel = "wechat";
        OrderApi.createOrder(describe, paymentChannel, goodsId, goodsType, freePrice, priceInCents, orderSrc, from, new ErrorCallback<BnYpOrder>(BnYpOrder.class) {
            @Override
            public void onResponse(BnYpOrder response) {
                try {
                    String order_id = response.getOrder_id();
                    String callback_t = response.getCallback();
                    // A null actual price means the server reply is unusable, so only an error
                    // toast is shown and no payment starts.
                    if(response.getActual_price() == null){
                        ToastUtils.show(activity.getResources().getString(R.string.string_toast_content_payment_dateerror));
                    }else if(goodsId != 0 && orderSrc != null&& callback_t != null){
                       WechatPayClient.pay(activity,subject,String.valueOf(response.getActual_price()),order_id,callback_t);
                        echo(order_id);
                    }else {
                        ToastUtils.show(activity.getResources().getString(R.string.string_toast_content_payment_payback));
                    }
                } catch (Exception e){
                   // Any exception while handling the reply, such as from a null response, is
                   // logged and swallowed so the callback below still runs.
                   Log.e("Payment#","",e);
                }
                // The callback runs on every success path, letting callers dismiss progress UI;
                // onFailure does the same after showing the server message.
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(Exception e, int resp_code, String message) {
                ToastUtils.show(activity, message);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Returns the given order id unchanged.
     */
    public static String echo(String orderStr) {
        return orderStr;
    }

    /**
     * 支付包支付。
     */
    public static void payByAlipay(final Activity activity,final String describe,final int goodsId,final int goodsType,final float freePrice,
                                                        final float priceInCents,final String orderSrc,final int from,final String subject,
                                                     final Runnable callback) {
        final String paymentChannel = "alipay";
        lastOrderId = null;
        OrderApi.createOrder(describe, paymentChannel, goodsId, goodsType, freePrice, priceInCents, orderSrc, from, new ErrorCallback<BnYpOrder>(BnYpOrder.class) {
            @Override
            public void onResponse(BnYpOrder response) {
                try {
                    String order_id = response.getOrder_id();
                    String callback_t = response.getCallback();
                    if(response.getActual_price() == null){
                       ToastUtils.show(activity.getResources().getString(R.string.string_toast_content_payment_dateerror));
                    }else if(goodsId != 0 && orderSrc != null&& response.getActual_price().floatValue() != 0.0&& callback_t != null){
                        AlipayClient aPay = new AlipayClient(activity);
                        // With no prepared order string from the server, the client builds the
                        // payment from subject, price, order id and callback; otherwise the
                        // server's order string is passed along as well.
                        if(StringUtils.isEmpty(response.getOrder_str())){
                            aPay.pay(subject, subject, String.valueOf(response.getActual_price()), order_id,callback_t);
                        }else {
                            aPay.payWithOrderStr(subject, subject, String.valueOf(response.getActual_price()), order_id, response.getOrder_str(), callback_t);
                        }
                        setLastOrderId(order_id);
                    }else {
                        ToastUtils.show(activity.getResources().getString(R.string.string_toast_content_payment_payback));
                    }
                } catch (Exception e) {
                    Log.e("Payment#","alipay",e);
                }
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(Exception e, int resp_code, String message) {
                ToastUtils.show(activity, message);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 获取最后一次订单号
     */
    public static String getLastOrderId() {
        return lastOrderId;
    }

    /**
     * 根据支付渠道支付
     */
    public static void payByChannel(String channel, String describe, int goodsId, int goodsType,
                                    float freePrice, float priceInCents, String orderSrc, int from, ErrorCallback<BnYpOrder> response){
        // Any channel other than "wechat" or "alipay" creates no order and never invokes response;
        // a null channel throws NullPointerException.
        if(channel.equals("wechat")){
            OrderApi.createOrder(describe, "wechat", goodsId, goodsType, freePrice, priceInCents, orderSrc, from, response);
        }else if(channel.equals("alipay")){
            OrderApi.createOrder(describe, "alipay", goodsId, goodsType, freePrice, priceInCents, orderSrc, from, response);
        }
    }
}
