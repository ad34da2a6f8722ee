/*
 * Runs a word dictation one word at a time. Each word's audio plays twice with a one-second pause,
 * the student types the spelling, and the answer goes to the presenter. The presenter's reply in
 * onWordDictationDetail either moves to the next word or, after the last word, asks for the whole
 * dictation to be submitted; onWordDictationSubmit then opens the result screen. One MediaPlayer
 * and one main-looper Handler are shared by the check listener, mUpdateProgress, mReplay and the
 * lifecycle methods. titleNumber, repeat and isFinish hold the position and playback state that
 * the navigation buttons check.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.bean.WordDictationDetailBean
import com.dalralin.student.contract.IWordDictationDetailContract
import com.dalralin.student.presenter.WordDictationDetailPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_word_dictation_detail.*

class WordDictationDetailActivity : BaseActivity<WordDictationDetailPresenter>(), IWordDictationDetailContract.View {
    // Words parsed from the "data" extra in initData, indexed by titleNumber - 1.
    private lateinit var list: List<UnitWordBean.DataBean>
    // Starts as the "objectId" extra and is replaced by result.id after each answer when source is
    // not 0.
    private var studyId: Long = -1
    // Starts as the "taskId" extra and is replaced by result.id after each answer when source is
    // 0.
    private var taskId: Long = -1
    private var source = -1
    private var wordDictationId: Long = -1
    // 1-based position of the current word; stays 0 until initData reads the "num" extra.
    private var titleNumber = 0
    private var titleCount = 0
    var mediaPlayer: MediaPlayer? = null
    var mHandle: Handler? = null
    // Read only by the iv_player branch of onNotManyClick, which counts it down to 0; nothing
    // resets it.
    private var playerCount = 2
    var bean: UnitWordBean.DataBean? = null
    // False from the start of a play until the second play completes, and also after a pause.
    // While it is false, the previous, next and submit buttons only toast. The check listener
    // reloads the audio when it is true and resumes the paused audio when it is false.
    var isFinish = true
    var audioUrl: String? = null
    // Which of the two plays is running, 1 or 2; mReplay raises it to 2 and the second completion
    // resets it to 1.
    var repeat = 1
    // True from scheduling mReplay until it runs, so onResume can post it again after onPause
    // removed it.
    private var replayPending = false
    // Starts the second play from the point where the first one completed, then restarts the
    // progress polling.
    private val mReplay = Runnable {
        replayPending = false
        repeat++
        iv_player.isChecked = true
        mediaPlayer?.start()
        // mReplay only runs from mHandle, so mHandle is set here.
        mHandle?.postDelayed(mUpdateProgress, 10)
    }
    override fun initPresenter(): WordDictationDetailPresenter {
        return WordDictationDetailPresenter(this)
    }

    // initView must run first because it creates the MediaPlayer. With the order reversed, the ?.
    // calls in initData would skip the preload.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // isPad comes from BaseActivity: phones are locked to portrait and pads to landscape.
        requestedOrientation = if (!isPad) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_word_dictation_detail
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    private fun initData() {
        // The extra must be a JSON array of UnitWordBean.DataBean; the TypeToken keeps the element
        // type for Gson.
        list = Gson().fromJson<List<UnitWordBean.DataBean>>(intent.extras?.getString("data")
        ,object :TypeToken<List<UnitWordBean.DataBean>>() {}.type)
        // The !! throws when the intent has no extras. A "num" outside 1..list.size makes
        // list[titleNumber - 1] below throw.
        titleNumber = intent.extras?.getInt("num")!!
        titleCount = list.size
        // With 5 words, num 1 hides previous, num 5 hides next and enables submit, and num 3 shows
        // both. The first-word case is checked first.
        if (titleNumber == 1) {
            btn_submit.isEnabled = false
            btn_last_question.visibility = View.INVISIBLE
            btn_next_question.visibility = View.VISIBLE
        } else if (titleNumber == titleCount) {
            btn_last_question.visibility = View.VISIBLE
            btn_next_question.visibility = View.INVISIBLE
            btn_submit.isEnabled = true
        } else {
            btn_submit.isEnabled = false
            btn_last_question.visibility = View.VISIBLE
            btn_next_question.visibility = View.VISIBLE
        }
        bean = list[titleNumber - 1]
        tv_num.text = titleNumber.toString() + "/" + list.size
        studyId = intent.extras!!.getLong("objectId", -1)
        source = intent.extras!!.getInt("source", -1)
        wordDictationId = intent.extras!!.getLong("id")
        taskId = intent.extras!!.getLong("taskId", -1)
        pb_dictation.max = titleCount
        pb_dictation.progress = titleNumber
        // Preloads the current word only to show its length; playback itself is started by the
        // check listener.
        mediaPlayer?.reset()
        mediaPlayer?.setDataSource(bean?.audioUrl)
        mediaPlayer?.prepareAsync()
        // Duration is in milliseconds and integer division keeps whole seconds, so 3700 ms becomes
        // 3.
        mediaPlayer?.setOnPreparedListener { _ ->
            tv_voice_duration.text = DateUtils.makeShortTimeString(this@WordDictationDetailActivity, (mediaPlayer?.duration!! / 1000).toLong())

        }
    }

    private fun initClick() {
        btn_last_question.setOnClickListener(this)
        btn_next_question.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        // Checking starts or resumes playback; unchecking pauses it. Setting isChecked in code
        // also comes through here.
        iv_player.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.id == R.id.iv_player) {
                if (isChecked) {
                    // A finished or never-played word is loaded again from its URL; otherwise the
                    // paused player just continues.
                    if (isFinish) {
                        audioUrl = bean?.audioUrl
                        mediaPlayer?.reset()
                        mediaPlayer?.setDataSource(audioUrl)
                        mediaPlayer?.prepareAsync()
                        // prepareAsync returns before the audio is ready, so start and the first
                        // progress poll wait for this callback.
                        mediaPlayer?.setOnPreparedListener {
                            mediaPlayer?.start()
                            iv_player.isChecked = true
                            isFinish = false
                            if (null == mHandle) {
                                mHandle = Handler(Looper.getMainLooper())
                            }
                            mHandle?.postDelayed(mUpdateProgress, 10)

                        }
                    } else {
                        mediaPlayer?.start()
                        if (null == mHandle) {
                            mHandle = Handler(Looper.getMainLooper())
                        }
                        mHandle?.postDelayed(mUpdateProgress, 10)
                    }
                    // Each word is played twice, with a one-second pause between the plays
                    mediaPlayer?.setOnCompletionListener {
                        // The text shows the play that just ended: "1/2" after the first and "2/2"
                        // after the second, since only mReplay raises repeat.
                        tv_repeat_count.text = "$repeat/2"
                        // Fills the seek bar, because the last poll can run slightly before the
                        // end.
                        play_seek.setProgress(100)
                        if (repeat == 1) {
                            // The replay is its own runnable, so removing mUpdateProgress
                            // from mHandle does not cancel a pending replay.
                            if (null == mHandle) {
                                mHandle = Handler(Looper.getMainLooper())
                            }
                            replayPending = true
                            mHandle?.postDelayed(mReplay, 1000)
                        } else {
                            // Resets for the next play, unlocks navigation and unchecks the
                            // button. The resulting unchecked callback does nothing, since the
                            // player is no longer playing.
                            repeat = 1
                            isFinish = true
                            iv_player.isChecked = false
                            pb_repeat.progress = 200
                            mHandle?.removeCallbacks(mUpdateProgress)
                        }
                    }
                } else {
                    // Only a running play is paused. isFinish becomes false so the next check
                    // resumes instead of reloading.
                    if (mediaPlayer != null) {
                        if (mediaPlayer?.isPlaying!!) {
                            mediaPlayer?.pause()
                            mHandle?.removeCallbacks(mUpdateProgress)
                            isFinish = false
                        }
                    }
                }
            }
        }
        edt_word.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // On the last word, submit follows the text: enabled when it is non-empty,
                // disabled when it is cleared.
                if (titleNumber == titleCount) {
                    if (s != null && s.isNotEmpty()) {
                        btn_next_question.visibility = View.INVISIBLE
                        btn_submit.isEnabled = true
                    } else {
                        btn_submit.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    // Polls the player every 10 ms on mHandle and maps the position to the seek bar, the repeat
    // bar and the time labels.
    val mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            val currentPos = mediaPlayer!!.currentPosition
            val totalTime = mediaPlayer!!.duration
            // Only a positive duration inside this bound is used, which also keeps the division
            // below from dividing by zero.
            if (totalTime in 1..627080715) {
                // Percent of the current play: 1500 ms of 3000 gives 50. The repeat bar gets 50 on
                // the first play and 150 on the second, so the two plays fill 0-100 and 100-200.
                val process = currentPos * 100 / totalTime
                play_seek!!.progress = process
                if (repeat == 1) {
                    pb_repeat.progress = process
                } else {
                    pb_repeat.progress = process+100
                }
                tv_voice_duration_played.text = DateUtils.makeShortTimeString(this@WordDictationDetailActivity, (currentPos / 1000).toLong())
                tv_voice_duration.text = DateUtils.makeShortTimeString(this@WordDictationDetailActivity, (totalTime / 1000).toLong())
            }
            // Stops rescheduling once the player is paused or has completed; the next start posts
            // it again.
            if (mediaPlayer?.isPlaying!!) {
                mHandle?.postDelayed(this, 10)
            } else {
                mHandle?.removeCallbacks(this)
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.btn_last_question -> {
                    // Playback must be finished (or never started) before moving back.
                    if (!isFinish) {
                        showToast("该题目还未播放完毕")
                        return
                    }
                    // Moving back sends nothing and keeps taskId and studyId as they are. The
                    // earlier word is shown with an empty input.
                    titleNumber--
                    tv_num.text = titleNumber.toString() + "/" + list.size
                    pb_dictation.progress = titleNumber
                    tv_repeat_count.text = "0/2"
                    pb_repeat.progress = 0
                    play_seek.setProgress(0)
                    btn_last_question.visibility = View.VISIBLE
                    edt_word.setText("")
                    tv_voice_duration_played.text = "00:00"
                    iv_player.isChecked = false
                    // Loads the earlier word's audio only to show its duration, as initData does.
                    bean = list[titleNumber - 1]
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(bean?.audioUrl)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener {
                        tv_voice_duration.text = DateUtils.makeShortTimeString(this@WordDictationDetailActivity, (mediaPlayer?.duration!! / 1000).toLong())
                    }

                    // Same three-way button state as in initData, using the new position.
                    if (titleNumber == 1) {
                        btn_submit.isEnabled = false
                        btn_last_question.visibility = View.INVISIBLE
                        btn_next_question.visibility = View.VISIBLE
                    } else if (titleNumber == titleCount) {
                        btn_last_question.visibility = View.VISIBLE
                        btn_next_question.visibility = View.INVISIBLE
                        btn_submit.isEnabled = true
                    } else {
                        btn_submit.isEnabled = false
                        btn_last_question.visibility = View.VISIBLE
                        btn_next_question.visibility = View.VISIBLE
                    }
                }
                R.id.btn_next_question -> {
                    if (!isFinish) {
                        showToast("该题目还未播放完毕")
                        return
                    }
                    // Next only sends the answer after checking it: empty or longer than 50
                    // characters is refused with a toast. The move to the next word happens in
                    // onWordDictationDetail once the presenter replies.
                    val s = edt_word.text.toString()
                    if (s.isNotEmpty()) {
                        if (s.length > 50) {
                            showToast("单词长度不合理")
                            return
                        }
                        bean?.let {
                            listenTo(
                                    UserConfig.getClassId(),
                                    taskId,
                                    studyId,
                                    it.id,
                                    edt_word.text.toString(),
                                    source,
                                    wordDictationId.toString())

                        }
                    } else {
                        showToast("提交的内容不能为空")
                    }
                }
                // Prepares the current word and calls start while playerCount is above 0. Because
                // playerCount is never reset, this happens only on the first prepare.
                R.id.iv_player -> {
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(bean?.audioUrl)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener {
                        while (playerCount > 0) {
                            mediaPlayer?.start()
                            playerCount--
                        }
                    }
                }
                // Same checks and call as the next button; onWordDictationDetail decides from
                // titleNumber whether to advance or to submit the whole dictation.
                R.id.btn_submit -> {
                    if (!isFinish) {
                        showToast("该题目还未播放完毕")
                        return
                    }
                    val s = edt_word.text.toString()
                    if (s.isNotEmpty()) {
                        if (s.length > 50) {
                            showToast("单词长度不合理")
                            return
                        }
                        bean?.let {
                            listenTo(
                                    UserConfig.getClassId(),
                                    taskId,
                                    studyId,
                                    it.id,
                                    edt_word.text.toString(),
                                    source,
                                    wordDictationId.toString())
                        }
                    } else {
                        showToast("提交的内容不能为空")
                    }
                }
            }
        }
    }

    // Forwards the answer to the presenter, with wordDictationId turned into a string and source
    // passed as type.
    private fun listenTo(classId: Long, taskId: Long, studyId: Long,
                         wordId: Long, studentInput: String, type: Int, wordDictationId: String) {
        presenter.getWordDictationDetail(
                classId, taskId, studyId, wordId, studentInput, type, wordDictationId)
    }

    private fun initView() {
        addActivity(this)
        // One player serves every word; each switch calls reset and setDataSource on it instead of
        // creating a new one.
        mediaPlayer = MediaPlayer()
        tvTitle.text = intent.extras?.getString("title")
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        btn_submit.visibility = View.VISIBLE
        btn_submit.isEnabled = false
        play_seek.max = 100
        if (titleNumber == 1) {
            btn_last_question.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Posts the pending replay again with a full one-second delay, since onPause removed the
        // earlier post.
        if (replayPending) {
            mHandle?.postDelayed(mReplay, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes a scheduled replay but leaves replayPending set, so onResume can post it again.
        mHandle?.removeCallbacks(mReplay)
        if (mediaPlayer != null) {
            // A play paused here is unchecked and marked unfinished, so checking again resumes it.
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
                iv_player.isChecked = false
                mHandle?.removeCallbacks(mUpdateProgress)
                isFinish = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            // Releases the player and nulls the field, so later ?. calls on it do nothing.
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        finishActivity(this)
    }

    override fun onWordDictationDetail(result: WordDictationDetailBean.DataBean) {
        // With 5 words, answering word 5 makes titleNumber 6, and 6 - 1 >= 5 sends the final
        // submit. Answering word 2 makes it 3 and shows the third word.
        titleNumber++
        if (titleNumber - 1 >= titleCount) {
            presenter.getWordDictationSubmit(taskId, studyId)
        } else {
            // The returned id replaces taskId when source is 0 and studyId otherwise, and that id
            // is sent with the next answer.
            if (source == 0) {
                taskId = result.id
            } else {
                studyId = result.id
            }
            tv_repeat_count.text = "0/2"
            tv_num.text = "$titleNumber/$titleCount"
            pb_dictation.progress = titleNumber
            pb_repeat.progress = 0
            play_seek.setProgress(0)
            btn_last_question.visibility = View.VISIBLE
            edt_word.setText("")
            tv_voice_duration_played.text = "00:00"
            iv_player.isChecked = false
            // Loads the next word's audio only to show its duration; playback waits for the
            // student.
            bean = list[titleNumber - 1]
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(bean?.audioUrl)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener {
                tv_voice_duration.text = DateUtils.makeShortTimeString(this@WordDictationDetailActivity, (mediaPlayer?.duration!! / 1000).toLong())
            }
            // Here the last-word case is checked before the first-word case, which is the reverse
            // of initData.
            if (titleNumber == titleCount) {
                btn_last_question.visibility = View.VISIBLE
                btn_next_question.visibility = View.INVISIBLE
                btn_submit.isEnabled = true
            } else if (titleNumber == 1) {
                btn_last_question.visibility = View.INVISIBLE
                btn_next_question.visibility = View.VISIBLE
                btn_submit.isEnabled = false
            } else {
                btn_last_question.visibility = View.VISIBLE
                btn_next_question.visibility = View.VISIBLE
                btn_submit.isEnabled = false
            }
        }
    }

    override fun onWordDictationSubmit(bean: WordDictationDetailBean.DataBean) {
        // Passes the score, the wrong words as JSON, the word study type and the original "source"
        // extra to the result screen.
        startActivity(Intent(this,StudyResultActivity::class.java)
                .putExtra("score",bean.score)
                .putExtra("result",Gson().toJson(bean.wrongList))
                .putExtra("type",Constants.StudyType.WORD.value)
                .putExtra("source",intent.getIntExtra("source",-1))
        )
        // Calls finishActivity for the screens opened before this one (the homework screen only
        // when source is 0), then for this activity.
        if (source == 0) {
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }
        finishActivity(UnitWordListActivity::class.java)
        finishActivity(SelectUnitActivity::class.java)
        finishActivity(this)
    }

}
