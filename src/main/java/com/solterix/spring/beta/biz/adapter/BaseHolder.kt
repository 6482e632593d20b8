/*
 * Calls bindOnce during construction, before any subclass property initializers run.
 */
package com.solterix.spring.beta.biz.adapter

import android.view.View

abstract class BaseHolder<in B : TypeItem>(itemView: View) : ItemViewHolder<B>(itemView) {
    init{
        bindOnce()
    }
}
