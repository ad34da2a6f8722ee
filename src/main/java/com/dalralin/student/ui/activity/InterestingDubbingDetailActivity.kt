/*
 * Shows one dubbing item and its ranking list, and plays its video. initData reads the intent
 * extras and asks the presenter for the detail, and onInterestingDubbingDetail then fills the
 * title, the list and the player. The start button, the like buttons and the share dialogs each
 * send a presenter request, and the matching on* callback finishes the action: it opens the
 * dubbing screen, updates the ranking row or hands off to ShareUtils. Fields such as detailBean,
 * rankingBean, position and shareChannel hold state between a request and its callback. The player
 * is paused, stopped and released in step with the activity lifecycle.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.contract.IInterestingDubbingDetailContract
import com.dalralin.student.presenter.InterestingDubbingDetailPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.ShareUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.InterestingDubbingChartsAdapter
import com.dalralin.student.ui.dialog.ShareDialog
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Acts as the contract's View, so the presenter made in initPresenter answers each request through
 * the on* overrides below.
 */
class InterestingDubbingDetailActivity : BaseActivity<InterestingDubbingDetailPresenter>(), IInterestingDubbingDetailContract.View {

    /**
     * Index of the ranking row last clicked, which onLike and onUnLike use to refresh that row in
     * the adapter.
     */
    private var position: Int = -1
    /**
     * source, interestingId and objectId are read from the intent in initData and stay -1 when an
     * extra is missing.
     */
    private var source: Int = -1
    private var interestingId: Long = -1L
    private var objectId: Long = -1L
    /**
     * Fixed value passed to getShareCount on every share.
     */
    private val shareType: Int = 2
    /**
     * Set from the share dialog before share() runs; onShareCount passes "1" to shareUrl for 1000
     * and "0" for any other value.
     */
    var shareChannel: Int = -1
    /**
     * Works as a gate rather than a like state: it is true when no like or unlike request is
     * pending, false from sending until onLike or onUnLike returns.
     */
    private var isLike: Boolean = true
    /**
     * True from onFullScreen until the back key or toolbar navigation switches the player back to
     * Small.
     */
    private var isScreen: Boolean = false
    /**
     * Set only in onInterestingDubbingDetail; btn_start does nothing before the detail arrives.
     */
    private lateinit var detailBean: InterestingDubbingDetailBean.DataBean
    private var mAdapter: InterestingDubbingChartsAdapter? = null
    private var iv_share: ImageView? = null
    private var tv_title: TextView? = null
    /**
     * Ranking entry last clicked; onLike and onUnLike change its count and flag in place.
     */
    private lateinit var rankingBean: InterestingDubbingDetailBean.DataBean.RankingListBean

    override fun getLayoutId(): Int {
        return R.layout.activity_interesting_dubbing_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration runs before initActivity, so it is done before any view or request is set
        // up.
        regToWx()
        initActivity()
    }

    override fun initPresenter(): InterestingDubbingDetailPresenter {
        return InterestingDubbingDetailPresenter(this)
    }

