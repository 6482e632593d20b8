/*
 * Base item holder for type B that calls initialize as soon as it is constructed.
 */
package app.ui.holder

import android.view.View

abstract class ItemHolder<B : LayoutTyped>(itemView: View) : BaseHolder<B>(itemView) {

    init {
        initialize()
    }
}
