/*
 * Shows the result screen after a study session, picking which panels appear from the "type" extra
 * and filling them from intent extras. The dubbing video plays in a VideoPlayerView. The
 * read-along audio plays on a MediaPlayer, and a repeating Runnable drives its seek bar and turns
 * pages in an ImageSwitcher using each lesson's turnPageTime. A share tap first stores a channel
 * code in shareChannel, then asks the presenter for a share count; the onShareCount callback reads
 * that stored code to pick the action, so the code must be set before the presenter call. Leaving
 * posts an UpdateEvent when source is 0, and the lifecycle callbacks pause, stop and release both
 * players.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.SubmitFollowReadingBean
import com.dalralin.student.bean.WordDictationDetailBean
import com.dalralin.student.contract.IStudyResultContract
import com.dalralin.student.presenter.StudyResultPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.GlideUtils
import com.dalralin.student.tools.ShareUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.WordDictationResultAdapter
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView

import kotlinx.android.synthetic.main.activity_study_result.*

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 学习成果
 * */
class StudyResultActivity : BaseActivity<StudyResultPresenter>(), IStudyResultContract.View {

    private var videoImg: String? = null
    private var videoUrl: String? = null
    /**
     * Stays -1 when the "score" extra is missing, and is then shown as the text "-1".
     */
    private var score: Int = -1
    private var shareUrl: String? = null
    private var type: String? = null
    private var id: Long = -1
    private var tv_video_fraction: TextView? = null

    private var mediaPlayer: MediaPlayer? = null
    private var isPlayer: Boolean = false
    private var audioUrl: String? = null
    private var childLessonList: List<SubmitFollowReadingBean.DataBean.ChildLessonListBean>? = null
    /**
     * Index into childLessonList of the page currently shown; it only moves forward during
     * playback and is reset to 0 on completion.
     */
    private var readNum: Int = 0

    /**
     * Read from the "source" extra; 0 makes both exits post an UpdateEvent, and 1 sets shareType
     * to 1.
     */
    private var source: Int = -1
    private var tv_video_xuexiq: TextView? = null
    private var tv_video_weix: TextView? = null
    private var tv_video_pyq: TextView? = null
    private var shareType: Int = -1
    private var mWordAdapter: WordDictationResultAdapter? = null
    /**
     * Set by each share tap just before the presenter call; while it is -1 or 1000, onShareCount
     * takes its else branch.
     */
    private var shareChannel = -1
    private var mScreenMode = ScreenMode.Small

