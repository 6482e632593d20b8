package com.solterix.spring.beta.biz.fragment.v2

import app.ui.base.HolderMappedFragment
import app.ui.holder.HolderCallback
import app.ui.meta.HolderGroup
import app.ui.meta.ItemLayout
import com.solterix.spring.beta.biz.holder.v2.HdFoundSearch
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch
import com.solterix.ypfree.R

/**
 * 发现页的搜索结果：和 GameSearchFragment2 一样打分排序，结果是商店的游戏行。
 */
@HolderGroup(ItemLayout(holder = HdFoundSearch::class, layoutId = R.layout.item_v2_discovery_selected_storenew))
open class SearchHistoryFragment<T> : HolderMappedFragment(), HolderCallback.ItemClickListener<MdFoundSearch<T>> {

    interface SearchListener<T> {
        /** 不匹配时返回 maxScore */
        fun matchScore(searchKey: String, item: T, pos: Int, maxScore: Int): Int

        fun createResult(idx: Int, key: String, data: T): MdFoundSearch<T>

        fun onResultSelected(selected: T)
    }

    var listener: SearchListener<T>? = null

    fun search(items: List<T>, searchKey: String, maxScore: Int) {
        val l = listener ?: return
        GameSearchFragment2.show(this, GameSearchFragment2.matches(items, maxScore) { item, i -> l.matchScore(searchKey, item, i, maxScore) }
            .map { l.createResult(it.second, searchKey, it.first) }.sorted())
    }

    override fun loadData(pageNum: Int, pageSize: Int, isRefresh: Boolean) {
    }

    override fun onItemClick(holderCallback: HolderCallback, item: MdFoundSearch<T>, position: Int) {
        listener?.onResultSelected(item.getData())
    }

    companion object {
        @JvmStatic
        fun <T> create(listener: SearchListener<T>): SearchHistoryFragment<T> {
            val fragment = SearchHistoryFragment<T>()
            fragment.listener = listener
            return fragment
        }
    }
}
