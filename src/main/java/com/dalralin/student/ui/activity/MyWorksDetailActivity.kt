/*
 * Shows the detail of one submitted work and picks one of three layouts from the integer "type"
 * extra: 1 plays a dubbed video in VideoPlayerView on IjkMediaPlayer, 3 lists wrongly dictated
 * words, and any other value plays a read-along audio clip with a picture slideshow. initActivity
 * builds the views for that type, wires the clicks, then asks the presenter for the detail by the
 * "id" extra. The presenter answers through getMyWorkDetail, which fills the views prepared
 * earlier. For audio, the flags isPlay and isFinish drive a three-state play button, and
 * mUpdateProgress polls the MediaPlayer every 20 ms to move the seek bar and advance the pictures.
 * Orientation changes and the back key move the video between embedded and full-screen layouts,
 * and onPause and onDestroy stop playback and release the players.
 */
package com.dalralin.student.ui.activity

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ViewSwitcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MyWorksDetailBean
import com.dalralin.student.bean.StudyCircleDetailBean
import com.dalralin.student.bean.WordDictationDetailBean
import com.dalralin.student.contract.IMyWorkDetailContract
import com.dalralin.student.presenter.MyWorkDetailPresenter
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.GlideUtils
import com.dalralin.student.ui.adapter.WordDictationResultAdapter
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView

