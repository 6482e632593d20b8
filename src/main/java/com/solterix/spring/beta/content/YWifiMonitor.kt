/*
 * Tracks whether Wi‑Fi and mobile data are connected, using one shared BroadcastReceiver held in
 * the companion object. initialize registers that receiver on the application context for
 * connectivity broadcasts and sets state at once. Each later broadcast reaches onReceive, which
 * recomputes state and passes it to every registered listener. stop unregisters the receiver,
 * calls onCleared on each listener and then empties the set, so listeners must be added again
 * afterwards.
 */
package com.solterix.spring.beta.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import app.util.StringUtils

class YWifiMonitor : BroadcastReceiver() {

    /**
     * Written only by initialize and onReceive; outside code reads it directly or through
     * isWifiActive.
     */
    var state = CSTATE.NONE
        private set

    private val listeners = HashSet<WifiStateListener>()
    private var registered: Boolean = false

    /**
     * True for WIFI and for ALL, so a connected Wi‑Fi counts whether or not mobile data is also
     * up.
     */
    val isWifiActive: Boolean
        get() = state == CSTATE.WIFI || state == YWifiMonitor.CSTATE.ALL

    interface WifiStateListener {
        fun onStateChanged(state: CSTATE)

        fun onCleared()
    }

    fun addListener(cb: WifiStateListener) {
        listeners.add(cb)
    }

    fun removeListener(cb: WifiStateListener) {
        listeners.remove(cb)
    }

    @Synchronized
    private fun register(ctx: Context) {
        if (!registered) {
            registered = true

            var filter: IntentFilter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registers the shared instance, so onReceive updates the same state and listener set
            // that the companion exposes.
            ctx.applicationContext.registerReceiver(obtainInstance(), filter)
        }
    }

    enum class CSTATE {
        NONE, DATA, WIFI, ALL
    }

    private fun computeState(ctx: Context?): CSTATE {
        val manager = ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var dataInfo: NetworkInfo? = null
        var wifiInfo: NetworkInfo? = null
        // Below API 21 the manager is asked for one NetworkInfo per type; from 21 on, every
        // network is walked and matched by type instead.
        if (Build.VERSION.SDK_INT < 21) {
            wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            dataInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        } else {
            var arr: Array<Network>? = manager.getAllNetworks()
            if (!StringUtils.isEmptyArray(arr)) {
                for (item in arr!!) {
                    if (item != null) {
                        val info: NetworkInfo? = manager.getNetworkInfo(item)
                        // If several networks share a type, the last one in the array wins, and
                        // only its isConnected decides that type.
                        if (info != null && info.type == ConnectivityManager.TYPE_WIFI) {
                            wifiInfo = info
                        } else if (info != null && info.type == ConnectivityManager.TYPE_MOBILE) {
                            dataInfo = info
                        }
                    }
                }
            }
        }

        val wifiConnected = wifiInfo != null && wifiInfo!!.isConnected()
        val mobileConnected = dataInfo != null && dataInfo!!.isConnected()

        // Example: Wi‑Fi connected and mobile not gives WIFI, both connected gives ALL, neither
        // gives NONE.
        if (wifiConnected && mobileConnected) {
            return CSTATE.ALL
        } else if (wifiConnected) {
            return CSTATE.WIFI
        } else if (mobileConnected) {
            return CSTATE.DATA
        } else {
            return CSTATE.NONE
        }
    }

    companion object {
        private val sharedMonitor: YWifiMonitor = YWifiMonitor()

        val instance: YWifiMonitor
            get() = sharedMonitor

        // Registers the receiver and takes the current connectivity state
        @JvmStatic
        fun initialize(ctx: Context) {
            instance.register(ctx)
            // Computing the state here means state and isWifiActive match the current link before
            // the first broadcast arrives.
            instance.state = instance.computeState(ctx)
        }

        @JvmStatic
        fun obtainInstance(): YWifiMonitor {
            return instance
        }

        @JvmStatic
        fun stop(ctx: Context) {
            // An exception from unregistering is swallowed, so listeners are still cleared;
            // registered stays true if unregisterReceiver throws.
            try {
                instance.unregister(ctx)
            } catch (ignored: Exception) {
            }

            instance.notifyAndClearListeners()
        }
    }

    private fun notifyAndClearListeners() {
        for (listener in listeners) {
            listener.onCleared()
        }

        // After this, broadcasts reach no listener until addListener is called again.
        listeners.clear()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Runs on every connectivity broadcast, and listeners are called even when the state has
        // not changed.
        this.state = computeState(context)
        for (l in listeners) {
            l.onStateChanged(state)
        }
    }

    @Synchronized
    private fun unregister(ctx: Context) {
        if (registered) {
            ctx.applicationContext.unregisterReceiver(obtainInstance())
            registered = false
        }
    }
}
