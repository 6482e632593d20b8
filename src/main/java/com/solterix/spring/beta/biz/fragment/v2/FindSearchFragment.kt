package com.solterix.spring.beta.biz.fragment.v2

import app.ui.base.HolderMappedFragment
import app.ui.meta.HolderGroup
import app.ui.meta.ItemLayout
import com.solterix.spring.bean.FindSearchBean
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearchFinal
import com.solterix.spring.beta.biz.holder.v2.HdFoundSearch
import com.solterix.ypfree.R
import java.lang.ref.WeakReference

/**
 * 发现页搜索的首页：列出 AcFoundSearch 取来的所有游戏，取不到时显示失败。
 */
@HolderGroup(ItemLayout(holder = HdFoundSearch::class, layoutId = R.layout.item_v2_discovery_selected_storenew))
class FindSearchFragment : HolderMappedFragment() {

    override fun loadData(pageNum: Int, pageSize: Int, isRefresh: Boolean) {
        shown = WeakReference(this)
        showResults()
    }

    fun showResults() {
        if (view == null) return
        if (emptyState == 1) {
            onLoadFailed(true, -1)
        } else {
            GameSearchFragment2.show(this, results.map { AcFoundSearchFinal.FoundSearchCallbacks.FoundSearchItem(0, "", it) })
        }
    }

    companion object {
        private var results: List<FindSearchBean> = ArrayList()
        private var emptyState = 0
        private var shown: WeakReference<FindSearchFragment>? = null

        /** 0 取到了，1 取失败 */
        @JvmStatic
        fun setEmptyState(state: Int) {
            emptyState = state
            shown?.get()?.showResults()
        }

        @JvmStatic
        fun setSearchResults(list: List<FindSearchBean>) {
            results = ArrayList(list)
            emptyState = 0 // results came, so the load no longer stands failed
            shown?.get()?.showResults()
        }
    }
}
