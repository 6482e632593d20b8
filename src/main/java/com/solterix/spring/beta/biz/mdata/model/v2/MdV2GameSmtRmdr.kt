/*
 * Reminder entry whose text and time fields can be read from outside but set only within the
 * class, shown with the reminder item layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.ypfree.R

import app.ui.holder.LayoutTyped

class MdV2GameSmtRmdr :LayoutTyped{
    var create_time: String? = null
        private set
    // 子标题
    var sub_title: String? = null
        private set
    // 内容
    var intro: String? = null
        private set
    var title: String? = null
        private set
    var update_time: String? = null
        private set
    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_v2_rmder
    }
}
