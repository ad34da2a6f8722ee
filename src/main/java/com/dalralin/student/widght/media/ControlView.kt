/*
 * A media control bar inflated from a layout, with a play/pause button, a full-screen button, a
 * seek bar, two time labels and a loading spinner. It keeps the play state as an Int along with
 * the screen mode, shows them through the button images and visibility, and forwards clicks and
 * user drags to listeners set by the caller. Callers push state and progress in through
 * setPlayState, updatePlayProgress and setPlayProgress. A main-looper Handler holds the view
 * weakly and hides the bar when its message fires, and closeAutoHide cancels a pending hide and
 * shows the bar.
 */
package com.dalralin.student.widght.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.dalralin.student.R
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.widght.PlayerSeekBar

import java.lang.ref.WeakReference

class ControlView : FrameLayout, ViewAction {

    /**
     * Message code for the delayed hide; removeMessages and sendEmptyMessageDelayed must pass the
     * same value.
     */
    private var WHAT_HIDE = 0
    /**
     * 5000 ms pass before the bar hides itself.
     */
    private val DELAY_TIME = 5 * 1000

    /**
     * -1 before any state is set, so the play icon shows, because only 3 shows pause.
     */
    private var mPlayState = -1
    /**
     * Starts as Small, so the full-screen button is visible after init.
     */
    private var mScreenMode = ScreenMode.Small

    //播放/暂停点击事件
    private var mOnPlayStateClickListener: OnPlayStateClickListener? = null
    //全屏点击事件
    private var mOnScreenModeClickListener: OnScreenModeClickListener? = null
    //SeekBar滑动监听事件
    private var mOnSeekChangeListener: OnSeekChangeListener? = null
    //操作区域显示/隐藏Handler
    private val mHideHandler = HideHandler(this)

    /**
     * 播放/暂停点击事件接口
     */
    interface OnPlayStateClickListener {
        fun onPlayStateClickListener(currentPlayState: Int)
    }

    /**
     * 全屏点击事件接口
     */
    interface OnScreenModeClickListener {
        fun onFullScreen()
    }

    /**
     * SeekBar滑动监听事件接口
     */
    interface OnSeekChangeListener {
        fun onSeekChange(progress: Int)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }


    /**
     * 初始化控件
     */
    private fun init() {
        // Inflates into this view with attachToRoot true; every findViewById below needs this to
        // have run first.
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true)

