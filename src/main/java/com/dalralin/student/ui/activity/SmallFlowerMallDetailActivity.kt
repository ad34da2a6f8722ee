/*
 * Shows one mall goods item. initData reads the "id" long extra and asks
 * SmallFlowerMallDetailPresenter for its detail. The presenter answers through onGoodsDetail,
 * which stores the item and fills the text, images and brief-introduction list, and hands the
 * video path to the player when one exists. Playback starts only after the play icon is tapped.
 * mScreenMode records full-screen switches, and the toolbar back button reads it to decide between
 * leaving the screen and shrinking the video. The confirm button forwards the stored item to
 * OrderSureActivity.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MallGoodsDetailBean
import com.dalralin.student.contract.ISmallFlowerMallDetailContract
import com.dalralin.student.presenter.SmallFlowerMallDetailPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.GoodsBriefIntroductionAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.widght.media.ScreenMode
import com.dalralin.student.widght.media.VideoPlayerView
import kotlinx.android.synthetic.main.activity_goods_detail.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class SmallFlowerMallDetailActivity : BaseActivity<SmallFlowerMallDetailPresenter>(), ISmallFlowerMallDetailContract.View {
    private var item: MallGoodsDetailBean.DataBean? = null

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        // Phones are locked to portrait and pads to landscape, as decided by isPad.
        requestedOrientation = if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "商品详情"
        tvTitle.visibility = View.VISIBLE
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In small mode, back closes the screen; otherwise back first returns the player
                // to small mode and restores the normal back icon.
                if (mScreenMode == ScreenMode.Small)
                    finish()
                else {
                    toolbar.setNavigationIcon(R.drawable.icon_back)
                    video_view.switchScreen(ScreenMode.Small, this@SmallFlowerMallDetailActivity)
                    video_view.setCurrentScreenMode(ScreenMode.Small)
                    mScreenMode = ScreenMode.Small
                }
            }
        })

        video_view.setScreenVisible(false)
        // Loads the ijkplayer native libraries before the player is used; the profiling begun on
        // the next line is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        mGoodsBriefIntroductionAdapter = GoodsBriefIntroductionAdapter()
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Puts a 16 dp transparent gap between list rows, converted to pixels by DensityUtil.
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dp2px(this, 16.0f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        rv.adapter = mGoodsBriefIntroductionAdapter
    }

    private fun initData() {
        // A missing extra yields -1, which is still passed to the presenter.
        val mall = intent.getLongExtra("id", -1)
        presenter.getGoodsDetail(mall)


    }

    private fun initClick() {
        btn_ok.setOnClickListener(this)
        iv_goods_player.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok -> {
                val bundle=Bundle()
                // item holds whatever onGoodsDetail last stored, and stays null until that
                // callback has run.
                bundle.putSerializable("bundle",item)
                startActivity(Intent(this,OrderSureActivity::class.java).putExtras(bundle))
            }
            R.id.iv_goods_player -> {
                // Hides the play icon and the cover image so the playing video view is visible.
                iv_goods_player.visibility = View.GONE
                riv_video.visibility=View.GONE
                video_view.start()

                // The listener is attached only once playback has started here. It records the new
                // mode and swaps in the white back icon, so the toolbar button then leaves full
                // screen.
                video_view.setOnScreenModeClickListener(object : VideoPlayerView.OnScreenModeClickListener {
                    override fun onFullScreen(mode: ScreenMode) {
                        mScreenMode = mode

                        toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
                        video_view.switchScreen(mScreenMode, this@SmallFlowerMallDetailActivity)
                    }

                })
            }
        }
    }

    /**
     * Stays Small until the player reports full screen; the toolbar handler resets it.
     */
    private var mScreenMode: ScreenMode = ScreenMode.Small
    private lateinit var mGoodsBriefIntroductionAdapter: GoodsBriefIntroductionAdapter
    override fun initPresenter(): SmallFlowerMallDetailPresenter {
        return SmallFlowerMallDetailPresenter(this)
    }

    override fun onGoodsDetail(result: MallGoodsDetailBean.DataBean) {
        item = result
        // A null or empty video URL hides the whole cl_1 block. Otherwise the cover goes into
        // riv_video and the player only receives the path without starting.
        if (result.introudctionVideoUrl.isNullOrEmpty()) {
            cl_1.visibility = View.GONE
        } else {
            cl_1.visibility = View.VISIBLE

            result.coverPicUrl?.let {
                showImageForNet(it, riv_video)
            }
            video_view.setVideoPath(result.introudctionVideoUrl)
        }


        result.detailPicUrl?.let {
            showImageForNet(it, riv)
        }

        tv_title.text = result.name
        tv_price.text = "${result.price}小红花"
        tv_stock.text = "库存：${result.stock}件"
        tv_sell.text = "已兑换：${result.sellCount}件"
        // A null imgTxtList passes null to setNewInstance.
        mGoodsBriefIntroductionAdapter.setNewInstance(result.imgTxtList?.toMutableList())
        tv_ramarks.text = result.remarks
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStop() {
        super.onStop()
        // Stops playback whenever the screen leaves view; onDestroy stops it again.
        video_view.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view.stop()
        // Ends the profiling begun in initView.
        IjkMediaPlayer.native_profileEnd()
        finishActivity(this)
    }
}
