/*
 * Starts a Chivox sentence pronunciation evaluation for the activity's current sentence and drives
 * a recording progress bar across the sentence's time span. Results and errors come back through
 * the listener. A Timer ticking every 10 ms pushes progress into the activity's fBean and redraws
 * the clicked adapter row on the UI thread. The engine callbacks and the timer share the
 * activity's timer, task, isClick, isFollow and isLastFinish fields, and either onError or the
 * timer's final tick tears them down.
 */
package com.dalralin.student.ui.activity

import com.chivox.aiengine.EvalResult
import com.chivox.aiengine.EvalResultListener
import com.google.gson.Gson
import com.dalralin.student.bean.ChivoxBean
import com.dalralin.student.tools.ChivoxUtils
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.download.DownloadManager
import java.util.Timer
import java.util.TimerTask

internal class EvalStartRunnable( private val activity: FollowReadingDetailActivity) : Runnable {
    override fun run() {

        val evalResultBuf = StringBuilder()
        val err = activity.aiengine.start(
            activity, ChivoxUtils.get().audioSrc, evalResultBuf,
            ChivoxUtils.get().setConfig("en.sent.pron", activity.sentText, false),
            object : EvalResultListener {
                override fun onEvalResult(tokenId: String, result: EvalResult) {
                    activity.readResult = result.text()
                    val bean = Gson().fromJson(activity.readResult, ChivoxBean::class.java)

                    activity.runOnUiThread{
                        DownloadManager.getInstance().download("http://"+bean.audioUrl+".mp3",1002)
                        activity.fBean.score = -1
                        activity.fBean.isLoad = true
                        activity.mAdapter.setData(activity._clickPos,activity.fBean)
                    }
                }
                override fun onBinResult(tokenId: String, result: EvalResult) {}
                override fun onError(tokenId: String, result: EvalResult) {
                    // On failure both the engine and the progress timer are stopped, and the
                    // fields are nulled so the next start builds fresh ones; isClick true
                    // re-enables taps in the reading area.
                    activity.aiengine.cancel()
                    activity.timer?.cancel()
                    activity.task?.cancel()
                    activity.timer = null
                    activity.task = null
                    activity.isClick = true
                    activity.isFollow = false
                }
                override fun onOther(tokenId: String, result: EvalResult) {}
                override fun onVad(tokenId: String, result: EvalResult) {}
                override fun onSoundIntensity(tokenId: String, result: EvalResult) {}
            }
        )
        if (err.errId != 0) {
            //录音启动失败
            return
        }

        // Recording length in ms is the gap between the sentence's begin and end timestamps; with
        // 10 ms ticks this gives timeLong/10 + 1 progress ticks before the stopping tick.
        val timeLong = (DateUtils.getTimeMillis(activity.fBean.endTime.toString())
                - DateUtils.getTimeMillis(activity.fBean.beginTime.toString()))
        var i = 0
        var progress = 0.0

        activity.timer = Timer()
        activity.task = object : TimerTask() {
            override fun run() {
                //录音中，更新进度
                if (i <= timeLong /10){
                    activity.isLastFinish = false
                    activity.isClick = false
                    i++
                    progress += (1000/(timeLong/10) + (if (timeLong >10000) 1000.0 else 1000.0%(timeLong/10))/(timeLong/10) )
                    activity.runOnUiThread{
                        activity.fBean.progress = progress
                        activity.fBean.isAnim = false

                        activity.mAdapter.setData(activity._clickPos,activity.fBean)
                    }
                }else {
                    // The final tick adds a flat 10, publishes it, restores the tap flags, stops
                    // the engine and cancels itself through the shared fields.
                    progress += 10
                    activity.runOnUiThread{
                        activity.fBean.progress = progress
                        activity.fBean.isAnim = false
                        activity.mAdapter.setData(activity._clickPos,activity.fBean)

                    }
                    activity.isFollow = false
                    activity.isLastFinish = true
                    activity.isClick = true
                    activity.aiengine.stop()
                    // 录音结束后播放提示音
                    activity.soundUtils?.playEnd()
                    activity.timer?.cancel()
                    activity.timer = null
                    activity.task?.cancel()
                    activity.task = null
                }
            }
        }
        // Ticks begin 10 ms after scheduling and repeat every 10 ms on the Timer's own thread,
        // which is why each view change is posted through runOnUiThread.
        activity.timer?.schedule(activity.task, 10,10)
    }

}
