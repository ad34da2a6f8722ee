/*
 * Shows a dubbing video beside a list of its fragments, plays each fragment's reference or
 * submitted audio over the matching stretch of video, and starts recorded takes through the
 * permission and engine path. Loading goes from initData through the presenter to
 * onInterestingDubbingDetail, which fills the adapter and the URL lists used later. A finished
 * download event of type 1002 leads through postFile and postFilesSuccess to onDubbing, which
 * stores the take's URL and score. Commit runs synthesisVideo, which alternates with onMixAudio
 * one differing entry at a time, then onConcat, onJoinVideo and onSubmitDubbing. fBean and
 * _clickPos mark the current fragment and its row and are shared by the polling runnables and
 * every callback, so they are set before playback or uploads start.
 */
package com.dalralin.student.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.InterestingDubbingSubmitBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.contract.IInterestingDubbingDubbingContract
import com.dalralin.student.presenter.InterestingDubbingDubbingPresenter
import com.dalralin.student.tools.ChivoxUtils
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.FileUtils
import com.dalralin.student.tools.SoundUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.download.DownloadManager
import com.dalralin.student.ui.adapter.InterestingDubbingDubbingAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.widght.media.VideoPlayerView

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Acts as the presenter's View, receiving each server result in an on... callback, and as the
 * permission listener whose onAllow receives the request code that was granted.
 */
