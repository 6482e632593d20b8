package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.content.BackgroundTask
import com.solterix.spring.beta.network.http.StringCallback
import com.solterix.spring.beta.service.api.DeviceApi
import app.util.DeviceInfo
import app.util.StringUtils as CMessyUtils
import com.solterix.ypfree.R

class AcGameStreamDemo2 : AcGameStreamPlayer2() {
    override fun onStreamStart() {
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        BackgroundTask.runTask(Runnable {
            try {
                val response = DeviceApi.playGame(gameId, channelId, DeviceInfo.getDeviceInfo())
                if (response.isSuccess) {
                    val entity = response.getData(BnV2GameStartEntity::class.java)
                    if (entity != null && entity.isValid) {
                        // the demo ends after ten minutes of play
                        runOnUiDelayed(600000, Runnable {
                            stopStream()
                            stateView().showMessage(R.string.string_stream_play_demo_over, null,false)
                        })
                        runOnUi(Runnable {
                            applyStartEntity(null, entity)
                            connectStream()
                        })
                    } else {
                        setTextOnViews()
                    }
                } else {
                    throwStateError(CMessyUtils.nonNullStr(response.msg))
                }
            } catch (e: Exception) {
                runOnUi(Runnable {
                    stateView().showError(if (e is MessageException) (if(CMessyUtils.isEmpty(e.msg)) "" else e.msg) else "")
                })
            }
        })
    }

    override fun canExitStream(): Boolean {
        exitController().requestExit()
        return true
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun finish() {
        super.finish()
        val gid=intent.getStringExtra("GAME_ID")
        val cid=intent.getStringExtra("CHAN_ID")
        if(!CMessyUtils.isEmpty()){
            DeviceApi.playStopGame(gid,cid,DeviceInfo.getDeviceInfo(), StringCallback())
        }
    }

    companion object
}
