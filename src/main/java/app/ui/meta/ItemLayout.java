/*
 * Pairs a BaseHolder subclass with a layout resource id, as an element of HolderGroup.
 */
package app.ui.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import app.ui.holder.BaseHolder;

@Target(ElementType.TYPE)
public @interface ItemLayout {
    Class<? extends BaseHolder> holder();
    int layoutId();
}
