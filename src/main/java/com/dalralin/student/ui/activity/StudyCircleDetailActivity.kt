/*
 * Shows one study-circle post, loaded by the "id" Long extra, in one of two layouts: type 0 uses
 * the video section (cl_video, the unprefixed views, rv and srl), and any other type, null
 * included, uses the image section (sv_image, the underscore-prefixed views, _rv and _srl), where
 * slides in is_imager change in step with an audio track. Refreshing calls the presenter's
 * getStudyCircleDetail, its onStudyCircleDetail callback fills the chosen layout and asks for page
 * 1 of comments, and onStudyCircleComment fills the matching adapter and paging state. Like,
 * unlike, add and delete callbacks change the cached detailBean counts in place and post an
 * UpdateEvent on EventBus. A MediaPlayer plays the audio, with isPlay and isFinish as its state
 * and a 20 ms mUpdateProgress loop on a main-looper Handler, while VideoPlayerView plays video and
 * tracks full screen through isScreen.
 */
package com.dalralin.student.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.CommentBean
import com.dalralin.student.bean.StudyCircleDetailBean
import com.dalralin.student.contract.IStudyCircleDetailContract
import com.dalralin.student.presenter.StudyCircleDetailPresenter
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.CommentAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView

import kotlinx.android.synthetic.main.activity_study_circle_detail.*

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The click ids registered in initClick are handled in the onNotManyClick override, and the
 * presenter's results come back through the IStudyCircleDetailContract.View overrides below.
 */
