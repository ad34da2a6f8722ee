/*
 * Shows the detail of one submitted work and picks one of three layouts from the "type" argument:
 * 1 is a video played in VideoPlayerView, 3 is a list of wrong words, and any other value is audio
 * playback with a sequence of page images. initFragment builds the views, wires the clicks and
 * asks the presenter for the work by "id". The presenter answers through getMyWorkDetail, which
 * fills the branch chosen earlier. Audio runs on a MediaPlayer driven by the isPlay/isFinish flags
 * in the click handler. While it plays, mUpdateProgress polls every 20 ms to move the seek bar,
 * the time labels and the ImageSwitcher pages; isScreen lets back and toolbar presses leave video
 * full screen first.
 */
package com.dalralin.student.ui.pad.fragment

import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.MyWorksDetailBean
import com.dalralin.student.bean.StudyCircleDetailBean
import com.dalralin.student.bean.WordDictationDetailBean
import com.dalralin.student.contract.IMyWorkDetailContract
import com.dalralin.student.presenter.MyWorkDetailPresenter
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.GlideUtils
import com.dalralin.student.ui.adapter.WordDictationResultAdapter
import com.dalralin.student.widght.CustomScrollView
import com.dalralin.student.widght.PlayerSeekBar
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Acts as the ImageSwitcher's ViewFactory, so makeView supplies its children, and as the contract
 * view that receives the presenter's result.
 */
