/*
 * Runs a page-by-page read-aloud exercise in which each page shows a picture and a list of
 * sentence areas. For each area the student can play the original clip, record an evaluated
 * attempt and replay that recording. initData starts two presenter requests; their callbacks fill
 * beans, allAudio, audioList and sourceAudio. The bottom button advances num until the last page,
 * where it submits: recordings are mapped onto audioList, changed clips are mixed one at a time
 * through onMixAudio, then joined in onConcat and posted. One shared MediaPlayer serves every
 * playback, gated by isClick, isPlayer and isFinish.
 */
package com.dalralin.student.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.AudioListBean
import com.dalralin.student.bean.FollowReadingDetailBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.bean.SubmitFollowReadingBean
import com.dalralin.student.contract.IFollowReadingDetailContract
import com.dalralin.student.presenter.FollowReadingDetailPresenter
import com.dalralin.student.tools.BitmapUtils
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.FileUtils
import com.dalralin.student.tools.SoundUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.download.DownloadManager
import com.dalralin.student.ui.adapter.FollowReadingQuestionAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_follow_reading_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowReadingDetailActivity : BaseActivity<FollowReadingDetailPresenter>(), IFollowReadingDetailContract.View, BaseActivity.IPermissionsAllowListener {

    private var TAG = FollowReadingDetailActivity::class.java.simpleName
    internal lateinit var mAdapter: FollowReadingQuestionAdapter
    /**
     * 1-based index of the shown page, read from the intent; beans[num - 1] is the current page
     * and the title reads "num/size".
     */
    private var num = 0
    private lateinit var beans: MutableList<FollowReadingDetailBean.DataBean>
    /**
     * 0 makes onFollowReading store the returned id in taskId; any other value stores it in
     * objectId.
     */
    private var source: Int = -1
    private var listenId = -1L
    private var taskId = -1L
    private var objectId = -1L
    private var id = -1L

    /**
     * Adapter index of the selected area; onFollowReading writes the evaluated fBean back at this
     * position.
     */
    internal var _clickPos = 0
    lateinit var sentText: String
    lateinit var readResult: String
    /**
     * The selected area; evaluation, own playback and original playback all act on it, so it must
     * be set before any of those buttons are used.
     */
    lateinit var fBean: FollowReadingDetailBean.DataBean.AreaListBean

    /**
     * Areas of every page, collected once in onFollowReadingDetail and topped up on page change,
     * skipping items already contained; submission reads recordings from here.
     */
    private var allAudio = mutableListOf<FollowReadingDetailBean.DataBean.AreaListBean>()

    /**
     * While false, area taps, own playback and the next/submit button are ignored, so the
     * selection cannot change mid-playback.
     */
    var isClick = true
    /**
     * True means the next original-sound tap prepares the clip from the start; false means it
     * resumes the paused player.
     */
    var isFinish = true
    var isPlayer = false
    var isLastFinish = false
    /**
     * True while an evaluation recording is running; iv_record toggles it.
     */
    var isFollow = false
    /**
     * Set once num reaches beans.size, turning the bottom button into the submit action.
     */
    private var isSubmit = false
    /**
     * Stays true from the end of the mixing scan until onConcat or the no-audio branch clears it,
     * blocking re-entry into synthesisVideo.
     */
    private var isSynthesis = false
    var item: FollowReadingDetailBean.DataBean? = null

    internal var mediaPlayer: MediaPlayer? = null
    var soundUtils: SoundUtils? = null
    var timer: Timer? = null
    var task: TimerTask? = null

    override fun initSystem() {
        super.initSystem()
        // Phones are locked to portrait and pads to landscape.
        requestedOrientation = if (!isPad) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun initPresenter(): FollowReadingDetailPresenter {
        return FollowReadingDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_reading_detail
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initView() {
        addActivity(this)
        // Paired with the unregister in onDestroy; updateProgress receives download events through
        // it.
        EventBus.getDefault().register(this)
        tvTitle.visibility = View.VISIBLE
        btn_submit.visibility = View.VISIBLE
        btn_submit.text = resources.getString(R.string.next_page)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            showDialog()
        }
        mediaPlayer = MediaPlayer()
        soundUtils = SoundUtils.getInstance(this)
        mAdapter = FollowReadingQuestionAdapter()
        rv_question.addItemDecoration(LayoutSpacesItemDecoration(this, RecyclerView.VERTICAL,
            DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this, R.color.transparent)))
        if (isPad)
            rv_question.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        else
            rv_question.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rv_question.adapter = mAdapter
    }

    private fun initClick() {
        setOnPermissionsShouldListener(this)
        // Request code 1002 comes back through onAllow, which then calls runEngine.
        verifyAudioPermissions(1002, arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        btn_submit.setOnClickListener(this)
        ib_mine.setOnClickListener(this)
        ib_original_sound.setOnClickListener(this)
        iv_record.setOnClickListener(this)
        mAdapter.setOnItemClickListener { adapter, _, i ->
            if (false == isClick)
                return@setOnItemClickListener

            fBean = adapter.getItem(i) as FollowReadingDetailBean.DataBean.AreaListBean
            // Choosing a different area discards any paused original clip, so the next play starts
            // from the beginning.
            if (i != _clickPos) isFinish = true
            _clickPos = i
            // Exactly one area is marked state 1 and all animations are cleared, then each row is
            // pushed back through setData.
            mAdapter.data.indices.forEach { j ->
                if (j == i) {
                    mAdapter.data[j].also {
                        it.state = 1
                        it.isAnim = false
                        mAdapter.setData(j, it)
                    }
                } else {
                    mAdapter.data[j].also {
                        it.state = 0
                        it.isAnim = false
                        mAdapter.setData(j, it)
                    }
                }
            }
            fBean.sentence?.let {
                sentText = it
            }
            // Own playback is only possible once this area has a recording.
            ib_mine.isEnabled = fBean.submitAudioUrl.isNullOrEmpty().not()
        }

        riv_img.setOnTouchListener(ReadingAreaTouchListener(this))
    }

    private fun verifyAudioPermissions(requestPermission: Int, permissions: Array<String>) {
        checkSelfPermission(resources.getString(R.string.mis_record_permission), requestPermission, permissions)
    }

    /**
     * Audio URLs in audioList order; synthesisVideo reads them and onMixAudio replaces entries
     * with mixed results, so the indices must stay aligned with sourceAudio.
     */
    private var ToBeSynthesizedAudioBackups = mutableListOf<String>()

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.ib_mine -> {
                if (false == isClick)
                    return

                // Resetting also sets isFinish, so a later original-sound tap restarts rather than
                // resumes the shared player.
                mediaPlayer?.reset()
                isFinish = true
                mediaPlayer?.setDataSource(fBean.submitAudioUrl)
                mediaPlayer?.prepareAsync()    //缓冲
                mediaPlayer?.setOnPreparedListener(ReadingStartListener(this))
                // Completion and error both reopen the isClick gate.
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer?.stop()
                    isClick = true
                    soundUtils?.playEnd()
                }
                mediaPlayer?.setOnErrorListener { _, _, _ ->
                    showDefaultToast("音频地址不存在")
                    isClick = true
                    false
                }
            }
            R.id.ib_original_sound -> {
                riv_img.clearArea()

                val audioUrl = fBean.audioUrl
                if (audioUrl.isNullOrEmpty()) {
                    showToast("无音频数据")
                    return
                }

                // Three cases: idle and finished prepares the clip, idle and paused resumes it,
                // playing pauses it.
                if (!isPlayer) {
                    if (isFinish) {
                        if (mediaPlayer != null) {
                            mediaPlayer?.reset()
                        } else {
                            mediaPlayer = MediaPlayer()
                        }
                        // The listener set after this branch handles the prepared player.
                        mediaPlayer?.setDataSource(fBean.audioUrl)
                        mediaPlayer?.prepareAsync()    //缓冲
                    } else {
                        //获取当前暂停音频播放位置后继续播放
                        mediaPlayer?.start()
                        val drawable = ContextCompat.getDrawable(this, R.drawable.button_pause_132_selector)
                        ib_original_sound.background = drawable

                        isClick = false
                        isPlayer = true
                        isFinish = false
                    }
                } else {
                    //点击暂停
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                        val drawable = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                        ib_original_sound.background = drawable

                        isClick = true
                        isPlayer = false
                        isFinish = false
                    }
                }

                mediaPlayer?.setOnPreparedListener(OriginalSoundPreparedListener(this))
                // A finished clip resets the button and flags so the next tap prepares it again.
                mediaPlayer?.setOnCompletionListener {
                    val drawable = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                    ib_original_sound.background = drawable
                    mediaPlayer?.stop()
                    soundUtils?.playEnd()

                    isClick = true
                    isPlayer = false
                    isFinish = true
                }
            }
            R.id.iv_record -> {
                riv_img.clearArea()

                // A second tap stops the engine and cancels any running timer.
                if (isFollow) {
                    isFollow = false
                    aiengine.stop()

                    timer?.cancel()
                    timer = null
                    task?.cancel()
                    task = null

                    // 录音界面
                    soundUtils?.playEnd()
                } else {
                    isFollow = true

                    // Any playback is cut and the play button reset before recording starts.
                    mediaPlayer?.reset()
                    isFinish = true
                    isPlayer = false
                    ib_original_sound.background = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                    soundUtils?.playStart()
                    // The record permission is asked 270 ms after the start cue; on grant,
                    // onAllow(1001) starts evaluation on a worker thread.
                    Handler(Looper.getMainLooper()).postDelayed({ verifyAudioPermissions(1001, arrayOf(Manifest.permission.RECORD_AUDIO)) }, 270)
                }
            }
            R.id.btn_submit -> {
                if (false == isClick)
                    return

                if (isSubmit) {
                    //判断所有音频是否都读完
                    if (!isCheckAudio()) {
                        showToast("您还没有读完所有音频")
                        return
                    }

                    showLoading("正在处理...")
                    // Each audioList entry whose startNode equals an area's beginTime takes that
                    // area's recording, e.g. an area with beginTime 5 fills the entry with
                    // startNode 5.
                    audioList?.run {
                        for ((j, e) in this.withIndex()) {
                            allAudio.forEach { i ->
                                if (i.beginTime == this[j].startNode)
                                    this[j].audioUrl = i.submitAudioUrl
                            }
                        }

                        // Rebuilt on every submit, so entries mixed by an earlier pass are
                        // replaced by raw recordings again.
                        ToBeSynthesizedAudioBackups.clear()
                        for (item in this) {
                            item.audioUrl?.let { ToBeSynthesizedAudioBackups.add(it) }
                        }
                        synthesisVideo(ToBeSynthesizedAudioBackups)
                    }
                } else {
                    if (!isCheckAudio()) {
                        showToast("您还没有读完所有音频")
                        return
                    }

                    // textView
                    num++
                    tvTitle.text = "$num/${beans.size}"
                    // num was just incremented, so beans[num - 1] is the new page; e.g. with 3
                    // pages and num 2, this shows page 3 and sets the title "3/3".
                    showImageForNet(beans[num - 1].picUrl!!, riv_img)

                    BitmapUtils.get().showImageForNet(this, beans[num - 1].picUrl!!)
                    BitmapUtils.get().setLayoutParams(this, riv_img)

                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()
                    item = beans[num - 1]
                    beans[num - 1].areaList?.takeIf { it.isNotEmpty() }?.let {
                        // The first area of the new page becomes the selection, matching what
                        // onFollowReadingDetail does for the first page.
                        _clickPos = 0
                        it[0].state = 1
                        fBean = it[0]
                        it[0].sentence?.let { s -> sentText = s }
                        ib_mine.isEnabled = fBean.submitAudioUrl.isNullOrEmpty().not()

                        // Areas already recorded show a full bar of 1000; the rest show 0.
                        for (i in it.indices) {
                            it[i].submitAudioUrl.apply {
                                if (isNullOrEmpty()) {
                                    it[i].progress = 0.0
                                } else {
                                    it[i].progress = 1000.0
                                }
                            }
                        }
                        mAdapter.setNewInstance(it.toMutableList())

                        // 整合所有音频
                        for (item in it) {
                            if (allAudio.contains(item)) {
                                continue
                            } else {
                                allAudio.add(item)
                            }
                        }
                    }

                    // Reaching the last page switches the button to submit.
                    if (num == beans.size) {
                        isSubmit = true
                        btn_submit.text = "提交"
                    } else {
                        isSubmit = false
                    }
                    //跳转新的界面滚动到顶部
                    if (isPad) {
                        rv_question?.scrollTo(0, 0)
                    } else {
                        view_scroll?.scrollTo(0, 0)
                    }
                    //如果所有音频都读过了则提交时可点击
                    btn_submit.isEnabled = isCheckAudio()
                }
            }
        }
    }

    /**
     * 判断所有音频是否都读过了
     */
    private fun isCheckAudio(): Boolean {
        // Returns false at the first area without a recording; an empty list also returns false,
        // because allRecorded is only set inside the loop.
        var allRecorded = false
        mAdapter.data.forEach {
            if (it.submitAudioUrl.isNullOrEmpty()) {
                return false
            }
            allRecorded = true
        }
        return allRecorded
    }

    /**
     * Index of the clip currently being mixed; -1 before the first mix, which the scan below
     * clamps to 0.
     */
    private var ToBeSynthesizedAudioPosion = -1

    /**
     * Mixing runs one request at a time. The scan resumes at ToBeSynthesizedAudioPosion and
     * stops at the first index whose recorded URL differs from the original at the same index in
     * this.sourceAudio. onMixAudio stores the result at that index and calls back here, so both
     * lists must keep the order of audioList. Once the last index matches, every clip is mixed and
     * the join runs; isSynthesis stays true until onConcat clears it, which blocks any new pass.
     */
    private fun synthesisVideo(sourceAudio: MutableList<String>) {
        if (false == isSynthesis) {
            // The parameter shadows the field, so sourceAudio[i] is the recording and
            // this.sourceAudio[i] is the original. Example with 3 clips: mix 0, onMixAudio stores
            // the result in both lists, the rescan finds index 0 equal and mixes 1, and so on
            // until index 2 matches and isSynthesis is set.
            for (i in maxOf(ToBeSynthesizedAudioPosion, 0) until sourceAudio.size) {
                if (sourceAudio[i] != this.sourceAudio[i]) {
                    ToBeSynthesizedAudioPosion = i
                    presenter.getMixAudio(sourceAudio[i], this.sourceAudio[i])
                    break
                }
                if (i == sourceAudio.size - 1) {
                    // 如果此时已是最后一个音频,可跳转到提交
                    isSynthesis = true
                }
            }
            if (isSynthesis || sourceAudio.isEmpty()) {
                // At least two clips are needed to join. Each is reduced to "/" plus the part
                // after "/file/", e.g. "x/file/a.mp3" becomes "/a.mp3", and the trailing comma is
                // cut before the request.
                if (!ToBeSynthesizedAudioBackups.isNullOrEmpty() && ToBeSynthesizedAudioBackups.size > 1) {
                    var sbString = StringBuffer()
                    for (item in ToBeSynthesizedAudioBackups) {
                        sbString.append("/" + item.split("/file/")[1] + ",")
                    }
                    presenter.getConcatAudio(sbString.toString().substring(0, sbString.length - 1))
                } else {
                    // With one clip or none, loading ends and the flag is cleared so a later tap
                    // can try again.
                    showToast("暂无可合成音频")
                    cancelLoading()
                    isSynthesis = false
                }
            }
        }
    }

    private fun initData() {
        // Ids default to -1 when absent; the two requests answer in onFollowReadingDetail and
        // onAudioList.
        num = intent.getIntExtra("num", -1)
        listenId = intent.getLongExtra("listenId", -1L)
        source = intent.getIntExtra("source", -1)
        taskId = intent.getLongExtra("taskId", -1L)
        objectId = intent.getLongExtra("objectId", -1L)
        id = intent.getLongExtra("id", -1L)
        presenter.getFollowReadingDetail(listenId, objectId, taskId, source)
        presenter.getAudioList(listenId)
    }

    override fun onPause() {
        super.onPause()
        // 正在播放中
        if (mediaPlayer?.isPlaying!!) {
            mediaPlayer?.stop()
            val drawable = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
            ib_original_sound.background = drawable
            mediaPlayer?.stop()
            isClick = true
            isPlayer = false
            isFinish = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player and unregisters from EventBus, matching initView.
        if (mediaPlayer != null) {
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        soundUtils?.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

    override fun onFollowReadingDetail(result: List<FollowReadingDetailBean.DataBean>) {
        isSubmit = false
        // An empty result shows the no-data view and leaves beans unset.
        if (result.isNullOrEmpty()) {
            ll_follow.visibility = View.GONE
            view_no_message.visibility = View.VISIBLE
        } else {
            ll_follow.visibility = View.VISIBLE
            view_no_message.visibility = View.GONE

            beans = result.toMutableList()
            if (num == beans.size) {
                isSubmit = true
                btn_submit.text = "提交"
            } else {
                isSubmit = false
            }
            tvTitle.text = "$num/${beans.size}"

            showImageForNet(beans[num - 1].picUrl!!, riv_img)
            BitmapUtils.get().showImageForNet(this, beans[num - 1].picUrl!!)
            BitmapUtils.get().setLayoutParams(this, riv_img)

            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()

            // 整合所有音频
            for (item in result) {
                item.areaList?.let {
                    for (j in it) {
                        if (allAudio.contains(j)) {
                            continue
                        } else {
                            allAudio.add(j)
                        }
                    }
                }
            }

            item = beans[num - 1]
            beans[num - 1].areaList?.let {
                if (!it.isNullOrEmpty()) {
                    it[0].state = 1
                    fBean = it[0]
                    fBean.sentence?.let {
                        sentText = it
                    }

                    ib_mine.isEnabled = fBean.submitAudioUrl.isNullOrEmpty().not()

                    for (i in it.indices) {
                        it[i].submitAudioUrl.apply {
                            if (isNullOrEmpty()) {
                                it[i].progress = 0.0
                            } else {
                                it[i].progress = 1000.0
                            }
                        }
                    }
                    mAdapter.setNewInstance(it.toMutableList())
                    // Measures the existing recordings one after another to fill in their progress
                    // bars.
                    getProgress(0, mAdapter.data)
                }
            }
            btn_submit.isEnabled = isCheckAudio()
        }
    }

    /**
     * Chains through the shared player: each prepared recording stores its progress and starts the
     * next index. The progress is the recorded length against the area's expected duration in
     * seconds, scaled to 1000; e.g. 3000 ms against duration 4 gives 750. The chain ends at the
     * first area without a recording.
     */
    private fun getProgress(i: Int, arr: MutableList<FollowReadingDetailBean.DataBean.AreaListBean>) {
        if (!arr[i].submitAudioUrl.isNullOrEmpty()) {
            if (mediaPlayer != null) {
                mediaPlayer?.reset()
            } else {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.setDataSource(arr[i].submitAudioUrl)
            mediaPlayer?.prepareAsync()    //缓冲
            mediaPlayer?.setOnPreparedListener {
                arr[i].progress = mediaPlayer?.duration!! / (arr[i].duration * 1000.0) * 1000.0
                mAdapter.setData(i, arr[i])
                if (i + 1 < arr.size) {
                    this@FollowReadingDetailActivity.getProgress(i + 1, arr)
                }
            }
        }
    }

    override fun onFollowReading(result: StudyResultBean.DataBean) {
        // The returned id replaces taskId or objectId, so later evaluations and the final submit
        // use it.
        if (source == 0) {
            taskId = result.id
        } else {
            objectId = result.id
        }

        fBean.score = result.score
        fBean.isLoad = false
        fBean.submitAudioUrl = result.audioUrl
        fBean.isAnim = true

        // 红色单词
        result.redWordList?.let {
            // A non-null result list replaces the red words with its begin and end indexes; a null
            // list leaves the old ones.
            fBean.redWordList?.clear()
            if (!it.isNullOrEmpty()) {
                for (i in it.indices) {
                    fBean.redWordList?.add(FollowReadingDetailBean.DataBean.AreaListBean.RedWordBean().apply {
                        this.beginIndex = it[i].beginIndex
                        this.endIndex = it[i].endIndex
                    })
                }
            }
        }

        mAdapter.setData(_clickPos, fBean)
        ib_mine.isEnabled = true

        isClick = true

        // Mirrors the new recording into allAudio by id, since submission reads recordings from
        // there rather than from the adapter.
        for (i in allAudio.indices) {
            if (fBean.id == allAudio[i].id) {
                allAudio[i].submitAudioUrl = result.audioUrl
            }
        }
        btn_submit.isEnabled = isCheckAudio()
    }

    override fun onSubmitFollowReading(result: SubmitFollowReadingBean.DataBean) {
        startActivity(Intent(this, StudyResultActivity::class.java)
            .putExtra("score", result.score)
            .putExtra("share_url", result.shareUrl)
            .putExtra("audio_url", result.audioUrl)
            .putExtra("id", result.id)
            .putExtra("data", Gson().toJson(result.childLessonList))
            .putExtra("type", Constants.StudyType.READ.value)
            .putExtra("source", source))
        // Closes the screens behind this one before the result screen takes over; the homework
        // detail screen is only closed when source is 0.
        if (source == 0) {
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }
        finishActivity(SelectUnitListActivity::class.java)
        finishActivity(this)
    }

    private var audioList: MutableList<AudioListBean.DataBean>? = null
    private var sourceAudio = mutableListOf<String>()
    override fun onAudioList(result: List<AudioListBean.DataBean>) {
        audioList = result.toMutableList()
        for (item in result) {
            // Only non-null URLs are kept, and the list is appended to, not cleared.
            item.audioUrl?.let { sourceAudio.add(it) }
        }
    }

    override fun onMixAudio(result: String) {
        // Storing the mixed URL in both lists makes this index compare equal, so the rescan moves
        // to the next clip.
        ToBeSynthesizedAudioBackups[ToBeSynthesizedAudioPosion] = result
        this.sourceAudio[ToBeSynthesizedAudioPosion] = result
        synthesisVideo(ToBeSynthesizedAudioBackups)
    }

    override fun onConcat(result: String) {
        cancelLoading()
        // Clears the guard set at the end of the mixing scan before posting the joined audio with
        // the current task and object ids.
        isSynthesis = false
        showToast("提交成功")
        presenter.getSubmitFollowReading(result, taskId, objectId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProgress(info: DownloadManager.DownloadInfo) {
        when (info.downloadStatus) {
            "over" -> {
                // Finished downloads are resolved to the app's file directory; only type 1002 is
                // uploaded, and type 1000 is ignored.
                val path = FileUtils.getFileBasePath(this) + "/" + info.fileName
                info.type.run {
                    if (1000 == this) {

                    } else if (1002 == this) {
                        postFile(path)
                    }
                }
            }
        }
    }

    override fun onBackPressedSupport() {
        showDialog()
    }

    private fun showDialog() {
        // With num 0 or below, neither back nor the toolbar arrow does anything.
        if (num > 0) {
            DialogUtils.getInstance().getSureDialog(this, "停止跟读", "确认要停止教材跟读练习吗？", "取消", "确定",
                DialogUtils.ChoiceCallBack { tag: String?, id: Int ->
                    finishActivity(this)
                })
                .show()
        }
    }

    private fun postFile(path: String) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val file = File(path)
        val requestBody = RequestBody.create((MediaType.parse("multipart/form-data")), file)
        // The recording is sent as a form part named "files".
        builder.addFormDataPart("files", file.name, requestBody)
        presenter.postFiles(builder.build().parts(), path)
    }

    override fun postFilesSuccess(result: List<PicturesBean.ResultBean>, path: String) {
        val file = File(path)
        // The local copy is deleted once the upload succeeds; the first returned URL is then
        // evaluated against readResult for the selected area.
        if (file.exists()) {
            val bFile = FileUtils.deleteFile(file)
            println("file is delete $bFile")
        }
        val classId = UserConfig.getClassId()
        id?.run {
            presenter.getFollowReading(classId, this, taskId, objectId, fBean.id, result[0].url, readResult, source)
        }
    }

    override fun onAllow(flag: Int) {
        // Dispatches on the request codes used by verifyAudioPermissions: 1001 starts evaluation,
        // 1002 starts the engine.
        if (flag == 1001) {
            runOnWorkerThread(EvalStartRunnable(this))
        } else if (flag == 1002) runEngine(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

}