import kotlinx.android.synthetic.main.activity_my_work_detail.*

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MyWorksDetailActivity : BaseActivity<MyWorkDetailPresenter>(), ViewSwitcher.ViewFactory,
    IMyWorkDetailContract.View {
    /**
     * Created only in the type 3 branch of initView, and getMyWorkDetail reads it only under the
     * same type, so the lateinit is never read before it is set as long as type does not change
     * between the two calls.
     */
    private lateinit var mWordAdapter: WordDictationResultAdapter
    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun initPresenter(): MyWorkDetailPresenter {
        return MyWorkDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_work_detail
    }

    /**
     * Order matters: initView sets type and creates mediaPlayer and the adapter before initData
     * starts the request whose callback reads them.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // A missing "id" extra becomes -1 and is passed to the presenter unchanged.
        presenter.getMyWorkDetail(intent.getLongExtra("id", -1))
    }

    private fun initClick() {
        // The activity itself is the listener, so these three clicks arrive in onNotManyClick.
        iv.setOnClickListener(this)
        iv_player_1.setOnClickListener(this)
        tv_jump.setOnClickListener(this)
    }

    private fun initView() {
        addActivity(this)
        // Created for every type so that onPause and onDestroy can use it without a null check;
        // only the read-along type ever gives it a data source.
        mediaPlayer = MediaPlayer()
        is_image.setInAnimation(this, android.R.anim.fade_in)
        is_image.setOutAnimation(this, android.R.anim.fade_out)
        // The factory supplies the RoundedImageView children that is_image switches between; the
        // later casts of currentView and nextView to RoundedImageView depend on makeView.
        is_image.setFactory(this)
        // A missing extra gives -1, which falls into the else branch below, the read-along audio
        // layout.
        type = intent.getIntExtra("type", -1)
        tv_jump.text = "完成"
        tv_jump.setTextColor(ContextCompat.getColor(this, R.color.textColor))
        tv_jump.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        _toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
        // Pressing navigation only returns the video to small mode and clears isScreen; it does
        // not close the screen, which happens through the back key or tv_jump.
        _toolbar.setNavigationOnClickListener {
            video_view.switchScreen(ScreenMode.Small, this@MyWorksDetailActivity)
            video_view.setCurrentScreenMode(ScreenMode.Small)
            isScreen = false
        }
        when (type) {
            1 -> {
                cl_video.visibility = View.VISIBLE
                sv_view.visibility = View.GONE
                //初始化框架
                IjkMediaPlayer.loadLibrariesOnce(null)
                IjkMediaPlayer.native_profileBegin("libijkplayer.so")
                _tv_fraction_title.text = "配音片段"
                val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_piand)
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                tv_video_title.text = "我的配音"
                val drawable2: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_peiy)
                tv_video_title.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null)
            }
            3 -> {
                sv_view.visibility = View.VISIBLE
                cl_word.visibility = View.VISIBLE
                tv_fraction_title.text = "单词听写"
                val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_dancitingx)
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                tv_title.text = "我的错词"
                val drawable2: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_cuoc)
                tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null)
                mWordAdapter = WordDictationResultAdapter()
                rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rv.adapter = mWordAdapter
            }
            else -> {
                cl_audio.visibility = View.VISIBLE
                sv_view.visibility = View.VISIBLE
                tv_fraction_title.text = "跟读片段"
                val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_gend)
                tv_fraction_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                tv_title.text = "我的跟读"
                val drawable2: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_wod_gend)
                tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null)
            }
        }
    }

    /**
     * Set once from the intent in initView and branched on again in getMyWorkDetail and onDestroy.
     */
    private var type: Int = -1 //1、配音片段   3、单词听写   其他、跟读片段
    private var audioUrl: String? = null
    /**
     * Index of the slideshow picture now shown; it is reset to 0 on each replay from the start and
     * advanced by mUpdateProgress, and it can reach the list size after the last page turn.
     */
    private var imageNum: Int = 0
    /**
     * Set only for the read-along type, from the detail result; it stays null until the presenter
     * responds.
     */
    private var childLessonList: List<StudyCircleDetailBean.DataBean.ChildLessonListBean>? = null
    /**
     * 记录视频播放的界面模式  true  全屏    false 窗口
     */
    private var isScreen: Boolean = false

    /**
     * Portrait makes the video 192dp tall with 16dp side margins, puts its container 12dp below
     * cl_audio and shows a white status bar; landscape hides the titles and toolbar, fills the
     * screen with the centred video and makes the status bar translucent.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tv_video_title.visibility = View.VISIBLE
            toolbar.visibility = View.VISIBLE
            _view_fraction.visibility = View.VISIBLE
            _fl.visibility = View.GONE
            val relativeLayoutParams =
                RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 192f))
            relativeLayoutParams.marginStart = DensityUtil.dp2px(this, 16f)
            relativeLayoutParams.marginEnd = DensityUtil.dp2px(this, 16f)
            video_view.layoutParams = relativeLayoutParams
            val constraintLayoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            constraintLayoutParams.topToTop = ConstraintSet.PARENT_ID
            constraintLayoutParams.leftToLeft = ConstraintSet.PARENT_ID
            constraintLayoutParams.rightToRight = ConstraintSet.PARENT_ID
            constraintLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            constraintLayoutParams.topMargin = DensityUtil.dp2px(this, 12f)
            rl_video.layoutParams = constraintLayoutParams
            val constraintLayoutParams2 = (cl_video.layoutParams as ConstraintLayout.LayoutParams)
            constraintLayoutParams2.topMargin = DensityUtil.dp2px(this, 12f)
            // The constraint below cl_audio has to be set again because the landscape branch
            // replaces cl_video's params with new ones that have no constraints.
            constraintLayoutParams2.topToBottom = R.id.cl_audio
            cl_video.layoutParams = constraintLayoutParams2
            //取消全屏设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tv_video_title.visibility = View.GONE
            toolbar.visibility = View.GONE
            _view_fraction.visibility = View.GONE
            _fl.visibility = View.VISIBLE
            // This spacer is as tall as the status bar, so content below it is not covered once
            // the status bar turns translucent.
            view.layoutParams = FrameLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.getStatusBarHeight(this)
            )
            val relativeLayoutParams =
                RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            video_view.layoutParams = relativeLayoutParams
            rl_video.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            cl_video.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            //设置全屏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onBackPressedSupport() {
        // In full screen the back key only returns to small mode; a second press then leaves the
        // screen as usual.
        if (isScreen) {
            isScreen = false
            video_view.switchScreen(ScreenMode.Small, this)
            video_view.setCurrentScreenMode(ScreenMode.Small)
        } else
            super.onBackPressedSupport()
    }

    /**
     * The audio button has three cases: isPlay and isFinish both true prepares and plays from the
     * start, isPlay true with isFinish false resumes after a pause, and isPlay false pauses. Both
     * flags start true, so the first press loads the URL.
     */
    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.iv -> {
                iv.visibility = View.GONE
                riv_img.visibility = View.GONE
                video_view.start()
            }
            R.id.iv_player_1 -> {
                // audioUrl stays null until a read-along detail arrives, so a press before the
                // response, or for the other types, only shows a toast.
                if (audioUrl.isNullOrEmpty())
                    showToast("当前无播放音频")
                else
                    if (isPlay) {
                        if (isFinish) {
                            iv_player_1.visibility = View.GONE
                            pb.visibility = View.VISIBLE
                            // A replay from the start also resets the slideshow, showing the first
                            // picture in the visible view at once.
                            imageNum = 0
                            if (!childLessonList.isNullOrEmpty()) {
                                GlideUtils.showImageWidth(
                                    childLessonList?.get(imageNum)?.getPicUrl(),
                                    is_image.currentView as RoundedImageView
                                )
                            }
                            // reset returns the player to the idle state, so setDataSource can be
                            // called again after an earlier playback has completed.
                            mediaPlayer?.reset()
                            mediaPlayer?.setDataSource(audioUrl)
                            mediaPlayer?.prepareAsync()
                            // Preparation runs asynchronously, and pb spins until this listener
                            // fires; playback then starts, both flags become false and polling
                            // begins 20 ms later.
                            mediaPlayer?.setOnPreparedListener {
                                mediaPlayer?.start()
                                iv_player_1.visibility = View.VISIBLE
                                pb.visibility = View.GONE
                                iv_player_1.setImageResource(R.drawable.icon_media_pause)
                                isFinish = false
                                isPlay = false
                                // The handler is created on the main looper the first time it is
                                // needed, so mUpdateProgress updates the views on the UI thread.
                                if (mHandle == null)
                                    mHandle = Handler(Looper.getMainLooper())
                                mHandle?.postDelayed(mUpdateProgress, 20)
                            }
                            // On completion both flags return to true, so the next press replays
                            // from the beginning, and polling stops.
                            mediaPlayer?.setOnCompletionListener {
                                isFinish = true
                                isPlay = true
                                iv_player_1.setImageResource(R.drawable.icon_media_play)
                                mHandle?.removeCallbacks(mUpdateProgress)
                            }
                        } else {
                            mediaPlayer?.start()
                            iv_player_1.setImageResource(R.drawable.icon_media_pause)
                            isPlay = false
                            if (mHandle == null)
                                mHandle = Handler(Looper.getMainLooper())
                            mHandle?.postDelayed(mUpdateProgress, 20)
                        }
                    } else {
                        // A pause happens only while audio is actually playing; otherwise the
                        // flags keep their values.
                        if (mediaPlayer?.isPlaying == true) {
                            mediaPlayer?.pause()
                            iv_player_1.setImageResource(R.drawable.icon_media_play)
                            mHandle?.removeCallbacks(mUpdateProgress)
                            isFinish = false
                            isPlay = true
                        }
                    }
            }
            R.id.tv_jump -> finishActivity(this)
        }
    }

    private var mHandle: Handler? = null
    private var isPlay: Boolean = true
    private var isFinish: Boolean = true
    private var mediaPlayer: MediaPlayer? = null
    // 刷新播放进度，并按翻页时间切换图片
    private val mUpdateProgress = object : Runnable {
        // Each tick reads position and duration in milliseconds and scales the position to a value
        // out of 1000 for the seek bar; for example, 30000 of 120000 ms gives 30000*1000/120000 =
        // 250.
        override fun run() {
            val progress: Int = mediaPlayer?.currentPosition!!
            val total = mediaPlayer?.duration!!
            // A duration that is zero or negative skips all updates, which also keeps the division
            // below from dividing by zero.
            if (total in 1..627080715) {
                if (imageNum < (childLessonList?.size ?: 0)) {
                    // The current picture's turn time is converted to milliseconds. With turn
                    // times of 5 s and 12 s, imageNum becomes 1 at 5000 ms and picture 1 fades in;
                    // at 12000 ms it becomes 2, equal to the size, so no picture is loaded and
                    // later ticks stop comparing. At most one picture advances per tick.
                    val turnPageTime = childLessonList!![imageNum].getTurnPageTime()?.let { DateUtils.getTimeMillis(it) }!!
                    if (progress.toLong() >= turnPageTime) {
                        imageNum++
                        if (imageNum < childLessonList!!.size) {
                            // The next picture loads into the hidden child and showNext swaps it
                            // in with the fade animations set in initView.
                            GlideUtils.showImageWidth(childLessonList!!.get(imageNum).getPicUrl(), is_image.nextView as RoundedImageView)
                            is_image.showNext()
                        }
                    }
                }
                // Converting to Long before multiplying by 1000 keeps the product from overflowing
                // Int on long clips.
                val seekProgress = (progress.toLong() * 1000 / total).toInt()
                play_seek.setProgress(seekProgress)
                // Both labels get whole seconds, because the milliseconds are divided by 1000 and
                // truncated.
                tv_voice_duration_played.text = DateUtils.makeShortTimeString(this@MyWorksDetailActivity, (progress / 1000).toLong())
                tv_voice_duration.text = DateUtils.makeShortTimeString(this@MyWorksDetailActivity, (total / 1000).toLong())
            }
            // The task posts itself again every 20 ms while audio plays; after a pause or
            // completion the loop ends on the next tick.
            if (mediaPlayer!!.isPlaying)
                mHandle?.postDelayed(this, 20)
            else
                mHandle?.removeCallbacks(this)
        }
    }

    /**
     * Builds each child that is_image switches between, full width with 16dp rounded corners and
     * centred in its frame.
     */
    override fun makeView(): View {
        val roundedImageView = RoundedImageView(this)
        val params = FrameLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        roundedImageView.layoutParams = params
        roundedImageView.setCornerRadius(DensityUtil.dp2px(this, 16f).toFloat())
        return roundedImageView
    }

    /**
     * Presenter callback. It puts the score in both score labels, then fills the views for the
     * current type.
     */
    override fun getMyWorkDetail(result: MyWorksDetailBean.DataBean) {
        tv_fraction.text = result.score.toString()
        _tv_fraction.text = result.score.toString()
        when (type) {
            1 -> {
                // riv_img is the cover shown over the video until a click on iv hides both views
                // and starts playback.
                result.picUrl?.let { showImageForNet(it, riv_img) }
                video_view.setVideoPath(result.mediaUrl)
                video_view.setOnScreenModeClickListener(object : VideoPlayerView.OnScreenModeClickListener {
                    override fun onFullScreen(mode: ScreenMode) {
                        isScreen = true
                        video_view.switchScreen(ScreenMode.Full, this@MyWorksDetailActivity)
                        video_view.setCurrentScreenMode(ScreenMode.Full)
                    }
                })
            }
            3 -> {
                // Each wrong word becomes the dictation result bean the adapter shows:
                // originalWord as the expected answer and wrongWord as the submitted one. If
                // wrongWordList is null, the visibility of rv and tv_notice does not change.
                val list = mutableListOf<WordDictationDetailBean.DataBean.WrongListBean>()
                result.wrongWordList?.let { wrongWordList ->
                    if (wrongWordList.isNotEmpty()) {
                        rv.visibility = View.VISIBLE
                        tv_notice.visibility = View.GONE
                        wrongWordList.forEach {
                            val data = WordDictationDetailBean.DataBean.WrongListBean()
                            data.originalAnswer = it.originalWord
                            data.submitAnswer = it.wrongWord
                            list.add(data)
                        }
                        mWordAdapter.setNewInstance(list)
                    } else {
                        rv.visibility = View.GONE
                        tv_notice.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                audioUrl = result.mediaUrl
                childLessonList = result.childLessonList
                // imageNum is still 0 on the first load, so the first picture is shown before
                // playback begins.
                if (!childLessonList.isNullOrEmpty())
                    GlideUtils.showImageWidth(
                        childLessonList!![imageNum].getPicUrl(),
                        is_image.currentView as RoundedImageView
                    )
            }
        }
    }

    /**
     * This repeats the manual pause, so after the user returns the next press resumes (isPlay
     * true, isFinish false) instead of restarting.
     */
    override fun onPause() {
        super.onPause()
        video_view.pause()
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
            iv_player_1.setImageResource(R.drawable.icon_media_play)
            mHandle?.removeCallbacks(mUpdateProgress)
            isFinish = false
            isPlay = true
        }
    }

    override fun onStop() {
        super.onStop()
        video_view.stop()
    }

    /**
     * For every type, callbacks are removed before the MediaPlayer is reset and released, so
     * mUpdateProgress cannot run against a released player; the native profiling ends only for
     * type 1, where it began.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (type == 1) {
            video_view.stop()
            IjkMediaPlayer.native_profileEnd()
        }
        if (mediaPlayer != null) {
            mHandle?.removeCallbacks(mUpdateProgress)
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        finishActivity(this)
    }
}
