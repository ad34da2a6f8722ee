/*
 * Shows a student's study report. initActivity sets up a transparent toolbar, registers the click
 * and scroll listeners, and then asks the presenter for the report for the "begin" and "end"
 * extras. The presenter answers through onMyStudyReport, which fills the score and count labels,
 * builds one highlighted sentence card per wrong sentence for the ViewPager, and passes four
 * scores to the ability chart. One MediaPlayer is shared by the student-audio and original-audio
 * buttons, with two pairs of flags recording which clip is loaded, playing or paused. Page
 * changes, pause, stop and destroy reset, stop or release that player, and scrolling fades the
 * toolbar from transparent to opaque white.
 */
package com.dalralin.student.ui.activity

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.AbilityModel
import com.dalralin.student.bean.MyStudyReportDetailBean
import com.dalralin.student.contract.IAcademicReportDetailContract
import com.dalralin.student.presenter.AcademicReportDetailPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.SentenceUtils
import com.dalralin.student.tools.SoundUtils
import com.dalralin.student.ui.adapter.WrongPageAdapter
import com.dalralin.student.widght.AbilityView
import com.dalralin.student.widght.CustomScrollView

import kotlinx.android.synthetic.main.activity_academic_report_detail.*

/**
 * 作用:学习报告
 */
