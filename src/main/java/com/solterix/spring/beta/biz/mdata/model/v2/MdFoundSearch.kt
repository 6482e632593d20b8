/*
 * Wraps a search result payload of type T with its keyword and score; subclasses supply the row's
 * text fields, and all of them use one shared item layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.ypfree.R

import app.ui.holder.LayoutTyped

abstract class MdFoundSearch<out T>(val comparedValue: Int, val kw: String, val _data: T
) : LayoutTyped, Comparable<MdFoundSearch<*>>{

    fun getData():T{
        return _data
    }


    override fun compareTo(other: MdFoundSearch<*>): Int {
        // Reversed subtraction puts a higher comparedValue first: with this at 5 and other at 8,
        // the result is 3, so this sorts after other.
        return other.comparedValue - this.comparedValue
    }

    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_v2_discovery_selected_storenew
    }

    abstract fun size():String

    abstract fun downloadurl():String

    abstract fun id():String

    abstract fun label():String

    abstract fun desc():String

    abstract fun icon():String
}
