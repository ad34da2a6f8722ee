/*
 * Plays one listening video fetched by id and lets the student submit it once the video has played
 * to the end. initView reads the intent extras and sets up the toolbar, the ijk player libraries
 * and a submit button that starts disabled. initData then asks the presenter for the video detail.
 * onSharpenEarVideoDetail loads the URL, starts playback when the player is prepared and enables
 * submit on completion. Submitting goes through the presenter, and its reply in onSharpenEarSubmit
 * opens StudyResultActivity and closes this screen and others. mScreenMode is shared by the
 * full-screen callback and the toolbar back button.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.SharpenEarBookNextPageBean
import com.dalralin.student.bean.SharpenEarVideoDetailBean
import com.dalralin.student.contract.ISharpenEarDetailContract
import com.dalralin.student.presenter.SharpenEarDetailPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView

import kotlinx.android.synthetic.main.activity_video.*

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoActivity : BaseActivity<SharpenEarDetailPresenter.SharpenEarVideoDetailPresenter>(), ISharpenEarDetailContract.ISharpenEarVideoDetailContract.View {
    private var source = -1
    private var objectId: Long = -1
    private var studyId: Long = -1
    private var taskId: Long= -1
    /**
     * Starts as Small and is changed by the player's full-screen callback and by the back button.
     */
    private var mScreenMode = ScreenMode.Small
    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }



    public override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    override fun initPresenter(): SharpenEarDetailPresenter.SharpenEarVideoDetailPresenter {
        return SharpenEarDetailPresenter.SharpenEarVideoDetailPresenter(this)
    }

    override fun initActivity() {
        // initView must run before initData because it reads objectId from the intent, and
        // initData sends that id to the presenter.
        initView()
        initClick()
        initData()
    }
    private fun initData() {
        presenter.getSharpenEarVideoDetail(objectId)
    }

    private fun initView() {
        addActivity(this)
        toolbar.setBackgroundColor(ContextCompat.getColor(this@VideoActivity, R.color.transparent))
        toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On a tablet, back always closes the screen. On a phone in full-screen mode, the
                // first back press returns to Small mode instead of closing.
                if (isPad()){
                    finish()
                }else{
                    if (mScreenMode == ScreenMode.Small)
                        finish()
                    else {
                        mScreenMode = ScreenMode.Small
                        video_view.switchScreen(mScreenMode, this@VideoActivity)
                        video_view.setCurrentScreenMode(mScreenMode)
                    }
                }

            }
        })
        if (isPad()){
            video_view.setScreenVisible(false)
        }
        tvTitle.text = "磨耳朵"
        tvTitle.visibility = View.VISIBLE
        tvTitle.setTextColor(ContextCompat.getColor(this@VideoActivity, R.color.white))
        setStatusBarLight(false)
        // The native libraries are loaded before any video path is set. native_profileBegin here
        // is paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        video_view.setSeekBarEnable(false)
        objectId = intent.getLongExtra("id", -1)
        source = intent.getIntExtra("source", -1)
        taskId = intent.getLongExtra("taskId", -1)
        // When source is 1, studyId becomes 0. For any other source it keeps its initial -1 and is
        // submitted with that value.
        if (source == 1){
            studyId = 0L
        }
        btn_submit.visibility = View.VISIBLE
        btn_submit.text = "提交"
        // The button starts disabled, and only the completion listener set in
        // onSharpenEarVideoDetail enables it.
        btn_submit.isEnabled = false
        btn_submit.setOnClickListener(this)
    }
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                // The request carries the video id, studyId, taskId and the class id from
                // UserConfig. The reply comes back in onSharpenEarSubmit.
                presenter.getSharpenEarSubmit(objectId, studyId, taskId,UserConfig.getClassId())
            }
        }
    }
    private fun initClick() {

    }
    override fun onSharpenEarVideoDetail(bean: SharpenEarVideoDetailBean.DataBean) {
        // A null videoUrl does nothing. An empty one shows a toast and leaves submit disabled. Any
        // other value sets up playback.
        bean.videoUrl?.let {
            if (it.isEmpty()){
                showToast("当前无可播放视频")
            }else{
                video_view.setVideoPath(bean.videoUrl)
                // Playback starts by itself as soon as the player reports that it is prepared.
                video_view.setOnPreparedListener(object : VideoPlayerView.OnPreparedListener {
                    override fun onPrepared() {
                        video_view.start()
                    }
                })
                // The submit button is enabled only once the video has been watched to the end
                video_view.setOnCompletionListener(object : VideoPlayerView.OnCompletionListener {
                    override fun onCompletion() {
                        btn_submit.isEnabled = true
                    }


                })
                // The requested mode is stored so that the toolbar back button knows whether to
                // leave full screen or close.
                video_view.setOnScreenModeClickListener(object : VideoPlayerView.OnScreenModeClickListener {
                    override fun onFullScreen(mode: ScreenMode) {
                        mScreenMode = mode
                        video_view.switchScreen(mScreenMode, this@VideoActivity)
                    }
                })
            }
        }

    }
    override fun onSharpenEarSubmit(result: SharpenEarBookNextPageBean.DataBean) {
        // The result screen gets the score and id from the reply, the SHARPEN study type, and the
        // source extra read again from the intent (-1 if it is absent).
        this.startActivity(Intent(this, StudyResultActivity::class.java).putExtra("score",result.score).putExtra("id",result.id).putExtra("type",Constants.StudyType.SHARPEN.value).putExtra("source",intent.getIntExtra("source",-1)))
        // Only for source 0, an UpdateEvent named after StudyResultActivity is posted on the
        // default EventBus and the homework detail screen is closed. The unit list screen and this
        // activity are closed for every source.
        if (source == 0) {
            EventBus.getDefault().post(UpdateEvent(StudyResultActivity::class.java.simpleName))
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }
        finishActivity(SelectUnitListActivity::class.java)
        finishActivity(this)

    }

    override fun onStop() {
        super.onStop()
        // The video is paused in onPause and stopped here, once the screen is no longer visible.
        video_view.stop()

    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and ends the profiling started in initView.
        video_view.stop()
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }
}
