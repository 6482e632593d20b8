package com.solterix.spring.beta.biz.activity.stream

import android.app.Activity
import android.content.Intent
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import app.util.StringUtils as Cnv
import com.solterix.spring.beta.content.BackgroundTask
import com.solterix.spring.beta.network.http.StringCallback
import com.solterix.spring.beta.service.api.DeviceApi
import app.util.DeviceInfo
import com.solterix.ypfree.R

class AcGameStreamDemo : AcGameStreamPlayer() {

    override fun startDemo() {
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        BackgroundTask.runTask(Runnable {
            try {
                val result = DeviceApi.playGame(gameId, channelId, DeviceInfo.getDeviceInfo())
                if (result.isSuccess) {
                    val entity = result.getData(BnV2GameStartEntity::class.java)
                    if (null != entity && entity.isValid) {
                        // The demo session ends after ten minutes
                        postRunnableDelayed(1000 * 60 * 10, Runnable {
                            endStreamSession()
                            getTipDialog().show(R.string.string_stream_play_demo_over, null, false)
                        })
                        postRunnable(Runnable {
                            playEntity(null, entity)
                            startPlayback()
                        })
                    } else
                        onStartFailed()
                } else
                    showError(Cnv.cbEmpty(result.msg))
            } catch (e: Exception) {
                postRunnable(Runnable {
                    var msg = ""
                    if (e is AcGameStreamPlayer.E && !Cnv.isEmpty(e.msg))
                        msg = e.msg
                    getTipDialog().show(msg)
                })
            }
        })
    }

    override fun onExit(): Boolean {
        getExitDialog().show()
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
        if (!Cnv.isAllEmpty()) {
            DeviceApi.playStopGame(gameId, channelId, DeviceInfo.getDeviceInfo(), StringCallback())
        }
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity, gameId: String?, channelId: String?) {
            val intent = Intent(activity, AcGameStreamDemo::class.java)
            intent.putExtra("GAME_ID", gameId)
            intent.putExtra("CHAN_ID", channelId)
            activity.startActivityForResult(intent, 10010)
        }
    }
}
