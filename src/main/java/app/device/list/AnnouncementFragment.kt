/*
 * Shows a list of announcement pages one at a time in the web view, with a single button under it
 * that steps forward. loadInitialUrl fills briefs from the "ANMT_SET" argument and shows the first
 * one. Each button press then calls showCurrentBrief, which advances currentIndex, loads that
 * brief's page and relabels the button. On the last brief the button gets a different label, and a
 * press closes the activity instead.
 */
package app.device.list

import android.graphics.Color
import app.base.fragment.DeferredFragment
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.solterix.core.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2AnmtBrief

import app.cache.PrefsFactory
import com.solterix.spring.ui.view.MoreTextView
import app.util.StringUtils

class AnnouncementFragment : WebFragment() {
    private val briefs = ArrayList<BnV2AnmtBrief>()
    private var actionButton: TextView? = null
    /**
     * Starts at -1 so that the first showCurrentBrief call lands on index 0.
     */
    private var currentIndex = -1
    override fun loadInitialUrl() {
        val set: ArrayList<BnV2AnmtBrief>? = arguments?.getParcelableArrayList<BnV2AnmtBrief>("ANMT_SET")
        // With a missing or empty list nothing is loaded, and the button gets no label or listener
        // from this class.
        if (StringUtils.isEmpty(set)) {
            return
        }
        briefs.addAll(set!!)
        showCurrentBrief()
    }

    override fun initBottomLayout(container: FrameLayout) {
        val context = activity
        val view = TextView(context)
        val lp =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MoreTextView.dpToPx(context, 40f))
        val smallGap: Int = MoreTextView.dpToPx(context, 20f)
        val bigGap: Int = MoreTextView.dpToPx(context, 30f)
        lp.setMargins(smallGap, bigGap, smallGap, bigGap)
        lp.gravity = Gravity.CENTER
        view.gravity = Gravity.CENTER
        view.textSize = 15f
        view.setTextColor(Color.WHITE)
        view.layoutParams = lp
        view.setBackgroundResource(R.drawable.selector_v2_button_confirm)


        container.setBackgroundColor(Color.WHITE)
        container.addView(view)
        actionButton = view
    }

    private fun loadBrief(index: Int) {
        if (StringUtils.isEmpty(briefs)) {
            return
        }
        if (StringUtils.isIndexOutOfRange(briefs, index)) {
            return
        }
        val brief = briefs[index]
        webView.loadUrl(brief.htmlUrl)
        // The brief counts as checked as soon as its page is loaded, not when the button is
        // pressed.
        PrefsFactory.behaviorPrefs().markAnnouncementChecked(briefs[index].id)
    }

    private fun showCurrentBrief() {
        val nextIndex = currentIndex + 1
        if (StringUtils.isEmpty(briefs)) {
            return
        }
        // Once past the last brief, a further call changes nothing.
        if (StringUtils.isIndexOutOfRange(briefs, nextIndex)) {
            return
        }
        currentIndex = nextIndex
        loadBrief(nextIndex)
        // Example with three briefs: indexes 0 and 1 get the "next" label and a listener that
        // calls this method again, and index 2 gets the "know" label and closes the activity. If
        // actionButton is still null, the label and listener are skipped for that brief.
        if (nextIndex == briefs.size - 1) {
            if (null != actionButton) {
                actionButton!!.text = activity!!.resources.getString(
                    com.solterix.ypfree.R.string.string_text_fragment_anmtset_know
                )
            }
            actionButton?.setOnClickListener { closeActivity() }
        } else {
            if (null != actionButton) {
                actionButton!!.text = activity!!.resources.getString(
                    com.solterix.ypfree.R.string.string_text_fragment_anmtset_next
                )
            }
            actionButton?.setOnClickListener {
                showCurrentBrief()
            }
        }
    }

    override fun onLayoutReady() {

    }

    override fun onBeforeFinish() {

    }

    companion object {
        fun newInstance(urls: Bundle): AnnouncementFragment {
            return DeferredFragment.withArguments(AnnouncementFragment(), urls)
        }
    }

}
