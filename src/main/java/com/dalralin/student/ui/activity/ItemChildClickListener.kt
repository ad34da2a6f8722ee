/*
 * Handles taps on the voice, play and root views of a dubbing list row, all through state kept on
 * the activity. The voice button toggles recording. Starting locks other rows and schedules the
 * permission check that begins recording, while stopping cancels the engine, timer and task. The
 * play button switches between the row's submitted audio and the video. The root view scrolls the
 * row to the top and seeks the video to the fragment start. Taps count only on the selected row or
 * while isClick is true.
 */
package com.dalralin.student.ui.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.widght.media.VideoPlayerView

internal class ItemChildClickListener(private val activity: InterestingDubbingDubbingActivity): OnItemChildClickListener {
    /**
     * Main-thread handler for the delayed recording start; keeping one Runnable instance lets a
     * stop tap remove the pending post.
     */
    private val startHandler = Handler(Looper.getMainLooper())
    private val startRunnable = Runnable { activity.verifyAudioPermissions() }
    /**
     * Row whose audio was paused by the play button; -1 means none, and only a tap on this same
     * row resumes it.
     */
    private var pausedPos = -1
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // While recording, isClick is false, so only the recording row answers. Example: with
        // recording on row 2, a tap on row 4 is ignored, and a tap on row 2's voice button stops
        // it.
        if (activity._clickPos == position || activity.isClick) {
            activity._clickPos = position
            activity.fBean = adapter.getItem(position) as InterestingDubbingDetailBean.DataBean.FragmentListBean
            when (view.id) {
                R.id.ib_voice -> {
                    if (activity.isVideoPlaying) {
                        // Stop path: removes the start post if the 270 ms have not yet passed,
                        // then stops the engine, drops timer and task and plays the end sound.
                        if (activity.isDubbing) {
                            activity.isDubbing = false
                            startHandler.removeCallbacks(startRunnable)
                            activity.aiengine.stop()
                            if (activity.timer != null) {
                                activity.timer?.cancel()
                                activity.timer = null
                            }
                            if (activity.task != null) {
                                activity.task?.cancel()
                                activity.task = null
                            }
                            activity.soundUtils?.playEnd()
                        } else {
                            // Start path: isClick false locks other rows until the countdown ends
                            // or an engine error unlocks them.
                            activity.isDubbing = true
                            activity.isClick = false
                            activity.fBean.redWordList = null
                            // 停止播放的音频
                            if (activity.mediaPlayer?.isPlaying!!) {
                                activity.mediaPlayer?.stop()
                                activity.fBean.isPlayer = false
                                activity.fBean.isAnim = false
                                activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean)
                            }
                            // 停止播放的视频
                            if (activity.findViewById<VideoPlayerView>(R.id.video_view).isPlaying()!!) {
                                activity.findViewById<VideoPlayerView>(R.id.video_view).pause()
                                activity.mHandler?.removeCallbacks(activity.mVideoProgress)
                            }
                            activity.fBean.sentence?.let {
                                activity.sentText = it
                            }
                            activity.soundUtils?.playStart()
                            // The permission check runs 270 ms after the start sound begins.
                            startHandler.postDelayed(startRunnable, 270)
                        }
                    } else {
                        activity.showToast("视频正在加载中")
                    }
                }
                R.id.ib_play -> {
                    // 如果正在播放视频  先暂停视频
                    if (activity.findViewById<VideoPlayerView>(R.id.video_view).isPlaying()!!) {
                        activity.findViewById<VideoPlayerView>(R.id.video_view).pause()
                        activity.mHandler?.removeCallbacks(activity.mVideoProgress)
                    }
                    // Pausing the audio hands playback back to the video and returns, skipping the
                    // play checks below.
                    if (activity.mediaPlayer?.isPlaying!!) {
                        activity.mediaPlayer?.pause()
                        activity.fBean.isPlayer = false
                        activity.fBean.isAnim = false
                        activity.isPause = true
                        pausedPos = position
                        activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean)
                        // 开启视频
                        activity.findViewById<VideoPlayerView>(R.id.video_view).start()
                        activity.mHandler?.postDelayed(activity.mVideoProgress, 20)
                        return
                    } else if (activity.isPause && pausedPos == position) {
                        activity.mediaPlayer?.start()
                        activity.fBean.isPlayer = true
                        activity.fBean.isAnim = false
                        activity.isPause = false
                        // 更新音频是否暂停的状态
                        activity.mInterestingDubbingDubbingAdapter.setData(activity._clickPos, activity.fBean)
                    } else if (!activity.fBean.isPlayer && !activity.isPause) {
                        activity.player(activity.fBean.submitAudioUrl!!)
                    }
                    // Covers a pause left on another row. Example: row 1 paused (isPause true,
                    // pausedPos 1), then play tapped on row 3: no branch above matches, so row 3's
                    // submitAudioUrl plays.
                    if (!activity.fBean.isPlayer && activity.isPause) {
                        activity.player(activity.fBean.submitAudioUrl!!)
                    }
                }
                R.id.root -> {
                    var itemViewHeight: Int
                    val linearLayoutManager = activity.findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager
                    val holder = linearLayoutManager.findViewByPosition(position)
                    // The row's top offset within the list; scrolling by it brings the row to the
                    // top edge.
                    itemViewHeight = holder?.top!!
                    activity.findViewById<RecyclerView>(R.id.rv).smoothScrollBy(0, itemViewHeight)
                    // The video seeks to the fragment's startNode in milliseconds, and the
                    // progress runnable is posted 20 ms later, after mHandler is created if it was
                    // null.
                    activity.findViewById<VideoPlayerView>(R.id.video_view)?.seekTo(DateUtils.getTimeMillis(activity.fBean.startNode!!).toInt())
                    if (activity.mHandler == null) {
                        activity.mHandler = Handler(Looper.getMainLooper())
                    }
                    activity.mHandler?.postDelayed(activity.mVideoProgress, 20)
                }
                else -> {
                }
            }
        }
    }
}
