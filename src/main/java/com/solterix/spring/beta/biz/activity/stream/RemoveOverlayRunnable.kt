/*
 * Runnable that detaches the banner layout from the stream root FrameLayout each time run is
 * called.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.widget.FrameLayout
import android.widget.RelativeLayout

class RemoveOverlayRunnable(private val streamRoot: FrameLayout,
                              private val banner: RelativeLayout) : Runnable {

    override fun run() {
        streamRoot.removeView(banner)
    }
}
