/*
 * Forwards page analytics from script to MobclickAgent: page start and end markers, which are
 * ignored when the page name is empty, and named events. An event's optional parameters arrive as
 * a JSON object string and are flattened into a string map before sending.
 */
package app.jsbridge

import android.util.Log
import android.webkit.JavascriptInterface
import app.util.StringUtils
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject

class AnalyticsBridge(context: BridgeContext) : BridgeModule(context) {

    override val moduleName: String
        get() = "AndroidKeeper_MobclickAgent"

    @JavascriptInterface
    fun onPageStart(page: String?) {
        if (!StringUtils.isEmpty(page)) {
            MobclickAgent.onPageStart(page)
        }
    }

    @JavascriptInterface
    fun onPageEnd(page: String?) {
        if (!StringUtils.isEmpty(page)) {
            MobclickAgent.onPageEnd(page)
        }
    }


    /**
     * 统计事件
     * @param key
     * @param fieldJson 事件参数, json 形式
     */
    @JavascriptInterface
    fun onEvent(key: String, fieldJson: String?) {
        val fieldMap = HashMap<String, String>()
        if (!StringUtils.isEmpty(fieldJson)) {
            try {
                // Each top-level value is stored through toString, so {"n":1,"x":{"a":2}} becomes
                // n="1" and x="{"a":2}", with nested objects kept as text.
                val jsonObject = JSONObject(fieldJson)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val oKey = keys.next()
                    val value = jsonObject.get(oKey)
                    fieldMap[oKey] = value.toString()
                }
            } catch (e: Exception) {
                // Malformed JSON is only logged, and the event is still sent without parameters.
                Log.e("JsFundUT#", "fieldJson error", e)
            }

        }
        // An empty map selects the overload without parameters; null, empty, "{}" or unparsable
        // input all lead here.
        if (fieldMap.size == 0) {
            MobclickAgent.onEvent(context.activity2, key)
        } else {
            MobclickAgent.onEvent(context.activity2, key, fieldMap)
        }
    }
}
