/*
 * Once the MediaPlayer is prepared, plays a start sound, then starts the activity's player after a
 * short delay.
 */
package com.dalralin.student.ui.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

internal class ReadingStartListener(private val activity: FollowReadingDetailActivity) :
        MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        activity.soundUtils?.playStart()
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            activity.mediaPlayer?.start()
            activity.isClick = false
        }
        // The delay is 270 ms; isClick is reset only when playback actually starts.
        handler.postDelayed(runnable, 270)
    }

}
