package app.base.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import app.common.FragmentFactory

/**
 * Dialog fragment that shows one child fragment at a time by tag, like DeferredFragment.showChild.
 * A subclass that is a FragmentFactory makes the children and names their container.
 */
open class BaseDialog : DialogFragment() {

    private var currentChild: Fragment? = null

    /**
     * Does nothing unless this dialog is a FragmentFactory. It hides the current child, then shows
     * the child with this tag, or creates it in the factory's container, and reports it to
     * onChildShown. A tag the factory makes nothing for changes nothing.
     */
    fun showFragment(tag: String) {
        val factory = this as? FragmentFactory ?: return
        val chdFm = childFragmentManager
        var child = chdFm.findFragmentByTag(tag)
        val transaction = chdFm.beginTransaction()
        if (child == null) {
            child = factory.createFragment(tag) ?: return
            transaction.add(factory.getTabIndex(tag), child, tag)
        } else {
            transaction.show(child)
        }
        val previous = currentChild
        if (previous != null && previous !== child) {
            transaction.hide(previous)
        }
        transaction.commitAllowingStateLoss()
        currentChild = child
        onChildShown(tag, child)
    }

    open fun onChildShown(tag: String, curShowingChildFragment: Fragment) {}

    fun getArgument(key: String): Any? {
        return arguments?.get(key)
    }

    /**
     * Gives 0 when there are no arguments or the key is missing.
     */
    fun getIntArg(key: String): Int {
        return arguments?.getInt(key) ?: 0
    }

    /**
     * Closes the dialog, also after the host saved its state.
     */
    open fun onCancelClick() {
        dismissAllowingStateLoss()
    }

    companion object {

        @JvmStatic
        fun arguments(): Intent = DeferredFragment.newIntent()

        @JvmStatic
        fun <T : Fragment> withArguments(t: T, args: Bundle?): T = DeferredFragment.withArguments(t, args)
    }
}
