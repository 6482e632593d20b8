/*
 * Abstract Dialog whose protected constructor lets only subclasses build it.
 */
package com.solterix.core.dialogs

import android.app.Dialog
import android.content.Context

abstract class BaseDialog : Dialog {

    protected constructor(context: Context) : super(context)
}
