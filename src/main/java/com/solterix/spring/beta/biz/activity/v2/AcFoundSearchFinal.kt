/*
 * Searches a list of found items handed over by the launcher, and can run a first search at once
 * from a "content" extra. onCreate copies the list and records the longest game_name.
 * createFragment builds a SearchHistoryFragment with FoundSearchCallbacks, and onSearch passes it
 * the list, the key and that length. FoundSearchCallbacks scores each item the same way as the
 * device game search. It wraps matches in FoundSearchItem, which exposes each item's name, icon,
 * recommend text, id, size and download URL.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.solterix.spring.bean.FindSearchBean
import com.solterix.spring.beta.biz.fragment.v2.SearchHistoryFragment
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch
import app.util.StringUtils
import com.solterix.spring.beta.content.PinyinHelper

class AcFoundSearchFinal : SearchBarActivity() {
    private var searchFragment: SearchHistoryFragment<FindSearchBean>? = null
    /**
     * Longest non-null game_name length; matchScore returns it as the score for an item that does
     * not match.
     */
    private var maxNameLength: Int = 0
    private val foundItems = ArrayList<FindSearchBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launchData = intent.getParcelableArrayListExtra<FindSearchBean>("KEY_GAEM_SEARCH_DATA")
        // A missing or empty extra leaves foundItems empty; items with a null name are still added
        // but don't affect maxNameLength.
        if (!StringUtils.isEmpty(launchData)) {
            for (bean in launchData) {
                if (bean.game_name != null) {
                    maxNameLength = Math.max(maxNameLength, bean.game_name.length)
                }
                foundItems.add(bean)
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after onCreate, so foundItems and maxNameLength are already filled
        // when this first search runs.
        searchFromIntent() // the results page is up by now
    }

    override fun createFragment(): Fragment {
        searchFragment = SearchHistoryFragment.create(FoundSearchCallbacks())
        return searchFragment!!
    }

    override fun onSearch(searchKey: String) {
        searchFragment?.search(foundItems, searchKey, maxNameLength)
    }

    /**
     * Searches only when the launch intent carries non-empty "content" text; otherwise nothing is
     * searched until onSearch is called.
     */
    fun searchFromIntent() {
        val intent = intent
        var content: String? = null
        if (intent != null) {
            content = intent.getStringExtra("content")
        }
        if (!StringUtils.isEmptyText(content)) {
            onSearch(content!!)
        }
    }
    class FoundSearchCallbacks : SearchHistoryFragment.SearchListener<FindSearchBean> {

        /**
         * Name and key are lowercased. A substring hit returns minus its start: key "ball" in
         * "football" gives -4. Failing that, a hit in PinyinHelper's initials gives minus that
         * position minus |pos|. With no hit, or an empty key or name, the result is maxScore.
         */
        override fun matchScore(searchKey: String, item: FindSearchBean, pos: Int, maxScore: Int): Int {

            var result = maxScore
            if (!StringUtils.isEmpty(searchKey, item.game_name)) {
                val gameName = item.game_name.lowercase()
                val searchKey = searchKey.lowercase()
                val start = gameName.indexOf(searchKey, startIndex = 0, ignoreCase = false)
                if (start >= 0) {
                    return -start // 根据起始求值
                }
                // 文字拼音首字母
                val searchInitial = PinyinHelper.toInitials(gameName).indexOf(searchKey, startIndex = 0, ignoreCase = false)
                if (searchInitial >= 0) {
                    return -searchInitial - Math.abs(pos)
                }
            }

            return result
        }

        override fun createResult(idx: Int, key: String, data: FindSearchBean): MdFoundSearch<FindSearchBean> {
            return FoundSearchItem(idx, key, data)
        }

        override fun onResultSelected(selected: FindSearchBean) {

        }

        /**
         * Every accessor returns an empty string when the data or the field it reads is null.
         */
        class FoundSearchItem(pos: Int, key: String, data: FindSearchBean) : MdFoundSearch<FindSearchBean>(pos, key, data) {
            override fun label(): String {
                return getData()?.game_name ?: ""
            }

            override fun icon(): String {
                return getData()?.icon_url ?: ""
            }

            override fun desc(): String {
                return getData()?.recommend ?: ""
            }

            override fun id(): String {
                return getData()?.id ?: ""
            }

            override fun size(): String {
                return getData()?.size ?: ""
            }

            override fun downloadurl(): String {
                return getData()?.download_url ?: ""
            }
        }
    }
    companion object {

        @JvmStatic
        fun launch(act: Activity, data: ArrayList<FindSearchBean>, content: String) {
            val intent = Intent()
            intent.setClass(act, AcFoundSearchFinal::class.java)
            intent.putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", data)
            intent.putExtra("content", content)
            act.startActivity(intent)
        }
    }
}
