package com.dalralin.student.tools

import android.content.Context
import com.chivox.aiengine.AudioSrc
import org.json.JSONObject
import java.io.File

/**
 * Configuration for the Chivox evaluation engine: the engine cfg, the audio sources and the
 * start parameters of one evaluation.
 */
class ChivoxUtils {

    /**
     * The microphone, nothing kept on disk.
     */
    val audioSrc: AudioSrc = AudioSrc.InnerRecorder()

    /**
     * The microphone, the recording also written to path (a wav file).
     */
    fun getAudioSrc(path: String): AudioSrc {
        return AudioSrc.InnerRecorder(path)
    }

    /**
     * Engine cfg for Engine.create; the provision file lives in the app's files dir.
     */
    fun getJsonCfg(context: Context): JSONObject {
        val cfg = JSONObject()
        cfg.put("appKey", APP_KEY)
        cfg.put("secretKey", SECRET_KEY)
        cfg.put("provision", File(context.filesDir, "aiengine.provision").absolutePath)
        return cfg
    }

    /**
     * Start parameters of one evaluation of refText with the given core type (e.g.
     * "en.sent.pron"); vadEnable turns on end-of-speech detection. The result carries the
     * recording's audioUrl.
     */
    fun setConfig(coreType: String = "en.sent.pron", refText: String, vadEnable: Boolean): JSONObject {
        val audio = JSONObject()
            .put("audioType", "wav")
            .put("sampleRate", 16000)
            .put("channel", 1)
            .put("sampleBytes", 2)
        val request = JSONObject()
            .put("coreType", coreType)
            .put("refText", refText)
            .put("rank", 100)
            .put("attachAudioUrl", 1)
        return JSONObject()
            .put("coreProvideType", "cloud")
            .put("vadEnable", if (vadEnable) 1 else 0)
            .put("audio", audio)
            .put("request", request)
    }

    /**
     * Path of a new recording file named name.wav under the app's record dir (created if
     * missing).
     */
    fun getAviFile(context: Context, name: String): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "record")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "$name.wav").absolutePath
    }

    companion object {
        private const val APP_KEY = "YOUR_CHIVOX_APP_KEY"
        private const val SECRET_KEY = "YOUR_CHIVOX_SECRET_KEY"

        @Volatile
        private var instance: ChivoxUtils? = null

        fun get(): ChivoxUtils {
            if (instance == null) {
                synchronized(ChivoxUtils::class.java) {
                    if (instance == null) {
                        instance = ChivoxUtils()
                    }
                }
            }
            return instance!!
        }
    }
}
