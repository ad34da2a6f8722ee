/*
 * Shows one finished homework task to the student. The id from the intent goes to the presenter,
 * and the result arrives in onMyHomeWorkDetail, which stores the bean, preloads the teacher's
 * reference audio and picks one of five section builders by bean.type. The intent's type extra,
 * read in initView, decides which single result adapter exists, and initClick wires that adapter's
 * row listener, so initView has to run before initClick. Teacher audio plays through a MediaPlayer
 * and a row's student recording through SoundUtils, and shared flags plus the last tapped row
 * (_pos, _bean) stop the two from sounding at once.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.contract.IMyHomeWorkDetailContract
import com.dalralin.student.presenter.MyHomeWorkDetailPresenter
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.SoundUtils
import com.dalralin.student.ui.adapter.MyHomeWorkDetailInterestingDubbingAdapter
import com.dalralin.student.ui.adapter.MyHomeWorkGameResultAdapter
import com.dalralin.student.ui.adapter.MyWordResultAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

import kotlinx.android.synthetic.main.activity_my_homework_detail.*

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MyHomeWorkDetailActivity : BaseActivity<MyHomeWorkDetailPresenter>(),
    IMyHomeWorkDetailContract.View {

    /**
     * Assigned only in onMyHomeWorkDetail; setM, setQ, setJ, setD, setC and showImage read it, so
     * they must not run before the detail has arrived.
     */
    private lateinit var detailBean : MyHomeWorkDetailBean.DataBean

    override fun initPresenter(): MyHomeWorkDetailPresenter = MyHomeWorkDetailPresenter(this)

    /**
     * Read from the intent in initView; with the default -1 no adapter is created and the when
     * blocks in initView and initClick match nothing.
     */
    private var type : Int = -1

    /**
     * At most one of these three adapters is created, chosen by type, so calls on the others
     * through ?. do nothing.
     */
    private var mMyHomeWorkDetailInterestingDubbingAdapter : MyHomeWorkDetailInterestingDubbingAdapter?=null
    private var mMyWordResultAdapter : MyWordResultAdapter?= null
    private var mMyHomeWorkGameResultAdapter : MyHomeWorkGameResultAdapter?=null

    /**
     * The order matters: initView sets type and builds the adapter that initClick attaches
     * listeners to, and only then is the request sent.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Pads are locked to landscape and every other device to portrait.
        requestedOrientation = if (isPad())
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun initData(){
        // A missing id extra is sent as -1.
        presenter.getMyHomeWorkDetail(intent.getLongExtra("id",-1))
    }

    private fun initClick(){
        iv_play.setOnClickListener(this)

        ib_player.setOnClickListener(this)

        tv_previous.setOnClickListener(this)

        tv_next.setOnClickListener(this)

        // Row listeners exist only for the dubbing adapter; types 3 and 4 register empty item
        // listeners.
        when(type){
            1,2 -> {
                mMyHomeWorkDetailInterestingDubbingAdapter?.addChildClickViewIds(R.id.ib_player)
                mMyHomeWorkDetailInterestingDubbingAdapter?.setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.ib_player -> {

                            // Tapping a different row marks the previously tracked bean as not
                            // playing and redraws its old row.
                            if (position != _pos) {
                                // Example: after tapping row 2 and then row 5, row 2's bean gets
                                // isPlay = false and is redrawn before row 5 is toggled.
                                _bean?.let {
                                    it.isPlay = false
                                    mMyHomeWorkDetailInterestingDubbingAdapter?.setData(_pos, it)
                                }
                            }
                            // Remembered so the next tap on another row, or a tap on the teacher
                            // button, can reset this row.
                            _pos = position
                            _bean = mMyHomeWorkDetailInterestingDubbingAdapter?.getItem(position)
                            var myBean: MyHomeWorkDetailBean.DataBean.DubbingListBean?
                            if (_bean.also { myBean = it } == null) {
                                isTeacherPlay = false
                                isStudentPlay = false
                            } else {
                                // Toggles the row: a bean that was playing becomes stopped and the
                                // other way round, then the row is redrawn.
                                myBean?.isPlay = !(myBean?.isPlay ?: false)
                                myBean?.let { it1 ->
                                    mMyHomeWorkDetailInterestingDubbingAdapter?.setData(position,
                                        it1)
                                }
                                isStudentPlay = _bean?.isPlay ?: false
                                // Starting a student recording pauses the teacher audio and resets
                                // its button, so only one source sounds.
                                if (isTeacherPlay && mediaPlayer?.isPlaying == true) {
                                    mediaPlayer?.pause()
                                    ib_player.setBackgroundResource(R.drawable.button_player_96_selector)
                                }
                                isTeacherPlay = false
                                val audioUrl: String = _bean?.audioUrl ?: ""

                                // The completion callback clears the flags and the bean's isPlay
                                // when the recording ends by itself.
                                if (isStudentPlay)
                                    soundUtils?.play(audioUrl) {
                                        isStudentFinish = true
                                        isStudentPlay = false
                                        myBean?.let { it1 ->
                                            it1.isPlay = false
                                            // The row is redrawn only while the page still shows this bean.
                                            if (mMyHomeWorkDetailInterestingDubbingAdapter?.data?.getOrNull(position) === it1)
                                                mMyHomeWorkDetailInterestingDubbingAdapter?.setData(position, it1)
                                        }
                                    }
                                else
                                    soundUtils?.stop()
                            }
                            // Resyncs the flags with the tapped bean after the toggle; when no
                            // bean was found this sets the student state to finished and not
                            // playing.
                            if (_bean?.isPlay == true) {
                                isStudentFinish = false
                                isStudentPlay = true
                            } else {
                                isStudentFinish = true
                                isStudentPlay = false
                            }
                        }
                    }
                }
            }
            3 -> mMyWordResultAdapter?.setOnItemClickListener { adapter, view, position ->
            }
            4 -> mMyHomeWorkGameResultAdapter?.setOnItemClickListener { adapter, view, position ->
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when(v?.id){
            R.id.ib_player -> {
                // The spinner is shown only when a prepare starts, and the prepared listener below
                // hides it.

                if (!isTeacherPlay){
                    //播放音频
                    if (isTeacherFinish){
                        pb.visibility = View.VISIBLE
                        if (null != mediaPlayer){
                            // A student recording still playing is stopped and its row reset
                            // before the teacher audio is prepared.
                            if (isStudentPlay && !isStudentFinish){

                                soundUtils?.stop()
                                isStudentFinish = true
                                isStudentPlay = false
                                _bean?.let {
                                    it.isPlay = false
                                    mMyHomeWorkDetailInterestingDubbingAdapter?.setData(_pos, it)
                                }
                            }
                            // reset returns the player to its idle state so setDataSource can be
                            // called again after an earlier prepare.
                            mediaPlayer?.reset()
                        }
                        mediaPlayer?.setDataSource(voiceTeacher)
                        mediaPlayer?.prepareAsync()
                    } else {
                        // Resumes from the paused position without preparing again.
                        mediaPlayer?.start()
                        ib_player.setBackgroundResource(R.drawable.icon_player_green_2_pause)

                        isTeacherFinish = false
                        isTeacherPlay = true
                    }
                } else {
                    //暂停音频
                    if (mediaPlayer!!.isPlaying){
                        mediaPlayer?.pause()
                        ib_player.setBackgroundResource(R.drawable.button_player_96_selector)

                        isTeacherFinish = false
                        isTeacherPlay = false
                    }
                }

                // Set on every tap, replacing the duration-only listener from onMyHomeWorkDetail;
                // from the first tap on, each prepare ends in playback and hides the spinner.
                mediaPlayer?.setOnPreparedListener {
                    mediaPlayer?.start()
                    isTeacherFinish = false
                    isTeacherPlay = true
                    mediaPlayer?.start()
                    ib_player.setBackgroundResource(R.drawable.icon_player_green_2_pause)
                    pb.visibility = View.GONE
                }

                // Marking the audio finished makes the next tap take the prepare-from-start
                // branch.
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer?.stop()
                    isTeacherPlay = false
                    isTeacherFinish = true
                    mediaPlayer?.stop()
                    ib_player.setBackgroundResource(R.drawable.button_player_96_selector)
                }
            }
            R.id.iv_play -> {
                // Starts the dubbed video and hides its cover image and play button.
                video_view.start()
                riv_video.visibility = View.GONE
                iv_play.visibility = View.GONE
            }
            R.id.tv_previous -> {
                // num is the index of the page shown; paging stops at both ends with a toast.
                // Example: with 3 pages, next on num 2 gives a toast and previous on num 0 gives a
                // toast.
                if (0 >= num){
                    showToast("已经是第一页")
                } else {
                    num--
                    showImage()
                }
            }
            R.id.tv_next -> {
                // Does nothing when no follow-read pages were loaded.
                image?.let { list ->
                    if (num + 1 >= list.size){
                        showToast("已经是最后一页")
                    } else {
                        num++
                        showImage()
                    }
                }
            }
        }
    }

    private fun initView(){
        // Paired with finishActivity in onDestroy.
        addActivity(this)
        tvTitle.visibility = View.VISIBLE

        initToolbarNav(toolbar)

        // Loads the IJK native libraries once per process; the profiling begun here is ended in
        // onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")

        // Replaced by a fresh player in onMyHomeWorkDetail when the detail carries teacher audio.
        mediaPlayer = MediaPlayer()

        type = intent.getIntExtra("type", -1)

        // Plays the student recordings listed in each row.
        soundUtils = SoundUtils.getInstance(this)

        when (type) {
            1, 2 -> {
                mMyHomeWorkDetailInterestingDubbingAdapter = MyHomeWorkDetailInterestingDubbingAdapter()
                // Makes the row's ib_player tap reach the child click listener set in initClick.
                mMyHomeWorkDetailInterestingDubbingAdapter?.addChildClickViewIds(R.id.ib_player)
                // Same 16 dp transparent spacing between rows for all three lists.
                rv_sentence.addItemDecoration(LayoutSpacesItemDecoration(this, LinearLayout.VERTICAL, DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this,R.color.transparent)))
                rv_sentence.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                rv_sentence.adapter = mMyHomeWorkDetailInterestingDubbingAdapter
            }
            3 -> {
                mMyWordResultAdapter = MyWordResultAdapter()
                rv_my_word.addItemDecoration(LayoutSpacesItemDecoration(this, LinearLayout.VERTICAL, DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this,R.color.transparent)))
                // Scrolling is turned off on the list itself.
                rv_my_word.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                    override fun canScrollVertically() = false
                }
                rv_my_word.adapter = mMyWordResultAdapter
            }
            4 -> {
                mMyHomeWorkGameResultAdapter = MyHomeWorkGameResultAdapter()
                rv_game_result.addItemDecoration(LayoutSpacesItemDecoration(this, LinearLayout.VERTICAL, DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this,R.color.transparent)))
                rv_game_result.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                    override fun canScrollVertically() = false
                }
                rv_game_result.adapter = mMyHomeWorkGameResultAdapter
            }
        }
    }

    override fun onMyHomeWorkDetail(bean: MyHomeWorkDetailBean.DataBean) {
        detailBean = bean

        // Shows the task period as start time, then 至, then end time.
        tv_time.text = bean.startTime + "至" + bean.endTime
        tv_title.text = bean.name
        tv_content.text = bean.standard

        voiceTeacher = bean.audioStandard
        // The voice block is hidden when there is no teacher audio; otherwise the player is
        // rebuilt and prepared ahead of time.
        if (voiceTeacher.isNullOrEmpty()){
            cl_voice.visibility = View.GONE
        } else {
            cl_voice.visibility = View.VISIBLE
            //提前缓存mediaPlayer
            if (null != mediaPlayer) {
                // The player made in initView, or one from an earlier response, is freed before a
                // new one replaces it.
                mediaPlayer?.reset()
                mediaPlayer?.release()
            }
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(voiceTeacher)
            mediaPlayer?.prepareAsync()
            // This early listener only writes the audio length, formatted by
            // DateUtils.makeSeconds; it is replaced on the first tap of ib_player.
            mediaPlayer?.setOnPreparedListener {
                val duration: Int? = mediaPlayer?.duration
                tv_video_time.text = duration?.let {
                    DateUtils.makeSeconds(this, duration)
                }
            }
        }

        // bean.type values outside 0 to 4 leave only the header, the time and the voice block
        // filled in.
        when(bean.type){
            0 -> setM()
            1 -> setQ()
            2 -> setJ()
            3 -> setD()
            4 -> setC()
        }
    }

    /**
     * Shows only the score block.
     */
    private fun setM(){
        tvTitle.text = "磨耳朵"

        cl_fraction.visibility = View.VISIBLE
        tv_fraction?.text = "${detailBean.score}"
    }

    private fun setQ(){
        tvTitle.text = "趣配音"

        // The cover image loads only when a URL is present; the video itself starts when iv_play
        // is tapped.
        detailBean.indexPicUrl?.let { showImageForNet(it, riv_video) }
        video_view.setVideoPath(detailBean.taskResult)

        val indexList = detailBean.dubbingList
        // A null dubbingList leaves the video and sentence sections hidden; the score is written
        // either way.
        if (null != indexList){
            cl_1.visibility = View.VISIBLE

            cl_video.visibility = View.VISIBLE
            cl_sentence.visibility = View.VISIBLE

            // The adapter gets its own mutable copy of the list.
            mMyHomeWorkDetailInterestingDubbingAdapter?.setNewInstance(indexList.toMutableList())
        }

        tv_fraction?.text = "${detailBean.score}"
    }

    /**
     * Pages of the follow-read task; null until setJ finds a non-empty list.
     */
    private var image : List<MyHomeWorkDetailBean.DataBean.FollowReadListBean>? = null

    private fun setJ(){
        tvTitle.text = "教材跟读"

        val indexList = detailBean.followReadList
        // A null or empty list leaves the image and sentence sections hidden and image stays null,
        // so paging does nothing.
        if (!indexList.isNullOrEmpty()){
            image = indexList

            cl_1.visibility = View.VISIBLE

            cl_image.visibility = View.VISIBLE
            cl_sentence.visibility = View.VISIBLE

            showImage()
        }

        tv_fraction?.text = "${detailBean.score}"
    }

    var num = 0
    /**
     * Shows page num: loads its picture and sets a counter such as 2/5 for num 1 of 5 pages. It
     * then copies that page's readList into DubbingListBean rows, taking audio, score, sentence,
     * id and duration, so the same dubbing adapter and its play buttons serve both task kinds.
     */
    fun showImage(){
        image?.let { list ->
            showImageForNet(list[num].picUrl!!, riv_img)

            tv_image_num.text = "${num.plus(1)}/${list.size}"
        }

        var bean: MyHomeWorkDetailBean.DataBean.FollowReadListBean? = null
        var beanList = detailBean.followReadList
        if (null != beanList){
            bean = beanList[num]
        }

        var dubbingBean : MyHomeWorkDetailBean.DataBean.DubbingListBean
        val dubbingBeanList = ArrayList<MyHomeWorkDetailBean.DataBean.DubbingListBean>()
        var dubbingList : MutableList<MyHomeWorkDetailBean.DataBean.FollowReadListBean.ReadListBean>

        if (null != bean){
            // A page with no readList is treated as having no sentences.
            if (null != bean.readList) {
                dubbingList = bean.readList
            } else {
                dubbingList = ArrayList()
            }
            for (i in dubbingList){
                dubbingBean = MyHomeWorkDetailBean.DataBean.DubbingListBean()
                dubbingBean.audioUrl = i.audioUrl
                dubbingBean.score = i.score
                dubbingBean.sentence = i.sentence
                dubbingBean.id = i.id
                dubbingBean.audioDuration = i.audioDuration
                dubbingBeanList.add(dubbingBean)
            }

            if (!dubbingBeanList.isNullOrEmpty()) {
                mMyHomeWorkDetailInterestingDubbingAdapter?.setNewInstance(dubbingBeanList)
            }
        }
    }

    /**
     * Each word and its Chinese meaning become one plain 14 sp TextView appended to wl_word.
     */
    private fun setD(){
        tvTitle.text = "单词听写"

        val wordList = detailBean.wordList
        if (null != wordList){
            cl_word_dictation.visibility = View.VISIBLE

            var textView : TextView
            for (i in wordList){
                textView = TextView(this)
                textView.textSize = 14f
                textView.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                textView.text = i.word + " " + i.chinese
                wl_word.addView(textView)
            }

            val indexList = detailBean.wrongWordList
            // The wrong-word list is shown only when it has entries, and a null list leaves the
            // view as it was.
            if (null != indexList){
                if (indexList.isNotEmpty()){
                    rv_my_word.visibility = View.VISIBLE
                    mMyWordResultAdapter?.setNewInstance(indexList.toMutableList())
                } else {
                    rv_my_word.visibility = View.GONE
                }
            }
        }

        tv_fraction?.text = "${detailBean.score}"
    }

    /**
     * The game-result section appears only when breakList has entries.
     */
    private fun setC(){
        tvTitle.text = "闯关"

        val indexList = detailBean.breakList
        if (!indexList.isNullOrEmpty()){
            cl_breakthrough_report.visibility = View.VISIBLE

            mMyHomeWorkGameResultAdapter?.setNewInstance(indexList.toMutableList())
        }

        tv_fraction?.text = "${detailBean.score}"
    }

    override fun getLayoutId(): Int = R.layout.activity_my_homework_detail

    private var mediaPlayer: MediaPlayer? = null
    /**
     * With isTeacherFinish, these four flags share the play state between the teacher player and
     * the student rows; a finished flag set to true means the next play starts from the beginning.
     */
    private var isStudentFinish = true
    private var isTeacherFinish = true
    private var isStudentPlay = false
    private var isTeacherPlay = false
    /**
     * Teacher audio URL from the detail; null or empty hides the voice block.
     */
    private var voiceTeacher: String? = null
    private var soundUtils : SoundUtils?= null
    /**
     * Bean and position of the last tapped dubbing row; -1 until a row is tapped.
     */
    private var _bean : MyHomeWorkDetailBean.DataBean.DubbingListBean? = null
    private var _pos = -1

    override fun onStatusBarLoad(): Boolean = true
    override fun onStatusBarDark(): Boolean = true


    override fun onPause() {
        super.onPause()
        // The video is paused when the page leaves the foreground and stopped once it is no longer
        // visible.
        video_view.pause()
    }

    override fun onStop() {
        super.onStop()
        video_view.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player and clears the reference, and also stops SoundUtils, the video and the
        // IJK profiling begun in initView.
        if (null != mediaPlayer){
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        if (null != soundUtils){
            soundUtils?.onDestroy()
        }
        video_view.stop()
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }
}
