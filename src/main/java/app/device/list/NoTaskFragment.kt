/*
 * Shows a fixed placeholder layout for an empty task list.
 */
package app.device.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.fragment.DeferredFragment
import com.solterix.ypfree.R

/**
 * 任务列表为空时显示的提示页
 */
class NoTaskFragment : DeferredFragment() {
    var rootView : View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates once and returns the same view on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_no_tasklist, container, false)
        }
        return rootView
    }

    companion object {

        /**
         * No extras are added, so the attached bundle carries nothing that this fragment reads.
         */
        fun newInstance(): NoTaskFragment {
            val noTaskFragment = NoTaskFragment()
            val intent = DeferredFragment.newIntent()
            DeferredFragment.withArguments(noTaskFragment, intent.extras)
            return noTaskFragment
        }
    }
}
