/*
 * Lists the entries of PreferenceStore in one list with no paging and no refresh, one HdDebugger
 * row per entry.
 */
package app.ui.fragment.debugger

import android.view.View
import app.device.list.DividerBaseFragment
import app.settings.store.PreferenceStore
import app.ui.holder.BaseHolder
import com.solterix.spring.beta.biz.holder.debugger.HdDebugger
import com.solterix.spring.beta.biz.holder.debugger.MdDebugger

class DebuggerFragment : DividerBaseFragment() {
    /**
     * Ignores the paging arguments: each call takes a copy of the store's observers, wraps the
     * ones that are PreferenceEntry in MdDebugger, skips any other kind, and passes the whole list
     * to update with true.
     */
    override fun fetchPage(pageIndex: Int, pageSize: Int, firstTime: Boolean) {
        val store = PreferenceStore.getInstance()
        val entryList = store.copyObservers()
        val debuggerList = mutableListOf<MdDebugger>()
        entryList.forEach {  observer ->
            if(observer is PreferenceStore.PreferenceEntry) {
                val debugger = MdDebugger(observer)
                debuggerList.add(debugger)
            }
        }
        update(debuggerList, true)
    }

    override fun createHolder(itemView: View, vt: Int): BaseHolder<*> {
        return HdDebugger(itemView)
    }

    override fun getDividerSize(): Float {
        return 2f
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }
}
