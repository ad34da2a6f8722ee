/*
 * Lets a student write a short introduction of up to 200 characters and publish a dubbing or
 * follow-reading recording to a study circle, with a preview player for that recording. Intent
 * extras decide the mode. Follow-reading shows an audio player and a picture switcher fed by a
 * JSON list of lesson pages, and any other type shows a video cover and a video view. Submit
 * checks the text and hands source, id and content to the presenter, whose callbacks show a toast
 * and close the screen. Audio is played by one MediaPlayer and tracked by the mUpdateProgress
 * runnable, which shares readNum, isPlay and isFinish with the click handler and turns pages as
 * playback passes each page's turn time.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.SubmitFollowReadingBean
import com.dalralin.student.contract.IStudyCirclePublishContract
import com.dalralin.student.presenter.StudyCirclePublishPresenter
import com.dalralin.student.tools.Constants.StudyType
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.widght.media.VideoPlayerView

import kotlinx.android.synthetic.main.activity_publish_study_circle.*

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class StudyCirclePublishActivity : BaseActivity<StudyCirclePublishPresenter>(),
    IStudyCirclePublishContract.View {

    /**
     * Pages of the follow-reading lesson, parsed from the "data" extra in initData; the progress
     * runnable dereferences it with !!.
     */
    private var childLessonList: MutableList<SubmitFollowReadingBean.DataBean.ChildLessonListBean>? =
        null
    /**
     * Index of the page currently shown; mUpdateProgress advances it and the completion listener
     * sets it back to 0.
     */
    private var readNum = 0

    private var videoImg: String? = null
    private var videoUrl: String? = null
    private var audioUrl: String? = null
    /**
     * Both stay -1 when the caller passes no "id" or "source" extra, and are sent to the presenter
     * as they are.
     */
    private var id: Long = -1
    private var source: Int = -1
    private var type: String? = null
    /**
     * isPlay is true while audio is playing; isFinish is true when the next tap must load the
     * audio again (reset, set source, prepare) instead of resuming a paused player.
     */
    private var isPlay = false
    private var isFinish = true
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Created lazily on the main looper at the first playback, so the progress runnable always
     * touches views on the UI thread.
     */
    private var mHandle: Handler? = null
    override fun initPresenter(): StudyCirclePublishPresenter {
        return StudyCirclePublishPresenter(this)
    }

    /**
     * initView must run before initData, because it reads the "type" extra that initData branches
     * on.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // The orientation is locked to landscape on tablets and to portrait otherwise.
        requestedOrientation = if (isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Builds either the follow-reading audio UI or the video UI, depending on type.
     */
    private fun initData() {
        if (type == StudyType.READ.value) {
            //视图工厂
            is_imager.setFactory(object : ViewSwitcher.ViewFactory {
                // ViewSwitcher calls this to create its two children; each one is a center-cropped
                // rounded image that fills the switcher, with 16dp corners.
                override fun makeView(): View {
                    //创建一个 roundImageverview 然后 给它设置宽高等.
                    val imageView =
                        RoundedImageView(this@StudyCirclePublishActivity)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    imageView.cornerRadius = DensityUtil.dp2px(
                        this@StudyCirclePublishActivity,
                        16f
                    ).toFloat()
                    return imageView
                }

            })
            // A fade-in and fade-out cross-fade between lesson pages whenever showNext is called.
            val `in`: Animation =
                AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
            val out: Animation =
                AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
            is_imager.inAnimation = `in`
            is_imager.outAnimation = out

            cl_audio.visibility = View.VISIBLE
            cl_video.visibility = View.GONE
            audioUrl = intent.getStringExtra("audio_url")
            val data = intent.getStringExtra("data")
            // The TypeToken keeps the generic element type, so Gson builds ChildLessonListBean
            // objects instead of plain maps.
            val listType =
                object :
                    TypeToken<List<SubmitFollowReadingBean.DataBean.ChildLessonListBean>>() {}.type
            childLessonList =
                Gson().fromJson(data, listType)
            //设置图片url
            if (childLessonList != null) {
                // readNum is still 0 here, so the list must hold at least one page. A page with no
                // picUrl still calls showNext, which shows whatever image the other child already
                // holds.
                val pic = childLessonList!![readNum].picUrl
                if (pic != null) {
                    // The picture is loaded into the hidden child before showNext, so the fade
                    // reveals the new page rather than the old one.
                    val imageView: RoundedImageView = is_imager.nextView as RoundedImageView
                    showImageForNet(pic, imageView)
                }
                is_imager.showNext()
            }
        } else {
            cl_video.visibility = View.VISIBLE
            cl_audio.visibility = View.GONE
            // In video mode only the cover image is loaded now; the video itself is loaded when
            // the play button is tapped.
            videoImg = intent.getStringExtra("video_img")
            videoUrl = intent.getStringExtra("video_url")
            if (videoImg != null) {
                showImageForNet(
                    videoImg!!,
                    riv_img
                )
            }
        }
    }

    /**
     * The activity itself is the click listener, and onNotManyClick handles these ids.
     */
    private fun initClick() {
        //上传
        btn_submit.setOnClickListener(this)
        iv_video_player.setOnClickListener(this)
        iv_audio_player.setOnClickListener(this)
        edt_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any non-empty text enables submit, even text over 200 characters. For example,
                // 201 characters turns the counter red and shows "201/200" while the button stays
                // enabled, and the click handler then rejects the text.
                btn_submit.isEnabled = s.isNotEmpty()
                if (s.length > 200) {
                    tv_input_count.setTextColor(Color.RED)
                } else {
                    tv_input_count.setTextColor(
                        ContextCompat.getColor(this@StudyCirclePublishActivity, R.color.textColor)
                    )
                }
                tv_input_count.text = "${s.length}/200"
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun initView() {
        addActivity(this)
        //发布
        btn_submit.visibility = View.VISIBLE
        btn_submit.text = "发布"
        initToolbarNav(toolbar)
        // The native player libraries are loaded before the video view is used; the profile
        // started here is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        id = intent.getLongExtra("id", -1)
        source = intent.getIntExtra("source", -1)
        //来源 2 按 1 处理
        if (source == 2)
            source = 1
        type = this.intent.getStringExtra("type")
        // Only DUBBING gets the dubbing hint; any other value, null included, gets the
        // follow-reading hint.
        if (type == StudyType.DUBBING.value) {
            //配音
            edt_content.hint = "快去介绍一下配音吧..."
        } else {
            //跟读
            edt_content.hint = "快去介绍一下跟读吧..."
        }
        // One MediaPlayer is reused for every play; the load path resets it before each new data
        // source.
        mediaPlayer = MediaPlayer()
        video_view.setScreenVisible(false)
    }

    override fun onPublishDubbingCircle() {
        showToast("发布成功")
        finishActivity(this)
    }

    override fun onPublishReadCircle() {
        showToast("发布成功")
        finishActivity(this)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        v?.apply {
            when (id) {
                R.id.btn_submit -> {
                    //发布
                    val content = edt_content.text.toString()
                    // Empty text and text over 200 characters both return early with a toast, so
                    // the presenter only receives 1 to 200 characters.
                    if (content.isEmpty()) {
                        if (type == StudyType.DUBBING.value) {
                            showToast("您还没有对配音进行介绍")
                        } else {
                            showToast("您还没有对教材跟读进行介绍")
                        }
                        return
                    } else if (content.length > 200) {
                        showToast("发布内容不能超过200字")
                        return
                    } else {
                        // DUBBING goes to the dubbing request; any other type goes to the
                        // follow-reading request.
                        if (type == StudyType.DUBBING.value) {
                            presenter.getPublishDubbingCircle(
                                source,
                                this@StudyCirclePublishActivity.id,
                                content
                            )
                        } else {
                            presenter.getPublishReadCircle(
                                source,
                                this@StudyCirclePublishActivity.id,
                                content
                            )
                        }
                    }
                }
                R.id.iv_audio_player -> {
                    //声音播放
                    if (audioUrl.isNullOrEmpty()) {
                        showDefaultToast("当前无可播放音频")
                        return
                    }
                    // Pausing sets isFinish to false, so the next tap takes the resume branch and
                    // continues from the same position.
                    if (isPlay) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.pause()
                                iv_audio_player.setImageResource(R.drawable.icon_media_play)
                                mHandle?.removeCallbacks(mUpdateProgress)
                                isFinish = false
                                isPlay = false
                            }
                        }
                    } else {
                        // This is the full load path. A progress bar replaces the play button
                        // until prepareAsync finishes, and the prepared listener then starts
                        // playback and the 20 ms progress loop.
                        if (isFinish) {
                            pb.visibility = View.VISIBLE
                            iv_audio_player.visibility = View.GONE
                            mediaPlayer?.reset()
                            mediaPlayer?.setDataSource(audioUrl)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener { player ->
                                pb.visibility = View.GONE
                                iv_audio_player.visibility = View.VISIBLE
                                mediaPlayer?.start()
                                isFinish = false
                                isPlay = true
                                iv_audio_player.setImageResource(R.drawable.icon_media_pause)
                                if (mHandle == null)
                                    mHandle = Handler(Looper.getMainLooper())
                                mHandle?.postDelayed(mUpdateProgress, 20)
                            }
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener. isFinish is set to true, so the
                            // next tap loads the audio again.
                            mediaPlayer?.setOnErrorListener { _, _, _ ->
                                pb.visibility = View.GONE
                                iv_audio_player.visibility = View.VISIBLE
                                iv_audio_player.setImageResource(R.drawable.icon_media_play)
                                isFinish = true
                                isPlay = false
                                mHandle?.removeCallbacks(mUpdateProgress)
                                true
                            }
                            // At the end of the audio, the seek bar and timer go back to zero and
                            // the switcher returns to page 0, ready for a fresh load on the next
                            // tap.
                            mediaPlayer?.setOnCompletionListener {
                                isFinish = true
                                isPlay = false
                                play_seek.progress = 0
                                iv_audio_player.setImageResource(R.drawable.icon_media_play)
                                tv_voice_duration_played.text = "00:00"
                                //读取到跟读上级最后一个时，屏幕自动回复到第0个
                                readNum = 0
                                if (childLessonList != null) {
                                    val pic = childLessonList!![readNum].picUrl
                                    if (pic != null) {
                                        val imageView: RoundedImageView =
                                            is_imager.nextView as RoundedImageView
                                        showImageForNet(
                                            pic,
                                            imageView
                                        )
                                    }
                                    is_imager.showNext()
                                }
                                mHandle?.removeCallbacks(mUpdateProgress)
                            }
                        } else {
                            // This resumes a paused player without reloading it, and restarts the
                            // progress loop that stopped when playback paused.
                            if (mediaPlayer != null) {
                                mediaPlayer?.start()
                            }
                            isPlay = true
                            isFinish = false
                            iv_audio_player.setImageResource(R.drawable.icon_media_pause)
                            if (mHandle == null)
                                mHandle = Handler(Looper.getMainLooper())
                            mHandle?.postDelayed(mUpdateProgress, 20)
                        }
                    }
                }
                R.id.iv_video_player -> {
                    //播放视频
                    iv_video_player?.visibility = View.GONE
                    riv_img?.visibility = View.GONE
                    if (videoUrl != null) {
                        if (videoUrl!!.isEmpty()) {
                            showDefaultToast("暂时没有播放信息")
                        } else {
                            video_view.setVideoPath(videoUrl)
                            // Playback starts only once the view reports that it is prepared.
                            video_view?.setOnPreparedListener(object :
                                VideoPlayerView.OnPreparedListener {
                                override fun onPrepared() {
                                    video_view.start()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    //进度条线程
    private val mUpdateProgress: Runnable = object : Runnable {
        // Runs every 20 ms on the main looper while audio plays. When the position reaches the
        // current page's turnPageTime, readNum advances by one and that page's picture is shown,
        // so at most one page turns per tick. After the last page readNum equals the list size and
        // no more turns happen. Progress is per-mille of the duration; for example, 45000 ms of
        // 90000 ms gives 500. The toLong keeps playNum*1000 from overflowing Int. The timers use
        // whole seconds, so 45999 ms shows as 45 seconds.
        override fun run() {
            //位置
            val playNum = mediaPlayer!!.currentPosition
            //长度
            val durationNum = mediaPlayer!!.duration
            // Pages turn and progress updates only when the duration is within this range; outside
            // it, only the reschedule check below runs.
            if (durationNum in 1..627080715) {
                if (readNum < childLessonList!!.size &&
                    playNum >= DateUtils.getTimeMillis(
                        childLessonList!![readNum].turnPageTime!!
                    )
                ) {
                    readNum++
                    if (readNum < childLessonList!!.size) {
                        val pic = childLessonList!![readNum].picUrl
                        if (pic != null) {
                            val imageView: RoundedImageView =
                                is_imager.nextView as RoundedImageView
                            showImageForNet(
                                pic,
                                imageView
                            )
                        }
                        is_imager.showNext()
                    }
                }
                val process: Int = (playNum.toLong() * 1000 / durationNum).toInt()
                play_seek.progress = process
                tv_voice_duration_played.text =
                    DateUtils.makeShortTimeString(this@StudyCirclePublishActivity, (playNum/1000).toLong())
                tv_voice_duration.text =
                    DateUtils.makeShortTimeString(this@StudyCirclePublishActivity, (durationNum/1000).toLong())
            }
            // The loop reschedules itself only while the player is playing, so pausing or
            // completing ends it even without removeCallbacks.
            if (mediaPlayer!!.isPlaying) {
                mHandle?.postDelayed(this, 20)
            } else {
                mHandle?.removeCallbacks(this)
            }
        }
    }

    /**
     * onPause runs first and pauses any playing audio, so this stop only acts if audio is somehow
     * still playing.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
        video_view.stop()
    }

    /**
     * Leaving isFinish false means that after the screen returns, a tap on play resumes from the
     * paused position.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
                isPlay = false
                isFinish = false
                iv_audio_player.setImageResource(R.drawable.icon_media_play)
            }
        }
        video_view.pause()
    }

    /**
     * The player is released and set to null, which the null checks elsewhere rely on; the native
     * profile begun in initView is ended here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        video_view.stop()
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_study_circle
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }
}