class MyWorksDetailFragment : BaseFragment<MyWorkDetailPresenter>(), ViewSwitcher.ViewFactory,
    IMyWorkDetailContract.View {

    /**
     * Read in initView. A missing argument gives -1, which falls into the audio branch both there
     * and in getMyWorkDetail.
     */
    private var type = -1
    /**
     * Set only by the audio branch of getMyWorkDetail. While null or empty, tapping the play
     * button only shows a toast.
     */
    private var audioUrl: String? = null
    /**
     * Created in initView for every type, and released and nulled in onDestroyView.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Created lazily on the main looper at the first play, and shared by every post and removal of
     * mUpdateProgress.
     */
    private var mHandle: Handler? = null
    /**
     * isPlay true means the next tap starts playback; false means the audio is playing and the
     * next tap pauses it.
     */
    private var isPlay: Boolean = true
    /**
     * isFinish true means the next start rebuilds the player from the beginning (reset,
     * setDataSource, prepareAsync); false means it resumes at the current position. The flag pairs
     * are: initial and completed (true, true), playing (false, false), paused (true, false).
     */
    private var isFinish = true
    private lateinit var mWordAdapter: WordDictationResultAdapter
    private var childLessonList: List<StudyCircleDetailBean.DataBean.ChildLessonListBean>? =
        null
    /**
     * Index of the page image currently shown. It is reset to 0 on each fresh start and can reach
     * childLessonList.size once the last page's turn time has passed.
     */
    private var imageNum: Int = 0
    /**
     * True only while the video is full screen; onFullScreen sets it, and the toolbar navigation
     * and back press clear it.
     */
    private var isScreen = false

    /**
     * Runs on mHandle and reads position and duration in milliseconds. When the current page's
     * turnPageTime has passed, it advances at most one page per tick. It then updates the seek bar
     * and labels, and reschedules itself for as long as the player is playing.
     */
    private val mUpdateProgress = object : Runnable {
        override fun run() {
            val currentPosition: Int = mediaPlayer!!.currentPosition
            val duration: Int = mediaPlayer!!.duration
            // The page and progress updates run only when the duration is positive and not above
            // this bound. Other durations skip the UI but still reach the reschedule check.
            if (duration in 1..627080715) {
                if (imageNum < (childLessonList?.size ?: 0)) {
                    // The current entry's turnPageTime marks when to leave that page. It is
                    // converted with DateUtils.getTimeMillis and asserted non-null.
                    if (currentPosition.toLong()
                        >= DateUtils.getTimeMillis(childLessonList!![imageNum].turnPageTime!!)
                    ) {
                        imageNum += 1
                        // Passing the last entry's turn time moves imageNum to size. That loads no
                        // image, and the outer check then stops any further page turns.
                        if (imageNum < childLessonList!!.size) {
                            //需要切图
                            val picUrl = childLessonList!![imageNum].picUrl
                            (requireView().findViewById<ImageSwitcher>(R.id.is_image).nextView as RoundedImageView).run {
                                GlideUtils.showImageWidth(picUrl, this)
                            }
                            requireView().findViewById<ImageSwitcher>(R.id.is_image).showNext()
                        }
                    }
                }
                // The product is computed in Long because position × 1000 overflows Int beyond
                // 2,147,483 ms. Example: position 15000 and duration 60000 give 15000000 / 60000 =
                // 250.
                val progress = (currentPosition.toLong() * 1000 / duration).toInt()
                requireView().findViewById<PlayerSeekBar>(R.id.play_seek).progress = progress
                // Integer division truncates to whole seconds, so 65432 ms is shown as 65 s.
                requireView().findViewById<TextView>(R.id.tv_voice_duration_played).text = DateUtils.makeShortTimeString(requireContext(), (currentPosition / 1000).toLong())
                requireView().findViewById<TextView>(R.id.tv_voice_duration).text = DateUtils.makeShortTimeString(requireContext(), (duration / 1000).toLong())
            }
            // The 20 ms loop ends by itself once playback is paused or has completed.
            if (mediaPlayer!!.isPlaying) {
                mHandle?.postDelayed(this, 20)
            } else {
                mHandle?.removeCallbacks(this)
            }
        }
    }

    override fun createPresenter(): MyWorkDetailPresenter {
        return MyWorkDetailPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_work_detail_pad

    /**
     * initView must run before initData, because getMyWorkDetail relies on type and, for type 3,
     * on mWordAdapter being initialized.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // Sends -1 when the argument is missing.
        presenter.getMyWorkDetail(arguments?.getLong("id", -1) ?: -1)
    }

    private fun initClick() {
        // Both clicks are dispatched by view id in onNotManyClick.
        requireView().findViewById<ImageView>(R.id.iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_player_1).setOnClickListener(this)
    }

    private fun initView() {
        // Created whatever the type, so the release in onDestroyView always has a player to free.
        mediaPlayer = MediaPlayer()
        requireView().findViewById<ImageSwitcher>(R.id.is_image)
            .setInAnimation(requireContext(), android.R.anim.fade_in)
        requireView().findViewById<ImageSwitcher>(R.id.is_image)
            .setOutAnimation(requireContext(), android.R.anim.fade_out)
        //视图处理器
        requireView().findViewById<ImageSwitcher>(R.id.is_image).setFactory(this)
        type = arguments?.getInt("type", -1) ?: -1
        requireView().findViewById<Toolbar>(R.id._toolbar).setNavigationIcon(R.drawable.icon_fanh_white)
        // Navigation here only returns the video to small mode; leaving the screen goes through
        // the back press.
        requireView().findViewById<Toolbar>(R.id._toolbar).setNavigationOnClickListener {
            requireView().findViewById<VideoPlayerView>(R.id.video_view).switchScreen(ScreenMode.Small, requireActivity())
            requireView().findViewById<VideoPlayerView>(R.id.video_view)
                .setCurrentScreenMode(ScreenMode.Small)
            isScreen = false
        }
        if (isPad()) {
            requireView().findViewById<VideoPlayerView>(R.id.video_view).setScreenVisible(false)
        }
        when (type) {
            //配音片段 视频
            1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                requireView().findViewById<CustomScrollView>(R.id.sv_view).visibility = View.GONE
                // The Ijk native libraries load for the video branch only. native_profileBegin is
                // paired with native_profileEnd in onDestroyView, also only for type 1.
                IjkMediaPlayer.loadLibrariesOnce(null)
                IjkMediaPlayer.native_profileBegin("libijkplayer.so")
                requireView().findViewById<TextView>(R.id._tv_fraction_title).text = "配音片段"
                requireView().findViewById<TextView>(R.id.tv_fraction_title)
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_piand), null, null, null)
                requireView().findViewById<TextView>(R.id.tv_video_title).text = "我的配音"
                requireView().findViewById<TextView>(R.id.tv_video_title)
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_peiy), null, null, null)
            }
            3 -> {
                requireView().findViewById<CustomScrollView>(R.id.sv_view).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_word).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_audio).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_fraction_title).text = "单词听写"
                requireView().findViewById<TextView>(R.id.tv_fraction_title)
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_dancitingx), null, null, null)
                requireView().findViewById<TextView>(R.id.tv_title).text = "我的错词"
                requireView().findViewById<TextView>(R.id.tv_title)
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_cuoc), null, null, null)
                // The only place mWordAdapter is assigned; the type 3 branch of getMyWorkDetail
                // depends on it.
                mWordAdapter = WordDictationResultAdapter()
                requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = mWordAdapter
            }
            //课文跟读 音频
            else -> {
                requireView().findViewById<CustomScrollView>(R.id.sv_view).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_audio).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_word).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_fraction_title).text = "跟读片段"
                requireView().findViewById<TextView>(R.id.tv_fraction_title)
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_gend), null, null, null)
                requireView().findViewById<TextView>(R.id.tv_title).text = "我的跟读"
                requireView().findViewById<TextView>(R.id.tv_title)
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.icon_wod_gend), null, null, null)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait restores the toolbar, title and fraction panel and puts the video in a 192 dp
        // inset box. Landscape hides them and lets the video fill its parent.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            requireView().findViewById<TextView>(R.id.tv_video_title).visibility = View.VISIBLE
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id._view_fraction).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id._fl).visibility = View.GONE

            // The video is 192 dp high, with 16 dp margins at the start and end.
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(requireContext(), 192f)
            )
            params.marginStart = DensityUtil.dp2px(requireContext(), 16f)
            params.marginEnd = DensityUtil.dp2px(requireContext(), 16f)
            requireView().findViewById<VideoPlayerView>(R.id.video_view).layoutParams = params
            // Centres rl_video inside its parent on all four sides, with a 12 dp top margin.
            var params1 = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params1.topToTop = ConstraintSet.PARENT_ID
            params1.leftToLeft = ConstraintSet.PARENT_ID
            params1.rightToRight = ConstraintSet.PARENT_ID
            params1.bottomToBottom = ConstraintSet.PARENT_ID
            params1.topMargin = DensityUtil.dp2px(requireContext(), 12f)
            requireView().findViewById<RelativeLayout>(R.id.rl_video).layoutParams = params1
            // Reuses the existing params so other constraints are kept, then anchors cl_video
            // below the toolbar again.
            val params2 = requireView().findViewById<ConstraintLayout>(R.id.cl_video).layoutParams as ConstraintLayout.LayoutParams
            params2.topMargin = DensityUtil.dp2px(requireContext(), 12f)
            params2.topToBottom = R.id.toolbar
            requireView().findViewById<ConstraintLayout>(R.id.cl_video).layoutParams = params2
            // Undoes the translucent status bar set in landscape and paints the bar white.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //取消设置透明状态栏
            requireActivity().window.statusBarColor = ContextCompat.getColor(
                requireContext(),
                R.color.white
            ) //设置状态栏颜色
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            requireView().findViewById<TextView>(R.id.tv_video_title).visibility = View.GONE
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id._view_fraction).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id._fl).visibility = View.VISIBLE
            // Sizes _view to the status bar height so content in _fl sits below the translucent
            // bar.
            requireView().findViewById<View>(R.id._view).layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(requireContext()))
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            requireView().findViewById<VideoPlayerView>(R.id.video_view).layoutParams = params
            requireView().findViewById<RelativeLayout>(R.id.rl_video).layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            requireView().findViewById<ConstraintLayout>(R.id.cl_video).layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // The portrait branch clears this flag again.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //设置透明状态栏
        }
    }

    /**
     * Always reports the press as handled. In full screen it only shrinks the video; otherwise the
     * base handling runs.
     */
    override fun onBackPressedSupport(): Boolean {
        if (isScreen) {
            isScreen = false
            requireView().findViewById<VideoPlayerView>(R.id.video_view).switchScreen(ScreenMode.Small, requireActivity())
            requireView().findViewById<VideoPlayerView>(R.id.video_view)
                .setCurrentScreenMode(ScreenMode.Small)
        } else {
            super.onBackPressedSupport()
        }
        return true
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv -> {
                // Hides the cover and its play icon before the video starts.
                requireView().findViewById<ImageView>(R.id.iv).visibility = View.GONE
                requireView().findViewById<RoundedImageView>(R.id.riv_img).visibility = View.GONE
                requireView().findViewById<VideoPlayerView>(R.id.video_view).start()
            }
            R.id.iv_player_1 -> {
                //播放音频
                if (audioUrl.isNullOrEmpty()) {
                    showToast("当前无播放音频")
                } else {
                    if (isPlay) {
                        // Fresh start: the button is swapped for a progress bar until prepared,
                        // and the first page image is shown again.
                        if (isFinish) {
                            //重新播放
                            requireView().findViewById<ImageView>(R.id.iv_player_1).visibility =
                                View.GONE
                            requireView().findViewById<ProgressBar>(R.id.pb).visibility =
                                View.VISIBLE
                            imageNum = 0
                            if (!childLessonList.isNullOrEmpty()) {
                                val picUrl = childLessonList!![imageNum].picUrl
                                (requireView().findViewById<ImageSwitcher>(R.id.is_image).currentView as RoundedImageView).run {
                                    GlideUtils.showImageWidth(picUrl, this)
                                }
                            }
                            // reset returns a player that has already been used to its idle state,
                            // which setDataSource requires.
                            mediaPlayer?.reset()
                            mediaPlayer?.setDataSource(audioUrl)
                            mediaPlayer?.prepareAsync()
                            // The prepared callback arrives through the main looper after this
                            // click handler returns, so registering the listener after
                            // prepareAsync still catches it.
                            mediaPlayer?.setOnPreparedListener {
                                //prepare异步准备完毕方法
                                mediaPlayer?.start()
                                requireView().findViewById<ImageView>(R.id.iv_player_1).visibility = View.VISIBLE
                                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_player_1).setImageResource(R.drawable.icon_media_pause)
                                isFinish = false
                                isPlay = false
                                if (mHandle == null) {
                                    mHandle = Handler(Looper.getMainLooper())
                                }
                                mHandle?.postDelayed(mUpdateProgress, 20)
                            }
                            // Completion sets both flags back to true, so the next tap prepares
                            // the audio again from the start.
                            mediaPlayer?.setOnCompletionListener {
                                //播放完毕回调方法
                                isFinish = true
                                isPlay = true
                                requireView().findViewById<ImageView>(R.id.iv_player_1)
                                    .setImageResource(R.drawable.icon_media_play)
                                mHandle?.removeCallbacks(mUpdateProgress)
                            }
                        } else {
                            //继续播放
                            mediaPlayer?.start()
                            requireView().findViewById<ImageView>(R.id.iv_player_1)
                                .setImageResource(R.drawable.icon_media_pause)
                            isPlay = false
                            if (mHandle == null) {
                                mHandle = Handler(Looper.getMainLooper())
                            }
                            mHandle?.postDelayed(mUpdateProgress, 20)
                        }
                    } else {
                        // Pauses only if the player is actually playing; otherwise the tap changes
                        // nothing.
                        mediaPlayer?.apply {
                            if (isPlaying) {
                                pause()
                                requireView().findViewById<ImageView>(R.id.iv_player_1)
                                    .setImageResource(R.drawable.icon_media_play)
                                mHandle?.removeCallbacks(mUpdateProgress)
                                isFinish = false
                                isPlay = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Presenter callback. The score goes to both fraction labels before the type-specific branch.
     */
    override fun getMyWorkDetail(result: MyWorksDetailBean.DataBean) {
        requireView().findViewById<TextView>(R.id.tv_fraction).text = result.score.toString()
        requireView().findViewById<TextView>(R.id._tv_fraction).text = result.score.toString()
        when (type) {
            1 -> {
                //视频
                result.picUrl?.let { showImageForNet(it, requireView().findViewById<RoundedImageView>(R.id.riv_img)) }
                requireView().findViewById<VideoPlayerView>(R.id.video_view).setVideoPath(result.mediaUrl)
                // Only the switch to full screen is handled here; the return to small mode happens
                // through the toolbar or a back press.
                requireView().findViewById<VideoPlayerView>(R.id.video_view).setOnScreenModeClickListener(object : VideoPlayerView.OnScreenModeClickListener{
                    override fun onFullScreen(mode: ScreenMode) {
                        isScreen = true
                        requireView().findViewById<VideoPlayerView>(R.id.video_view).switchScreen(ScreenMode.Full, requireActivity())
                        requireView().findViewById<VideoPlayerView>(R.id.video_view).setCurrentScreenMode(ScreenMode.Full)
                    }
                })
            }
            3 -> {
                // Each wrong word becomes a WrongListBean so WordDictationResultAdapter can show
                // it: originalWord goes to originalAnswer and wrongWord to submitAnswer. Three
                // entries give three rows.
                val wrongList = mutableListOf<WordDictationDetailBean.DataBean.WrongListBean>()
                // A null list changes neither rv nor tv_notice, so both keep their layout
                // visibility.
                result.wrongWordList?.let {
                    if (it.isNotEmpty()) {
                        for (listBean in it) {
                            val wrongListBean = WordDictationDetailBean.DataBean.WrongListBean()
                            wrongListBean.originalAnswer = listBean.originalWord
                            wrongListBean.submitAnswer = listBean.wrongWord
                            wrongList.add(wrongListBean)
                        }
                        requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_notice).visibility = View.GONE
                        mWordAdapter.setNewInstance(wrongList)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_notice).visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                //音频
                audioUrl = result.mediaUrl
                childLessonList = result.childLessonList
                if (!childLessonList.isNullOrEmpty()) {
                    // imageNum is still 0 at this point, so the first page fills the current view
                    // without animation.
                    val picUrl = childLessonList!![imageNum].picUrl
                    (requireView().findViewById<ImageSwitcher>(R.id.is_image).currentView as RoundedImageView).run {
                        GlideUtils.showImageWidth(picUrl, this)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the video and, if the audio is playing, moves it to the paused state (true,
        // false), so the next tap resumes at the same position.
        requireView().findViewById<VideoPlayerView>(R.id.video_view).pause()
        mediaPlayer!!.apply {
            if (isPlaying) {
                pause()
                requireView().findViewById<ImageView>(R.id.iv_player_1)
                    .setImageResource(R.drawable.icon_media_play)
                mHandle?.removeCallbacks(mUpdateProgress)
                isFinish = false
                isPlay = true
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the video whenever the fragment is no longer visible.
        requireView().findViewById<VideoPlayerView>(R.id.video_view).stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the Ijk profiling that initView opened for type 1.
        if (type == 1) {
            requireView().findViewById<VideoPlayerView>(R.id.video_view).stop()
            IjkMediaPlayer.native_profileEnd()
        }
        if (mediaPlayer != null) {
            // Removes the progress callback before releasing, so no later tick reads the released
            // player.
            mHandle?.removeCallbacks(mUpdateProgress)
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun makeView(): View {
        // Each switcher child is a full-width, centred RoundedImageView with 16 dp corners.
        return RoundedImageView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            cornerRadius = DensityUtil.dp2px(requireContext(), 16f).toFloat()
        }
    }

    override fun onBackPressedIntercept(): Boolean {
        pop()
        return false
    }

    companion object {
        /**
         * The bundle is expected to carry "id" as a Long and "type" as an Int, read in initData
         * and initView.
         */
        fun get(bundle: Bundle): MyWorksDetailFragment = MyWorksDetailFragment().apply {
            arguments = bundle
        }
    }
}
