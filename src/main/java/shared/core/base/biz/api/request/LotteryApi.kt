package shared.core.base.biz.api.request

import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import com.solterix.spring.beta.biz.mdata.bean.BnShare

/**
 * 抽奖活动相关Api
 */
object LotteryApi {

    /**
     * 获取抽奖分享信息
     *
     * @param lotteryId 抽奖ID
     */
    @JvmStatic
    fun getShareInfo(lotteryId: Int, callback: ErrorCallback<BnShare>) {
        val builder = RequestBuilder.create("Yunpai/V1/Lottery/ShareInfo")
        builder.addParam("token", AccountDelegate.getToken2())
        builder.addParam("lottery_id", lotteryId.toString())
        HttpClient.getSigned(builder, callback)
    }
}
