/*
 * Discovery board entry that adds a trend value to the shared game brief fields and is shown with
 * the board item layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.ypfree.R

import app.ui.holder.LayoutTyped

class MdV2DiscoveryBoard : BnV2GameAppBrief(), LayoutTyped {

    var trend = 0// 榜单趋势

    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_v2_discovery_boardnew
    }
}
