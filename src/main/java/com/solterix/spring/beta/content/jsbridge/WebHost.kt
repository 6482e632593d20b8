/*
 * Gives bridge modules a way to run script in the page and reach its activity, which may be null.
 */
package com.solterix.spring.beta.content.jsbridge

import android.app.Activity
import com.solterix.spring.beta.content.ResultCallback

interface WebHost{
    fun evaluateJs(script : String, callback:ResultCallback<String>?)
    val activity : Activity?
}
