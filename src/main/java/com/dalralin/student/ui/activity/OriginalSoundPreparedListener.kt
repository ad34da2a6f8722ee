/*
 * Reacts when the activity's MediaPlayer finishes preparing: the original-sound button switches to
 * its pause look and the start tone plays. 270 ms later, on the main thread, playback begins and
 * the activity's flags mark audio as playing and block reading-area taps.
 */
package com.dalralin.student.ui.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.dalralin.student.R

internal class OriginalSoundPreparedListener( private val activity: FollowReadingDetailActivity) : MediaPlayer.OnPreparedListener {
    // 音频缓存完成
    override fun onPrepared(mp: MediaPlayer) {
        val drawable = ContextCompat.getDrawable(activity, R.drawable.button_pause_132_selector)
        val ibOriginalSound = activity.findViewById<ImageButton>(R.id.ib_original_sound)
        ibOriginalSound.background = drawable

        activity.soundUtils?.playStart()

        // 音调播放完成后播放MP3
        val handler =  Handler(Looper.getMainLooper())
        handler.postDelayed({
            // This starts the activity's mediaPlayer field, not the mp argument.
            activity.mediaPlayer?.start()
            activity.isClick = false
            activity.isPlayer = true
            activity.isFinish = false
        },270)
    }

}