class AcademicReportDetailActivity: BaseActivity<AcademicReportDetailPresenter>(),IAcademicReportDetailContract.View {
    // Number of sentence pages, set in onMyStudyReport and shown as the total in the "n/count"
    // counter.
    private var count = 0
    // Zero-based, so the counter shows num+1. The arrow clicks and onPageSelected both keep it in
    // step with the ViewPager.
    private var num = 0//句子当前页面
    // Alpha from 0 to 255 for the toolbar and status-area background, written by the scroll
    // listener.
    var scrollY=0
    // Title text colour channels. They start at 51, but onScroll overwrites all three before they
    // are read.
    var red=51
    var green=51
    var blue=51
    private var soundUtils: SoundUtils?=null
    // Audio sources for the current page. A null or empty value makes the matching button show a
    // toast instead of playing.
    private var originalAudio:String?=null
    private var studentAudio:String?=null
    // isFinish and isPlayer track the clip started from cl_student_sound, whose icon is iv.
    // isFinish true means the player must be reset and prepared again. isFinish false with
    // isPlayer false means paused, so start() resumes it.
    private var isFinish=true
    private var isPlayer=false
    // Same pair of flags for the clip started from tv_original_sound, whose icon is the view's top
    // compound drawable.
    private var isStudentFinish=true
    private var isStudentPlayer=false
    // Created in initView, shared by both buttons and released in onDestroy.
    private var mediaPlayer: MediaPlayer?=null
    override fun initPresenter(): AcademicReportDetailPresenter {
        return AcademicReportDetailPresenter(this)
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_academic_report_detail
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun initActivity() {
        initView()
        initClick()
        // initData runs last, so the report request goes out only after the views, the player and
        // the listeners exist.
        initData()
    }

    private fun initData() {
        // The extras are passed to the presenter as they are, even when absent.
        presenter.getMyStudyReport(intent.getStringExtra("begin"),intent.getStringExtra("end"))
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text="学情报告"
        tvTitle.visibility=View.VISIBLE
        tvTitle.setTextColor(ContextCompat.getColor(this@AcademicReportDetailActivity, R.color.white))
        var layoutParams=view_1.layoutParams as LinearLayout.LayoutParams
        // view_1 is given the status bar height so it fills the area behind the translucent status
        // bar.
        layoutParams.height= DensityUtil.getStatusBarHeight(this)
        view_1.layoutParams=layoutParams
        view_1.visibility=View.VISIBLE
        tvTitle.setTextColor(Color.argb(255,255,255,255))
        // Both backgrounds start at alpha 0 (fully transparent). Only the scroll listener raises
        // the alpha.
        view_1.setBackgroundColor(Color.argb(0,255,255,255))
        toolbar.setBackgroundColor(Color.argb(0,255,255,255))
        // A white nav icon matches the white title on the transparent bar. onScroll switches to
        // the dark icon once the bar is opaque.
        initToolbarNavWhite(toolbar)
        setStatusBarLight(false)
        mediaPlayer=MediaPlayer()
        soundUtils=SoundUtils.getInstance(this)
    }

    // Dispatches clicks from the views registered in initClick, chosen by view id.
    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when(v?.id){
            R.id.cl_student_sound->{//我方
                if (studentAudio.isNullOrEmpty()){
                    showToast("无可播放音频")
                    return
                }
                // Both buttons share one MediaPlayer. If the other button's clip is playing or paused,
                // its flags and icon are reset here before this clip takes over the player.
                if (!isStudentFinish){
                    isStudentFinish=true
                    isStudentPlayer=false
                    val drawable = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                    tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
                }
                // Three cases. After a finish or before the first play, the player is reset and
                // prepared, and playback starts in onPrepared. When paused, start() resumes. When
                // playing, the clip pauses. If isPlayer is true but the player is not playing,
                // nothing happens.
                if (!isPlayer){//当前没有播放
                    if (isFinish){
                        if (mediaPlayer!=null){
                            // reset returns the player to the idle state, which MediaPlayer
                            // requires before setDataSource can accept a new path.
                            mediaPlayer!!.reset()
                        }else{
                            mediaPlayer= MediaPlayer()

                        }
                        mediaPlayer?.setDataSource(studentAudio)//路径
                        mediaPlayer?.prepareAsync()//准备播放
                    }else{
                        mediaPlayer?.start()//直接播放
                        isPlayer=true
                        isFinish=false
                        iv.setImageResource(R.drawable.icon_media_pause)
                    }
                }else{//当前正在播放/暂停
                    val playing = mediaPlayer!!.isPlaying
                    if (playing){
                        mediaPlayer?.pause()//暂停播放
                        isPlayer=false
                        isFinish=false
                        iv.setImageResource(R.drawable.icon_media_play)
                    }
                }
                //播放准备过程监听器
                mediaPlayer?.setOnPreparedListener(object: MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {//准备完成
                        //播放瞬间加载
                        soundUtils?.playStart()
                        // start is posted 270 ms after soundUtils.playStart() on the main thread,
                        // and the flags change only then. A second click inside that window still
                        // sees isFinish true and prepares the clip again.
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                mediaPlayer?.start()//直接播放
                                iv.setImageResource(R.drawable.icon_media_pause)
                                isFinish=false
                                isPlayer=true
                            }
                        }, 270)
                    }
                })
                mediaPlayer?.setOnCompletionListener(object: MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                        // isFinish goes back to true because a stopped player cannot be restarted
                        // with start(). The next click therefore resets and prepares again.
                        mediaPlayer?.stop()//停止播放
                        iv.setImageResource(R.drawable.icon_media_play)
                        isFinish=true
                        isPlayer=false
                        soundUtils?.playEnd()
                    }
                })
            }
            R.id.tv_original_sound->{//原唱
                if (originalAudio.isNullOrEmpty()){
                    showToast("无可播放音频")
                    return
                }
                // Mirrors the reset in the other branch: it clears cl_student_sound's flags and
                // sets iv back to the play icon before this clip takes the shared player.
                if (!isFinish){
                    isFinish=true
                    isPlayer=false
                    iv.setImageResource(R.drawable.icon_media_play)
                }
                // Same three-way logic as the student branch, using the isStudent flags and the
                // compound drawable on tv_original_sound.
                if (!isStudentPlayer){
                    if (isStudentFinish){
                        if (mediaPlayer!=null){
                            mediaPlayer!!.reset()
                        }else{
                            mediaPlayer= MediaPlayer()

                        }
                        mediaPlayer?.setDataSource(originalAudio)//路径
                        mediaPlayer?.prepareAsync()//准备播放
                    }else{
                        mediaPlayer?.start()//直接播放
                        val drawable = ContextCompat.getDrawable(this, R.drawable.button_pause_132_selector)
                        tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
                        isStudentPlayer=true
                        isStudentFinish=false
                    }
                }else{//当前正在播放/暂停
                    val playing = mediaPlayer!!.isPlaying
                    if (playing){
                        mediaPlayer?.pause()//暂停播放
                        val drawable = ContextCompat.getDrawable(this, R.drawable.button_player_132_selector)
                        tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
                        isStudentPlayer=false
                        isStudentFinish=false
                    }
                }
                //播放准备过程监听器
                mediaPlayer?.setOnPreparedListener(object: MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {//准备完成
                        //播放瞬间加载
                        soundUtils?.playStart()
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                mediaPlayer?.start()//直接播放
                                val drawable = ContextCompat.getDrawable(this@AcademicReportDetailActivity, R.drawable.button_pause_132_selector)
                                tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
                                isStudentFinish=false
                                isStudentPlayer=true
                            }
                        }, 270)
                    }
                })
                mediaPlayer?.setOnCompletionListener(object: MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                        mediaPlayer?.stop()//停止播放
                        val drawable = ContextCompat.getDrawable(this@AcademicReportDetailActivity, R.drawable.button_player_132_selector)
                        tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
                        isStudentFinish=true
                        isStudentPlayer=false
                        soundUtils?.playEnd()
                    }
                })
            }
            R.id.cl_word_left,R.id.iv_left->{//错题向左
                // num is zero-based, so 0 is the first page.
                if (num<=0){
                    showToast("已经是第一页")
                }else{
                    num--
                    tv_title_num.text="${num+1}/${count}"
                    // Setting currentItem to another page triggers onPageSelected, which also
                    // loads that page's audio and resets the player.
                    viewPager.currentItem=num
                }
            }
            R.id.cl_word_right,R.id.iv_right->{//错题向右
                // The upper bound is the adapter count, which equals count because only entries
                // with a sentence get a page. tv_title_num shows count as the total.
                if (num+1>=mWrongPageAdapter!!.count){
                    showToast("已经是最后一页")
                }else{
                    num++
                    tv_title_num.text="${num+1}/${count}"
                    viewPager.currentItem=num
                }
            }
        }
    }

    // Created in onMyStudyReport from the sentence cards. The right-arrow check reads its page
    // count.
    private var mWrongPageAdapter: WrongPageAdapter?=null
    private fun initClick() {
        cl_student_sound.setOnClickListener(this)
        tv_original_sound.setOnClickListener(this)
        cl_word_left.setOnClickListener(this)
        cl_word_right.setOnClickListener(this)
        //监听滚动的变化
        csv.setOnScrollListener(object : CustomScrollView.OnScrollListener {
            override fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int) {
                // Writes the offset to standard output only. It does not affect the layout.
                val s="=========>>>>>>>"+y
                print(s)
                // Scroll offset maps straight onto toolbar alpha. At 255 px or more the bar is
                // fully opaque white, with a dark (51,51,51) title and dark nav icon. Below that
                // the title stays white and alpha equals the offset, e.g. y = 100 gives
                // alpha 100 of 255. Negative offsets fall to the last branch and reset alpha to 0.
                if (y>=255){
                    scrollY=255
                    red=51
                    green=51
                    blue=51
                    initToolbarNav(toolbar)
                }else if (y in 0..254){
                    scrollY=y
                    red=255
                    green=255
                    blue=255
                    initToolbarNavWhite(toolbar)
                }else{
                    red=255
                    green=255
                    blue=255
                    initToolbarNavWhite(toolbar)
                    scrollY=0
                }
                // The title stays fully opaque and only its colour changes. view_1 and the toolbar
                // take the same alpha, so the status area and the bar fade together.
                tvTitle.setTextColor(Color.argb(255,red,green,blue))
                view_1.setBackgroundColor(Color.argb(scrollY,255,255,255))
                toolbar.setBackgroundColor(Color.argb(scrollY,255,255,255))
            }
        })
    }
    // Presenter callback with the loaded report. The profile picture is loaded into both image
    // views only when headPortrait is non-null.
    override fun onMyStudyReport(result: MyStudyReportDetailBean.DataBean) {
        result.headPortrait?.let { showHeadImageForNet(it, riv) }
        result.headPortrait?.let { showHeadImageForNet(it, riv_headImg) }

        tv_title_1.text=result.name+"的学情报告"
        // Scores are shown with the suffix "分" and error counts with the suffix "个", using each
        // value's toString().
        tv_fraction_top.text=result.accuracyPronunciation.toString()+"分"
        tv_fraction_left.text=result.pron.toString()+"分"
        tv_fraction.text=result.sentenceFluency.toString()+"分"
        tv_fraction_bottom.text=result.structuralIntegrity.toString()+"分"

        tv_word_omission.text=result.wordOmission.toString()+"个"
        tv_sentence_complete.text=result.sentenceComplete.toString()+"个"
        tv_word_misuse.text=result.wordMisuse.toString()+"个"
        tv_sentence_pronunciation.text=result.sentencePronunciation.toString()+"个"
        result.wrongSentenceList?.let {
            // An empty list hides the section. A null list skips this block and leaves cl_3 as the
            // layout defines it.
            if (it.isNullOrEmpty()){
                cl_3.visibility=View.GONE
            }else{
                cl_3.visibility=View.VISIBLE
                // num is 0 on first load, so the counter starts at "1/size".
                // Only entries with a sentence produce a page, so pageBeans lines up with the pages.
                val pageBeans=it.filter { b -> b.sentence!=null }
                tv_title_num.text="${num+1}/${pageBeans.size}"
                // count is the number of pages.
                count=pageBeans.size
                // Receives one card per entry with a non-null sentence, in list order. Page i
                // therefore matches pageBeans[i].
                val arrayList=ArrayList<ConstraintLayout>()//句子集合
                for (bean in it){
                    val clSentence=ConstraintLayout(this)
                    val sentence=TextView(this)
                    sentence.text=bean.sentence
                    sentence.textSize=16f//字体大小
                    // -1 is MATCH_PARENT for width and height. The text is pinned to all four
                    // parent edges with 16 dp margins and centred.
                    val params = ConstraintLayout.LayoutParams(-1, -1)
                    params.rightToRight=ConstraintSet.PARENT_ID
                    params.leftToLeft=ConstraintSet.PARENT_ID
                    params.topToTop=ConstraintSet.PARENT_ID
                    params.bottomToBottom=ConstraintSet.PARENT_ID
                    params.rightMargin= DensityUtil.dp2px(this,16f)
                    params.leftMargin= DensityUtil.dp2px(this,16f)
                    params.topMargin= DensityUtil.dp2px(this,16f)
                    params.bottomMargin= DensityUtil.dp2px(this,16f)
                    sentence.layoutParams=params
                    sentence.gravity=Gravity.CENTER
                    val sentenceStr=bean.sentence
                    if (sentenceStr!=null){//句子不空
                        val arrayListSen=ArrayList<SentenceUtils.WrongWordBean>()
                        // Each word's beginIndex and endIndex range is copied into a
                        // WrongWordBean. SentenceUtils returns an HTML string that marks those
                        // ranges, and Html.fromHtml turns it into styled text.
                        for (bean1 in bean.wordList!!) {
                            val wrongWordBean=SentenceUtils.WrongWordBean()
                            wrongWordBean.beginIndex=bean1.beginIndex
                            wrongWordBean.endIndex=bean1.endIndex
                            arrayListSen.add(wrongWordBean)//当前句子所有标红位置
                        }
                        val wrongSentence = SentenceUtils.get().getWrongSentence(sentenceStr, arrayListSen)//返回全部按照下标标红的字体
                        val fromHtml: Spanned
                        // API 24 and above take the flag argument. Older releases only have the
                        // one-argument fromHtml.
                        fromHtml = if (Build.VERSION.SDK_INT >= 24) {
                            Html.fromHtml(wrongSentence, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            Html.fromHtml(wrongSentence)
                        }
                        sentence.text=fromHtml
                        clSentence.addView(sentence)
                        clSentence.background=ContextCompat.getDrawable(this, R.drawable.bg_round_blue_16)
                        arrayList.add(clSentence)

                    }

                }
                // ViewPager does not call onPageSelected for the initial page, so page 0's audio
                // is preset here. With no sentence pages, both values are null and the buttons
                // show a toast.
                originalAudio=pageBeans.firstOrNull()?.originalAudio
                studentAudio=pageBeans.firstOrNull()?.studentAudio
                mWrongPageAdapter= WrongPageAdapter(arrayList)
                // Keeps up to three pages on each side of the current one attached.
                viewPager.offscreenPageLimit=3
                viewPager.adapter=mWrongPageAdapter
                viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(position: Int) {
                        num=position
                        // Page positions index into pageBeans, which holds only the entries that
                        // produced a page.
                        originalAudio=pageBeans[position].originalAudio
                        studentAudio=pageBeans[position].studentAudio
                        tv_title_num.text="${num+1}/${count}"
                        // Switching pages drops whatever was loaded. reset idles the player and
                        // both flag pairs return to finished, so the next click prepares the new
                        // page's audio.
                        mediaPlayer?.reset()
                        isFinish=true
                        isPlayer=false
                        isStudentFinish=true
                        isStudentPlayer=false
                        iv.setImageResource(R.drawable.icon_media_play)
                        tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this@AcademicReportDetailActivity, R.drawable.button_player_132_selector),null,null)
                    }
                })
            }
        }
        // Builds the four chart entries in a fixed order: pron, accuracyPronunciation,
        // sentenceFluency and structuralIntegrity, each converted to Float.
        val list =ArrayList<AbilityModel>()
        for (position in 0..3){
            when(position){
                0->{
                    list.add(AbilityModel("单词发音", result.pron.toFloat()))
                }
                1->{
                    list.add(AbilityModel("单词发音准确度", result.accuracyPronunciation.toFloat()))
                }
                2->{
                    list.add(AbilityModel("句子节奏流利度", result.sentenceFluency.toFloat()))
                }
                3->{
                    list.add(AbilityModel("句子结构完整度", result.structuralIntegrity.toFloat()))
                }
            }
        }
        // Text sizes and layer count are set before setData.
        av.setTitleSize(16)
        av.setValueSize(12)
        av.setLayer_count(10)
        av.setData(list,this)
    }
    // Stops any playback, then resets and releases the player and clears the reference so nothing
    // else uses it. finishActivity pairs with the addActivity call in initView.
    override fun onDestroy() {
        super.onDestroy()
        //判断是否有音频正在播放
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        //播放器回归默认状态
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer=null
        finishActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Only the playing flag is cleared and the finish flag stays false, so the next click on
        // that button resumes with start() instead of preparing again.
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
            if (isPlayer){
                isPlayer=false
                iv.setImageResource(R.drawable.icon_media_play)
            }
            if (isStudentPlayer){
                isStudentPlayer=false
                tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this, R.drawable.button_player_132_selector),null,null)
            }
        }
    }
    // Stops playback that is still running once the activity is no longer visible.
    override fun onStop() {
        super.onStop()
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.stop()
        }
    }

}