    override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape and phones to portrait, before the layout is inflated.
        requestedOrientation =
            if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_result
    }

    override fun initPresenter(): StudyResultPresenter {
        return StudyResultPresenter(this)
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun initActivity() {
        // initView must run before initClick, because initClick attaches listeners through the
        // tv_video_* fields that initView looks up; in the other order those ?. calls would
        // silently skip them.
        regToWx()
        initView()
        initClick()
    }

    private fun initClick() {
        btn_submit.setOnClickListener(this)
        tv_xuexiq.setOnClickListener(this)
        tv_pyq.setOnClickListener(this)
        tv_weix.setOnClickListener(this)
        tv_video_xuexiq?.setOnClickListener(this)
        tv_video_weix?.setOnClickListener(this)
        tv_video_pyq?.setOnClickListener(this)
        iv_video_player.setOnClickListener(this)
        iv_player.setOnClickListener(this)
    }

    private fun initView() {
        addActivity(this)
        btn_submit.text = "完成"
        btn_submit.visibility = View.VISIBLE
        video_view.setScreenVisible(false)
        // These ids are looked up by hand and held as nullable fields, so every later use goes
        // through ?. and tolerates a layout without them.
        tv_video_fraction = findViewById(R.id.tv_video_fraction)
        tv_video_xuexiq = findViewById(R.id.tv_video_xuexiq)
        tv_video_weix = findViewById(R.id.tv_video_weix)
        tv_video_pyq = findViewById(R.id.tv_video_pyq)
        mediaPlayer = MediaPlayer()
        videoImg = intent.getStringExtra("video_img")
        videoUrl = intent.getStringExtra("video_url")
        shareUrl = intent.getStringExtra("share_url")
        score = intent.getIntExtra("score", -1)
        type = intent.getStringExtra("type")
        id = intent.getLongExtra("id", -1)
        source = intent.getIntExtra("source", -1)
        // Example: source 1 gives shareType 1; source 0, or a missing extra (-1), gives 0.
        shareType = if (source == 1) 1 else 0
        // Loads the Ijk native libraries once per process; the profiling begun here is ended in
        // onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")

        //创建ImageSwitcher
        is_imager.setFactory(object : ViewSwitcher.ViewFactory {
            // Builds each child view of the ImageSwitcher, a RoundedImageView with 16dp corners
            // centred at full width; the switcher alternates between two such views.
            override fun makeView(): View {
                val imager = RoundedImageView(this@StudyResultActivity)
                val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                imager.layoutParams = layoutParams
                imager.cornerRadius = DensityUtil.dp2px(this@StudyResultActivity, 16.0f).toFloat()
                return imager
            }
        })
        //设置图片显示的效果
        is_imager.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in)) //淡入
        is_imager.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out)) //淡出
        // A type that matches no branch leaves every panel as the layout declares it.
        when (type) {
            Constants.StudyType.DUBBING.value -> {
                // On a tablet the score goes into tv_video_fraction inside the video panel, so the
                // separate score row is hidden.
                if (isPad()) {
                    ll_fraction?.visibility = View.GONE
                } else {
                    ll_fraction?.visibility = View.VISIBLE
                }
                cl_video.visibility = View.VISIBLE
                cl_audio.visibility = View.GONE
                cl_word?.visibility = View.GONE
                ll_share.visibility = View.VISIBLE
                tv_fraction_title.text = "配音片段"
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_piand),
                    null,
                    null,
                    null
                )
                tv_video_title.text = "我的配音"
                tv_video_title.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_peiy),
                    null,
                    null,
                    null
                )
                // If there is no cover URL, riv_img is left without an image.
                videoImg?.let {
                    showImageForNet(it, riv_img)
                }
                if (isPad()) {
                    tv_video_fraction?.text = score.toString()
                } else {
                    tv_fraction.text = score.toString()
                }
            }
            Constants.StudyType.SHARPEN.value -> {
                view_1?.visibility = View.GONE
                cl_video.visibility = View.GONE
                cl_audio.visibility = View.GONE
                ll_share.visibility = View.GONE
                tv_fraction_title.text = "学习情况"
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_xuexiqingk),
                    null,
                    null,
                    null
                )
                tv_fraction.text = score.toString()
            }
            Constants.StudyType.READ.value -> {
                cl_video.visibility = View.GONE
                cl_audio.visibility = View.VISIBLE
                ll_share.visibility = View.VISIBLE
                tv_fraction_title.text = "跟读片段"
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_gend),
                    null,
                    null,
                    null
                )
                if (!isPad()) {
                    tv_video_title.text = "我的跟读"
                    tv_video_title.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this, R.drawable.icon_wod_gend),
                        null,
                        null,
                        null
                    )
                }
                tv_fraction.text = score.toString()
                val data = intent.getStringExtra("data")
                audioUrl = intent.getStringExtra("audio_url")
                // The "data" extra is a JSON array of lesson pages; Gson returns null for a null
                // string, and then the let block below is skipped.
                childLessonList = Gson().fromJson(
                    data,
                    object :
                        TypeToken<List<SubmitFollowReadingBean.DataBean.ChildLessonListBean>>() {}.type
                )
                childLessonList?.let {
                    // The first page's picture becomes videoImg, the thumbnail later passed to the
                    // share call.
                    videoImg = it[0].picUrl
                    var url = it[readNum].picUrl
                    // The image is loaded into the hidden next view and then swapped in, so the
                    // fade-out and fade-in animations run between the two pages.
                    val nextImageView = is_imager.nextView as RoundedImageView
                    GlideUtils.showImageWidth(url, nextImageView)
                    is_imager.showNext()
                }
            }
            Constants.StudyType.WORD.value -> {
                cl_video.visibility = View.GONE
                cl_audio.visibility = View.GONE
                cl_word.visibility = View.VISIBLE
                ll_share.visibility = View.GONE
                tv_fraction_title.text = "单词听写"
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_dancitingx),
                    null,
                    null,
                    null
                )
                if (!isPad()) {
                    tv_video_title.text = "我的错词"
                    tv_video_title.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this, R.drawable.icon_cuoc),
                        null,
                        null,
                        null
                    )
                }
                tv_fraction.text = score.toString()
                mWordAdapter = WordDictationResultAdapter()
                rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rv.adapter = mWordAdapter

                // The "result" extra holds the wrong words as a JSON array; an empty array shows
                // tv_notice in place of the list.
                val data = intent.getStringExtra("result")
                val dataList: List<WordDictationDetailBean.DataBean.WrongListBean> =
                    Gson().fromJson(
                        data,
                        object :
                            TypeToken<List<WordDictationDetailBean.DataBean.WrongListBean>>() {}.type
                    )
                if (dataList.isNotEmpty()) {
                    tv_notice.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    mWordAdapter?.setNewInstance(dataList.toMutableList())
                } else {
                    tv_notice.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                }
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.btn_submit -> {
                    // Same exit path as the back key: the event carries this class's simple name,
                    // and it is only posted when source is 0.
                    if (source == 0)
                        EventBus.getDefault()
                            .post(UpdateEvent(StudyResultActivity::class.java.simpleName))
                    finishActivity(this)
                }
                R.id.iv_video_player -> {
                    // The cover and play button are hidden before the URL is checked. With a null
                    // URL nothing plays; with an empty one a toast is shown and the method
                    // returns.
                    iv_video_player?.visibility = View.GONE
                    riv_img.visibility = View.GONE
                    videoUrl?.let { url ->
                        if (url.isEmpty()) {
                            showDefaultToast("暂时没有播放信息")
                            return
                        }
                        video_view.setVideoPath(url)
                        // Playback starts from the prepared callback rather than right after
                        // setVideoPath, once the player has loaded the source.
                        video_view.setOnPreparedListener(object :
                            VideoPlayerView.OnPreparedListener {
                            override fun onPrepared() {
                                video_view.start()
                            }
                        })
                        video_view.setOnScreenModeClickListener(object :
                            VideoPlayerView.OnScreenModeClickListener {
                            // Entering full screen stores the mode, swaps the toolbar's navigation
                            // icon and asks the player to switch layout against this activity.
                            override fun onFullScreen(mode: ScreenMode) {
                                mScreenMode = mode
                                toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
                                video_view.switchScreen(mScreenMode, this@StudyResultActivity)
                            }
                        })
                    }
                }
                R.id.iv_player -> {
                    if (audioUrl.isNullOrEmpty()) {
                        showDefaultToast("当前无可播放音频")
                        return
                    }
                    // While playing, a tap pauses and sets isFinish to false, so the next tap
                    // resumes with start() instead of preparing the source again.
                    if (isPlayer) {
                        mediaPlayer?.let {
                            if (it.isPlaying) {
                                mediaPlayer?.pause()
                                iv_player.setImageResource(R.drawable.icon_media_play)
                                handle?.removeCallbacks(mUpdateProgress)
                                isFinish = false
                                isPlayer = false
                            }
                        }
                    } else {
                        // isFinish is true on the first tap, after completion and after an error;
                        // the player is then reset and prepared asynchronously, with the progress
                        // bar shown in place of the button until onPrepared.
                        if (isFinish) {
                            pb.visibility = View.VISIBLE
                            iv_player.visibility = View.GONE
                            mediaPlayer?.reset()
                            mediaPlayer?.setDataSource(audioUrl)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener(object :
                                MediaPlayer.OnPreparedListener {
                                override fun onPrepared(player: MediaPlayer?) {
                                    pb.visibility = View.GONE
                                    iv_player.visibility = View.VISIBLE
                                    mediaPlayer?.start()
                                    isFinish = false
                                    isPlayer = true
                                    iv_player.setImageResource(R.drawable.icon_media_pause)
                                    if (handle == null) {
                                        handle = Handler(Looper.getMainLooper())
                                    }
                                    // The first progress tick runs 20 ms after playback starts, on
                                    // a main-looper handler created on first use.
                                    handle?.postDelayed(mUpdateProgress, 20)
                                }
                            })
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call the completion listener; the flags are set so that the
                            // next tap prepares the source again.
                            mediaPlayer?.setOnErrorListener { _, _, _ ->
                                pb.visibility = View.GONE
                                iv_player.visibility = View.VISIBLE
                                iv_player.setImageResource(R.drawable.icon_media_play)
                                isFinish = true
                                isPlayer = false
                                handle?.removeCallbacks(mUpdateProgress)
                                true
                            }
                            mediaPlayer?.setOnCompletionListener(object :
                                MediaPlayer.OnCompletionListener {
                                override fun onCompletion(player: MediaPlayer?) {
                                    isFinish = true
                                    isPlayer = false
                                    // The seek bar and played time go back to their start, ready
                                    // for a replay from the beginning.
                                    play_seek.progress = 0
                                    iv_player.setImageResource(R.drawable.icon_media_play)
                                    tv_voice_duration_played.text = "00:00"

                                    //图片强制性显示第一张
                                    readNum = 0
                                    childLessonList?.let {
                                        var url = it[readNum].picUrl
                                        val nextImageView = is_imager.nextView as RoundedImageView
                                        GlideUtils.showImageWidth(url, nextImageView)
                                        is_imager.showNext()
                                    }
                                    handle?.removeCallbacks(mUpdateProgress)
                                }
                            })
                        } else {
                            // Resume path: the player is still prepared at its paused position, so
                            // start() continues from there.
                            mediaPlayer?.start()
                            isFinish = false
                            isPlayer = true
                            iv_player.setImageResource(R.drawable.icon_media_pause)
                            if (handle == null) {
                                handle = Handler(Looper.getMainLooper())
                            }
                            handle?.postDelayed(mUpdateProgress, 20)
                        }
                    }
                }
                R.id.tv_xuexiq, R.id.tv_video_xuexiq -> {
                    // Unlike the two channels below, this one skips the install check in share()
                    // and goes straight to the presenter.
                    shareChannel = 1002
                    presenter.getShareCount(id, shareType)
                }
                R.id.tv_pyq, R.id.tv_video_pyq -> {
                    shareChannel = 1001
                    share()
                }
                R.id.tv_weix, R.id.tv_video_weix -> {
                    shareChannel = 1000
                    share()
                }
            }
        }
    }

    private fun share() {
        val iwxapi = api
        // Returns with a toast when the WX install check fails, so the presenter is not asked for
        // a count.
        if (!iwxapi!!.isWXAppInstalled) {
            showToast("请先安装微信")
            return
        }
        presenter.getShareCount(id, shareType)
    }

    /**
     * 实例化回调接口
     */
    override fun onShareCount() {
        // Routes on the channel code stored by the tap. 1001 shares the URL with "0" as first
        // argument, the else branch with "1", and 1002 opens StudyCirclePublishActivity.
        when (shareChannel) {
            1001 -> {
                // The title is the user's name plus a suffix, and the suffix depends only on
                // whether the type is READ.
                val title = if (type == Constants.StudyType.READ.value) {
                    UserConfig.getName() + "同学的教材跟读"
                } else {
                    UserConfig.getName() + "同学的趣配音"
                }
                ShareUtils.getInstance(this, api).shareUrl(
                    "0",
                    title,
                    shareUrl,
                    videoImg,
                    ""
                )
            }
            1002 -> {
                // Only the DUBBING and READ types open the publish screen; any other type does
                // nothing here.
                when (type) {
                    Constants.StudyType.DUBBING.value -> {
                        startActivity(
                            Intent(
                                this,
                                StudyCirclePublishActivity::class.java
                            ).putExtra("video_img", videoImg).putExtra("video_url", videoUrl)
                                .putExtra("source", source).putExtra("id", id)
                                .putExtra("type", Constants.StudyType.DUBBING.value)
                        )
                    }
                    Constants.StudyType.READ.value -> {
                        startActivity(
                            Intent(
                                this,
                                StudyCirclePublishActivity::class.java
                            ).putExtra("data", Gson().toJson(childLessonList))
                                .putExtra("audio_url", audioUrl).putExtra("source", source)
                                .putExtra("id", id).putExtra("type", Constants.StudyType.READ.value)
                        )
                    }
                }
            }
            else -> {
                // Built the same way as the 1001 title; only the first argument of shareUrl
                // differs.
                val title: String?
                if (type == Constants.StudyType.READ.value) {
                    title = UserConfig.getName() + "同学的教材跟读"
                } else {
                    title = UserConfig.getName() + "同学的趣配音"
                }
                ShareUtils.getInstance(this, api).shareUrl(
                    "1",
                    title,
                    shareUrl,
                    videoImg,
                    ""
                )
            }
        }
    }

    /**
     * True when the next play tap must reset and prepare the player; false when it can simply
     * resume with start().
     */
    var isFinish = true

    //用于更新mPlayer状态Runnable，播放中每20毫秒更新一次进度
    private val mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            val currentPosition = mediaPlayer?.currentPosition!!
            val total: Int = mediaPlayer?.duration!!
            // Seek-bar, time and page updates only run while the duration lies inside this range;
            // a duration of 0 or less, before the length is known, skips them.
            if (total in 1..627080715) {
                // Page turning: turnPageTime is converted to milliseconds, and once the position
                // reaches it the next picture is shown. For example, with page end times 3000 and
                // 7000 ms, a tick at 3020 ms moves readNum from 0 to 1. At most one page turns per
                // tick, and once readNum reaches the list size the check stops.
                if (readNum < childLessonList!!.size) {
                    val getEndTime: Long = DateUtils.getTimeMillis(
                        childLessonList!![readNum].turnPageTime!!
                    )!!
                    if (currentPosition.toLong() >= getEndTime) {
                        readNum++
                        if (readNum < childLessonList!!.size) {
                            var url = childLessonList!![readNum].picUrl
                            val nextImageView = is_imager.nextView as RoundedImageView
                            GlideUtils.showImageWidth(url, nextImageView)
                            is_imager.showNext()
                        }
                    }
                }
                // The seek bar uses a 0 to 1000 scale, e.g. 15000 ms of 60000 ms gives 250; the
                // multiply is done in Long because position times 1000 can exceed Int.
                val progress1 = (currentPosition.toLong() * 1000 / total).toInt()
                play_seek.progress = progress1
                tv_voice_duration_played.text =
                    DateUtils.makeShortTimeString(this@StudyResultActivity, (currentPosition / 1000).toLong())
                tv_voice_duration.text =
                    DateUtils.makeShortTimeString(this@StudyResultActivity, (total / 1000).toLong())
            }
            // The Runnable reposts itself every 20 ms while playing, and stops once the player is
            // paused or finished.
            if (mediaPlayer!!.isPlaying) {
                handle?.postDelayed(this, 20)
            } else {
                handle?.removeCallbacks(this)
            }
        }
    }

    /**
     * Created on first playback with the main looper, so mUpdateProgress always touches the views
     * on the UI thread.
     */
    private var handle: Handler? = null

    override fun onBackPressedSupport() {
        // Mirrors the finish button, so both exits notify listeners the same way.
        if (source == 0)
            EventBus.getDefault()
                .post(UpdateEvent(StudyResultActivity::class.java.simpleName))
        finishActivity(this)
    }

    override fun onStop() {
        super.onStop()
        if (mediaPlayer != null) {
            mediaPlayer?.let {
                if (it.isPlaying) {
                    // onPause has normally paused playback already, so this stop only acts if
                    // audio is still playing here.
                    mediaPlayer?.stop()
                }
            }
        }
        video_view.stop()
    }

    override fun onPause() {
        super.onPause()
        if (mediaPlayer != null) {
            mediaPlayer?.let {
                if (it.isPlaying) {
                    // isFinish is set to false so that, on return, a play tap resumes from the
                    // paused position.
                    mediaPlayer?.pause()
                    iv_player.setImageResource(R.drawable.icon_media_play)
                    isPlayer = false
                    isFinish = false
                }
            }
        }
        video_view.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            // The progress callbacks are removed before release, so mUpdateProgress never reads a
            // released player; the field is then nulled.
            handle?.removeCallbacks(mUpdateProgress)
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        video_view.stop()
        // Ends the native profiling begun in initView.
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }
}
