/*
 * Plays one ranked entry's video alongside its avatar, cover, name and score. initData sends the
 * id extra to the presenter, whose answer arrives in onHisVoice and sets the views and the video
 * path. Playback starts only when the play button is tapped, which also hides the button and the
 * cover. Lifecycle callbacks pause playback on pause and stop it on stop and destroy.
 */
package com.dalralin.student.ui.activity

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.HisVoiceBean
import com.dalralin.student.contract.IHisVoiceContract
import com.dalralin.student.presenter.HisVoicePresenter
import kotlinx.android.synthetic.main.activity_his_voice.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class HisVoiceActivity : BaseActivity<HisVoicePresenter>(), IHisVoiceContract.View {
    /**
     * Stays -1 when the id extra is absent and is passed to the presenter unchanged.
     */
    private var rankId: Long = -1
    override fun initPresenter(): HisVoicePresenter = HisVoicePresenter(this)

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        rankId = intent.getLongExtra("id", -1)
        presenter.getHisVoice(rankId)
    }

    private fun initClick() {
        iv_his_video_player.setOnClickListener(this)
    }

    private fun initView() {
        addActivity(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbarNav(toolbar)
        // Loads the player's native libraries before any video path is set; the profiling begun
        // next is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")

    }


    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        if (v != null) {
            when (v.id) {
                R.id.iv_his_video_player -> {
                    video_view.start()
                    iv_his_video_player.visibility = View.GONE
                    riv_his_img.visibility = View.GONE
                }
            }
        }
    }

    override fun onHisVoice(result: HisVoiceBean.DataBean) {
        // A null URL skips the load and leaves the view's current image in place.
        result.headPortrait?.run {
            showHeadImageForNet(this,riv_headImg)
        }
        result.indexPic?.run {
            showImageForNet(this,riv_his_img)
        }
        video_view.setVideoPath(result.videoUrl)
        tv_name.text = result.name
        tv_fraction.text = result.score.toString()
    }


    override fun onRestart() {
        super.onRestart()
        video_view.start()
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onStop() {
        super.onStop()
        video_view.stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view.stopPlayback()
        // Pairs with native_profileBegin in initView, and finishActivity pairs with addActivity.
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }

    override fun onTranslucentStatus(): Boolean = false

    override fun onStatusBarDark(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_his_voice

    override fun onStatusBarLoad(): Boolean = true
}
