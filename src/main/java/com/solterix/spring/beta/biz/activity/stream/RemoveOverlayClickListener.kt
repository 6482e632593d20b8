/*
 * Click handler that removes the given banner layout from the stream root FrameLayout, whichever
 * view was clicked.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

class RemoveOverlayClickListener(private val streamRoot: FrameLayout,
                                  private val banner: RelativeLayout) : View.OnClickListener {

    override fun onClick(v: View?) {
        streamRoot.removeView(banner)
    }
}
