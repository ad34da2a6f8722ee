/*
 * Starts playback for the dubbing screen once its MediaPlayer is prepared. The start sound plays
 * first, then the media starts after a delay.
 */
package com.dalralin.student.ui.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

import com.dalralin.student.tools.SoundUtils

internal class PlayerPreparedListener(private val activity: InterestingDubbingDubbingActivity) :
    MediaPlayer.OnPreparedListener {

    override fun onPrepared(player: MediaPlayer) {
        activity.soundUtils?.playStart()

        val mainHandler = Handler(Looper.getMainLooper())
        // Runs on the main looper after 270 ms. It starts the player, marks the selected fragment
        // as playing and not animating, and refreshes that row in the adapter at _clickPos.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                activity.mediaPlayer?.start()

                val fBean = activity.fBean
                fBean.isPlayer = true
                fBean.isAnim = false
                activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, fBean)
            }
        }, 270)
    }

}
