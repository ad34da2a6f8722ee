/*
 * Shows a homework task that is not submitted yet or was sent back for redo, and starts the
 * matching practice screen once its start time has passed. The task id from the "id" extra goes to
 * the presenter, and onMyHomeWorkNotDetail fills the labels, type badge, times, progress and voice
 * sections, then asks for the unit word list. Tapping the button asks for the last progress, and
 * onHomeWorkLastProgress uses workType to choose the next activity. One shared MediaPlayer plays
 * either the teacher's voice requirement or the redo-reason voice, so starting one clip resets the
 * other clip's flags and icon. Any state other than 0 or 2 forwards to MyHomeWorkDetailActivity
 * and closes this screen.
 */
package com.dalralin.student.ui.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.HomeWorkProgressBean
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.contract.IMyHomeWorkNotDetailContract
import com.dalralin.student.presenter.MyHomeWorkNotDetailPresenter
import com.dalralin.student.tools.AnimUtils
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DialogUtils

import kotlinx.android.synthetic.main.activity_my_homework_not_detail.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyHomeWorkNotDetailActivity : BaseActivity<MyHomeWorkNotDetailPresenter>(), IMyHomeWorkNotDetailContract
.View {

    // Set by onMyHomeWorkNotDetail and null until the presenter answers, so the button branch and
    // the routing read it with safe calls.
    private var bean: MyHomeWorkDetailBean.DataBean? = null
    // One player shared by both voice buttons and by the reason-duration lookup; created in
    // initView and released in onDestroy.
    private var mediaPlayer: MediaPlayer? = null
    // For each clip, Play true means it is playing. Finish true means the next tap must reset and
    // load it again, and Play false with Finish false means it is paused and a tap resumes it.
    private var isTeacherPlay = false
    private var isReasonPlay = false
    // Assigned only when audioRequirements is non-empty, which is also the only case where its
    // button section is visible.
    private lateinit var teacherVoice: String
    private lateinit var reasonVoice: String
    // Filled by onUnitWordList; the dictation branch checks isInitialized before using it.
    private lateinit var list: List<UnitWordBean.DataBean>
    // Copied from result.type and read in onHomeWorkLastProgress; the starting -1 matches no
    // branch there, so nothing opens before details load.
    private var workType: Int = -1
    // Read from the "id" extra, with -1 if absent; used for both presenter requests and passed to
    // the game screen as objId.
    private var taskId: Long = -1
    override fun onStatusBarDark(): Boolean = true
    override fun onStatusBarLoad(): Boolean = true
    private var isTeacherFinish = true
    private var isReasonFinish = true
    override fun getLayoutId(): Int = R.layout.activity_my_homework_not_detail

    override fun initPresenter(): MyHomeWorkNotDetailPresenter = MyHomeWorkNotDetailPresenter(this)

    // initView must run before initData because the presenter callback may use mediaPlayer to load
    // the reason audio.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    // Phones are locked to portrait and pads to landscape, using isPad from the base class.
    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    // Clicks on all three views reach onNotManyClick through this activity as the listener.
    private fun initClick() {
        btn_do_homework.setOnClickListener(this)
        ib_player_1.setOnClickListener(this)
        ib_player.setOnClickListener(this)
    }

    private fun initData() {
        taskId = intent.getLongExtra("id", -1)
        presenter.getMyHomeWorkNotDetail(taskId)
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "作业详情"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        mediaPlayer = MediaPlayer()
    }

    // Each player branch is a three-state toggle. Example with ib_player: the first tap, with
    // Finish true, resets the player, loads teacherVoice and prepares it, and the prepared
    // listener starts playback and sets Play true. A second tap pauses it (Play false, Finish
    // false). A third tap resumes with start() and does not reload.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.ib_player -> {
                if (!isTeacherPlay) {
                    // Resetting discards whatever the shared player held, so the reason clip is
                    // marked stopped and its icon is restored here.
                    if (isTeacherFinish) {
                        if (mediaPlayer != null) {
                            mediaPlayer?.reset()
                        }
                        isReasonPlay = false
                        isReasonFinish = true
                        ib_player_1.setBackgroundResource(R.drawable.button_player_96_selector)
                        mediaPlayer?.setDataSource(teacherVoice)
                        mediaPlayer?.prepareAsync()
                    } else {
                        mediaPlayer?.start()
                        ib_player.setBackgroundResource(R.drawable.icon_player_green_2_pause)
                        isTeacherFinish = false
                        isTeacherPlay = true
                    }
                } else {
                    // Pausing happens only while audio is actually playing, and the flag pair then
                    // records the paused state.
                    if (mediaPlayer?.isPlaying!!) {
                        mediaPlayer?.pause()
                        ib_player.setBackgroundResource(R.drawable.button_player_96_selector)
//播放状态，
                        isTeacherFinish = false
                        isTeacherPlay = false
                    }
                }
                // Listeners are set again on every tap and replace the other clip's listeners. The
                // prepared callback arrives after this click handler returns, so setting it after
                // prepareAsync still catches it.
                mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {
                        mediaPlayer?.start()
                        isTeacherFinish = false
                        isTeacherPlay = true
                        mediaPlayer?.start()
                        ib_player.setBackgroundResource(R.drawable.icon_player_green_2_pause)
                    }

                })
                // On completion the clip goes back to the stopped state, so the next tap loads it
                // again from the start.
                mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                        mediaPlayer?.stop()
                        isTeacherPlay = false
                        isTeacherFinish = true
                        mediaPlayer?.stop()
                        ib_player.setBackgroundResource(R.drawable.button_player_96_selector)
                    }

                })

            }
            // Same toggle as ib_player, but for reasonVoice and the ib_player_1 icon, and it
            // clears the teacher clip's state instead.
            R.id.ib_player_1 -> {
                if (!isReasonPlay) {
                    if (isReasonFinish) {
                        if (mediaPlayer != null) {
                            mediaPlayer?.reset()
                        }
                        isTeacherPlay = false
                        isTeacherFinish = true
                        ib_player.setBackgroundResource(R.drawable.button_player_96_selector)
                        mediaPlayer?.setDataSource(reasonVoice)
                        mediaPlayer?.prepareAsync()
                    } else {
                        mediaPlayer?.start()
                        ib_player_1.setBackgroundResource(R.drawable.icon_player_green_2_pause)
                        isReasonFinish = false
                        isReasonPlay = true
                    }
                } else {
                    if (mediaPlayer?.isPlaying!!) {
                        mediaPlayer?.pause()
                        ib_player_1.setBackgroundResource(R.drawable.button_player_96_selector)
//播放状态，
                        isReasonFinish = false
                        isReasonPlay = false
                    }
                }
                mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {
                        mediaPlayer?.start()
                        isReasonFinish = false
                        isReasonPlay = true
                        mediaPlayer?.start()
                        ib_player_1.setBackgroundResource(R.drawable.icon_player_green_2_pause)
                    }

                })
                mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                        mediaPlayer?.stop()
                        isReasonPlay = false
                        isReasonFinish = true
                        mediaPlayer?.stop()
                        ib_player_1.setBackgroundResource(R.drawable.button_player_96_selector)
                    }

                })
            }
            R.id.btn_do_homework -> {
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
                // Nothing happens while startTime is null. When DateUtils.timeCompare returns true
                // for the start time and the current minute, a toast is shown. Otherwise the last
                // progress for this task is requested.
                if (bean?.startTime != null) {
                    if (DateUtils.timeCompare(bean?.startTime!!, SimpleDateFormat("yyyy-MM-dd HH:mm",
                            Locale.getDefault()).format(Date()))
                    ) {
                        showToast("做作业的时间还没有到哦")
                    } else {
                        presenter.getHomeWorkLastProgress(bean?.id!!)
                    }
                }
            }
        }
    }


    // Fills the screen from the task details. It may instead forward to the detail screen, and it
    // finishes by asking for the word list.
    override fun onMyHomeWorkNotDetail(result: MyHomeWorkDetailBean.DataBean) {
        bean = result
        if (result.audioRequirements != null) {
            if (result.audioRequirements?.isEmpty()!!) {
                cl_teacher_voice.visibility = View.GONE
            } else {
                teacherVoice = result.audioRequirements!!
                cl_teacher_voice.visibility = View.VISIBLE
                // A separate temporary player only reads the teacher clip's duration for
                // tv_video_time. It is released when prepared or on error, where returning true
                // marks the error as handled, so the shared player is left alone.
                val teacherMedia = MediaPlayer()
                teacherMedia.setDataSource(teacherVoice)
                teacherMedia.prepareAsync()
                teacherMedia.setOnPreparedListener {
                    val duration = teacherMedia.duration
                    tv_video_time.text = DateUtils.makeSeconds(this, duration)
                    teacherMedia.release()
                }
                teacherMedia.setOnErrorListener { _, _, _ ->
                    teacherMedia.release()
                    true
                }
            }
        }

        workType = result.type
        //type 练习类型：0音频练习，1配音练习，2跟读练习，3单词听写，4游戏
        if (result.practiceType == 0) {
            tv_type.text = "课前预习"
            tv_type.setTextColor(ContextCompat.getColor(this, R.color.color_2ac900))
            tv_type.setBackgroundResource(R.drawable.icon_jiaobiao1)
        } else {
            tv_type.text = "课后练习"
            tv_type.setTextColor(ContextCompat.getColor(this, R.color.color_5485FF))
            tv_type.setBackgroundResource(R.drawable.icon_jiaobiao2)
        }

        // Types 0 to 4 map to a practice name; any other value puts an empty name into
        // practice_name.
        val type = when (result.type) {
            0 -> "磨耳朵"
            1 -> "趣配音"
            2 -> "教材跟读"
            3 -> "单词听写"
            4 -> "闯关"
            else -> ""
        }
        tv_name.text = resources.getString(R.string.practice_name, type)
        tv_publish_time.text = resources.getString(R.string.publish_time, result.addTime)
        tv_end_time_1.text = resources.getString(R.string.end_time, result.endTime)
        tv_end_time.text = resources.getString(R.string.end_time, result.endTime)
        tv_content.text = result.practiceRequirements
/* * 作业提交状态
     * 0:未提交
     * 2:待重做
     * 其他状态跳转到作业详情页*/
        when (result.state) {
            0 -> {
                tv_state.text = "未提交"
            }
            2 -> {
                tv_state.text = "发回重做"
            }
            else -> {
                startActivity(Intent(this, MyHomeWorkDetailActivity::class.java).putExtra("id",
                    result.id).putExtra("type", result.type))
                finishActivity(this)
                return

            }
        }
        // State 0 hides the redo-reason section; state 2 shows it with the written reason and the
        // voice reason if there is one.
        if (result.state == 0) {
            tv_state.setTextColor(ContextCompat.getColor(this, R.color.color_FF4444))
            tv_1.visibility = View.GONE
            tv_back_reasons.visibility = View.GONE
            tv_2.visibility = View.GONE
            cl_3.visibility = View.GONE
        } else if (result.state == 2) {
            tv_state.setTextColor(ContextCompat.getColor(this, R.color.color_2ac900))
            tv_1.visibility = View.VISIBLE
            tv_back_reasons.visibility = View.VISIBLE
            tv_2.visibility = View.VISIBLE
            cl_3.visibility = View.VISIBLE
            tv_back_reasons.text = result.reason
            if (result.audioReason != null) {
                if (result.audioReason?.isEmpty()!!) {
                    cl_voice_comments.visibility = View.GONE
                } else {
                    reasonVoice = result.audioReason!!
                    cl_voice_comments.visibility = View.VISIBLE
                    // The shared player prepares the reason clip only to show its duration, and
                    // this listener does not start playback. isReasonFinish stays true, so the
                    // first tap on ib_player_1 still resets and reloads the clip.
                    if (mediaPlayer != null) {
                        mediaPlayer?.reset()
                    }
                    mediaPlayer?.setDataSource(result.audioReason)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener {
                        tv_video_time_1.text = mediaPlayer?.duration?.let { it1 ->
                            DateUtils.makeSeconds(this,
                                it1)
                        }
                    }
                }
            }
        }

        // The same percentage drives the bar animation and the counting text. For example, 12 done
        // out of 30 students shows "12/30".
        val utils = AnimUtils.get()
        utils.show(pb, result?.percentage!!)
        tvshow(tv_progress_num, result?.percentage!!)
        tv_finish_num.text = result.doneStudentCount.toString() + "/" + result.studentCount.toString()

        // The word list is requested after each detail load that stays on this screen, keyed by
        // contentId, 0 and taskId; only the dictation branch uses it.
        presenter.getUnitWordList(bean?.contentId!!, 0, taskId)
    }

    // Any presenter error shows a one-button dialog, and confirming it closes the activity.
    override fun onError(msg: String) {
        DialogUtils.getInstance().getSureDialog(this, "提示", "该作业不存在或已被撤回", "确定", object :
            DialogUtils.ChoiceCallBack {
            override fun onCallBack(str: String, positon: Int) {
                finishActivity(this@MyHomeWorkNotDetailActivity)
            }

        }).show()
    }

    override fun onUnitWordList(result: List<UnitWordBean.DataBean>) {
        list = result
    }

    // result.data is the last progress and is passed on as "num", so the practice screen can
    // continue from it. Type values outside 0 to 4 start nothing.
    override fun onHomeWorkLastProgress(result: HomeWorkProgressBean) {
//type 练习类型：0音频练习，1配音练习，2跟读练习，3单词听写，4游戏
        when (workType) {
            0 -> {
                // sharpenType 0 opens the audio page, anything else the video page
                if (bean != null && bean?.sharpenType == 0) {
                    startActivity(Intent(this, SharpenEarDetailActivity::class.java).putExtra("taskId",
                        bean?.id).putExtra("num", result.data).putExtra("id",
                        bean?.objectId).putExtra("source", 0).putExtra("audio_url",
                        bean?.audioUrl).putExtra("listenId", bean?.contentId))
                } else {
                    startActivity(Intent(this, VideoActivity::class.java).putExtra("taskId",
                        bean?.id).putExtra("id", bean?.objectId).putExtra("source", 0))
                }
            }
            1 -> {
                startActivity(Intent(this,
                    InterestingDubbingDubbingActivity::class.java).putExtra("id"
                    , bean?.contentId).putExtra("taskId", bean?.id).putExtra("num", result.data).putExtra("source",
                    0))
            }
            2 -> {
                startActivity(Intent(this,
                    FollowReadingDetailActivity::class.java).putExtra("taskId"
                    , bean?.id).putExtra("num", result.data).putExtra("source", 0).putExtra("listenId",
                    bean?.contentId).putExtra("id",
                    bean?.objectId))
            }
            3 -> {
                // Dictation needs the word list. If it has not arrived yet, a toast asks the user
                // to try again, and the screen stays open.
                if (!::list.isInitialized) {
                    showToast("单词加载中，请稍后再试")
                    return
                }
                val bundle = Bundle()
                val gson = Gson()
                // The words are passed as one JSON string under "data", and "num" is added only
                // when progress is non-null.
                bundle.putString("data", gson.toJson(list))
                bundle.putString("title", bean?.name)
                bean?.let { bundle.putLong("id", it.objectId) }
                bundle.putInt("source", 0)
                bean?.let { bundle.putLong("taskId", it.id) }
                if (result.data != null) {
                    bundle.putInt("num", result.data!!)
                }
                startActivity(Intent(this, WordDictationDetailActivity::class.java).putExtras(bundle))
            }
            4 -> {
                // This target takes its ids as strings: contentId as lessonId and this screen's
                // taskId as objId.
                startActivity(Intent(this, GameActivity::class.java).putExtra("type", "0").putExtra("lessonId",
                    bean?.contentId.toString()).putExtra("objId", taskId.toString()).putExtra("title",
                    bean?.name).putExtra("source", 0))
            }
        }
    }

    // Counts the text up from 0 to the given value over 2000 ms. For example, 75 shows "0%" and
    // ends at "75%".
    private fun setTvAnimation(view: TextView, mProgressBar: Int) {
        val animator = ValueAnimator.ofInt(0, mProgressBar).setDuration(2000)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                view.text = animation.animatedValue.toString() + "%"
            }
        })
        animator.start()
    }

    fun tvshow(mtv_bar: TextView, mProgressBar: Int) {
        setTvAnimation(mtv_bar, mProgressBar)
    }

    // Resets and releases the shared player and sets it to null, so any later safe call on it does
    // nothing.
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        finishActivity(this)
    }

}