class InterestingDubbingDubbingActivity : BaseActivity<InterestingDubbingDubbingPresenter>(),
    IInterestingDubbingDubbingContract.View, BaseActivity.IPermissionsAllowListener {

    private var TAG = InterestingDubbingDubbingActivity::class.java.simpleName

    private var videoPath: String? = null
    private var isScroll = false
    /**
     * One player serves reference audio, submitted takes and the duration probes in getProgress;
     * each of these resets it before setting a new source, and onDestroy releases it and sets it
     * to null.
     */
    internal var mediaPlayer: MediaPlayer? = null
    /**
     * Detail result set in onInterestingDubbingDetail; the scroll snap, commit and upload
     * callbacks read it and so rely on the detail having arrived first.
     */
    private lateinit var aBean: InterestingDubbingDetailBean.DataBean
    /**
     * Fragment currently acted on. The clamp runnable, the audio progress poll, the completion
     * listener and the score and upload callbacks all read or write it, and _clickPos holds its
     * row in the adapter.
     */
    internal lateinit var fBean: InterestingDubbingDetailBean.DataBean.FragmentListBean
    /**
     * Sent with the uploaded URL to getDubbing in postFilesSuccess; being lateinit, it has to be
     * assigned before that callback runs.
     */
    internal lateinit var dubbingResult: String
    /**
     * A fresh path from ChivoxUtils for each take, set in onAllow(1001).
     */
    internal lateinit var audioPath: String
    internal lateinit var mInterestingDubbingDubbingAdapter: InterestingDubbingDubbingAdapter
    /**
     * Row of fBean in the adapter; -1 means no row chosen yet, which the row-tap handler checks
     * before stopping a previous row.
     */
    internal var _clickPos: Int = -1

    var height = 0
    /**
     * Height of the first laid-out row, kept by the global layout listener; the scroll snap uses
     * it as the row step and half of it as the threshold for moving on.
     */
    var itemHeight = 0

    internal var soundUtils: SoundUtils? = null
    /**
     * Cancelled together with the engine whenever playback or recording is stopped.
     */
    internal var timer: Timer? = null
    internal var task: TimerTask? = null

    private var isEnable = true
    internal var isClick = true
    internal var isVideoPlaying = false
    internal var isDubbing = false
    /**
     * Audio URL per audio fragment as first loaded, compared index by index with
     * ToBeSynthesizedAudioBackups in synthesisVideo; onMixAudio writes each mixed result into both
     * lists so that index then matches.
     */
    private val sourceAudio = mutableListOf<String>()
    /**
     * Non-null audio fragment URLs gathered on each commit; mixed results replace entries in
     * place.
     */
    private val ToBeSynthesizedAudioBackups = mutableListOf<String>()
    /**
     * Index sent to getMixAudio, read back by onMixAudio to place the result.
     */
    private var ToBeSynthesizedAudioPosion = -1
    var isSynthesis = false
    var isPause = false
    internal lateinit var sentText: String

    /**
     * Each stays -1 when its intent extra is missing. onDubbing replaces taskId when source is 0,
     * and studyId otherwise, with the id the server returns, so later scoring and submit calls
     * carry the new id.
     */
    private var interestingId: Long = -1L
    private var studyId: Long = -1L
    private var taskId: Long = -1L
    private var source: Int = -1

    /**
     * Main-looper handler for the clamp runnable, created on first use; handler below serves the
     * audio progress poll.
     */
    var mHandler: Handler? = null

    // 将视频播放限制在当前片段的起止区间内
    internal val mVideoProgress: Runnable = object : Runnable {
        // Runs every 20 ms while the video plays and stops re-posting once it is paused, using
        // start and end times that DateUtils.getTimeMillis derives from fBean's nodes.
        override fun run() {
            val curPosition: Int =
                findViewById<VideoPlayerView>(R.id.video_view).getCurrentPosition()!!
            val endTime = DateUtils.getTimeMillis(fBean.endNode!!)
            val startTime = DateUtils.getTimeMillis(fBean.startNode!!)
            // Example for a fragment from 5000 to 9000 ms: position 2500 lies more than 2 s before
            // the start and jumps to 5000, positions 3000 to 4999 are left alone, and reaching
            // 9000 loops back to 5000.
            if (curPosition + 2000 < startTime) {
                findViewById<VideoPlayerView>(R.id.video_view).seekTo(startTime.toInt())
            }
            if (curPosition >= endTime) {
                findViewById<VideoPlayerView>(R.id.video_view).seekTo(startTime.toInt())
            }
            val isPlaying = findViewById<VideoPlayerView>(R.id.video_view).isPlaying()!!
            // Re-posting keeps the loop alive; removeCallbacks also drops any other pending copy,
            // so one pause ends the loop.
            if (isPlaying) {
                mHandler?.postDelayed(this, 20)
            } else {
                mHandler?.removeCallbacks(this)
            }
        }
    }

    var handler: Handler? = null
    private val mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            // Maps audio playback to a 0 to 1000 scale for the row's bar: 1500 ms into a 6000 ms
            // clip gives 1500 * 1000 / 6000 = 250.
            val position: Int = mediaPlayer!!.currentPosition
            val duration: Int = mediaPlayer!!.duration
            // Skips durations of zero or less and those above the fixed bound; the product is
            // taken in Long so it cannot overflow Int before the division.
            if (0 < duration && duration <= 627080715) {
                val value = (position.toLong() * 1000 / duration).toInt()
                fBean.progress = value.toDouble()
                fBean.isAnim = false
                mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
            }
            // Polls every 20 ms while the audio plays and stops once it ends or is paused.
            if (mediaPlayer!!.isPlaying) {
                handler?.postDelayed(this, 20)
            } else {
                handler?.removeCallbacks(this)
            }
        }
    }

    override fun initPresenter(): InterestingDubbingDubbingPresenter {
        return InterestingDubbingDubbingPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interesting_dubbing_dubbing
    }

    /**
     * initView runs first because it creates the adapter and player that initClick attaches
     * listeners to; the detail request in initData comes last so its result finds them in place.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Phones are locked to portrait and tablets (isPad) to landscape.
        requestedOrientation =
            if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Asks for recording, phone-state and storage permissions under request code 1001, the code
     * onAllow answers by starting a take.
     */
    fun verifyAudioPermissions() {
        val string: String = resources.getString(R.string.mis_record_permission)
        checkSelfPermission(
            string,
            1001,
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }

    private fun initView() {
        addActivity(this)
        // Missing extras leave the ids and source at -1, and they go to the detail request as they
        // are.
        studyId = intent.getLongExtra("objectId", -1)
        taskId = intent.getLongExtra("taskId", -1)
        source = intent.getIntExtra("source", -1)
        interestingId = intent.getLongExtra("id", -1)
        // Registers for DownloadInfo events handled by updateProgress; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Tablets show a titled toolbar; phones get a transparent toolbar with the white
        // navigation style.
        if (isPad()) {
            initToolbarNav(findViewById(R.id.toolbar))
            findViewById<TextView>(R.id.tvTitle).text = "配音详情"
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            initToolbarNavWhite(findViewById(R.id.toolbar))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent
                )
            )
        }
        // Loads the ijkplayer native libraries before the video view is used; onDestroy ends the
        // profile begun on the next line.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")


        // Hides the view's screen control and disables its seek bar, so seeking is left to the
        // fragment logic in this activity.
        findViewById<VideoPlayerView>(R.id.video_view).setScreenVisible(false)
        findViewById<VideoPlayerView>(R.id.video_view).setSeekBarEnable(false)
        soundUtils = SoundUtils.getInstance(this)
        mediaPlayer = MediaPlayer()
        mInterestingDubbingDubbingAdapter = InterestingDubbingDubbingAdapter()
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(
            this@InterestingDubbingDubbingActivity,
            RecyclerView.VERTICAL,
            false
        )
        // Separates rows with a 16 dp transparent gap.
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(this, 16.0f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        findViewById<RecyclerView>(R.id.rv).adapter = mInterestingDubbingDubbingAdapter
    }

    /**
     * Requests the detail with the class id and the ids from the intent, then asks for phone-state
     * and storage permissions under code 1002, whose grant reaches the second branch of onAllow.
     */
    private fun initData() {
        getPresenter().getInterestingDubbingDetail(
            UserConfig.getClassId(),
            interestingId,
            studyId,
            taskId,
            source
        )
        checkSelfPermission(
            resources.getString(R.string.mis_read_phone_state_permission),
            1002,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }

    private fun initClick() {
        // Makes this activity the receiver of onAllow for granted requests.
        setOnPermissionsShouldListener(this)
        // Handled in the btn_commit branch of onNotManyClick.
        findViewById<TextView>(R.id.btn_commit).setOnClickListener(this)
        mInterestingDubbingDubbingAdapter.addChildClickViewIds(
            R.id.ib_voice,
            R.id.iv,
            R.id.root
        )
        mInterestingDubbingDubbingAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: InterestingDubbingDetailBean.DataBean.FragmentListBean =
                adapter.data[position] as InterestingDubbingDetailBean.DataBean.FragmentListBean

            when (view.id) {
                // Tapping a row toggles it: a playing row pauses the video, cue sound, audio,
                // engine and timers, while any other row starts playing.
                R.id.root -> {
                    if (item.isPlayer) {
                        item.isAnim = false
                        item.isPlayer = false
                        isPause = true
                        findViewById<VideoPlayerView>(R.id.video_view).pause()
                        soundUtils?.playEnd()
                        mediaPlayer?.pause()
                        aiengine?.cancel()
                        timer?.cancel()
                        task?.cancel()
                    } else {
                        item.isAnim = false
                        item.isPlayer = true
                        isPause = false
                        // Switching from another row clears that row's flags, redraws it, stops
                        // everything and resets the shared player so it can take the new source.
                        if (_clickPos != -1 && _clickPos != position) {
                            val previous = adapter.data[_clickPos] as InterestingDubbingDetailBean.DataBean.FragmentListBean
                            previous.isPlayer = false
                            previous.isAnim = false
                            mInterestingDubbingDubbingAdapter.setData(_clickPos, previous)
                            soundUtils?.playEnd()
                            aiengine?.cancel()
                            timer?.cancel()
                            task?.cancel()
                            mediaPlayer?.pause()
                            mediaPlayer?.reset()
                        }
                        // Without a submitted take, the row plays a start cue, seeks the video to
                        // the fragment start and plays the reference audio over it.
                        if (item.submitAudioUrl.isNullOrEmpty()) {
                            soundUtils?.playStart()
                            // fBean and _clickPos are set before player so its progress poll and
                            // completion listener update this row.
                            fBean = item
                            _clickPos = position
                            findViewById<VideoPlayerView>(R.id.video_view).seekTo(
                                DateUtils.getTimeMillis(fBean.startNode!!).toInt()
                            )
                            findViewById<VideoPlayerView>(R.id.video_view).start()
                            item.isAnim = false
                            mInterestingDubbingDubbingAdapter.setData(position, item)
                            player(item.audioUrl!!)
                        } else {
                            aiengine?.cancel()
                            timer?.cancel()
                            task?.cancel()
                            mediaPlayer?.pause()
                            findViewById<VideoPlayerView>(R.id.video_view).seekTo(DateUtils.getTimeMillis(item.startNode!!).toInt())
                            findViewById<VideoPlayerView>(R.id.video_view).start()
                            player(item.submitAudioUrl!!)
                            if (mHandler == null) {
                                mHandler = Handler(Looper.getMainLooper())
                            }
                            mHandler!!.postDelayed(mVideoProgress, 20)
                            item.progress = 0.toDouble()

                            fBean = item
                            _clickPos = position
                            isPause = false
                        }

                        item.isPlayer = true
                    }
                }
                // The mic button prepares a new take: it stops all playback, stores the video
                // position as the row's progress and hands over to the permission check.
                R.id.ib_voice -> {
                    item.isPlayer = false
                    item.isAnim = false
                    isPause = false
                    isSynthesis = false
                    // Progress 0 means nothing has moved this row's bar yet, so only then is the
                    // animation flag raised; it is cleared again below if the player has a
                    // duration.
                    if (item.progress == 0.toDouble()) item.isAnim = true
                    if (ContextCompat.checkSelfPermission(
                            this@InterestingDubbingDubbingActivity,
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        onNotManyClick(view)
                        val anInt: Int = findViewById<VideoPlayerView>(R.id.video_view)
                            .getCurrentPosition()!!
                        // Skipped when the player reports no positive duration. Example: video at
                        // 3000 ms and a loaded clip of 12000 ms give 3000 * 1000 / 12000 = 250.
                        if (0 < mediaPlayer!!.duration) {
                            item.progress = anInt * 1000.toDouble() / mediaPlayer!!.duration
                            item.isAnim = false
                        }
                        isDubbing = true
                        aiengine?.cancel()
                        timer?.cancel()
                        task?.cancel()
                        mediaPlayer?.pause()
                        findViewById<VideoPlayerView>(R.id.video_view).pause()
                        soundUtils?.playEnd()
                        if (mediaPlayer != null && item.submitAudioUrl != null) {
                            mediaPlayer!!.pause()
                        }
                        // The reset puts the player back to idle so the next player or getProgress
                        // call can set a source.
                        if (mediaPlayer != null) {
                            mediaPlayer!!.reset()
                        }

                        _clickPos = position
                        fBean = item
                        // sentText keeps its previous value when the row has no sentence.
                        item.sentence?.let { sentText = it }
                        // Leads to onAllow(1001), which makes the engine and starts the evaluation.
                        verifyAudioPermissions()
                    } else {
                        verifyAudioPermissions()
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs on every layout pass and waits for at least one child laid out. It skips the
                // assignment when the first child's height is unchanged.
                if (findViewById<RecyclerView>(R.id.rv).childCount == 0) return
                if (itemHeight == findViewById<RecyclerView>(R.id.rv).getChildAt(0).height) {
                    return
                }
                itemHeight = findViewById<RecyclerView>(R.id.rv).getChildAt(0).height
            }
        })

        findViewById<RecyclerView>(R.id.rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When a scroll comes to rest, the list snaps so one row sits at the top and the
                // video seeks to that row's start.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScroll = true
                    val layoutManager = findViewById<RecyclerView>(R.id.rv).layoutManager as
                            LinearLayoutManager
                    var position = layoutManager.findFirstVisibleItemPosition()
                    val view = layoutManager.findViewByPosition(position)
                    val viewTop = view!!.top
                    // A row already flush with the top needs neither a snap nor a seek.
                    if (viewTop != 0) {
                        // Example with itemHeight 300: a top row at -200 is more than half hidden,
                        // so unless it is the last row the list scrolls by 300 - 200 = 100 and the
                        // next row becomes the target; at -100 a middle row scrolls back by 100 to
                        // show itself fully.
                        if (abs(viewTop) > itemHeight / 2 && position < aBean.fragmentList!!.size - 1) {
                            findViewById<RecyclerView>(R.id.rv).smoothScrollBy(
                                0,
                                itemHeight + viewTop
                            )
                            position += 1
                        } else if (aBean.fragmentList!!.size - 1 > position && position > 0) {
                            findViewById<RecyclerView>(R.id.rv).smoothScrollBy(0, viewTop)
                        } else if (position == 0) {
                            findViewById<RecyclerView>(R.id.rv).smoothScrollBy(
                                0,
                                viewTop - itemHeight * position
                            )
                        } else if (position >= aBean.fragmentList!!.size) {
                            findViewById<RecyclerView>(R.id.rv).smoothScrollBy(
                                0,
                                viewTop - itemHeight
                            )
                        } else {
                            findViewById<RecyclerView>(R.id.rv).smoothScrollBy(0, viewTop)
                        }
                        println("item================>>>$position")
                        if (position < aBean.fragmentList!!.size) {
                            // The snapped row becomes fBean and the clamp loop restarts from its
                            // start.
                            fBean =
                                (recyclerView.adapter as InterestingDubbingDubbingAdapter).data[position]
                            findViewById<VideoPlayerView>(R.id.video_view).seekTo(
                                DateUtils.getTimeMillis(fBean.startNode!!).toInt()
                            )
                            if (mHandler == null) {
                                mHandler = Handler(Looper.getMainLooper())
                            }
                            mHandler!!.postDelayed(mVideoProgress, 20)
                        }
                    }
                }
            }
        })
        findViewById<VideoPlayerView>(R.id.video_view).setOnPlayStateListener(object : VideoPlayerView.OnPlayStateListener {
            // Only state 3 is handled; other state codes are ignored.
            override fun onPlayState(i: Int) {
            when (i) {
                3 -> {
                    //进度条结束，配音自动结束
                    aiengine!!.cancel()
                    timer?.cancel()
                    task?.cancel()
                    fBean.progress = 0.toDouble()
                    mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
                }
            }
            }
        })

    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Layout sizes are known once the window has focus, so the container height is read on
            // every focus gain.
            height = findViewById<ConstraintLayout>(R.id.cl).measuredHeight
        }
    }

    /**
     * Loads a URL into the shared player and starts it when asynchronous preparation finishes,
     * then posts the 20 ms progress poll. When playback completes, the row's flags clear, the
     * video keeps playing, the clamp loop is posted and the row is redrawn.
     */
    fun player(uri: String) {
        if (mediaPlayer != null) {
            // reset returns a used player to the idle state, the only state in which setDataSource
            // is allowed.
            mediaPlayer!!.reset()
        } else {
            mediaPlayer = MediaPlayer()
        }
        mediaPlayer!!.setDataSource(uri)
        mediaPlayer!!.prepareAsync()
        mediaPlayer!!.setOnPreparedListener {
            mediaPlayer?.start()
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler!!.postDelayed(mUpdateProgress, 20)
        }
        mediaPlayer!!.setOnCompletionListener {
            soundUtils?.playEnd()
            fBean.isPlayer = false
            fBean.isAnim = false
            isPause = false
            findViewById<VideoPlayerView>(R.id.video_view).start()
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler!!.postDelayed(mVideoProgress, 20)
            mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
        }
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            // Commit shows a loading dialog, pauses the video and merges the audio fragment URLs
            // as they are now, which postFilesSuccess updates for each uploaded take.
            R.id.btn_commit -> {
                showLoading("正在处理...")
                if (findViewById<VideoPlayerView>(R.id.video_view).isPlaying()!!) {
                    findViewById<VideoPlayerView>(R.id.video_view).pause()
                }
                // Cleared so every commit starts from aBean's current URLs rather than a previous
                // attempt's list.
                ToBeSynthesizedAudioBackups.clear()

                aBean.audioFragmentList?.let { audioFragmentList ->
                    audioFragmentList.forEach {
                        if (it.audioUrl != null)
                            ToBeSynthesizedAudioBackups.add(it.audioUrl!!)
                    }
                    synthesisVideo(ToBeSynthesizedAudioBackups)
                }
            }
        }
    }

    /**
     * Compares list with sourceAudio index by index and sends the first differing pair to
     * getMixAudio; onMixAudio stores the result and calls back here, so each round mixes one
     * entry. Once the last index matches, isSynthesis turns true and the URLs go to
     * getConcatAudio. Example: with three entries where only index 1 differs, one mix runs, and
     * the rerun matches 0, 1 and 2 and concatenates.
     */
    private fun synthesisVideo(list: MutableList<String>) {
        // isSynthesis stays true until onConcat clears it, so repeated commits do nothing while the
        // concat is pending.
        if (isSynthesis) return
        var i = 0
        while (i < list.size) {
            if (list[i] == sourceAudio[i]) {
                if (i == list.size - 1) {
                    isSynthesis = true
                    break
                }
            } else {
                // The concat below waits for the call from onMixAudio that finds the last entry
                // matching.
                ToBeSynthesizedAudioPosion = i
                getPresenter().getMixAudio(list[i], sourceAudio[i])
                break
            }
            i++
        }
        if (isSynthesis) {
            // Concat needs at least two URLs; a single one closes the dialog, clears isSynthesis
            // and shows a toast instead.
            if (ToBeSynthesizedAudioBackups.isNotEmpty() && ToBeSynthesizedAudioBackups.size > 1) {
                val buffer = StringBuffer()
                for (t in ToBeSynthesizedAudioBackups) {
                    // Each URL keeps only the segment after its first "/file/" marker, with a
                    // leading slash, and the trailing comma is cut below: ".../file/a.mp3" and
                    // ".../file/b.mp3" become "/a.mp3,/b.mp3". A URL without the marker makes the
                    // [1] index throw.
                    buffer.append("/" + t.split("/file/")[1] + ",")
                }
                val substring: String = buffer.substring(0, buffer.length - 1)
                getPresenter().getConcatAudio(substring)
            }else{
               cancelLoading()
               isSynthesis = false
               showToast("暂无可合成音频")
            }
        }
    }

    /**
     * Receives download events on the main thread; only finished ("over") downloads of type 1002
     * are uploaded, from the app's base file folder plus the event's file name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProgress(info: DownloadManager.DownloadInfo) {
        if (info.downloadStatus == "over") {
            val path = FileUtils.getFileBasePath(this) + "/" + info.fileName
            if (1002 == info.type) {
                postFile(path)
            }
        }
    }

    override fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean) {
        aBean = result
        // Takes the first fragment when the list has one; this read happens before the empty
        // check below.
        result.fragmentList?.firstOrNull()?.let { fBean = it }
        // The detail's video is loaded and starts when prepared; the clamp loop is posted only if
        // a fragment was taken as fBean, since the runnable reads it.
        findViewById<VideoPlayerView>(R.id.video_view).setVideoPath(aBean.videoUrl!!)
        findViewById<VideoPlayerView>(R.id.video_view).setOnPreparedListener(object : VideoPlayerView.OnPreparedListener {
            override fun onPrepared() {
            isVideoPlaying = true
            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
            }
            if (::fBean.isInitialized) mHandler!!.postDelayed(mVideoProgress, 20)
            findViewById<VideoPlayerView>(R.id.video_view).start()
            }
        })

        if (!result.fragmentList.isNullOrEmpty()) {

            // Cleared so a repeated detail result does not append to old URLs.
            sourceAudio.clear()
            findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE
            var list = mutableListOf<InterestingDubbingDetailBean.DataBean.FragmentListBean>()
            result.fragmentList!!.forEach {
                if (!it.submitAudioUrl.isNullOrEmpty()) {
                    it.progress = 0.toDouble()
                } else {
                    it.progress = 0.toDouble()
                }
                list.add(it)
                // This loop runs once per fragment, so every non-null audio URL is added again on
                // each pass: 2 fragments and 3 audio entries give up to 6 URLs, and synthesisVideo
                // reads only as many as the commit list holds. Each URL is added before it can be
                // swapped below, so the first block keeps the originals.
                for (x in 0 until aBean.audioFragmentList!!.size) {
                    if (aBean.audioFragmentList!![x].audioUrl != null)
                        sourceAudio.add(aBean.audioFragmentList!![x].audioUrl!!)
                    // An audio entry whose startNode equals the fragment's takes the fragment's
                    // submitted URL, which may be null; synthesisVideo later mixes wherever these
                    // differ from the original URLs.
                    if (aBean.audioFragmentList!![x].startNode == it.startNode) {
                        aBean.audioFragmentList!![x].audioUrl = it.submitAudioUrl

                    }
                }
            }

            // Commit stays enabled only if every fragment already has a submitted take.
            for (x in list) {
                if (x.submitAudioUrl.isNullOrEmpty()) {
                    isEnable = false
                    break
                }
            }

            findViewById<TextView>(R.id.btn_commit).isEnabled = isEnable

            // The adapter gets its own copy of the list; getProgress then fills the bars of
            // submitted takes from row 0.
            mInterestingDubbingDubbingAdapter.setNewInstance(list.toMutableList())
            getProgress(0, mInterestingDubbingDubbingAdapter.data)
        } else {
            findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
        }

    }

    /**
     * Probes submitted takes one after another: each prepared duration sets its row's bar, then
     * the next row is loaded into the same player. Only a row with a take loads and recurses, so
     * the chain stops at the first row without one. Example: a 4500 ms take for a fragment of
     * duration 5 gives 4500 / (5 * 1000) * 1000 = 900. position must be a valid index; the caller
     * passes 0 only for a non-empty list. Because the player is shared, starting playback during
     * the chain replaces the probe's source and listener.
     */
    private fun getProgress(
        position: Int,
        lists: MutableList<InterestingDubbingDetailBean.DataBean.FragmentListBean>
    ) {
        if (!lists[position].submitAudioUrl.isNullOrEmpty()) {
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
            } else {
                mediaPlayer = MediaPlayer()
            }

            mediaPlayer!!.setDataSource(lists[position].submitAudioUrl)
            mediaPlayer!!.prepareAsync()
            mediaPlayer!!.setOnPreparedListener {
                lists[position].progress =
                    mediaPlayer!!.duration / (lists[position].duration * 1000.toDouble()) * 1000.toDouble()
                mInterestingDubbingDubbingAdapter.setData(position, lists[position])
                if (position + 1 < lists.size) {
                    getProgress(position + 1, lists)
                }

            }
        }


    }

    /**
     * Score result for the take on fBean. The row gets score, submitted URL and red words with the
     * animation flag and is redrawn; isClick is set back to true afterwards.
     */
    override fun onDubbing(result: StudyResultBean.DataBean) {
        if (source == 0) {
            taskId = result.id
        } else {
            studyId = result.id
        }
        fBean.score = result.score
        fBean.isLoad = false
        fBean.isAnim = true
        fBean.submitAudioUrl = result.audioUrl
        fBean.redWordList = result.redWordList

        mInterestingDubbingDubbingAdapter.setData(_clickPos, fBean)
        // The loop stops at the first row without a take: rows with take, none, take leave
        // isEnable false and commit disabled, while all takes leave it true.
        for (item in mInterestingDubbingDubbingAdapter.data) {
            if (item.submitAudioUrl.isNullOrEmpty()) {
                isEnable = false
                break
            } else {
                isEnable = true
            }
        }
        findViewById<TextView>(R.id.btn_commit).isEnabled = isEnable
        isClick = true
    }

    /**
     * Opens the result screen with the server's score, share and video URLs plus the cover and
     * name, then closes the detail screen and this one, and for source 0 also the homework detail
     * screen.
     */
    override fun onSubmitDubbing(result: InterestingDubbingSubmitBean.DataBean) {

        startActivity(
            Intent(
                this,
                StudyResultActivity::class.java
            ).putExtra("score", result.score)
                .putExtra("share_url", result.shareUrl)
                .putExtra("video_url", result.videoUrl)
                .putExtra("video_img", aBean.coverPicUrl)
                .putExtra("id", result.id)
                .putExtra("type", Constants.StudyType.DUBBING.value)
                .putExtra("name", aBean.name)
                .putExtra(
                    "source", getIntent().getIntExtra(
                        "source",
                        -1
                    )
                )
        )
        if (source == 0) {
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }

        finishActivity(InterestingDubbingDetailActivity::class.java)
        finishActivity(this)
    }

    /**
     * Upload callback for a take: it resumes the video and clamp loop if they are stopped, stores
     * the first uploaded URL in the audio entry sharing fBean's startNode, deletes the local file
     * and asks getDubbing for the score. result needs at least one item, and fBean is taken as the
     * fragment this upload belongs to.
     */
    override fun postFilesSuccess(result: List<PicturesBean.ResultBean>, path: String) {
        if (!findViewById<VideoPlayerView>(R.id.video_view).isPlaying()!!) {
            findViewById<VideoPlayerView>(R.id.video_view).start()
            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
            }
            mHandler!!.postDelayed(mVideoProgress, 20)
        }

        // This entry is what commit later compares with its original URL, so the take gets mixed
        // in.
        for (x in 0 until aBean.audioFragmentList!!.size) {
            if (aBean.audioFragmentList!![x].startNode == fBean.startNode) {
                aBean.audioFragmentList?.get(x)?.audioUrl = result[0].url
            }
        }


        val file = File(path)
        if (file.exists()) {
            val flag = FileUtils.deleteFile(file)
            println("file is delete $flag")
        }

        getPresenter().getDubbing(
            source,
            taskId,
            UserConfig.getClassId().toLong(),
            studyId,
            fBean.id,
            result[0].url,
            dubbingResult
        )
    }

    /**
     * Joined video URL from the final merge step; it is submitted with the current task and study
     * ids.
     */
    override fun onJoinVideo(result: String) {
        showToast("提交成功")
        getPresenter().getSubmitDubbing(taskId, studyId, result)
    }

    /**
     * Writing the mix into both lists makes that index match on the rerun, so synthesisVideo moves
     * on to the next differing entry.
     */
    override fun onMixAudio(result: String) {
        ToBeSynthesizedAudioBackups[ToBeSynthesizedAudioPosion] = result
        sourceAudio[ToBeSynthesizedAudioPosion] = result
        synthesisVideo(ToBeSynthesizedAudioBackups)
    }

    /**
     * Clears isSynthesis so a later commit can run again, then joins the concatenated audio with
     * the detail's video; without a video URL the chain ends here.
     */
    override fun onConcat(result: String) {
        cancelLoading()
        isSynthesis = false
        aBean.videoUrl?.let {
            getPresenter().getJoinVideo(
                result,
                it
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the video whenever the screen leaves the foreground; onStop stops it.
        findViewById<VideoPlayerView>(R.id.video_view).pause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<VideoPlayerView>(R.id.video_view).stop()
    }

    override fun onDestroy() {
        // The engine is destroyed first; the audio progress poll is removed before the player is
        // released and nulled, so a pending poll cannot reach a released player.
        aiengine!!.destroy()
        super.onDestroy()

        if (mediaPlayer != null) {
            handler?.removeCallbacks(mUpdateProgress)
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        soundUtils?.onDestroy()
        EventBus.getDefault().unregister(this)
        findViewById<VideoPlayerView>(R.id.video_view).stop()
        // Ends the ijkplayer profile begun in initView.
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }

    override fun onAllow(flag: Int) {
        if (flag == 1001) {
            // 录音权限
            audioPath =
                ChivoxUtils.get().getAviFile(this, System.currentTimeMillis().toString() + "")
            // Each recording gets a new file path named by the current time in ms. The engine
            // starts on a worker thread for code 1001, but on the calling thread for 1002. The
            // evaluation is queued on the same worker after the engine creation, so it finds the
            // new engine.
            runOnWorkerThread(Runnable {
                runEngine(this)
                runOnWorkerThread(DubbingStartRunnable(this))
            })
        } else if (1002 == flag) {
            // Code 1002 is the phone-state and storage request from initData.
            runEngine(this)
        }
    }

    private fun postFile(path: String) {
        videoPath = path
        // Builds one form part named "files" holding the file under its own name; postFiles gets
        // the parts and the path, and postFilesSuccess deletes the file at the path it is given.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val file = File(path)
        var body1 = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("files", file.name, body1)
        val parts: List<MultipartBody.Part> = builder.build().parts()
        getPresenter().postFiles(parts, path)
    }
}
