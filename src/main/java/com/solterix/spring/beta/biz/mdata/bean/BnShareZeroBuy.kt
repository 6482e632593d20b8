package com.solterix.spring.beta.biz.mdata.bean

/**
 * All fields are nullable; money and price are text, while deduction and bargain are Double.
 */
class BnShareZeroBuy {
    public var channel: Int? = null //1第一个套餐，2第二个套餐
    public var money: String? = null//	String	购买的钱数	0元购调用
    public var price: String? = null//	String	价格
    public var deduction: Double? = null//	Float	后端计算出的抵扣----	0元购调用
    public var end_time: String? = null//	String	分享结束时间
    public var share_id: String? = null//	String	如果采用邀请分享必须带分享者ID	0元购分享时调用 填写1来做分享
    public var share_code: String? = null//	String	如果采用邀请分享必须带分享者邀请码
    public var bargain: Double? = null
    public var isopen: Int? = null
    public var sku: String? = null
    public var begin_time: String? = null
    /**
     * Null means the screen was not opened from a share, so test for null first.
     */
    public var isShare: Int? = null//	Int	如果为空表示不是分享页面拉起	0元购分享时调用	“1”
    public var act_id: String? = null//	Int	如果为空表示不是分享好友拉起
}
