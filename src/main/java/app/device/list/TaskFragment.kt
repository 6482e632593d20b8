/*
 * Lists a device's game tasks and lets a host take over task clicks; without a TaskClickListener,
 * clicks fall back to the handling in the base class.
 */
package app.device.list

import android.view.View
import app.base.fragment.DeferredFragment
import app.ui.holder.BaseHolder
import com.solterix.spring.beta.biz.holder.v2.HdV2GameTask
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask

class TaskFragment : BaseGameTaskFragment() {
    private var taskClickListener: TaskClickListener? = null

    /**
     * With a listener set, the click goes to that listener and reenableButton is then called on
     * the button; otherwise the inherited detail handling runs.
     */
    override fun openTaskDetail(taskEventButton: View, model: MdV2GameTask, device: BnV2Device) {
        if(taskClickListener != null){
            taskClickListener?.onTaskClick(taskEventButton,model,device)
            reenableButton(taskEventButton)
        }
        else{
            super.openTaskDetail(taskEventButton, model, device)
        }
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * A refresh rebuilds the list from the first page rather than adding new items to it.
     */
    override fun refreshList() {
        reloadData()
    }

    fun setTaskClickListener(listener : TaskClickListener){
        taskClickListener = listener
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 重新加载任务
     */
    fun reloadData() {
        // Clears the items before loading, so the first page replaces the old items instead of
        // being added after them.
        clearItems()
        loadFirstPage()
    }

    override fun createHolder(itemView: View, vt: Int): BaseHolder<*> {
        // Each holder passes its button taps, with the item's position, to the inherited
        // onTaskButtonClick.
        return HdV2GameTask(itemView, object: TaskEventListener{
            override fun onTaskEvent(taskEventButton: View, model: MdV2GameTask, position: Int) {
                onTaskButtonClick(taskEventButton,model,position)
            }

        })
    }


    interface TaskClickListener {
        fun onTaskClick(v: View, task : MdV2GameTask, device: BnV2Device)
    }

    companion object {

        @JvmStatic
        fun newInstance(devId: String, gameId: String): TaskFragment {
            val taskFragment = TaskFragment()
            val intent = DeferredFragment.newIntent()
                    .putExtra("DEVID", devId)
                    .putExtra("GAME_ID", gameId)
            DeferredFragment.withArguments(taskFragment, intent.extras)
            return taskFragment
        }
    }
}
