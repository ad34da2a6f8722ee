/*
 * Shows one student's study report for a date range. The begin and end values from the fragment's
 * arguments go to the presenter, and onMyStudyReport fills in the scores, error counts and ability
 * data. Wrong sentences appear as pages in a ViewPager, with the wrong-word ranges rendered
 * through HTML. Each page has an original clip and a student clip, and both play through one
 * shared MediaPlayer. Two pairs of flags track which clip is playing or paused, and tapping one
 * clip clears the other's state. Page changes, pause, stop and view destruction each reset, pause,
 * stop or release the player.
 */
package com.dalralin.student.ui.pad.fragment

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.AbilityModel
import com.dalralin.student.bean.MyStudyReportDetailBean
import com.dalralin.student.contract.IAcademicReportDetailContract
import com.dalralin.student.presenter.AcademicReportDetailPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.SentenceUtils
import com.dalralin.student.tools.SoundUtils
import com.dalralin.student.ui.adapter.WrongPageAdapter
import kotlinx.android.synthetic.main.fragment_academic_report_detail_pad.*

class AcademicReportDetailFragment : BaseFragment<AcademicReportDetailPresenter>(),
    IAcademicReportDetailContract.View {

    // isPlayer and isFinish track the student clip on cl_student_sound and its iv icon. isPlayer
    // is true only while that clip plays. isFinish is true when there is no paused clip to resume,
    // so the next tap reloads the source.
    private var isPlayer = false
    // Index of the page shown, kept in step with viewPager by the arrow handlers and
    // onPageSelected. The title shows it one-based.
    private var num = 0
    // Number of wrong sentences with non-null text, used as the denominator of the page title.
    private var count = 0
    // One player serves both clips, so loading one clip resets it and cuts off the other.
    private var mediaPlayer: MediaPlayer? = null
    private var isFinish = true
    private var soundUtils: SoundUtils? = null
    // isStudentPlayer and isStudentFinish track the original clip on tv_original_sound, the same
    // way isPlayer and isFinish track the student clip.
    private var isStudentPlayer = false
    private var isStudentFinish = true


    // Set once the report arrives; the forward arrow reads its page count.
    private var mWrongPageAdapter: WrongPageAdapter? = null
    // Audio sources of the page shown. They are set from the first page when the report arrives
    // and replaced in onPageSelected.
    private var originalAudio: String? = null
    private var studentAudio: String? = null

    override fun createPresenter(): AcademicReportDetailPresenter =
        AcademicReportDetailPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_academic_report_detail_pad

    // Order matters: the player and sound helper must exist before any click handler uses them,
    // and the report request goes last.
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // The range comes from the bundle given to get(); a missing key passes null.
        presenter.getMyStudyReport(arguments?.getString("begin"), arguments?.getString("end"))
    }

    private fun initView() {
        // A player is made up front; the click path also makes one if onDestroyView has cleared
        // it.
        mediaPlayer = MediaPlayer()
        soundUtils = SoundUtils.getInstance(requireContext())
    }

    // Handles the arrow buttons and the two audio buttons. Each audio tap loads, resumes or
    // pauses, depending on its flag pair.
    override fun onNotManyClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.cl_word_right, R.id.iv_right -> {
                    // Steps forward first, then undoes the step if it runs past the last page. For
                    // example, with 4 pages and num 3, num becomes 4, equals the count, shows the
                    // toast and goes back to 3.
                    num += 1
                    if (num >= mWrongPageAdapter?.count!!) {
                        showToast("已经是最后一页")
                        num -= 1
                        return
                    }
                    // Changing currentItem also fires onPageSelected, which resets the audio for
                    // the new page.
                    tv_title_num.text = "${num + 1}/${count}"
                    viewPager.currentItem = num
                }

                R.id.cl_word_left, R.id.iv_left -> {
                    // Same step-and-undo check at the first page: from 0, num becomes -1, shows
                    // the toast and returns to 0.
                    num -= 1
                    if (num < 0) {
                        showToast("已经是第一页")
                        num += 1
                        return
                    }
                    tv_title_num.text = "${num + 1}/${count}"
                    viewPager.currentItem = num
                }

                R.id.tv_original_sound -> {
                    if (originalAudio.isNullOrEmpty()) {
                        showToast("无可播放音频")
                        return
                    }

                    // If the student clip was playing or paused, it is marked finished and its
                    // play icon is restored, so its next tap loads it from the start. The reset on
                    // the load path below stops its sound.
                    if (!isFinish) {
                        isFinish = true
                        isPlayer = false
                        iv.setImageResource(R.drawable.icon_media_play)
                    }

                    // Three cases for the original clip. Not started or finished: reset and load
                    // asynchronously. Paused: resume at once and show the pause icon. Playing:
                    // pause and keep isStudentFinish false so the next tap resumes.
                    if (!isStudentPlayer) {
                        if (isStudentFinish) {
                            if (mediaPlayer != null)
                                mediaPlayer?.reset()
                            else
                                mediaPlayer = MediaPlayer()
                            // 设置要播放的音频文件的URL
                            mediaPlayer?.setDataSource(originalAudio)
                            // 准备播放音频
                            mediaPlayer?.prepareAsync()
                        } else {
                            mediaPlayer?.start()
                            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.button_pause_132_selector)
                            tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                drawable,
                                null,
                                null
                            )
                            isStudentPlayer = true
                            isStudentFinish = false
                        }
                    } else {
                        if (mediaPlayer?.isPlaying!!) {
                            mediaPlayer?.pause()
                            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.button_player_132_selector)
                            tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                drawable,
                                null,
                                null
                            )
                            isStudentPlayer = false
                            isStudentFinish = false
                        }
                    }
                    // The listeners are replaced on every tap, so their flags and icons follow the
                    // button tapped last. Setting them after prepareAsync still works because the
                    // prepared event arrives later on the main looper, after this handler returns.
                    mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer?) {
                            // Plays the start cue, then waits 270 ms before starting the clip. The
                            // view check drops the start if the view was destroyed during the
                            // wait.
                            soundUtils?.playStart()
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (view == null) return@postDelayed
                                mediaPlayer?.start()
                                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.button_pause_132_selector)
                                tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    drawable,
                                    null,
                                    null
                                )
                                isStudentFinish = false
                                isStudentPlayer = true
                            }, 270)
                        }
                    })

                    mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(player: MediaPlayer?) {
                            // After completion the flags say finished, so the next tap takes the
                            // reset-and-load path; a stopped player cannot simply be started
                            // again.
                            mediaPlayer?.stop()
                            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.button_player_132_selector)
                            tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                drawable,
                                null,
                                null
                            )
                            isStudentFinish = true
                            isStudentPlayer = false
                            soundUtils?.playEnd()
                        }
                    })
                }

                // Mirrors the original-clip branch for the student recording, updating iv and
                // isPlayer/isFinish instead.
                R.id.cl_student_sound -> {
                    if (studentAudio.isNullOrEmpty()) {
                        showToast("无可播放音频")
                        return
                    }
                    // If the original clip was playing or paused, it is marked finished and its
                    // play drawable is restored, so its next tap reloads it.
                    if (!isStudentFinish) {
                        isStudentFinish = true
                        isStudentPlayer = false
                        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.button_player_132_selector)
                        tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            drawable,
                            null,
                            null
                        )
                    }

                    if (!isPlayer) {
                        if (isFinish) {
                            if (mediaPlayer != null)
                                mediaPlayer?.reset()
                            else
                                mediaPlayer = MediaPlayer()
                            // 设置要播放的音频文件的URL
                            mediaPlayer?.setDataSource(studentAudio)
                            // 准备播放音频
                            mediaPlayer?.prepareAsync()
                        } else {
                            mediaPlayer?.start()
                            isPlayer = true
                            isFinish = false
                            iv.setImageResource(R.drawable.icon_media_pause)
                        }
                    } else {
                        if (mediaPlayer?.isPlaying!!) {
                            mediaPlayer?.pause()
                            isPlayer = false
                            isFinish = false
                            iv.setImageResource(R.drawable.icon_media_play)
                        }
                    }

                    // Same replace-on-every-tap listeners, 270 ms delay and view check as for the
                    // original clip.
                    mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer?) {
                            soundUtils?.playStart()
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (view == null) return@postDelayed
                                mediaPlayer?.start()
                                iv.setImageResource(R.drawable.icon_media_pause)
                                isFinish = false
                                isPlayer = true
                            }, 270)
                        }
                    })

                    // Completion leaves the student flags at finished, so the next tap reloads the
                    // source.
                    mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(player: MediaPlayer?) {
                            mediaPlayer?.stop()
                            iv.setImageResource(R.drawable.icon_media_play)
                            isFinish = true
                            isPlayer = false
                            soundUtils?.playEnd()
                        }
                    })
                }
                else -> {}
            }
        }
    }

    // Routes the four buttons to onNotManyClick through this fragment.
    private fun initClick() {
        cl_student_sound.setOnClickListener(this)
        tv_original_sound.setOnClickListener(this)
        cl_word_left.setOnClickListener(this)
        cl_word_right.setOnClickListener(this)
    }

    // Fills the report: head images, four scores, four error counts, the wrong-sentence pager, and
    // the ability data for _av.
    override fun onMyStudyReport(result: MyStudyReportDetailBean.DataBean) {
        // The same portrait goes into both riv and riv_headImg; a null portrait leaves both
        // untouched.
        result.headPortrait?.let {
            showHeadImageForNet(it, riv)
        }
        result.headPortrait?.let {
            showHeadImageForNet(it, riv_headImg)
        }
        tv_title_1.text = "${result.name}的学情报告"
        tv_fraction_top.text = "${result.accuracyPronunciation}分"
        tv_fraction_left.text = "${result.pron}分"
        tv_fraction.text = "${result.sentenceFluency}分"
        tv_fraction_bottom.text = "${result.structuralIntegrity}分"
        tv_word_omission.text = "${result.wordOmission}个"
        tv_sentence_complete.text = "${result.sentenceComplete}个"
        tv_word_misuse.text = "${result.wordMisuse}个"
        tv_sentence_pronunciation.text = "${result.sentencePronunciation}个"
        // A null list skips the whole pager section and leaves cl_3 as the layout sets it; an
        // empty list hides cl_3.
        result.wrongSentenceList?.let { wrongSentenceList ->
            if (wrongSentenceList.isEmpty()) {
                cl_3.visibility = View.GONE
            } else {
                cl_3.visibility = View.VISIBLE
                // Only entries with text become pages, so this list lines up index for index with
                // wrongSentenceViews and with the pager positions. For example, 5 entries with one
                // null sentence give count 4 and the title "1/4".
                val pagedSentenceList = wrongSentenceList.filter { it.sentence != null }
                tv_title_num.text = "${num + 1}/${pagedSentenceList.size}"
                count = pagedSentenceList.size
                val wrongSentenceViews = mutableListOf<ConstraintLayout>()
                // Each entry gets a ConstraintLayout holding a centred TextView with 16 dp margins
                // on every side. Only entries with text are added to wrongSentenceViews.
                for (bean in wrongSentenceList) {
                    val parentLayout = ConstraintLayout(requireContext())
                    // 创建子 View（TextView）
                    val textView = TextView(requireContext())
                    textView.text = bean.sentence
                    textView.textSize = 16f
                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, // 宽度
                        ConstraintLayout.LayoutParams.MATCH_PARENT  // 高度
                    )
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                    params.rightMargin =
                        DensityUtil.dp2px(requireContext(), 16f).toInt()
                    params.leftMargin =
                        DensityUtil.dp2px(requireContext(), 16f).toInt()
                    params.topMargin =
                        DensityUtil.dp2px(requireContext(), 16f).toInt()
                    params.bottomMargin =
                        DensityUtil.dp2px(requireContext(), 16f).toInt()
                    textView.layoutParams = params
                    textView.gravity = Gravity.CENTER
                    bean.sentence?.let { _sentence ->
                        val wordList = arrayListOf<SentenceUtils.WrongWordBean>()
                        // The begin and end index of each wrong word are copied into SentenceUtils
                        // beans. getWrongSentence then turns the sentence and these ranges into a
                        // string that is parsed as HTML below.
                        bean.wordList!!.let { _l ->
                            for (b in _l) {
                                val sentenceBean = SentenceUtils.WrongWordBean()
                                sentenceBean.beginIndex = b.beginIndex
                                sentenceBean.endIndex = b.endIndex
                                wordList.add(sentenceBean)
                            }
                        }
                        val str = SentenceUtils.get().getWrongSentence(_sentence, wordList)
                        // From API 24 the flag-taking fromHtml is used; older devices fall back to
                        // the single-argument form. The resulting Spanned replaces the plain text
                        // set earlier.
                        val fHtml: Spanned =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                Html.fromHtml(str)
                            }
                        textView.text = fHtml
                        // 将子 View 添加到父 View
                        parentLayout.addView(textView)
                        parentLayout.background =
                            ContextCompat.getDrawable(requireContext(), R.drawable.bg_round_blue_16)
                        wrongSentenceViews += parentLayout
                    }
                }
                // The first page is shown before any swipe, so its audio sources are taken here
                // rather than in onPageSelected.
                originalAudio = pagedSentenceList.firstOrNull()?.originalAudio
                studentAudio = pagedSentenceList.firstOrNull()?.studentAudio
                mWrongPageAdapter = WrongPageAdapter(wrongSentenceViews)
                // Keeps up to three pages on each side of the current one alive.
                viewPager.offscreenPageLimit = 3;
                viewPager.adapter = mWrongPageAdapter
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Any page change, by swipe or arrow, syncs num, switches both sources to that
                    // page and resets the player so no clip carries over. Both flag pairs and
                    // icons go back to not started. For example, moving to position 2 of 4 shows
                    // "3/4", and the next tap loads the clips of pagedSentenceList[2].
                    override fun onPageSelected(position: Int) {
                        num = position
                        originalAudio = pagedSentenceList[num].originalAudio
                        studentAudio = pagedSentenceList[num].studentAudio
                        tv_title_num.text = "${num + 1}/${count}"
                        mediaPlayer?.reset()
                        isPlayer = false
                        isFinish = true
                        isStudentPlayer = false
                        isStudentFinish = true
                        iv.setImageResource(R.drawable.icon_media_play)
                        tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(requireContext(), R.drawable.button_player_132_selector),
                            null,
                            null
                        )
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
        }
        // Appends the four scores in a fixed order: word pronunciation, pronunciation accuracy,
        // sentence fluency and structural integrity. The loop with when only fixes that order.
        val av = mutableListOf<AbilityModel>()
        for (i in 0..3) {
            when (i) {
                0 -> av += AbilityModel("单词发音", result.pron.toFloat())
                1 -> av += AbilityModel("单词发音准确度", result.accuracyPronunciation.toFloat())
                2 -> av += AbilityModel("句子节奏流利度", result.sentenceFluency.toFloat())
                3 -> av += AbilityModel("句子结构完整度", result.structuralIntegrity.toFloat())
            }
        }
        // The sizes and layer_count are set before setData is called.
        _av.titleSize = 16
        _av.valueSize = 12
        _av.layer_count = 10
        _av.setData(av, requireContext()) // 设置能力模型数据
    }

    // Stops, resets and releases the player, then nulls the field. Later delayed starts and
    // listeners then find no player, and the click path would build a new one.
    override fun onDestroyView() {
        super.onDestroyView()
        if (mediaPlayer != null) {
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.stop()
                // 如果正在播放，停止音频
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    // Clears both playing flags but leaves the finish flags false, so the next tap on the same
    // button resumes where it paused. Both icons go back to play.
    override fun onPause() {
        super.onPause()
        if (mediaPlayer?.isPlaying!!) {
            mediaPlayer?.pause()
            // 如果正在播放，暂停音频
            isPlayer = false
            isStudentPlayer = false
            iv.setImageResource(R.drawable.icon_media_play)
            tv_original_sound.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.button_player_132_selector),
                null,
                null
            )
        }
    }

    // onPause runs first and normally has already paused the clip, so this stop acts only if
    // something is still playing here.
    override fun onStop() {
        super.onStop()
        if (mediaPlayer?.isPlaying!!) {
            mediaPlayer?.stop()
            // 如果正在播放，停止音频
        }
    }

    companion object {
        /**
         * Builds the fragment with the bundle whose "begin" and "end" strings initData passes to
         * the presenter.
         */
        fun get(bundle: Bundle): AcademicReportDetailFragment = AcademicReportDetailFragment().also {
            it.arguments = bundle
        }
    }
}
