package com.solterix.spring.beta.biz.fragment.v2

import app.ui.base.HolderMappedFragment
import app.ui.holder.HolderCallback
import app.ui.holder.LayoutTyped
import app.ui.meta.HolderGroup
import app.ui.meta.ItemLayout
import com.solterix.spring.beta.biz.holder.v2.HdGameSearch
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch
import com.solterix.ypfree.R

/**
 * 搜索结果：屏幕交来的列表由监听者逐项打分，匹配的按分数排好显示，点击的一项交回监听者。
 */
@HolderGroup(ItemLayout(holder = HdGameSearch::class, layoutId = R.layout.item_game_search))
class GameSearchFragment2<T> : HolderMappedFragment(), HolderCallback.ItemClickListener<MdGameSearch<T>> {

    interface SearchListener<T> {
        /** 不匹配时返回 maxNameLength */
        fun matchIndex(searchKey: String, gameBean: T, index: Int, maxNameLength: Int): Int

        fun createResult(index: Int, searchKey: String, gameBean: T): MdGameSearch<T>

        fun onItemSelected(gameBean: T)
    }

    private var listener: SearchListener<T>? = null

    fun search(items: List<T>, searchKey: String, maxNameLength: Int) {
        val l = listener ?: return
        show(this, matches(items, maxNameLength) { item, i -> l.matchIndex(searchKey, item, i, maxNameLength) }
            .map { l.createResult(it.second, searchKey, it.first) }.sorted())
    }

    override fun loadData(pageNum: Int, pageSize: Int, isRefresh: Boolean) {
    }

    override fun onItemClick(holderCallback: HolderCallback, item: MdGameSearch<T>, position: Int) {
        listener?.onItemSelected(item.getData())
    }

    companion object FACTORY {
        fun <T> create(listener: SearchListener<T>): GameSearchFragment2<T> {
            val fragment = GameSearchFragment2<T>()
            fragment.listener = listener
            return fragment
        }

        /** 每项和它的分数，只留分数低于不匹配分数的 */
        @JvmStatic
        fun <T> matches(items: List<T>, noMatch: Int, score: (T, Int) -> Int): List<Pair<T, Int>> {
            return items.mapIndexed { i, item -> Pair(item, score(item, i)) }.filter { it.second < noMatch }
        }

        /** 换上新的结果；没有结果时清空列表 */
        @JvmStatic
        fun show(fragment: HolderMappedFragment, results: List<LayoutTyped>) {
            if (results.isEmpty()) fragment.clearItems()
            fragment.update(results, true)
        }
    }
}
