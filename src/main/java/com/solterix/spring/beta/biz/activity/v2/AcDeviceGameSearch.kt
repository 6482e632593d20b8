/*
 * Shows a searchable list of games handed over by the launching screen and acts on the game the
 * user picks for a device. onCreate reads the game list and the other launch extras, and records
 * the longest name. onSearch passes the list, the key and that length to the fragment built in
 * createFragment. That fragment's listener scores each game, wraps matches in DeviceGameSearchItem
 * and handles the pick. A pick either registers a free game through GameApi, refreshes the devices
 * and opens AcV2GamePreStart, or opens AcV2FavChannelList with the device, game and stack key.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.solterix.spring.bean.GameBean
import com.solterix.spring.beta.biz.fragment.v2.GameSearchFragment2
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch
import app.util.StringUtils
import app.util.ToastUtils
import app.api.GameApi
import app.common.ActivityStackManager
import app.common.RequestCallback
import app.data.callback.ErrorCallback
import app.device.delegate.DeviceManager
import com.solterix.spring.beta.content.PinyinHelper

class AcDeviceGameSearch : SearchBarActivity() {
    /**
     * Set only in createFragment; until then the safe call in onSearch makes a search do nothing.
     */
    private var searchFragment: GameSearchFragment2<GameBean>? = null
    private var deviceId: String? = null
    private var locationTop: Int = 0
    private var stackKey: String? = null
    /**
     * Length of the longest non-null game_name in games; matchIndex also returns it as the score
     * for a game that matches nothing.
     */
    private var maxNameLength = 0
    private val games = ArrayList<GameBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launchData = intent.getParcelableArrayListExtra<GameBean>("KEY_GAEM_SEARCH_DATA")
        // A missing or empty extra leaves games empty and maxNameLength at 0; games with a null
        // name are still added, they just don't count toward the length.
        if (!StringUtils.isEmpty(launchData)) {
            for (gameBean in launchData) {
                if (gameBean.game_name != null) {
                    maxNameLength = Math.max(maxNameLength, gameBean.game_name.length)
                }
                games.add(gameBean)
            }
        }
        locationTop = intent.getIntExtra("item_v2_device_location_top", 0)
        deviceId = intent.getStringExtra("DEVID")
        stackKey = intent.getStringExtra("ASM_KEY_KEY")
        // Registers this screen under the launcher's key; the same key is passed on to
        // AcV2FavChannelList.
        ActivityStackManager.getInstance().pushActivity(stackKey, this)
    }

    override fun onSearch(searchKey: String) {
        searchFragment?.search(games, searchKey, maxNameLength)
    }

    override fun createFragment(): Fragment {
        searchFragment = GameSearchFragment2.FACTORY.create(object : GameSearchFragment2.SearchListener<GameBean> {
            // Lowercases name and key. A substring hit returns minus its start: key "wars" in
            // "Star Wars" starts at 5 and gives -5, while a prefix hit gives 0. Otherwise a hit in
            // the string PinyinHelper.toInitials returns is scored below. A game with no hit, or
            // an empty key or name, gets maxNameLength.
            override fun matchIndex(searchKey: String, gameBean: GameBean, index: Int, maxNameLength: Int): Int {
                var result: Int = maxNameLength
                if (!StringUtils.isEmpty(searchKey, gameBean.game_name)) {
                    val gameName = gameBean.game_name.lowercase()
                    val searchKey = searchKey.lowercase()
                    val start = gameName.indexOf(searchKey, startIndex = 0, ignoreCase = false)
                    if (start >= 0) {
                        return -start // 根据起始求值
                    }

                    val searchInitial = PinyinHelper.toInitials(gameName).indexOf(searchKey, startIndex = 0, ignoreCase = false)
                    if (searchInitial >= 0) {
                        // The list index also lowers this score: an initials hit at position 2 for
                        // the item at index 4 gives -2 - 4 = -6.
                        return -searchInitial - Math.abs(index)
                    }
                }

                return result
            }

            override fun createResult(index: Int, searchKey: String, gameBean: GameBean): MdGameSearch<GameBean> {
                return DeviceGameSearchItem(index, searchKey, gameBean)
            }

            override fun onItemSelected(gameBean: GameBean) {
                // Games flagged isFreeDevice are added to the device before the pre-start screen
                // opens; every other game goes to the channel list.
                if (gameBean.isFreeDevice) {
                    val activity = this@AcDeviceGameSearch
                    showLoading()
                    // deviceId!! throws if the DEVID extra was absent; launch always puts one,
                    // since its devId is non-null.
                    GameApi.addFreeGame(deviceId!!,
                            gameBean.id,
                            gameBean.channelid,
                            0,
                            object : ErrorCallback<String>(String::class.java) {
                                // Each end of this request chain calls hideLoading to match the
                                // showLoading above. A failure shows the message only when it is
                                // non-empty text.
                                override fun onFailure(e: Exception, code: Int, message: String) {
                                    hideLoading()
                                    if (!StringUtils.isEmptyText(message)) {
                                        ToastUtils.show(activity, message)
                                    }
                                }

                                override fun onResponse(data: String) {
                                    // 查询一下当前设备信息
                                    DeviceManager.fetchDevices(object: RequestCallback<List<BnV2Device>> {
                                        override fun onSuccess(result: List<BnV2Device>) {
                                            hideLoading()
                                            AcV2GamePreStart.startWithAnim(activity, deviceId, locationTop, true, false)
                                        }

                                        override fun onFailure(e: Exception, code: Int, message: String) {
                                            hideLoading()
                                            if (!StringUtils.isEmptyText(message)) {
                                                ToastUtils.show(activity, message)
                                            }
                                        }

                                    }, deviceId)
                                }
                            })
                } else {
                    AcV2FavChannelList.start(this@AcDeviceGameSearch,
                            deviceId,
                            gameBean.id,
                            gameBean.game_name,
                            locationTop,
                            stackKey)
                }
            }

        })
        return searchFragment!!
    }

    /**
     * Supplies the fragment's label and icon for a match, using an empty string when the data or
     * its field is null.
     */
    private class DeviceGameSearchItem(pos: Int, key: String, gameBean: GameBean) : MdGameSearch<GameBean>(pos, key, gameBean) {
        override fun label(): String {
            return getData()?.game_name ?: ""
        }

        override fun icon(): String {
            return getData()?.icon ?: ""
        }

    }

    companion object {

        @JvmStatic
        fun launch(act: Activity, devId: String, i: Int, stackKey: String, data: ArrayList<GameBean>) {
            val intent = Intent()
            intent.setClass(act, AcDeviceGameSearch::class.java)
            intent.putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", data)
            intent.putExtra("DEVID", devId)
            intent.putExtra("item_v2_device_location_top", i)
            intent.putExtra("ASM_KEY_KEY", stackKey)
            act.startActivity(intent)
        }
    }
}
