/*
 * Lets the user pick a stream resolution level and keeps the chosen level in step with the network
 * type. onCreateView builds a one-row label grid from YpStreamResolutionLevel.getLevels() after
 * refreshNetworkState has picked the starting level, so the matching label starts checked. Tapping
 * a label first runs GridClickInterceptor for analytics, then onLevelClicked, which saves the
 * level and notifies the ResolutionChangeListener. Between onResume and onPause the fragment
 * listens to YWifiMonitor and works out the level again on each network change, updating
 * currentLevel without saving it.
 */
package app.device.list

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.base.fragment.DeferredFragment
import app.cache.PrefsFactory
import app.widget.label.CheckableLabel
import app.util.ToastUtils
import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.YpStreamResolutionLevel
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R

class ResolutionFragment : DeferredFragment(), YWifiMonitor.WifiStateListener {

    companion object {

        fun newInstance(): ResolutionFragment {
            val showType = ResolutionFragment()
            val intent = DeferredFragment.newIntent()
            DeferredFragment.withArguments(showType, intent.extras)
            return showType
        }
    }
    /**
     * Set only through saveLevel; stays null until refreshNetworkState first runs.
     */
    private var currentLevel: YpStreamResolutionLevel.ResolutionEntry? = null
    private var networkText: TextView? = null
    private var saveSetLayout: LinearLayout? = null
    private var netCheckBox: CheckBox? = null
    private var changeListener: ResolutionChangeListener ?= null

    interface ResolutionChangeListener {
        fun onLevelChanged(level : YpStreamResolutionLevel.ResolutionEntry,fromInterface : Boolean)
    }

    fun getCurrentLevel() : YpStreamResolutionLevel.ResolutionEntry? {
        return currentLevel
    }

