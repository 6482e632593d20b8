/*
 * Items that name the layout resource they are displayed with.
 */
package app.ui.holder;

public interface LayoutTyped {
    int getTypeItemLayoutId();
}
