/*
 * Download history row built from the same download task and game brief data as
 * MdV2DiscoveryDowning, differing only in its history item layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.ypfree.R

import com.lzy.okserver.download.DownloadInfo as DownloadTask

class MdV2DiscoveryDownHis(info: DownloadTask, bean: BnV2GameAppBrief): MdV2DiscoveryDowning(info,bean) {
    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_v2_discovery_downmanage_history
    }
}