    private var rootView : View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getStringArg("DEVID")
        // Views, click handlers and the grid are set up once; later calls return the cached view
        // unchanged.
        if(rootView == null) {
            rootView =  inflater.inflate(R.layout.include_v2_stream_resolution_v, container, false)
            networkText = rootView?.findViewById<TextView>(R.id.tv_nownet_v)!!
            saveSetLayout = rootView?.findViewById<LinearLayout>(R.id.ll_issaveset_v)!!
            netCheckBox = rootView?.findViewById<CheckBox>(R.id.checkb_net_v)!!
            netCheckBox!!.setOnClickListener (NetCheckClickListener() )
            // Must run before the grid is built, because it sets the currentLevel that is read
            // just below to pre-check a label.
            refreshNetworkState()
            val grid = rootView?.findViewById<CvLabelGrid>(R.id.grid_resolution_v)
            val labels = mutableListOf<CvLabelGrid.LabelParams>()
            val descs = YpStreamResolutionLevel.getLevels()
            val currentLevel = getCurrentLevel()
            val color = Color.parseColor("#666666")
            // One column per level puts every level in a single row.
            grid?.setGridColumn(descs.size)
            descs.forEach { desc ->
                val p: CvLabelGrid.LabelParams = CvLabelGrid.LabelParams()
                p.symbolRes = 0
                p.labelText = desc.getLabel()
                p.labelColor = color
                // labels keeps the order of descs, so the grid position passed to onLevelClicked
                // points to the same entry.
                labels.add(p)
                if(currentLevel != null && currentLevel.levelOrdinal == desc.levelOrdinal) {
                    p.checked = true
                }
            }
            grid?.setOnLabelClickIntercept(GridClickInterceptor)
            grid?.bindLabelsNoPosition(labels, true, object : CvLabelGrid.OnLabelCheckedListener {
                override fun onCheckedChanged(grid: CvLabelGrid?, label: CheckableLabel?, position: Int, isChecked: Boolean) {
                    // Only a label becoming checked counts; unchecking the previous label is
                    // ignored.
                    if (isChecked) {
                        onLevelClicked(descs, position)
                    }
                }
            })
        }
        return rootView
    }

    fun refreshNetworkState() {
        val isUsingWifi = YWifiMonitor.instance.isWifiActive
        // Starts from the default level for the current network; on mobile data the code below may
        // replace it.
        var entry : YpStreamResolutionLevel.ResolutionEntry = YpStreamResolutionLevel.getLevelForNetwork(isUsingWifi)
        if(!isUsingWifi) {
            networkText?.text = "4G"
            saveSetLayout?.visibility = View.VISIBLE
            val behaviorPrefs = PrefsFactory.behaviorPrefs()
            // The box shows as checked unless the not-saved flag is set; when the flag is set, the
            // level is forced to the lowest entry and a stream-under-4g event is logged.
            if(!behaviorPrefs.isNotSavedIn4g) {
                netCheckBox?.isChecked = true
            } else {
                netCheckBox?.isChecked = false
                entry = YpStreamResolutionLevel.getLevelFor(YpStreamResolutionLevel.LEVEL.LOWEST)
                UT.StreamEvents.onStreamUnder4g()
            }
        } else {
            networkText?.text = "WIFI"
            saveSetLayout?.visibility = View.GONE
        }
        // changed is false here, so the level taken from the network updates currentLevel without
        // being saved.
        saveLevel(entry,false)
    }

    fun setChangeListener(change : ResolutionChangeListener) {
        this.changeListener = change
    }

    /**
     * Only user choices pass changed as true and get stored, keyed by whether wifi is active at
     * that moment; currentLevel is updated either way. For example, a lowest level forced on
     * mobile data never overwrites the saved one.
     */
    fun saveLevel(level : YpStreamResolutionLevel.ResolutionEntry?, changed : Boolean) {
        if(changed) YpStreamResolutionLevel.saveLevel(level, YWifiMonitor.instance.isWifiActive)
        currentLevel = level
    }

    class NetCheckClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            val behaviorPrefs = PrefsFactory.behaviorPrefs()
            // Flips the stored flag: when isNotSavedIn4g is true it writes 1, otherwise 0.
            if(behaviorPrefs.isNotSavedIn4g) {
                PrefsFactory.behaviorPrefs().setGameIsSaveSetIn4g(1)
            } else {
                PrefsFactory.behaviorPrefs().setGameIsSaveSetIn4g(0)
            }
        }

    }

    object GridClickInterceptor : CvLabelGrid.OnLabelClickInterceptor {

        /**
         * Logs which level index was tapped only on mobile data with the 4G-ignore flag unset;
         * indexes above 2 log nothing, and the method returns false in every case.
         */
        override fun intercept(index: Int, isChecked: Boolean): Boolean {
            val isWifi = YWifiMonitor.instance.isWifiActive
            if(!isWifi) {
                val behaviorPrefs = PrefsFactory.behaviorPrefs()
                if(!behaviorPrefs.isStream4gIgnored) {
                    when(index) {
                        0 -> {
                            UT.StreamEvents.selectSdResolution()
                        }
                        1 -> {
                            UT.StreamEvents.selectHdResolution()
                        }
                        2 -> {
                            UT.StreamEvents.selectUltraClearResolution()
                        }
                    }
                }
            }
            return false
        }
    }

    private fun onLevelClicked(levels : List<YpStreamResolutionLevel.ResolutionEntry>,index: Int) {
        val label =  getString(R.string.string_toast_activity_gamestream_checkout)  + levels[index].getLabel()
        ToastUtils.show(context,label)
        saveLevel(levels[index],true)
        // currentLevel is non-null here because saveLevel has just stored levels[index]; true
        // marks the change as coming from the user.
        changeListener?.onLevelChanged(currentLevel!!,true)
    }

    override fun onCleared() {

    }

    override fun onStateChanged(state: YWifiMonitor.CSTATE) {
        // Only ALL, DATA and WIFI cause the level to be worked out again; any other state is
        // ignored.
        when(state) {
            YWifiMonitor.CSTATE.ALL,
            YWifiMonitor.CSTATE.DATA,
            YWifiMonitor.CSTATE.WIFI -> {
                refreshNetworkState()
            }
            else -> {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so network callbacks arrive only while the fragment
        // is resumed.
        YWifiMonitor.instance.addListener(this)
    }

    override fun onPause() {
        super.onPause()
        YWifiMonitor.instance.removeListener(this)
    }

}
