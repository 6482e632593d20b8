/*
 * Abstract dialog base that adds a four-value enum naming dialog buttons.
 */
package com.solterix.core.dialogs

import android.content.Context

abstract class AbsDgV2Base(context: Context) : BaseDialog(context) {

    enum class WhichButton {
        POSITIVE, NEGATIVE, NATURAL, EXCLUSIVE_NATURAL
    }
}
