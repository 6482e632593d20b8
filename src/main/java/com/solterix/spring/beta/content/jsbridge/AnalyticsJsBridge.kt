/*
 * Forwards analytics from page scripts to MobclickAgent under the name
 * AndroidKeeper_MobclickAgent. It handles custom events with optional attributes, plus page start
 * and end markers.
 */
package com.solterix.spring.beta.content.jsbridge

import android.util.Log
import android.webkit.JavascriptInterface
import app.util.StringUtils
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject
import java.util.HashMap

/**
 * 统计相关
 */
class AnalyticsJsBridge(ctx : WebHost) : JsModule(ctx) {
    override val name = "AndroidKeeper_MobclickAgent"

    // onEvent(eventId, args)
    @JavascriptInterface
    fun onEvent(key: String, json: String?) {
        // json should hold a flat object, and each value is turned into text, so {"level":3}
        // becomes level="3".
        val hashMap = HashMap<String, String>()
        var args: JSONObject

        if (!StringUtils.isEmpty(json)) {
            try {
                args = JSONObject(json)
                val iterator = args.keys()
                while (iterator.hasNext()) {
                    val k = iterator.next()
                    hashMap[k] = "${args.get(k)}"
                }
            } catch (e: Exception) {
                // A parse error is only logged; keys already copied stay in the map and the event
                // is still sent.
                Log.e("JsFundUT#", "fieldJson error", e)
            }

        }

        // With no usable attributes, the overload without a map is called.
        if (hashMap.size == 0) {
            MobclickAgent.onEvent(host.activity, key)
        } else {
            MobclickAgent.onEvent(host.activity, key, hashMap)
        }
    }

    @JavascriptInterface
    fun onPageStart(pageName: String?) {
        // Null or empty names are dropped, so no page marker is recorded for them.
        if (!StringUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName)
        }
    }


    @JavascriptInterface
    fun onPageEnd(pageName: String?) {
        if (!StringUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName)
        }
    }


}