        initListener()
        // Sets the initial icon and full-screen button from the defaults -1 and Small.
        updateAllViews()
    }

    /**
     * 更新所有View
     */
    private fun updateAllViews() {
        updatePlayStateBtn()
        updateScreenStateBtn()
    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {

        //播放/暂停
        findViewById<ImageView>(R.id.iv_player).setOnClickListener(object : OnClickListener{
            override fun onClick(view: View) {
                // With no listener set, a click changes no state and does not redraw the icon.
                if(mOnPlayStateClickListener == null){
                    return
                }
                //修改状态：3 播放中，4 暂停，6 播放完成
                if(mPlayState == 3){
                    mPlayState = 4
                }else if(mPlayState == 4 || mPlayState == 6){
                    mPlayState = 3
                }
                // The listener gets the new state before the icon is redrawn.
                mOnPlayStateClickListener?.onPlayStateClickListener(mPlayState)
                //更新状态
                updatePlayStateBtn()
            }
        })

        //全屏/小屏
        findViewById<ImageView>(R.id.iv_full).setOnClickListener(object : OnClickListener{
            override fun onClick(view: View) {
                if(mOnScreenModeClickListener == null){
                    return
                }
                mOnScreenModeClickListener?.onFullScreen()
            }
        })

        //SeekBar 拖动监听
        findViewById<PlayerSeekBar>(R.id.pb_media_controller_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //用户拖动时通知进度变化
                if(fromUser){
                    // Only user drags reach the listener, so progress set by updatePlayProgress is
                    // not echoed back.
                    mOnSeekChangeListener?.onSeekChange(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * 设置全屏幕按钮是否可见
     */
    fun setScreenVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ImageView>(R.id.iv_full).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_full).visibility = View.GONE
        }
    }

    /**
     * 设置进度SeekBar是否可用
     */
    fun setSeekBarEnable(isEnabled: Boolean) {
        findViewById<PlayerSeekBar>(R.id.pb_media_controller_progress).isEnabled = isEnabled

    }

    /**
     * 设置当前播放状态，并更新按钮状态
     */
    fun setPlayState(playState: Int) {
        // Does not notify the play-state listener; only clicks do.
        mPlayState = playState
        updatePlayStateBtn()
    }

    fun setPlayProgress(mCurrentTime: Int) {
        // The null check skips the update if the layout has no tv_count_duration view.
        if(findViewById<TextView>(R.id.tv_count_duration) != null){
            findViewById<TextView>(R.id.tv_count_duration).text = DateUtils.makeShortTimeString(context,
                    mCurrentTime.toLong())

        }

    }

    /**
     * Setting progress here reaches onProgressChanged with fromUser false, so the seek listener is
     * not called.
     */
    fun updatePlayProgress(playProgress: Int, playTime: Int) {
        if(findViewById<PlayerSeekBar>(R.id.pb_media_controller_progress) != null){
            findViewById<PlayerSeekBar>(R.id.pb_media_controller_progress).progress = playProgress

        }
        if(findViewById<TextView>(R.id.tv_duration) != null){

            findViewById<TextView>(R.id.tv_duration).text = DateUtils.makeShortTimeString(context,
                    playTime.toLong())

        }
    }

    /**
     * 更新播放/暂停按钮状态
     */
    private fun updatePlayStateBtn() {
        // Only state 3 shows the pause icon; every other value shows play.
        if (mPlayState == 3) {
            if(findViewById<ImageView>(R.id.iv_player) != null)
                findViewById<ImageView>(R.id.iv_player).setImageResource(R.drawable.icon_media_pause)

        } else {
            if(findViewById<ImageView>(R.id.iv_player) != null)
                findViewById<ImageView>(R.id.iv_player).setImageResource(R.drawable.icon_media_play)
        }
    }

    /**
     * 更新全屏/小屏按钮状态
     */
    private fun updateScreenStateBtn() {
        // The full-screen button shows only in Small mode, so switching to Full hides it.
        if (mScreenMode == ScreenMode.Small) {
            findViewById<ImageView>(R.id.iv_full).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_full).visibility = View.GONE
        }
    }

    /**
     * 隐藏控制栏
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * 显示控制栏
     */
    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * 隐藏loadingView
     */
    fun hideLoading() {
        // Toggles only the spinner; the rest of the bar keeps its visibility.
        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
    }

    /**
     * 是否显示
     */
    fun isShowing(): Boolean {
        // Checks only this view's own visibility, not whether its parents are shown.
        return visibility == View.VISIBLE
    }

    /**
     * 仅显示loadingView
     */
    fun showLoading() {
        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
    }

    /**
     * 设置播放/暂停点击事件
     */
    fun setOnPlayStateClickListener(listener: OnPlayStateClickListener) {
        mOnPlayStateClickListener = listener
    }

    /**
     * 设置全屏点击事件
     */
    fun setOnScreenModeClickListener(l: OnScreenModeClickListener) {
        mOnScreenModeClickListener = l
    }

    /**
     * 设置SeekBar滑动监听事件
     */
    fun setOnSeekChangeListener(l: OnSeekChangeListener) {
        mOnSeekChangeListener = l
    }


    /**
     * 静态内部类Handler，用来处理View自动隐藏
     */
    private class HideHandler(controlView: ControlView) :
            Handler(Looper.getMainLooper()
            ) {

        /**
         * The weak reference lets the view be collected while a hide message is still queued; in
         * that case the message does nothing.
         */
        private var controlViewWeakReference: WeakReference<ControlView> = WeakReference(controlView)

        override fun handleMessage(msg: Message) {
            controlViewWeakReference.get()?.hide()

            super.handleMessage(msg)
        }
    }


    /**
     * 延时隐藏控制栏
     */
    private fun hideDelayed() {
        // Removing first keeps at most one hide pending, so each call restarts the 5 second
        // countdown.
        mHideHandler.removeMessages(WHAT_HIDE)
        mHideHandler.sendEmptyMessageDelayed(WHAT_HIDE, DELAY_TIME.toLong())
    }

    /**
     * 主动触发操作时，关闭自动隐藏
     */
    fun closeAutoHide() {
        // Cancels any pending hide, so the bar stays visible until another hide is scheduled.
        mHideHandler.removeMessages(WHAT_HIDE)
        show()
    }

    /**
     * 主动触发操作后，打开自动隐藏
     */
    private fun openAutoHide() {
        hideDelayed()
    }

    /**
     * Overrides ViewAction; refreshes both buttons for the new mode.
     */
    override fun setScreenModeStatus(mode: ScreenMode) {
        mScreenMode = mode
        updatePlayStateBtn()
        updateScreenStateBtn()
    }
}
