package com.solterix.core.dialogs

abstract class AbsDgV2Base : BaseDialog() {

    enum class WhichButton {
        POSITIVE, NEGATIVE, NATURAL, EXCLUSIVE_NATURAL
    }
}
