package com.solterix.spring.beta.content

import android.os.Handler
import android.os.Looper
import android.os.Message
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.solterix.spring.beta.common.util.StringUtils
import com.solterix.spring.beta.content.cache.CacheFactory
import com.solterix.ypfree.AppContext
import java.lang.ref.WeakReference

class PushAliasManager private constructor() {

    private val handler = AliasHandler(this)

    private var alias: String? = null

    @JvmOverloads
    fun sendAliasDelayed(a: String?, timeDelay: Long = 0L) {
        handler.obtainMessage().apply {
            what = 121 // message code handled by AliasHandler
            obj = a
        }.let {
            handler.sendMessageDelayed(it, timeDelay)
        }
    }

    fun stopPush() {
        JPushInterface.stopPush(AppContext.ins())
    }

    private fun applyAlias(def: String?) {
        val config = CacheFactory.getSettingCache()
        if (!config.isPushEnabled()) {
            if (JPushInterface.isPushStopped(AppContext.ins())) {
                JPushInterface.stopPush(AppContext.ins())
            }
            return
        }

        System.out.println("" + alias + "-" + def)
        if (StringUtils.isEmpty(def)) {
            JPushInterface.stopPush(AppContext.ins())
        } else {
            if (!StringUtils.isEqual(alias, def)) {
                System.out.println("" + def)

                handler.removeCallbacksAndMessages(null)
                alias = def

                JPushInterface.setAliasAndTags(AppContext.ins(), alias, null, object : TagAliasCallback {
                    override fun gotResult(code: Int, alias: String?, tags: MutableSet<String>?) {
                        when (code) {
                            0 -> System.out.println("JGPusher: alias sucess! " + alias)
                            6002 -> {
                                System.out.println("JGPusher: alias failed!")
                                sendAliasDelayed(def, 60000L)
                            }
                            else -> System.out.println("JGPusher: alias failed! 23333 ")
                        }
                    }
                })

                JPushInterface.resumePush(AppContext.ins())
            }
        }
    }

    class AliasHandler(push: PushAliasManager) : Handler(Looper.getMainLooper()) {
        private val ref = WeakReference(push)
        override fun handleMessage(msg: Message?) {
            val push = ref.get()
            if (push != null && msg != null && msg.what == 121) {
                push.applyAlias(msg.obj?.toString())
            }
        }
    }

    companion object {
        private val INSTANCE = PushAliasManager()

        @JvmStatic
        fun getInstance(): PushAliasManager {
            return INSTANCE
        }
    }
}
