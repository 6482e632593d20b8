/*
 * Shows the reminder list for one game as a single page that cannot be refreshed. fetchPage
 * requests the content for the GAME_ID argument, and the inherited handler parses it into
 * MdV2GameSmtRmdr items, which HdV2GameSmtRmdr then displays.
 */
package app.device.list

import android.view.View
import app.api.GameTaskApi
import app.base.fragment.DeferredFragment
import app.ui.holder.BaseHolder
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase
import com.solterix.spring.beta.biz.holder.v2.HdV2GameSmtRmdr
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSmtRmdr
import org.json.JSONObject

/**
 * 游戏提醒页
 */
class SmartReminderFragment : DividerBaseFragment() {

    /**
     * pageIndex and pageSize are not used; every call fetches the whole content for the game.
     */
    override fun fetchPage(pageIndex: Int, pageSize: Int, firstTime: Boolean) {
        val gameId = arguments?.getString("GAME_ID")
        GameTaskApi.getContent(gameId, object : AbsFmV2RecyclerBase.ListHandler<MdV2GameSmtRmdr>(MdV2GameSmtRmdr::class.java, firstTime) {
            override fun parse(content: String?): MutableList<MdV2GameSmtRmdr> {
                // The response must be a JSON object whose list field holds the array; optString
                // gives an empty string when that field is missing, and text that is not a JSON
                // object makes the constructor throw.
                val jsonObject = JSONObject(content)
                val listString = jsonObject.optString("list")
                return super.parse(listString)
            }
        })
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getDividerSize(): Float {
        return 0f
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun createHolder(itemView: View, vt: Int): BaseHolder<*> {
        return HdV2GameSmtRmdr(itemView)
    }

    companion object {

        @JvmStatic
        fun newInstance(gameId: String?): SmartReminderFragment {
            val deviceFragment = SmartReminderFragment()
            val intent = DeferredFragment.newIntent().putExtra("GAME_ID", gameId)
            DeferredFragment.withArguments(deviceFragment, intent.extras)
            return deviceFragment
        }
    }
}
