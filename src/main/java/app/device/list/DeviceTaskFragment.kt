/*
 * Task list for a device that can be switched after creation. setDevice rebuilds the fragment
 * arguments from the device and reloads the first page, and onViewCreated makes the container
 * background transparent.
 */
package app.device.list

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import app.base.fragment.DeferredFragment
import app.ui.holder.HolderCallback
import app.util.StringUtils
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device

class DeviceTaskFragment : DeviceLogFragment() {
    private var device: BnV2Device? = null

    fun setDevice(dev: BnV2Device?) {
        if (dev != null) {
            // Null input is ignored, and the same deviceId as the current one causes no reload.
            if (device == null || !StringUtils.isEqual(dev.deviceId, device!!.deviceId)) {
                device = dev
                val args = DeferredFragment.newIntent()
                        .putExtra("GAME_ID", dev.game_id)
                        .putExtra("DEVID", dev.deviceId)
                        .putExtra("CHAN_ID", dev.channel_id)
                // Replaces the arguments with the game, device and channel ids of the new device.
                arguments = args.extras
                loadFirstPage()
            }
        }
    }

    override fun onViewCreated(rootView: View?, recyclerView: RecyclerView?, layoutManager: RecyclerView.LayoutManager?, holderCallback: HolderCallback?) {
        super.onViewCreated(rootView, recyclerView, layoutManager, holderCallback)
        containerLayout.setBackgroundColor(Color.TRANSPARENT)
    }
}
