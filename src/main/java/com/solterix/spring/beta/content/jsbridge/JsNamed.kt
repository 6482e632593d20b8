package com.solterix.spring.beta.content.jsbridge

/**
 * Module name, also used as the prefix of its log lines.
 */
interface JsNamed {
    val name: String
}