class StudyCircleDetailActivity : BaseActivity<StudyCircleDetailPresenter>(),
    IStudyCircleDetailContract.View {
    /**
     * Passes this activity to the presenter as its View, so every server result lands in one of
     * the on... callbacks here.
     */
    override fun initPresenter(): StudyCircleDetailPresenter {
        return StudyCircleDetailPresenter(this);
    }

    /**
     * The order matters: initView creates both adapters that initClick attaches listeners to, and
     * the autoRefresh in initData starts the first load, whose callbacks fill those adapters.
     */
    override fun initActivity() {
        initView()
        initClick()

        initData()
    }

    /**
     * Devices for which isPad returns true are locked to landscape and all others to portrait.
     * onConfigurationChanged reshapes the video layout when the orientation changes.
     */
    override fun initSystem() {
        super.initSystem()
        requestedOrientation =
            if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Set only by onStudyCircleDetail. The load-more listeners, comment sending, like taps and the
     * other callbacks all read it, so they depend on a detail result having arrived first, because
     * lateinit throws when it is read unset.
     */
    private lateinit var detailBean: StudyCircleDetailBean.DataBean
    private lateinit var mCommentAdapter: CommentAdapter
    /**
     * Feeds _rv in the image layout, while mCommentAdapter feeds rv in the video layout.
     */
    private lateinit var _mCommentAdapter: CommentAdapter
    /**
     * A single page counter shared by both layouts. It is reset to 1 on refresh, on a detail
     * result and after a new comment, and incremented on load more.
     */
    private var page: Int = 1
    private val size: Int = 10
    /**
     * True when the audio has to be prepared again from mediaUrl (before the first play, after
     * completion or after an error). False while it is paused mid-track, so the next tap resumes
     * with start().
     */
    private var isFinish: Boolean = true
    /**
     * The adapter position that onDeleteComment removes from both comment adapters once a delete
     * succeeds.
     */
    internal var _comClick: Int = 0

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initView() {
        // Registered here and removed again by finishActivity(this) in onDestroy.
        addActivity(this)
        tvTitle.text = "动态详情"
        tvTitle.visibility = View.VISIBLE

        initToolbarNav(toolbar)

        // The full-screen toolbar's back arrow returns the video to small mode, the same thing
        // onBackPressedSupport does when isScreen is true.
        _toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
        _toolbar.setNavigationOnClickListener {
            isScreen = false
            video_view.switchScreen(ScreenMode.Small, this)
            video_view.setCurrentScreenMode(ScreenMode.Small)
        }

        // Tablets are already locked to landscape in initSystem, and on them the player's
        // screen-mode control is hidden through setScreenVisible(false).
        if (isPad()) video_view.setScreenVisible(false)

        // Loads the ijkplayer native libraries for the video view. native_profileBegin is paired
        // with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)

        IjkMediaPlayer.native_profileBegin("libijkplayer.so")

        // The audio player is created once here and released in onDestroy. onPause reads it with
        // !!, so it has to exist before the activity first pauses.
        mediaPlayer = MediaPlayer()

        // Each view the switcher creates is a rounded, center-cropped image that fills the frame
        // with 16 dp corners. Slides are loaded into nextView and then brought in with showNext.
        is_imager.setFactory {
            val view = RoundedImageView(this)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            view.cornerRadius = DensityUtil.dp2px(this, 16f).toFloat()
            return@setFactory view
        }

        mCommentAdapter = CommentAdapter()
        rv.layoutManager = LinearLayoutManager(this)

        // A 1 dp colored divider between comments. This list also draws lines above the first item
        // and below the last.
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(this, 1f),
                ContextCompat.getColor(this, R.color.color_E0E4EE)
            ).apply {
                setDrawTop(true)
                setDrawBottom(true)
            })
        // Taps on the delete icon and on the content area of a row go to the item-child listener
        // set in initClick.
        mCommentAdapter.addChildClickViewIds(R.id.iv_delete, R.id.cl_content)
        rv.adapter = mCommentAdapter

        _mCommentAdapter = CommentAdapter()
        _rv.layoutManager = LinearLayoutManager(this)
        // The image layout's list gets the same 1 dp divider, without the setDrawTop and
        // setDrawBottom calls made for rv.
        _rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(this, 1f),
                ContextCompat.getColor(this, R.color.color_E0E4EE)
            )
        )
        _mCommentAdapter.addChildClickViewIds(R.id.iv_delete, R.id.cl_content)
        _rv.adapter = _mCommentAdapter

    }

    private fun initClick() {
        // The comment and like buttons of both layouts report to onNotManyClick, while only the
        // image layout has the audio button.
        tv_comment.setOnClickListener(this)
        tv_zan.setOnClickListener(this)

        _tv_comment.setOnClickListener(this)
        _tv_zan.setOnClickListener(this)

        iv_audio_player.setOnClickListener(this)

        // iv_delete asks to delete the comment, cl_content replies to its author.
        mCommentAdapter.setOnItemChildClickListener(VideoCommentChildClickListener(this))

        // The image layout's list gets its own listener class, and both listener classes receive
        // this activity.
        _mCommentAdapter.setOnItemChildClickListener(ImageCommentChildClickListener(this))

        // Only the IME send action submits. The lambda returns true for every action, so the
        // editor's default handling never runs. Input made only of spaces, such as "   ", shows a
        // toast and leaves the input bar open.
        et_comment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val trim = et_comment.text.toString()
                if (trim.trim().isEmpty()) {
                    showToast("评论内容不能为空")
                    return@setOnEditorActionListener true
                }
                // The input bar hides before the request is sent. The text is cleared only in
                // onAddComment, after the server confirms. commentUserId goes along with the post
                // id and the trimmed text.
                ll_et.visibility = View.GONE
                getPresenter().addComment(detailBean.id, commentUserId, et_comment.text.toString().trim())
            }
            return@setOnEditorActionListener true
        }
    }

    /**
     * Sent with every new comment from the send action, starting at 0.
     */
    internal var commentUserId: Long = 0

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.tv_zan -> {
                // isLike acts as an in-flight flag. It is false while a like or unlike request is
                // pending and set back to true in onLike or onUnLike, so repeated taps are ignored
                // in between.
                if (!isLike) return
                // The cached isLike value decides the request: 1 sends unlike, and any other value
                // sends like.
                if (detailBean.isLike == 1) {
                    isLike = false
                    getPresenter().getUnLike(detailBean.id)
                } else {
                    isLike = false
                    getPresenter().getLike(detailBean.id)
                }
            }

            // The same toggle for the image layout's like button, sharing the same isLike flag.
            R.id._tv_zan -> {
                if (!isLike) return
                if (detailBean.isLike == 1) {
                    isLike = false
                    getPresenter().getUnLike(detailBean.id)
                } else {
                    isLike = false
                    getPresenter().getLike(detailBean.id)
                }
            }

            R.id.tv_comment -> {
                // Shows the input bar, which both layouts share, and focuses et_comment so the
                // soft keyboard opens on it.
                ll_et.visibility = View.VISIBLE
                et_comment.isFocusable = true;
                et_comment.isFocusableInTouchMode = true;
                et_comment.requestFocus();
                showKeyboard(et_comment)
            }

            // The image layout's comment button opens the same shared input bar.
            R.id._tv_comment -> {
                ll_et.visibility = View.VISIBLE
                et_comment.isFocusable = true;
                et_comment.isFocusableInTouchMode = true;
                et_comment.requestFocus();
                showKeyboard(et_comment)
            }

            R.id.iv_audio_player -> {
                // A null or empty mediaUrl only shows a toast.
                if (mediaUrl.isNullOrEmpty()) {
                    showDefaultToast("当前无可播放音频")
                    return
                }
                // There are three cases. When not playing and isFinish is true, the track is
                // prepared again from mediaUrl. When not playing but paused, with isFinish false,
                // playback resumes. When playing, it pauses.
                if (!isPlay) {
                    if (isFinish) {
                        // The progress bar takes the button's place until prepareAsync finishes.
                        pb.visibility = View.VISIBLE
                        iv_audio_player.visibility = View.GONE
                        // reset() returns the player to idle, so setDataSource can be called again
                        // after an earlier track or an error.
                        mediaPlayer?.reset()
                        mediaPlayer?.setDataSource(mediaUrl)
                        mediaPlayer?.prepareAsync()
                        // Once prepared, playback starts, the icon switches to pause and the 20 ms
                        // progress loop begins. The main-looper Handler is created on first use.
                        mediaPlayer?.setOnPreparedListener {
                            pb.visibility = View.GONE
                            iv_audio_player.visibility = View.VISIBLE
                            mediaPlayer?.start()
                            isFinish = false
                            isPlay = true
                            iv_audio_player.setImageResource(R.drawable.icon_media_pause)
                            if (mHandle == null) mHandle = Handler(Looper.getMainLooper())
                            mHandle?.postDelayed(mUpdateProgress, 20)
                        }

                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener. The state goes back to needing a fresh
                        // prepare.
                        mediaPlayer?.setOnErrorListener { _, _, _ ->
                            pb.visibility = View.GONE
                            iv_audio_player.visibility = View.VISIBLE
                            iv_audio_player.setImageResource(R.drawable.icon_media_play)
                            isFinish = true
                            isPlay = false
                            mHandle?.removeCallbacks(mUpdateProgress)
                            true
                        }
                        // At the end, the seek bar and played time go back to zero and readNum
                        // returns to 0. The first slide is loaded into the switcher, so the next
                        // play starts from the beginning with isFinish true.
                        mediaPlayer?.setOnCompletionListener {
                            isFinish = true
                            isPlay = false
                            play_seek.progress = 0
                            iv_audio_player.setImageResource(R.drawable.icon_media_play)
                            tv_voice_duration_played.text = "00:00"
                            readNum = 0
                            if (childLessonList != null && childLessonList!!.isNotEmpty()) {
                                val bean = childLessonList!![readNum]
                                val url = bean.picUrl
                                if (url != null) {
                                    showImageForNet(
                                        url,
                                        is_imager.nextView as RoundedImageView
                                    )
                                }
                                is_imager.showNext()
                            }
                            mHandle?.removeCallbacks(mUpdateProgress)
                        }
                    } else {
                        // Resumes from the paused position without preparing again, and restarts
                        // the progress loop.
                        mediaPlayer?.start()
                        isFinish = false
                        isPlay = true
                        iv_audio_player.setImageResource(R.drawable.icon_media_pause)
                        if (mHandle == null) mHandle = Handler(Looper.getMainLooper())
                        mHandle?.postDelayed(mUpdateProgress, 20)
                    }
                } else {
                    // isFinish stays false after a pause, so the next tap takes the resume branch
                    // instead of preparing again.
                    mediaPlayer?.let {
                        if (it.isPlaying) {
                            mediaPlayer?.pause()
                            iv_audio_player.setImageResource(R.drawable.icon_media_play)
                            mHandle?.removeCallbacks(mUpdateProgress)
                            isFinish = false
                            isPlay = false
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        // -1 is the fallback when no "id" extra was passed, and the refresh listeners send it as
        // it is.
        val id = intent.getLongExtra("id", -1)
        // Load more moves the shared page forward and requests that comment page.
        // onStudyCircleComment appends the records because page is then above 1.
        srl.setOnLoadMoreListener {
            page++
            getPresenter().getStudyCircleComment(page, size, detailBean.id)
        }
        // Refresh resets page to 1 and reloads the detail, and onStudyCircleDetail then reloads
        // page 1 of the comments.
        srl.setOnRefreshListener {
            page = 1
            getPresenter().getStudyCircleDetail(id);
        }
        // autoRefresh fires the refresh listener above, which triggers the first detail request.
        srl.autoRefresh()

        // The image layout's refresh view gets the same pair of listeners, so the two autoRefresh
        // calls each request the detail.
        _srl.setOnLoadMoreListener {
            page++
            getPresenter().getStudyCircleComment(page, size, detailBean.id)
        }
        _srl.setOnRefreshListener {
            page = 1
            getPresenter().getStudyCircleDetail(id);
        }
        _srl.autoRefresh()
    }

    /**
     * Shared by audio and video. The audio handlers set it, and so does the video's prepared
     * listener, which makes onStudyCircleDetail skip setting up the video again while it is true.
     */
    private var isPlay = false
    private var mediaPlayer: MediaPlayer? = null
    private var mediaUrl: String? = null
    private var mHandle: Handler? = null
    /**
     * The slides of the image layout. Each item's picUrl is the picture, and its turnPageTime
     * marks the audio position at which the next slide takes over.
     */
    private var childLessonList: List<StudyCircleDetailBean.DataBean.ChildLessonListBean>? = null
    /**
     * The index of the slide on show. onStudyCircleDetail shows slide readNum, mUpdateProgress
     * advances it, and completion resets it to 0.
     */
    private var readNum = 0

    /**
     * Caches the result in detailBean and picks the layout by type: 0 gives video, and null or any
     * other value gives images. It fills that layout's texts, like icon and like summary, then
     * asks for page 1 of the comments.
     */
    override fun onStudyCircleDetail(result: StudyCircleDetailBean.DataBean) {
        detailBean = result
        mediaUrl = result.mediaUrl
        if (result.type == null || result.type != 0) {
            sv_image.visibility = View.VISIBLE
            cl_video.visibility = View.GONE
            childLessonList = result.childLessonList
            // Shows the slide at readNum, which is index 0 on a first load. The bounds check skips
            // this when the list is too short.
            if (childLessonList != null && readNum < childLessonList!!.size) {
                val bean = childLessonList!![readNum]
                val url = bean.picUrl
                if (url != null) {
                    showImageForNet(
                        url,
                        is_imager.nextView as RoundedImageView
                    )
                }
                is_imager.showNext()
            }
            _tv_content.text = result.content
            _tv_time.text = result.addTime
            _tv_zan.text = result.likeCount.toString()
            _tv_comment.text = result.commentCount.toString()
            // An isLike of 1 shows the filled like icon and any other value the empty one, both as
            // the left compound drawable.
            if (result.isLike == 1) {
                val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan2)
                _tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
            } else {
                val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan1)
                _tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
            }
            // With no likes, the summary row, its container and the divider are all hidden.
            if (result.likeCount <= 0) {
                _ll.visibility = View.GONE
                _cl_zan.visibility = View.GONE
                _view_line.visibility = View.GONE
            } else if (result.likeCount > 0) {
                _cl_zan.visibility = View.VISIBLE
                _ll.visibility = View.VISIBLE
                // Builds HTML with each liker's name in green and a 、 after every name except the
                // last. For likeStudentList [A, B] and likeCount 12, the text is A、B followed by
                // "...", 等12 and the closing phrase. With likeCount 1, only the short suffix is
                // added.
                var text = ""
                val list = result.likeStudentList
                if (list != null) {
                    // The ellipsis appears once likeCount reaches 10.
                    val newStr = if (result.likeCount < 10) "" else "..."
                    for (i in list.indices) {
                        text += if (i >= list.size - 1) {
                            "<font color = '#2BC800'>" + list[i] + "</font>"
                        } else {
                            "<font color = '#2BC800'>" + list[i] + "、</font>"
                        }
                    }
                    text = if (result.likeCount > 1) {
                        text + newStr + "等" + result.likeCount + "人觉得很赞"
                    } else {
                        text + "觉得很赞"
                    }
                }
                // On API 24 and above the flag-taking fromHtml is used, and older releases fall
                // back to the one-argument form.
                val finalText: Spanned =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            text,
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        Html.fromHtml(text)
                    }
                // When likeStudentList is null, text stays empty and the summary view shows
                // nothing.
                _tv_zan_people.text = finalText
            }
        } else {
            sv_image.visibility = View.GONE
            cl_video.visibility = View.VISIBLE
            // A null mediaUrl skips the player setup, and an empty one shows a toast.
            if (mediaUrl != null) {
                if (mediaUrl!!.isEmpty()) {
                    showDefaultToast("暂时没有播放信息")
                } else {
                    // Skipped while isPlay is true. A detail reload during playback, such as the
                    // one initData triggers after a like, therefore does not restart the video.
                    if (!isPlay) {
                        video_view.setVideoPath(mediaUrl!!)
                        video_view.setOnPreparedListener(object :
                            VideoPlayerView.OnPreparedListener {
                            override fun onPrepared() {
                                video_view.start()
                                isPlay = true
                            }
                        })

                        video_view.setOnCompletionListener(object :
                            VideoPlayerView.OnCompletionListener {
                            override fun onCompletion() {
                                isPlay = false
                            }
                        })

                        // Entering full screen sets isScreen, so the back press and the toolbar
                        // arrow return to small mode instead of leaving.
                        video_view.setOnScreenModeClickListener(object :
                            VideoPlayerView.OnScreenModeClickListener {
                            override fun onFullScreen(mode: ScreenMode) {
                                isScreen = true
                                video_view.switchScreen(ScreenMode.Full, this@StudyCircleDetailActivity)
                            }
                        })
                    }
                }
            }
            // The video layout fills the same fields as the image branch above, using the
            // unprefixed views.
            tv_content.text = result.content
            tv_time.text = result.addTime
            tv_zan.text = result.likeCount.toString()
            tv_comment.text = result.commentCount.toString()
            if (result.isLike == 1) {
                val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan2)
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
            } else {
                val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan1)
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
            }
            if (result.likeCount <= 0) {
                ll.visibility = View.GONE
                cl_zan.visibility = View.GONE
                view_line.visibility = View.GONE
            } else if (result.likeCount > 0) {
                cl_zan.visibility = View.VISIBLE
                ll.visibility = View.VISIBLE
                var text = ""
                val list = result.likeStudentList
                if (list != null) {
                    val newStr = if (result.likeCount < 10) "" else "..."
                    for (i in list.indices) {
                        text += if (i >= list.size - 1) {
                            "<font color = '#2BC800'>" + list[i] + "</font>"
                        } else {
                            "<font color = '#2BC800'>" + list[i] + "、</font>"
                        }
                    }
                    text = if (result.likeCount > 1) {
                        text + newStr + "等" + result.likeCount + "人觉得很赞"
                    } else {
                        text + "觉得很赞"
                    }
                }
                val finalText: Spanned =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            text,
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        Html.fromHtml(text)
                    }
                tv_zan_people.text = finalText
            }
        }
        // Each detail load starts the comments again from page 1 of the layout that was just
        // chosen.
        page = 1
        getPresenter().getStudyCircleComment(page, size, detailBean.id)
    }

    // Advances the slide images with the audio position and updates the progress views
    private val mUpdateProgress = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            mediaPlayer!!.let {
                val progress = it.currentPosition
                val duration = it.duration
                // Slides and progress only update while the reported duration is within this
                // range, and the rescheduling below happens either way.
                if (duration in 1..627080715) {
                    // At most one slide advances per tick. For example, if slide 0's turnPageTime
                    // converts to 5000 ms, then at position 5020 ms readNum becomes 1 and slide 1
                    // is switched in. Once readNum passes the last slide, nothing changes.
                    if (childLessonList != null && readNum < childLessonList!!.size && progress >= DateUtils.getTimeMillis(
                            childLessonList!![readNum].turnPageTime!!
                        )
                    ) {
                        ++readNum
                        if (readNum < childLessonList!!.size) {
                            childLessonList!![readNum].picUrl?.let { it1 ->
                                showImageForNet(
                                    it1,
                                    is_imager.nextView as RoundedImageView
                                )
                            }
                            is_imager.showNext()
                        }
                    }
                    // The seek bar uses a scale of 0 to 1000. At 30000 ms into a 120000 ms track,
                    // 30000*1000/120000 gives 250. Doing the multiplication in Long keeps
                    // progress*1000 from overflowing Int on long tracks.
                    play_seek.progress = (progress.toLong() * 1000 / duration).toInt()
                    // Both labels are built from whole seconds, so 65400 ms becomes 65 s before
                    // formatting.
                    tv_voice_duration_played.text =
                        DateUtils.makeShortTimeString(
                        this@StudyCircleDetailActivity,
                        (progress / 1000).toLong()
                    )
                    tv_voice_duration.text =
                        DateUtils.makeShortTimeString(
                            this@StudyCircleDetailActivity,
                            (duration / 1000).toLong()
                        )
                }
                // The loop reschedules itself only while playing. Pausing, completion or an error
                // stop it.
                if (mediaPlayer!!.isPlaying) {
                    mHandle?.postDelayed(this, 20)
                } else {
                    mHandle?.removeCallbacks(this)
                }
            }
        }
    }

    /**
     * Uses detailBean.type to choose between the image and video lists, matching
     * onStudyCircleDetail. Page 1 ends the refresh and replaces the list, or hides the comment
     * section when it is empty, and later pages end the load-more and append. Load more stays on
     * only while page is below result.pages, so page 2 of 2 turns it off. Null records leave the
     * views untouched.
     */
    override fun onStudyCircleComment(result: CommentBean.DataBean) {
        if (detailBean.type == null || detailBean.type != 0) {
            val records = result.records
            if (records != null) {
                if (page == 1) {
                    _srl.finishRefresh(true)
                    if (records.isNotEmpty()) {
                        _view_line.visibility = View.VISIBLE

                        _ll.visibility = View.VISIBLE

                        _ll_comment.visibility = View.VISIBLE

                        // The divider above the comments shows only when there is a like summary
                        // above it.
                        if (detailBean.likeCount > 0) _view_line.visibility = View.VISIBLE
                        else _view_line.visibility = View.GONE
                        // Clears the old rows before setNewInstance swaps in a fresh mutable copy
                        // of the records.
                        _mCommentAdapter.data.clear()
                        _mCommentAdapter.notifyDataSetChanged()
                        _mCommentAdapter.setNewInstance(records.toMutableList())
                    } else {
                        _ll_comment.visibility = View.GONE
                        _view_line.visibility = View.GONE
                    }
                } else {
                    _srl.finishLoadMore(true)
                    _mCommentAdapter.addData(records)
                }
                if (page >= result.pages) {
                    _srl.setEnableLoadMore(false)
                } else {
                    _srl.setEnableLoadMore(true)
                }
            }
        } else {
            // The video layout's lists and refresh view get the same page handling.
            val records = result.records
            if (records != null) {
                if (page == 1) {
                    srl.finishRefresh(true)
                    if (records.isNotEmpty()) {
                        view_line.visibility = View.VISIBLE

                        ll.visibility = View.VISIBLE

                        ll_comment.visibility = View.VISIBLE

                        if (detailBean.likeCount > 0) view_line.visibility = View.VISIBLE
                        else view_line.visibility = View.GONE
                        mCommentAdapter.data.clear()
                        mCommentAdapter.notifyDataSetChanged()
                        mCommentAdapter.setNewInstance(records.toMutableList())
                    } else {
                        ll_comment.visibility = View.GONE
                        view_line.visibility = View.GONE
                    }
                } else {
                    srl.finishLoadMore(true)
                    mCommentAdapter.addData(records)
                }
                if (page >= result.pages) {
                    srl.setEnableLoadMore(false)
                } else {
                    srl.setEnableLoadMore(true)
                }
            }
        }
    }

    /**
     * True while the video is full screen, so the back press and the toolbar arrow know to return
     * to small mode.
     */
    internal var isScreen:Boolean=false
    /**
     * Landscape makes video_view fill its parent, shows _fl with a spacer as tall as the status
     * bar, hides the toolbar, text, action row and like summary, and turns on a translucent status
     * bar. Portrait brings back a 211 dp player with 16 dp side margins under view_toolbar, shows
     * those views again and sets a white status bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val params: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.MATCH_PARENT,
                     RelativeLayout.LayoutParams.MATCH_PARENT
                )
            video_view.layoutParams = params
            val params1 = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            rl.layoutParams = params1
            _fl.visibility = View.VISIBLE
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.getStatusBarHeight(this)
            )
            view_toolbar.visibility = View.GONE
            tv_content.visibility = View.GONE
            cl_1.visibility = View.GONE
            ll.visibility = View.GONE
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val params: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(this, 211f)
                )
            params.marginStart = DensityUtil.dp2px(this, 16f)
            params.marginEnd = DensityUtil.dp2px(this, 16f)
            video_view.layoutParams = params
            val params1 = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params1.topMargin = DensityUtil.dp2px(this, 8f)
            params1.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params1.topToBottom = R.id.view_toolbar
            rl.layoutParams = params1
            _fl.visibility = View.GONE
            view_toolbar.visibility = View.VISIBLE
            tv_content.visibility = View.VISIBLE
            tv_content.visibility = View.VISIBLE
            cl_1.visibility = View.VISIBLE
            ll.visibility = View.VISIBLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)


        }
    }

    /**
     * Lowers the cached count and shows it on the current layout's comment button. The UpdateEvent
     * tells EventBus subscribers that this post changed. The row at _comClick is then removed from
     * both adapters.
     */
    override fun onDeleteComment() {
        showToast("删除成功")
        EventBus.getDefault().post(UpdateEvent(StudyCircleDetailActivity::class.java.simpleName))
        detailBean.commentCount = detailBean.commentCount - 1
        if (detailBean.type == null || detailBean.type != 0) {
            _tv_comment.text = detailBean.commentCount.toString()
        } else {
            tv_comment.text = detailBean.commentCount.toString()
        }
        mCommentAdapter.removeAt(_comClick)
        _mCommentAdapter.removeAt(_comClick)
    }

    /**
     * Clears the input, raises the cached count and reloads page 1, so the new comment appears in
     * the list.
     */
    override fun onAddComment() {
        et_comment.setText("")
        showToast("评论成功")
        EventBus.getDefault().post(UpdateEvent(StudyCircleDetailActivity::class.java.simpleName))
        detailBean.commentCount = detailBean.commentCount + 1
        if (detailBean.type == null || detailBean.type != 0) {
            _tv_comment.text = detailBean.commentCount.toString()
        } else {
            tv_comment.text = detailBean.commentCount.toString()
        }
        page = 1
        getPresenter().getStudyCircleComment(page, size, detailBean.id)
    }

    /**
     * Starts true, meaning no like request is pending.
     */
    private var isLike = true
    /**
     * Updates the cached count, flag and icon locally, then clears the in-flight guard. initData
     * then sets up the refresh listeners again and autoRefreshes both layouts, which reloads the
     * detail and the comments.
     */
    override fun onLike() {
        detailBean.likeCount = detailBean.likeCount + 1
        detailBean.isLike = 1
        if (detailBean.type == null || detailBean.type != 0) {
            _tv_zan.text = detailBean.likeCount.toString()
            val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan2)
            _tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
        } else {
            tv_zan.text = detailBean.likeCount.toString()
            val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan2)
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
        }
        isLike = true
        EventBus.getDefault().post(UpdateEvent(StudyCircleDetailActivity::class.java.simpleName))
        initData()
    }

    /**
     * Mirrors onLike, with the count lowered and the empty icon shown.
     */
    override fun onUnLike() {
        detailBean.isLike = 0
        detailBean.likeCount = detailBean.likeCount - 1
        if (detailBean.type == null || detailBean.type != 0) {
            _tv_zan.text = detailBean.likeCount.toString()
            val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan1)
            _tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
        } else {
            tv_zan.text = detailBean.likeCount.toString()
            val topDrawable = ContextCompat.getDrawable(this, R.drawable.icon_zan1)
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)
        }
        isLike = true
        EventBus.getDefault().post(UpdateEvent(StudyCircleDetailActivity::class.java.simpleName))
        initData()
    }

    /**
     * On each finger-down, when focus is on an EditText and the touch lands outside it, the input
     * bar and keyboard are hidden first. The event is still dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val view = currentFocus
        if (ev.action == MotionEvent.ACTION_DOWN){
            if(isShouldHideKeyboard(view,ev)){
                ll_et.visibility = View.GONE
                hideKeyboard(view?.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares the touch point with the box from getLocationInWindow. The inequalities are strict,
     * so a touch exactly on an edge counts as outside. Focus on anything other than an EditText
     * returns false.
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left: Int = l[0]
            val top: Int = l[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Does nothing when the token is null. HIDE_NOT_ALWAYS asks the input method to hide unless it
     * was shown with a forced request.
     */
    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(
                token,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Requests focus before showSoftInput, because the input method shows the keyboard only for a
     * focused view.
     */
    fun showKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imm.showSoftInput(view, 0)
    }

    /**
     * In full screen, back returns to small mode and keeps the activity open.
     */
    override fun onBackPressedSupport() {
        if (isScreen){
            isScreen = false
            video_view.switchScreen(ScreenMode.Small, this)
            video_view.setCurrentScreenMode(ScreenMode.Small)
        }else{
            super.onBackPressedSupport()
        }
    }

    /**
     * Stops the video each time the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        video_view.stop()
    }

    /**
     * Pauses the audio the same way a tap does, leaving isFinish false so the button resumes from
     * this position. The video is paused as well.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
            iv_audio_player.setImageResource(R.drawable.icon_media_play)
            mHandle?.removeCallbacks(mUpdateProgress)
            isFinish = false
            isPlay = false
        }
        video_view.pause()
    }

    /**
     * reset and release free the player, and setting the field to null keeps later code from using
     * a released instance. native_profileEnd and finishActivity pair with the calls made in
     * initView.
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
        return R.layout.activity_study_circle_detail;
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

}
