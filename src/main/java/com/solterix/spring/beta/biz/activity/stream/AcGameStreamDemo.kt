/*
 * Runs a time-limited demo stream for a game and channel passed in the intent: a background
 * request starts the demo, schedules its shutdown and then opens the stream connection, while any
 * failure becomes an error on the loading screen. Leaving, whether through finish, onStop or the
 * exit dialog, calls DeviceApi.playStopGame for the same ids.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.app.Activity
import android.content.Intent
import com.solterix.spring.beta.biz.dialog.ExitDialog
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import app.util.StringUtils as Cnv
import com.solterix.spring.beta.content.BackgroundTask
import com.solterix.spring.beta.network.http.StringCallback
import com.solterix.spring.beta.service.api.DeviceApi
import app.util.DeviceInfo
import com.solterix.ypfree.R

class AcGameStreamDemo : AcGameStreamPlayer() {

    override fun onStreamNeeded() {
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        // The request runs in BackgroundTask; results and errors reach the screen only through
        // post2.
        BackgroundTask.runTask(Runnable {
            try {
                val result = DeviceApi.playGame(gameId, channelId, DeviceInfo.getDeviceInfo())
                if (result.isSuccess) {
                    val entity = result.getData(BnV2GameStartEntity::class.java)
                    if (null != entity && entity.isValid) {
                        // The demo session ends after ten minutes
                        postDelayed2(1000 * 60 * 10, Runnable {
                            stopStreamClient()
                            loadingController.showDialog(R.string.string_stream_play_demo_over, null, false)
                        })
                        post2(Runnable {
                            initStreamClient(null, entity)
                            startStreamConnection()
                        })
                    } else
                        throwUnchecked()
                } else
                    throwUnchecked(Cnv.cbEmpty(result.message))
            } catch (e: Exception) {
                // Any failure, a missing or invalid entity included, shows an error; only an
                // AcGameStreamPlayer.E with a non-empty msg supplies text, anything else shows an
                // empty message.
                post2(Runnable {
                    var msg = ""
                    if (e is AcGameStreamPlayer.E && !Cnv.isEmpty(e.msg))
                        msg = e.msg
                    loadingController.showError(msg)
                })
            }
        })
    }

    override fun handleFloatingClick(): Boolean {
        // The floating button asks before leaving; confirming calls finish, cancelling only closes
        // the dialog.
        ExitDialog(this).apply {
            hideCheckBox()
            setMessage(getString(R.string.string_stream_play_demo_exit))
            setNegativeButton(getString(R.string.string_dialog_button_cancel), null)
            setPositiveButton(getString(R.string.string_text_activity_gametaskdetail_sure)) { _, _ -> finish() }
        }.show()
        return true
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun finish() {
        super.finish()
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        // The stop call is skipped only when both ids are empty, as with a start where both are
        // null.
        if (!Cnv.isAllEmpty(gameId, channelId)) {
            DeviceApi.playStopGame(gameId, channelId, DeviceInfo.getDeviceInfo(), StringCallback())
        }
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity, gameId: String?, channelId: String?) {
            val intent = Intent(activity, AcGameStreamDemo::class.java)
            intent.putExtra("GAME_ID", gameId)
            intent.putExtra("CHAN_ID", channelId)
            // Opened for a result with request code 10010.
            activity.startActivityForResult(intent, 10010)
        }
    }
}
