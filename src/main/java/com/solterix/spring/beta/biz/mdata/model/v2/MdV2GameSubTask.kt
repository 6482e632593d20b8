/*
 * Describes one configurable option of a game sub-task. option_type picks which selector layout
 * renders it, option_data holds its choices, and option_category holds grouped choices, each group
 * with its own multi-select flag. The companion's getOptionsTitles turns a choice list into
 * display titles. Fold state, parentTaskId and isGroupSelected are view state kept beside the
 * option data.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.beta.biz.mdata.model.MdDefaultEmpty
import com.solterix.ypfree.R

import app.util.StringUtils

class MdV2GameSubTask : MdDefaultEmpty() {
    companion object {

        /**
         * 标签-网格样式
         */
        const val STYLE_LABEL_GRID: String = "1"
        /**
         * 单选滚轮选择器
         */
        const val STYLE_SINGLE_CHOICE_WHEELER: String = "2"
        /**
         * 位置
         */
        const val STYLE_LOCATION: String = "3"
        /**
         * 音响
         */
        const val STYLE_SPEAKER: String = "4"
        /**
         * 标签-网格样式(分组)
         */
        const val STYLE_LABEL_GRID_GROUPS: String = "5"

        /**
         * 时长
         */
        const val STYLE_TIME: String = "6"
        /**
         * 滚轮,数值
         */
        const val STYLE_COUNT: String = "7"


        //====================== 需要对数据细处理 ===========================
        fun getOptionsTitles(list: MutableList<Option>?): MutableList<CharSequence> {
            // Returns a new list on each call, empty for a null or empty input; options with empty
            // titles are skipped, so positions need not match the input list.
            val ret = ArrayList<CharSequence>()
            if (!StringUtils.isEmptyList(list)) {
                for (op in list!!) {
                    if (!StringUtils.isEmptyString(op.title)) {
                        // title is read through its trimming getter, so the text added is the
                        // trimmed name.
                        ret.add(op.title!!)
                    }
                }
            }
            return ret
        }
    }


    /** 选项ID　 　*/
    var option_id: String? = null
        private set

    /** 选项名称　 */
    private var option_name: String? = null

    /** 选项分组信息 */
    var option_category: MutableList<SubGroupOptions>? = null
        private set

    /**
     * 选择类型
     * {@link #STYLE_LABEL_GRID }
     */
    var option_type: String? = null
        private set

    /** 是否可多选(1:是)  */
    private var multi_select: Int = 0

    /** 选择值 */
    var value_temp: ArrayList<String> = ArrayList()

    /** 　变量名称 　 */
    var variable: String? = null

    /** 是否默认选中(1:默认选中) */
    var select: Int = 0
        private set

    /** 主要选择支 */
    var option_data: MutableList<Option>? = null
        private set

    /** view主态－是否已收起 */
    var isFolderedClosed: Boolean = true
        private set

    /** view辅助态－判断是不是组id下的选项 */
    var parentTaskId: String? = null
    /** view辅助态－组id状态 */
    var isGroupSelected: Boolean = false


    fun getTitle(): String {
        // Exposes the private option_name only in the form StringUtils.trim returns.
        return StringUtils.trim(option_name)
    }

    /**
     * This is the only way to change isFolderedClosed from outside, because its own setter is
     * private.
     */
    fun setFolderClose(isFolderedClosed: Boolean) {
        this.isFolderedClosed = isFolderedClosed
    }


    //====================== 需要对数据细处理 ===========================
    fun isMultiChoices(): Boolean {
        // Only the exact value 1 counts as multi-select; 0 or any other value means single choice.
        return multi_select == 1
    }

    fun isSingleSelectorType(): Boolean {
        // Compares option_type as stored, without the StringUtils.normalize step that
        // getTypeItemLayoutId applies.
        return option_type == STYLE_SINGLE_CHOICE_WHEELER
    }


    override fun getTypeItemLayoutId(): Int {
        // The style code is normalized first and then matched against the STYLE_ constants: a type
        // of "3" picks the location layout, while any unmatched code falls back to the empty item
        // layout.
        return when (StringUtils.normalize(option_type)) {
            STYLE_LABEL_GRID -> R.layout.item_v2_task_list_label_grid
            STYLE_LABEL_GRID_GROUPS -> R.layout.item_v2_task_list_label_grid_groups
            STYLE_SINGLE_CHOICE_WHEELER -> R.layout.item_v2_task_list_single_choice_wheeler
            STYLE_LOCATION -> R.layout.item_v2_task_list_location
            STYLE_SPEAKER -> R.layout.item_v2_task_list_speaker

            STYLE_COUNT -> R.layout.item_v2_task_list_count

            STYLE_TIME -> R.layout.item_v2_task_list_time
            else -> {
                R.layout.item_v2_empty
            }
        }
    }

    //============================= inner2 =============================
    class SubGroupOptions {
        /** 组名称 */
        private var name: String? = null
        /** 组采取单或多选 */
        var multi_select: Int = 0
            private set
        /** 组依托的选择支 */
        var option_data: MutableList<Option>? = null
            private set

        fun getSubTitle(): String {
            // The group name is private and can be reached only in this trimmed form.
            return StringUtils.trim(name)
        }
    }

    //============================= inner =============================
    class Option {
        var id: String? = null
            /** 选项ID　　*/
            get() = field

        var title: String? = null
            get() = StringUtils.trim(field)
            /** 　选项名称　  */

        var variable: String? = null
            /** 　变量名称 　 */
            get() = field
            private set

        var select: Int = 0
            /** 是否默认选中(1:默认选中) */
            get() = field

        var value_temp: ArrayList<String> = ArrayList()
            /** 选择值 */
            get() = field

        fun isSelect(): Boolean {
            // Only a select value of exactly 1 counts as selected.
            return select == 1
        }
        fun setSelect(select: Boolean) {
            // Maps the boolean onto the 1/0 form that isSelect reads back.
            if (select) {
                this.select = 1
            } else {
                this.select = 0
            }
        }
    }
}