    override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape, other devices to portrait.
        requestedOrientation = when {
            isPad() -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initView() {
        addActivity(this)
        iv_share = findViewById(R.id.iv_share)
        tv_title = findViewById(R.id.tv_title)
        // Phones get a transparent toolbar with white icons and the video share button; tablets
        // get a text title, standard navigation, and false passed to setScreenVisible.
        if (!isPad()) {
            findViewById<ImageView>(R.id.iv_share_video).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_share_video).setImageResource(R.drawable.icon_fenx_white)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_fanh_white)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                // In full screen, navigation first returns the player to Small and stays on the
                // screen; only a second press finishes.
                if (isScreen) {
                    isScreen = false
                    findViewById<VideoPlayerView>(R.id.video_view).switchScreen(ScreenMode.Small, this)
                    findViewById<VideoPlayerView>(R.id.video_view).setCurrentScreenMode(ScreenMode.Small)
                } else
                    finish()
            }
        } else {
            findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.VISIBLE
                text = "配音详情"
            }
            findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(this, R.color.textColor))
            initToolbarNav(findViewById<Toolbar>(R.id.toolbar))
            findViewById<VideoPlayerView>(R.id.video_view).setScreenVisible(false)
        }
        mAdapter = InterestingDubbingChartsAdapter()
        // Only these two child ids reach the item child listener set in initClick.
        mAdapter?.addChildClickViewIds(R.id.link_like, R.id.iv_cover)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // Native player libraries load once before any playback; native_profileBegin is paired
        // with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
    }

    private fun initData() {
        interestingId = intent.getLongExtra("id", -1)
        source = intent.getIntExtra("source", -1)
        objectId = intent.getLongExtra("objectId", -1)
        // The third argument is always -1 here; the class id comes from UserConfig.
        presenter.getInterestingDubbingDetail(UserConfig.getClassId(), interestingId, -1, source)
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_share_video)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_start)?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)
        // The clicked row's position and item are saved to fields first, because the async
        // callbacks need them later.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            rankingBean = adapter.getItem(this.position) as InterestingDubbingDetailBean.DataBean.RankingListBean
            if (view.id == R.id.link_like) {//点赞
                // A second tap while a request is pending is ignored.
                if (!isLike) return@setOnItemChildClickListener
                // isLike == 0 on the entry sends a like, any other value an unlike; both close the
                // gate first.
                if (rankingBean.isLike == 0) {
                    isLike = false
                    presenter.getLike(rankingBean.id)
                } else {
                    isLike = false
                    presenter.getUnLike(rankingBean.id)
                }
            } else if (view.id == R.id.iv_cover) {
                // The cover opens HisVoiceActivity with the entry's id.
                startActivity(Intent(this, HisVoiceActivity::class.java).putExtra("id", rankingBean.id))
            }
        }
    }

    /**
     * Routes clicks from the share buttons and the start button registered in initClick.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_share_video ->
                ShareDialog.newInstance()?.let { dialog ->
                    dialog.show(supportFragmentManager, "")
                    dialog.setOnClickListener(object : ShareDialog.onDeleteClickListener {
                        override fun share(type: Int) {
                            // Types 1000 and 1001 record the channel and start a share; any other
                            // type only closes the dialog.
                            when (type) {
                                1000 -> {
                                    shareChannel = 1000
                                    this@InterestingDubbingDetailActivity.share()
                                }
                                1001 -> {
                                    shareChannel = 1001
                                    this@InterestingDubbingDetailActivity.share()
                                }
                            }
                            dialog.dismissAllowingStateLoss()
                        }
                    })
                }
            R.id.btn_start -> {
                // Ignores taps until the detail request has returned.
                if (!::detailBean.isInitialized) return
                // With source 2 and isSign 1, a toast is shown instead of a request; otherwise the
                // request goes out only when detailBean.type is not null.
                if (source == 2 && detailBean.isSign == 1)
                    showToast("已经使用该趣配音签到过")
                else
                    detailBean.type?.let { presenter.getStudyLastProgress(interestingId, it, objectId, Constants.StudyType.DUBBING.value) }
            }
            R.id.iv_share -> {
                ShareDialog.newInstance()?.let { dialog ->
                    dialog.show(supportFragmentManager, "")
                    dialog.setOnClickListener(object : ShareDialog.onDeleteClickListener {
                        override fun share(type: Int) {
                            when (type) {
                                1000 -> {
                                    shareChannel = 1000
                                    this@InterestingDubbingDetailActivity.share()
                                }
                                1001 -> {
                                    shareChannel = 1001
                                    this@InterestingDubbingDetailActivity.share()
                                }
                            }
                            dialog.dismissAllowingStateLoss()
                        }
                    })
                }
            }
        }
    }

    /**
     * Only checks that the app is installed and asks the server to count the share; the content is
     * sent later in onShareCount.
     */
    fun share() = if (!api?.isWXAppInstalled!!)
        showToast("请先安装微信")
    else
        presenter.getShareCount(interestingId, shareType)

    override fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean) {
        detailBean = result
        tv_title?.text = result.name
        // A null list leaves both views as they are; an empty list hides the RecyclerView and
        // shows the placeholder; otherwise the adapter gets a mutable copy.
        result.rankingList?.let {
            if (!it.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.view_no_message).visibility = View.GONE
                mAdapter?.setNewInstance(it.toMutableList())
            } else {
                findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                findViewById<TextView>(R.id.view_no_message).visibility = View.VISIBLE
            }
        }
        // With no videoUrl the player is never set up; with one, playback starts in onPrepared,
        // not right away.
        detailBean.videoUrl?.let {
            findViewById<VideoPlayerView>(R.id.video_view).setVideoPath(it)
            findViewById<VideoPlayerView>(R.id.video_view).setOnPreparedListener(object : VideoPlayerView.OnPreparedListener {
                override fun onPrepared() {
                    findViewById<VideoPlayerView>(R.id.video_view).start()
                }

            })
            findViewById<VideoPlayerView>(R.id.video_view).setOnScreenModeClickListener(object : VideoPlayerView.OnScreenModeClickListener {
                override fun onFullScreen(mode: ScreenMode) {
                    // isScreen is set here so that back and toolbar navigation leave full screen
                    // first.
                    isScreen = true
                    findViewById<VideoPlayerView>(R.id.video_view).switchScreen(ScreenMode.Full, this@InterestingDubbingDetailActivity)
                }

            })
        }
    }

    /**
     * Opens the dubbing screen with the progress entry's id and number in place of the intent's
     * objectId.
     */
    override fun onStudyLastProgress(result: StudyProgressBean.DataBean) {
        startActivity(Intent(this, InterestingDubbingDubbingActivity::class.java)
                .putExtra("id", interestingId)
                .putExtra("objectId", result.id)
                .putExtra("num", result.number)
                .putExtra("source", source))
    }

    /**
     * Updates the saved entry in place, for example likeCount 5 becomes 6 and isLike becomes 1,
     * then refreshes the row at position and reopens the gate.
     */
    override fun onLike() {
        rankingBean.likeCount++
        rankingBean.isLike = 1
        mAdapter?.setData(position, rankingBean)
        isLike = true
    }

    /**
     * Mirror of onLike: likeCount drops by one, isLike becomes 0, the row is refreshed and the
     * gate reopens.
     */
    override fun onUnLike() {
        rankingBean.likeCount--
        rankingBean.isLike = 0
        mAdapter?.setData(position, rankingBean)
        isLike = true    }

    /**
     * Runs after the share count succeeds and shares detailBean's name, link and cover through the
     * channel chosen in the dialog.
     */
    override fun onShareCount() {
        if (shareChannel == 1000)
            ShareUtils.getInstance(this, api).shareUrl("1", detailBean.name, detailBean.shareUrl, detailBean.coverPicUrl, "")
        else
            ShareUtils.getInstance(this, api).shareUrl("0", detailBean.name, detailBean.shareUrl, detailBean.coverPicUrl, "")
    }

    /**
     * Same rule as toolbar navigation: leave full screen first, and only otherwise go back
     * normally.
     */
    override fun onBackPressedSupport() {
        if (isScreen) {
            isScreen = false
            findViewById<VideoPlayerView>(R.id.video_view).switchScreen(ScreenMode.Small, this)
            findViewById<VideoPlayerView>(R.id.video_view).setCurrentScreenMode(ScreenMode.Small)
        } else
            super.onBackPressedSupport()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses on onPause and stops on onStop, so the video does not run while the
        // screen is hidden.
        findViewById<VideoPlayerView>(R.id.video_view).pause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<VideoPlayerView>(R.id.video_view).stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoPlayerView>(R.id.video_view).stop()
        // Ends the profiling begun in initView and removes this activity from the stack that
        // addActivity added it to.
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }

    /**
     * These three flags return true so the base class loads a dark, translucent status bar over
     * the transparent phone toolbar.
     */
    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }
}
