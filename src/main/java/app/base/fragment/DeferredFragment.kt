/*
 * Lets a fragment hold back work until it first resumes, and switches its child fragments by tag.
 * Runnables given to runOrQueue before the first onResume are kept on a stack and run inside that
 * onResume, last queued first. After that they run at once. Work given to queueAfterResume runs
 * only in an onResume that finds the fragment already resumed, so from the second resume on.
 * showChild needs a FragmentFactory host, set through setHost or in onCreate when a subclass
 * implements FragmentFactory. The host builds missing children and names their container.
 */
package app.base.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import app.common.FragmentFactory
import app.common.Validatable
import java.util.Stack

open class DeferredFragment : Fragment(), Validatable {

    /**
     * Both queues are stacks, so draining pops the newest runnable first; null runnables are never
     * pushed.
     */
    private val pendingRunnables = Stack<Runnable>()
    private val afterResumeRunnables = Stack<Runnable>()

    /**
     * 0 means paused,>0 means resumed
     */
    private var resumeCount: Int = 0

    private var host: FragmentFactory? = null
    /**
     * Child last shown by showChild; it is hidden before the child for the next tag is shown.
     */
    private var currentChild: Fragment? = null

    fun queueAfterResume(r: Runnable?) {
        if (r != null) {
            afterResumeRunnables.push(r)
        }
    }

    fun runOrQueue(r: Runnable?) {
        if (r != null) {
            if (isPaused()) {
                pendingRunnables.push(r)
            } else {
                r.run()
            }
        }
    }

    fun setHost(f: FragmentFactory?) {
        this.host = f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reapplies the hidden flag that onSaveInstanceState stored when the fragment is recreated
        // from saved state.
        if (savedInstanceState != null) {
            val isHiddenState = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN")

            fragmentManager!!.beginTransaction().run {
                if (isHiddenState) {
                    hide(this@DeferredFragment)
                } else {
                    show(this@DeferredFragment)
                }
            }.commit()
        }

        if (this is FragmentFactory) {
            setHost(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both flushes run before resumeCount is raised. On the first resume isPaused is still
        // true, so pending work runs and after-resume work stays queued. On later resumes pending
        // work is cleared and after-resume work runs.
        flushPending()
        flushAfterResume()
        // The cap keeps repeated resumes from wrapping the counter to a negative value, which
        // would read as paused; nothing in this class lowers it.
        resumeCount = Math.min(resumeCount + 1, Int.MAX_VALUE - 1)
    }

    override fun isValid(): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden)
    }

    fun showChild(tag: String) {
        val host = host

        if (host != null) {
            val chdFm = childFragmentManager

            if (currentChild != null) {
                chdFm.beginTransaction().run {
                    hide(currentChild!!)
                }.commitAllowingStateLoss()
            }

            currentChild = chdFm.findFragmentByTag(tag)

            // A tag not yet in the child manager is built by the host and added to the container
            // view id the host gives for that tag; createFragment must not return null here.
            if (currentChild == null) {
                currentChild = host.createFragment(tag)

                chdFm.beginTransaction().run {
                    add(host.getTabIndex(tag), currentChild!!, tag)
                }.commitAllowingStateLoss()
            } else {
                chdFm.beginTransaction().run {
                    show(currentChild!!)
                }.commitAllowingStateLoss()
            }

        }
    }

    protected fun closeActivity() {
        if (activity != null) {
            onBeforeFinish()
            activity!!.finish()
        }
    }

    open fun onBeforeFinish() {}

    fun getBooleanArg(key: String, def: Boolean): Boolean {
        // Missing arguments fall back to def; getIntArg and getStringArg fall back to 0 and an
        // empty string.
        return arguments?.getBoolean(key, def) ?: def
    }

    fun getIntArg(key: String): Int {
        return arguments?.getInt(key) ?: 0
    }

    fun getStringArg(key: String): String {
        return arguments?.getString(key) ?: ""
    }

    fun getCurrentChild(): Fragment? {
        return currentChild
    }

    fun isPaused(): Boolean {
        return resumeCount <= 0
    }

    private fun flushAfterResume() {
        if (!isPaused()) {
            while (!afterResumeRunnables.empty()) {
                val runnable = afterResumeRunnables.pop()
                runnable?.run()
            }
        }
    }

    private fun flushPending() {
        if (isPaused() && pendingRunnables.size != 0) {
            while (!pendingRunnables.empty()) {
                val runnable = pendingRunnables.pop()
                runnable?.run()
            }
        } else if (pendingRunnables.size > 0) {
            pendingRunnables.clear()
        }
    }

    companion object {

        @JvmStatic
        fun newIntent(): Intent {
            return Intent()
        }

        @JvmStatic
        fun <T : Fragment> withArguments(t: T, args: Bundle?): T {
            // Returns the same instance, so a fragment can be created and given arguments in one
            // expression.
            t.arguments = args
            return t
        }
    }
}
