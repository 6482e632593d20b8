package com.solterix.spring.beta.biz.fragment.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import app.ui.base.HolderMappedFragment
import app.ui.meta.HolderGroup
import app.ui.meta.ItemLayout
import com.solterix.spring.beta.biz.activity.v2.NaviBarActivity
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoverySelectedStore
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore
import com.solterix.spring.beta.network.http.ListRequestor
import com.solterix.spring.beta.service.api.GameSearchApi
import com.solterix.ypfree.R

/**
 * 发现页（游戏商店）：商店的游戏，每行可下载、安装、打开。页面带 category_id 时只列这一类，
 * 带 title 时作为标题。装好一个游戏后（ACTION_REFRESH_DISCOVERY）重新加载。
 */
@HolderGroup(ItemLayout(holder = HdV2DiscoverySelectedStore::class, layoutId = R.layout.item_v2_discovery_selected_storenew))
class DiscoveryFragment : HolderMappedFragment() {

    private val refresher = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadFirstPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(context!!).registerReceiver(refresher, IntentFilter(ACTION_REFRESH_DISCOVERY))
        val title = activity?.intent?.getStringExtra("title")
        if (title != null) (activity as? NaviBarActivity)?.setNaviTitle(title)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(refresher)
        super.onDestroy()
    }

    override fun loadData(pageNum: Int, pageSize: Int, isRefresh: Boolean) {
        val category = activity?.intent?.getStringExtra("category_id")
        GameSearchApi.getAllGameList(object : ListRequestor<MdV2DiscoverySelectedStore>(MdV2DiscoverySelectedStore::class.java) {
            override fun onResults(list: List<MdV2DiscoverySelectedStore>) {
                update(list.filter { category == null || category == it.category_id }, true)
            }

            override fun onError(ex: Exception?, rspCode: Int, responseDesc: String?) {
                super.onError(ex, rspCode, responseDesc)
                onLoadFailed(true, rspCode)
            }
        })
    }

    companion object {
        const val ACTION_REFRESH_DISCOVERY = "com.solterix.ypfree.REFRESH_DISCOVERY"
    }
}
