/*
 * Combines an IjkVideoView and a ControlView into one RelativeLayout, with the player centred and
 * the full-size control view added on top of it. Clicks on the control view become play, pause,
 * seek and screen-mode changes. Player callbacks arrive through weakly held listener classes and
 * are passed on to the control view and to the optional outside listeners. While the player is
 * playing, a runnable posted on the main looper every 200 ms copies the position and duration into
 * the control view. Callers set a path with setVideoPath, then call start, which also creates the
 * handler the first time it runs.
 */
package com.dalralin.student.widght.media

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.ToastUtil
import java.lang.ref.WeakReference
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoPlayerView : RelativeLayout {

    private var mOnCompletionListener: OnCompletionListener ?= null
    private var mOnPreparedListener: OnPreparedListener ?= null
    private var mOnPlayStateListener: OnPlayStateListener ?= null
    private var mOnScreenModeClickListener: OnScreenModeClickListener ?= null
    var mHandler: Handler ?= null
    var mControlView: ControlView ?= null
    var mIjkVideoView: IjkVideoView ?= null
    /**
     * Flipped by the control view's full-screen button and overwritten by setCurrentScreenMode;
     * changeScreenMode reads it.
     */
    private var mCurrentScreenMode = ScreenMode.Small


    /**
     * syncs the progress with the player every 200 ms while it is playing
     */
    private val mUpdateProgress = object : Runnable {
        override fun run() {
            val currentPosition = mIjkVideoView?.getCurrentPosition()
            val duration = mIjkVideoView?.getDuration()
            val position = currentPosition
            val dura = duration
            // Progress is only pushed when the duration lies between zero and this bound, so a
            // negative duration from a player that is not ready skips the update.
            if (dura!! >= 0 && 627080715 >= dura) {
                // Per-thousand progress, widened to Long before multiplying: position 30000 and
                // duration 120000 give 30000*1000/120000 = 250, and the shown time is 30000/1000 =
                // 30.
                val playProgress = (position!!.toLong() * 1000 / dura).toInt()
                mControlView?.setPlayProgress(duration!! / 1000)
                updatePlayProgress(playProgress, position / 1000)
            }
            // Reschedules itself only while the player reports playing, so a pause or the end of
            // the video ends the 200 ms loop.
            if (mIjkVideoView?.isPlaying()!!) {
                mHandler?.postDelayed(this, 200L)
            } else {
                mHandler?.removeCallbacks(this)
            }

        }
    }


    constructor(context: Context?) : super(context) {
        initVideoView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initVideoView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initVideoView()
    }

    /**
     * init view
     */
    private fun initVideoView() {
        // The player is added before the control view, so the control view is drawn above the
        // video.
        initAliVcPlayer()

        initControlView()
    }

    /**
     * init player
     */
    private fun initAliVcPlayer() {
        mIjkVideoView = IjkVideoView(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        addView(mIjkVideoView, layoutParams)
        mIjkVideoView?.setOnPreparedListener(VideoPlayerPreparedListener(this))
        mIjkVideoView?.setOnCompletionListener(VideoPlayerCompletionListener(this))
        mIjkVideoView?.setOnErrorListener(VideoPlayerErrorListener(this))
    }


    /**
     * Holds the view through a WeakReference so the player's listener does not keep the view
     * reachable; every callback does nothing once the view is gone.
     */
    private class VideoPlayerPreparedListener(videoPlayerView: VideoPlayerView) : IMediaPlayer.OnPreparedListener {
        private val weakReference = WeakReference<VideoPlayerView>(videoPlayerView)
        override fun onPrepared(player: IMediaPlayer) {
            val videoPlayerView = weakReference.get()
            if (videoPlayerView != null) {
                videoPlayerView.hideLoading()
                // Hides the loading indicator, marks the control as state 2, then notifies the
                // outside prepared listener.
                videoPlayerView.setPlayState(2)
                videoPlayerView.onPrepared()
            }
        }
    }

    private class VideoPlayerCompletionListener(videoPlayerView: VideoPlayerView) : IMediaPlayer.OnCompletionListener {
        private val weakReference = WeakReference<VideoPlayerView>(videoPlayerView)
        override fun onCompletion(player: IMediaPlayer) {
            val videoPlayerView = weakReference.get()
            if (videoPlayerView != null) {
                // Resets the control's progress and time to 0 before marking state 6 and stopping
                // the progress loop in onCompletion.
                videoPlayerView.updatePlayProgress(0, 0)
                videoPlayerView.setPlayState(6)
                videoPlayerView.onCompletion()
            }
        }
    }

    private class VideoPlayerErrorListener(videoPlayerView: VideoPlayerView) : IMediaPlayer.OnErrorListener {
        private val weakReference = WeakReference<VideoPlayerView>(videoPlayerView)
        override fun onError(mp: IMediaPlayer, frameworkErr: Int, implErr: Int): Boolean {
            val videoPlayerView = weakReference.get()
            if (videoPlayerView != null) {
                videoPlayerView.setPlayState(7)
            }
            // Reports the error as handled to the player after marking the control as state 7.
            return true
        }
    }

    /**
     * init controlview
     */
    private fun initControlView() {
        mControlView = ControlView(context)
        mControlView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mControlView)
        mControlView?.setOnPlayStateClickListener(object : ControlView.OnPlayStateClickListener {
            override fun onPlayStateClickListener(currentPlayState: Int) {
                // State 4 from the control pauses and state 3 starts; the outside listener
                // receives every state, including ones that trigger neither action.
                if (currentPlayState == 4) {
                    pause()
                }
                if (currentPlayState == 3) {
                    start()
                }
                if (mOnPlayStateListener != null) {
                    mOnPlayStateListener!!.onPlayState(currentPlayState)
                }
            }
        })


        mControlView?.setOnScreenModeClickListener(object : ControlView.OnScreenModeClickListener {
            override fun onFullScreen() {
                // Toggles between Small and Full, applies the new mode, then reports it to the
                // outside listener.
                if (mCurrentScreenMode == ScreenMode.Small) {
                    mCurrentScreenMode = ScreenMode.Full
                } else {
                    mCurrentScreenMode = ScreenMode.Small
                }
                changeScreenMode(mCurrentScreenMode)

                if (mOnScreenModeClickListener != null) {
                    mOnScreenModeClickListener!!.onFullScreen(mCurrentScreenMode)
                }
            }
        })


        mControlView?.setOnSeekChangeListener(object : ControlView.OnSeekChangeListener {
            override fun onSeekChange(progress: Int) {
                val duration = mIjkVideoView?.getDuration()
                // Maps the seek bar's per-thousand value back to a player position: progress 250
                // with duration 120000 gives 250*120000/1000 = 30000.
                val seekto = (progress.toLong() * duration!! / 1000).toInt()
                println("progress=============>>>>>>>>>>>" + seekto)
                mIjkVideoView?.seekTo(seekto)
            }
        })
    }

    /**
     * Records the mode and updates only the control's status; the player's mode is left unchanged.
     */
    fun setCurrentScreenMode(mode: ScreenMode){
        mCurrentScreenMode = mode
        mControlView?.setScreenModeStatus(mode)
    }

    /**
     * change screen mode
     */
    private fun changeScreenMode(targetMode: ScreenMode) {
        mControlView?.setScreenModeStatus(targetMode)
        if (targetMode == ScreenMode.Small) {
            mIjkVideoView?.switchMode(targetMode)
        } else {
            mIjkVideoView?.switchMode(targetMode)
        }
    }

    /**
     * switch screen mode
     */
    fun switchScreen(mode: ScreenMode, activity: Activity) {
        // Full makes the view fill its parent's height and requests landscape; any other mode sets
        // a 211dp height, centres the view and requests portrait. The cast requires the view to
        // sit in a RelativeLayout.
        if (mode === ScreenMode.Full) {
            val virLayoutParams = layoutParams as LayoutParams
            virLayoutParams.height = LayoutParams.MATCH_PARENT
            layoutParams = virLayoutParams
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } else {
            val virLayoutParams = layoutParams as LayoutParams
            virLayoutParams.height = DensityUtil.dp2px(activity, 211f)
            virLayoutParams.addRule(CENTER_IN_PARENT)
            layoutParams = virLayoutParams
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }


    /**
     * Nothing happens without a player. The handler is created on the main looper the first time,
     * and the first progress tick runs 200 ms after playback starts.
     */
    fun start() {
        if (mIjkVideoView == null) {
            return
        }
        mControlView?.setPlayState(3)
        mIjkVideoView?.start()
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        mHandler?.postDelayed(mUpdateProgress, 200L)
    }

    /**
     * The control is marked state 5 even when no player exists; otherwise playback stops and
     * pending progress ticks are removed.
     */
    fun stop() {
        mControlView?.setPlayState(5)
        if (mIjkVideoView == null) {
            return
        }
        mIjkVideoView?.stopPlayback()
        mHandler?.removeCallbacks(mUpdateProgress)
    }

    /**
     * Returns null when no player exists, which callers can tell apart from a paused player's
     * false.
     */
    fun  isPlaying(): Boolean? {
        if(mIjkVideoView!=null){
            return mIjkVideoView!!.isPlaying()
        }
        return null
    }

    fun seekTo(sec: Int){
        mIjkVideoView?.seekTo(sec)
    }

    fun getCurrentPosition(): Int?{
        if (mIjkVideoView!=null){
            return mIjkVideoView!!.getCurrentPosition()
        }
        return null
    }

    /**
     * Removes the progress ticks before pausing, so no further update follows the pause.
     */
    fun pause() {
        mControlView?.setPlayState(4)
        if (mIjkVideoView == null) {
            return
        }
        mHandler?.removeCallbacks(mUpdateProgress)
        mIjkVideoView?.pause()
    }

    private fun onPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener!!.onPrepared()
        }
    }

    /**
     * Stops the progress loop before telling the outside completion listener.
     */
    private fun onCompletion() {
        mHandler?.removeCallbacks(mUpdateProgress)
        if (mOnCompletionListener != null) {
            mOnCompletionListener!!.onCompletion()
        }
    }

    internal fun updatePlayProgress(playProgress: Int, playTime: Int) {
        mControlView?.updatePlayProgress(playProgress, playTime)
    }

    private fun hideLoading() {
        mControlView?.hideLoading()
    }

    fun setScreenVisible(isVisible: Boolean){
        mControlView?.setScreenVisible(isVisible)
    }

    fun setSeekBarEnable(isEnabled: Boolean){
        mControlView?.setSeekBarEnable(isEnabled)
    }

    private fun setPlayState(playState: Int) {
        mControlView?.setPlayState(playState)
    }

    /**
     * set video  path
     */
    fun setVideoPath(videoUrl: String?) {
        // A null path is ignored silently, while an empty string shows a long toast and leaves the
        // player untouched.
        if (videoUrl != null) {
            if (videoUrl.isNotEmpty()) {
                mIjkVideoView?.setVideoPath(videoUrl)
            } else {
                ToastUtil.showLongToast(context, "播放源不能为空")
            }
        }
    }


    /**
     * Each setter keeps a single listener and replaces any earlier one.
     */
    fun setOnCompletionListener(l: OnCompletionListener) {
        this.mOnCompletionListener = l
    }

    fun setOnPreparedListener(l: OnPreparedListener) {
        this.mOnPreparedListener = l
    }

    fun setOnPlayStateListener(l: OnPlayStateListener) {
        this.mOnPlayStateListener = l
    }

    fun setOnScreenModeClickListener(l: OnScreenModeClickListener) {
        this.mOnScreenModeClickListener = l
    }

    interface OnCompletionListener {
        fun onCompletion()
    }

    interface OnPreparedListener {
        fun onPrepared()
    }

    /**
     * Receives the raw state number the control view reported on click.
     */
    interface OnPlayStateListener {
        fun onPlayState(state: Int)
    }

    interface OnScreenModeClickListener {
        fun onFullScreen(mode: ScreenMode)
    }



}
