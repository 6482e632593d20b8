/*
 * Plays a time-limited demo of the game named by the GAME_ID and CHAN_ID intent extras. startGame
 * requests the game on a background task. On a valid response it schedules a disconnect and a
 * demo-over dialog, then posts the start data and the connection. prepareGame asks for
 * confirmation through a dialog whose positive button finishes the activity, and stopping the
 * activity also finishes it. finish sends a stop request for the same ids when they pass the
 * emptiness check.
 */
package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.biz.dialog.ExitDialog
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.content.BackgroundTask
import com.solterix.spring.beta.network.http.StringCallback
import com.solterix.spring.beta.service.api.DeviceApi
import app.util.DeviceInfo
import app.util.StringUtils as CMessyUtils
import com.solterix.ypfree.R

class AcGameStreamDemo2 : AcGameStreamPlayer2() {
    override fun startGame() {
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        BackgroundTask.runTask(Runnable {
            try {
                val response = DeviceApi.playGame(gameId, channelId, DeviceInfo.getDeviceInfo())
                if (response.isSuccess) {
                    val entity = response.getData(BnV2GameStartEntity::class.java)
                    if (entity != null && entity.isValid) {
                        // the demo ends after ten minutes of play
                        postDelayed2(600000, Runnable {
                            disconnectStream()
                            loadingUi.showDialog(R.string.string_stream_play_demo_over, null,false)
                        })
                        // applyGameStart and connectStream are posted together, so they run in
                        // that order after leaving the background task.
                        post2(Runnable {
                            applyGameStart(null, entity)
                            connectStream()
                        })
                    } else {
                        // A successful response whose entity is null or invalid still fails,
                        // without a server message.
                        throwStreamError()
                    }
                } else {
                    throwStreamError(CMessyUtils.nullToEmpty(response.message))
                }
            } catch (e: Exception) {
                post2(Runnable {
                    loadingUi.showFailure(if (e is E) (if(CMessyUtils.isEmpty(e.msg)) "" else e.msg) else "")
                })
            }
        })
    }

    override fun prepareGame(): Boolean {
        ExitDialog(this).apply {
            hideCheckBox()
            setMessage(getString(R.string.string_stream_play_demo_exit))
            setNegativeButton(getString(R.string.string_dialog_button_cancel), null)
            setPositiveButton(getString(R.string.string_text_activity_gametaskdetail_sure)) { _, _ -> finish() }
        }.show()
        // Returns true once the dialog is shown; the activity finishes only from the dialog's
        // positive button.
        return true
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen ends the demo outright, which also triggers the stop request in
        // finish.
        finish()
    }

    override fun finish() {
        super.finish()
        val gid=intent.getStringExtra("GAME_ID")
        val cid=intent.getStringExtra("CHAN_ID")
        // The stop request runs after super.finish, and its StringCallback result is not inspected
        // here.
        if(!CMessyUtils.isEmpty(gid,cid)){
            DeviceApi.playStopGame(gid,cid,DeviceInfo.getDeviceInfo(), StringCallback())
        }
    }

    companion object
}
