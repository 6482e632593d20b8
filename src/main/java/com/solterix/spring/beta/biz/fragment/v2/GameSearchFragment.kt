package com.solterix.spring.beta.biz.fragment.v2

import android.os.Bundle
import app.ui.meta.HolderGroup
import app.ui.meta.ItemLayout
import com.solterix.spring.bean.FindSearchBean
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearchFinal
import com.solterix.spring.beta.biz.holder.v2.HdFoundSearch
import com.solterix.spring.beta.network.http.ListRequestor
import com.solterix.spring.beta.service.api.GameSearchApi
import com.solterix.ypfree.R

/**
 * 商店游戏的搜索：先取来所有游戏，再按名称或拼音首字母查找。
 */
@HolderGroup(ItemLayout(holder = HdFoundSearch::class, layoutId = R.layout.item_v2_discovery_selected_storenew))
class GameSearchFragment : SearchHistoryFragment<FindSearchBean>() {
    private val games = ArrayList<FindSearchBean>()
    private var maxNameLength = 0
    private var pendingKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = AcFoundSearchFinal.FoundSearchCallbacks()
        GameSearchApi.getAllGameList(object : ListRequestor<FindSearchBean>(FindSearchBean::class.java) {
            override fun onResults(list: List<FindSearchBean>) {
                games.addAll(list)
                for (game in list) maxNameLength = Math.max(maxNameLength, game.game_name?.length ?: 0)
                pendingKey?.let { searchGame(it) }
            }
        })
    }

    fun searchGame(searchText: String) {
        pendingKey = searchText
        if (view != null) search(games, searchText, maxNameLength)
    }
}
