package com.solterix.core.dialogs

import android.app.Dialog

abstract class BaseDialog : Dialog {

    protected constructor() : super(null)
}
