/*
 * Holds a game search result payload of type T with its keyword and score; subclasses give the
 * label and icon, shown with the game search item layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.ypfree.R

import app.ui.holder.LayoutTyped

abstract class MdGameSearch<out T>(val comparedValue: Int, val kw: String, val _data: T
) : LayoutTyped, Comparable<MdGameSearch<*>>{

    fun getData():T{
        return _data
    }

    override fun compareTo(other: MdGameSearch<*>): Int {
        // Descending order, so the larger comparedValue sorts first.
        return other.comparedValue - this.comparedValue
    }

    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_game_search
    }

    abstract fun label():String
    abstract fun icon():String
}
