/*
 * Wraps an MdV3ChooseGame bean as a TypeItem tied to the game search header layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.beta.biz.adapter.TypeItem
import com.solterix.ypfree.R

class MdV2GameSearchHeader(val bean: MdV3ChooseGame) : TypeItem {

    /**
     * Always returns the same layout, whatever the bean holds.
     */
    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_game_search_header
    }
}
