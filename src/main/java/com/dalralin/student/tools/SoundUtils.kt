/*
 * Plays two short cues for the start and end of reading through a SoundPool, and streams other
 * audio by URL through one MediaPlayer at a time. The constructor builds the pool and loads both
 * clips, whose ids sit in the companion next to the single shared instance handed out by
 * getInstance. onDestroy stops playback, unloads and releases the pool and clears the instance, so
 * the next getInstance builds a fresh one with newly loaded clips.
 */
package com.dalralin.student.tools

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import com.dalralin.student.R

@Suppress("DEPRECATION")
class SoundUtils (context: Context){
    private var soundPool: SoundPool? = null

    init {
        // API 21 and above use the builder with music-stream attributes, older versions the
        // constructor; both allow two sounds at once.
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 21之后
            val builder = SoundPool.Builder()
            builder.setMaxStreams(2)
            val attrBuilder = AudioAttributes.Builder()
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(attrBuilder.build())
            builder.build()
        } else {
            SoundPool(2, AudioManager.STREAM_MUSIC, 0)
        }
        // Both clips load at priority 1; the returned ids are what playStart and playEnd pass to
        // play.
        startVoiceId = soundPool?.load(context, R.raw.start_read, 1)
        endVoiceId = soundPool?.load(context, R.raw.end_read, 1)
    }

    fun playStart() {
        // Full volume on both channels, no loop, normal rate; nothing plays once the pool has been
        // released and set to null.
        startVoiceId?.let { soundPool?.play(it, 1f, 1f, 1, 0, 1f) }
    }

    fun playEnd(){
        endVoiceId?.let { soundPool?.play(it, 1f, 1f, 1, 0, 1f) }
    }

    private var player: MediaPlayer? = null

    /**
     * Plays the audio at url from the start, stopping any earlier one; onComplete runs when it
     * has played to its end.
     */
    fun play(url: String, onComplete: () -> Unit) {
        // Releasing the previous player first keeps only one stream alive.
        stop()
        player = MediaPlayer()
        player?.apply {
            setDataSource(url)
            // Playback starts only after the asynchronous preparation finishes, so play returns
            // before any sound is heard.
            setOnPreparedListener { it.start() }
            setOnCompletionListener { onComplete() }
            prepareAsync()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }

    fun onDestroy() {
        stop()
        startVoiceId?.let { soundPool?.unload(it) }
        endVoiceId?.let { soundPool?.unload(it) }
        soundPool?.release()
        soundPool = null
        // Clearing the shared instance lets getInstance build a new pool later.
        instance = null
    }

    companion object {
        @Volatile
        private var instance: SoundUtils? = null
        private var startVoiceId: Int? = null
        private var endVoiceId: Int? = null

        fun getInstance(context: Context): SoundUtils {
            if (instance == null){
                synchronized(SoundUtils::class.java){
                    if (instance == null){
                        instance = SoundUtils(context)
                    }
                }
            }
            return instance!!
        }
    }

}
