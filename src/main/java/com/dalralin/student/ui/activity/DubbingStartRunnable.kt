/*
 * Starts an evaluated recording of the selected sentence and runs a 10 ms countdown across the
 * fragment's length. The listener's result callback downloads the evaluated audio and refreshes
 * the row. Its error callback cancels the timer and task and unlocks clicks. The countdown is a
 * Timer held in activity fields that ItemChildClickListener also cancels. It fills the row's
 * progress, then stops the engine and clears that same state.
 */
package com.dalralin.student.ui.activity

import com.chivox.aiengine.EvalResult
import com.chivox.aiengine.EvalResultListener
import com.google.gson.Gson
import com.dalralin.student.bean.ChivoxBean
import com.dalralin.student.bean.EvalResultBean
import com.dalralin.student.tools.ChivoxUtils
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.download.DownloadManager
import java.util.Timer
import java.util.TimerTask

internal class DubbingStartRunnable(private val activity: InterestingDubbingDubbingActivity) : Runnable {
    override fun run() {
        val result = StringBuilder()
        // 开始录音
        val returnStatus = activity.aiengine.start(activity, ChivoxUtils.get().getAudioSrc(activity.audioPath), result, ChivoxUtils.get().setConfig("en.sent.pron", activity.sentText, false), object : EvalResultListener {
            override fun onEvalResult(tokenId: String, result: EvalResult) {
                activity.dubbingResult = result.text()
                val evalResult = Gson().fromJson(activity.dubbingResult, EvalResultBean::class.java)
                val chivoxJson = Gson().fromJson(activity.dubbingResult, ChivoxBean::class.java)
                // Adapter updates go through runOnUiThread so they run on the main thread,
                // whatever thread delivers the callback.
                activity.runOnUiThread {
                    // 去下载评测音
                    DownloadManager.getInstance()
                            .download("http://${chivoxJson.audioUrl}" + ".mp3", 1002)
                    activity.fBean.score = -1
                    activity.fBean.isLoad = true
                    activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean)
                }
            }

            override fun onError(tokenId: String, result: EvalResult) {
                // Resetting isClick to true and isDubbing to false lets ItemChildClickListener
                // accept taps on any row and treat the next voice tap as a fresh start.
                activity.aiengine.cancel()
                activity.timer?.cancel()
                activity.task?.cancel()
                activity.timer = null
                activity.task = null
                activity.isClick = true
                activity.isDubbing = false
            }

            override fun onVad(tokenId: String, result: EvalResult) {}

            override fun onSoundIntensity(tokenId: String, result: EvalResult) {}

            override fun onBinResult(tokenId: String, result: EvalResult) {}

            override fun onOther(tokenId: String, result: EvalResult) {}
        })
        // A non-zero errId means the engine did not start, so no countdown is scheduled.
        if (returnStatus.errId != 0) {
            return
        }
        // 获取录音时长
        val fragmentMillis = DateUtils.getTimeMillis("${activity.fBean.endNode}") - DateUtils.getTimeMillis("${activity.fBean.startNode}")
        // Captured by the TimerTask and changed only on the timer thread: index counts ticks, and
        // progress accumulates the value shown on the row.
        var index = 0
        var progress = 0.0
        // 开启倒计时
        activity.timer = Timer()
        activity.task = object : TimerTask() {
            override fun run() {
                // Example: fragmentMillis 3000 gives 300 ticks, each adding 3 + 100/300 ≈ 3.33, which ends
                // near 1000. Above 10000 ms, for example 20000, the integer part is 0 and each
                // tick adds 0.5.
                if (index <= (fragmentMillis / 10)) {
                    index++
                    progress += 1000 / (fragmentMillis / 10) + if (fragmentMillis > 10000) {
                        1000.0 / (fragmentMillis / 10)
                    } else {
                        1000.0 % (fragmentMillis / 10) / (fragmentMillis / 10)
                    }
                    println("=====>>>>$progress")
                    activity.runOnUiThread {
                        activity.fBean.progress = progress
                        activity.fBean.isAnim = false
                        activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean)
                    }
                } else {
                    // The final tick adds 10, shows it, cancels itself, stops the engine, plays
                    // the end sound and unlocks clicks.
                    progress += 10
                    activity.runOnUiThread {
                        activity.fBean.progress = progress
                        activity.fBean.isAnim = false
                        activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean)
                    }
                    // 取消一切定时操作
                    activity.timer?.cancel()
                    activity.task?.cancel()
                    activity.isClick = true
                    activity.isDubbing = false
                    activity.aiengine.stop()
                    activity.soundUtils?.playEnd()
                    activity.timer = null
                    activity.task = null
                }
            }
        }
        // First run after 10 ms, then every 10 ms, so the tick count above makes the countdown
        // last about fragmentMillis.
        activity.timer?.schedule(activity.task, 10, 10)
    }
}
