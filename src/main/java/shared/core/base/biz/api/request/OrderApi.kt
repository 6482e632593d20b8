package shared.core.base.biz.api.request

import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import okhttp3.FormBody

/**
 * 订单Api：下单、充值记录、优惠券
 */
object OrderApi {

    /**
     * 创建订单；data 为 BnYpOrder（order_id、callback、actual_price、order_str）
     *
     * @param channel      支付渠道 "wechat" / "alipay"
     * @param freePrice    优惠金额（元）
     * @param priceInCents 套餐价格（分）
     * @param orderSrc     下单入口
     */
    @JvmStatic
    fun createOrder(describe: String, channel: String, goodsId: Int, goodsType: Int, freePrice: Float,
                    priceInCents: Float, orderSrc: String, from: Int, callback: ErrorCallback<*>) {
        val builder = FormBody.Builder()
        builder.add("describe", describe)
        builder.add("channel", channel)
        builder.add("goods_id", goodsId.toString())
        builder.add("goods_type", goodsType.toString())
        builder.add("free_price", freePrice.toString())
        builder.add("price", priceInCents.toString())
        builder.add("order_src", orderSrc)
        builder.add("from", from.toString())
        HttpClient.postForm("Yunpai/V1/Order/CreateOrder", builder.build(), callback)
    }

    /**
     * 充值记录（已支付的订单）
     */
    @JvmStatic
    fun getRechargeRecord(callback: ErrorCallback<*>) {
        HttpClient.get(RequestBuilder.create("Yunpai/V1/Order/RechargeRecord"), callback)
    }

    /**
     * 可用的优惠券
     */
    @JvmStatic
    fun getCoupons(callback: ErrorCallback<*>) {
        HttpClient.get(RequestBuilder.create("Yunpai/V1/Order/Coupons"), callback)
    }
}
