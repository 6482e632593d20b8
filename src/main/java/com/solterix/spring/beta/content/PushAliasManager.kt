/*
 * Keeps the JPush alias in step with the notification setting through one shared instance.
 * sendAliasDelayed posts the alias to a main-looper handler, which hands it to applyAlias: push is
 * stopped when notifications are off or the alias is empty, and otherwise a changed alias is set
 * and push resumed. An alias equal to the last one sent does nothing, and a 6002 result clears it
 * and retries one minute later.
 */
package com.solterix.spring.beta.content

import android.os.Handler
import android.os.Looper
import android.os.Message
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import app.util.StringUtils
import app.cache.PrefsFactory
import com.solterix.ypfree.AppContext
import java.lang.ref.WeakReference

class PushAliasManager private constructor() {

    private val handler = AliasHandler(this)

    /**
     * Last alias sent to JPush; null forces the next non-empty alias to be applied.
     */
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
        JPushInterface.stopPush(AppContext.getInstance3())
    }

    private fun applyAlias(def: String?) {
        val config = PrefsFactory.settingPrefs()
        if (!config.isNotificationStatus()) {
            if (!JPushInterface.isPushStopped(AppContext.getInstance3())) {
                JPushInterface.stopPush(AppContext.getInstance3())
            }
            alias = null // stopped, so the next alias resumes push
            return
        }

        System.out.println("" + alias + "-" + def)
        if (StringUtils.isEmpty(def)) {
            JPushInterface.stopPush(AppContext.getInstance3())
            alias = null
        } else {
            if (!StringUtils.isEqual(alias, def)) {
                System.out.println("" + def)

                // Removes every pending alias message, including a scheduled retry, so only this
                // alias is applied.
                handler.removeCallbacksAndMessages(null)
                // Set before the result arrives; only code 6002 clears it, so after other failures
                // the same alias is skipped until a different one comes.
                alias = def

                JPushInterface.setAliasAndTags(AppContext.getInstance3(), alias, null, object : TagAliasCallback {
                    override fun gotResult(code: Int, alias: String?, tags: MutableSet<String>?) {
                        when (code) {
                            0 -> System.out.println("JGPusher: alias sucess! " + alias)
                            6002 -> {
                                System.out.println("JGPusher: alias failed!")
                                this@PushAliasManager.alias = null // not set, so the retry sets it
                                sendAliasDelayed(def, 60000L)
                            }
                            else -> System.out.println("JGPusher: alias failed! 23333 ")
                        }
                    }
                })

                JPushInterface.resumePush(AppContext.getInstance3())
            }
        }
    }

    class AliasHandler(push: PushAliasManager) : Handler(Looper.getMainLooper()) {
        private val ref = WeakReference(push)
        override fun handleMessage(msg: Message) {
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
