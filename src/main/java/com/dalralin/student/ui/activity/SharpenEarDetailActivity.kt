/*
 * Shows a paged listening book: the presenter supplies the page list, one page image and its turn
 * time are shown at a time, and one long audio track plays across all pages. While that track
 * plays, mUpdateProgress polls it every 20 ms on the main looper and asks the presenter for the
 * next page once the current page's turn time has passed; onSharpenEarNextPage then advances num
 * and re-arms isTurn. When the track is not playing, tapping a region of the image plays that
 * region's clip on a second player, and once every region of the page has been tapped the next
 * page is requested. Submit sends the collected ids to the presenter, and its result opens the
 * study result screen.
 */
package com.dalralin.student.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.SharpenEarBookDetailBean
import com.dalralin.student.bean.SharpenEarBookNextPageBean
import com.dalralin.student.contract.ISharpenEarDetailContract
import com.dalralin.student.presenter.SharpenEarDetailPresenter
import com.dalralin.student.tools.BitmapUtils
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DateUtils
import com.dalralin.student.tools.SoundUtils
import com.dalralin.student.tools.UserConfig

import kotlinx.android.synthetic.main.activity_sharpen_ear_detail.*

import kotlin.math.absoluteValue

/**
 * The presenter is created by initPresenter and answers through the three on… callbacks at the end
 * of the class.
 */
class SharpenEarDetailActivity: BaseActivity<SharpenEarDetailPresenter.SharpenEarBookDetailPresenter>(), ISharpenEarDetailContract.ISharpenEarBookDetailContract.View {
    /**
     * 1-based number of the page on screen; the page itself is beans[num - 1]. It starts from the
     * "num" extra and is reset to 1 when the main track restarts.
     */
    private var num: Int = 0
    private var lessonId: Long = -1
    private var audioType: Int = -1
    /**
     * True before the main track is first played and after it completes; ib_player uses it to
     * choose between restarting from page 1 and resuming.
     */
    var isFinish: Boolean = true
    private var beans: MutableList<SharpenEarBookDetailBean.DataBean>? = null
    private var item: SharpenEarBookDetailBean.DataBean? = null
    /**
     * True while the main track is playing; the touch listener ignores taps on the image while it
     * is set.
     */
    private var isPlayer: Boolean = false
    /**
     * Plays the whole book audio from audioUrl and drives page turning.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Plays the short clip of a tapped region, so a tap never resets the main track's player.
     */
    private var clipPlayer: MediaPlayer? = null
    private var soundUtils: SoundUtils? = null
    private var studyId: Long = -1//学生读音的id，获取听读下一页的id
    private var videoIds = mutableListOf<Long>()//当前页面所播放的音频
    private var taskId: Long = -1//要传递的任务
    private var sharpenId: Long = -1//开始学习的id
    /**
     * Guard that allows one next-page request per page: cleared when a request is made, set again
     * in onSharpenEarNextPage.
     */
    var isTurn = true
    /**
     * Created lazily on the main looper the first time playback starts, then reused for polling.
     */
    var mHandler: Handler? = null
    private var audioUrl: String? = null
    /**
     * 0 means the id returned for the next page goes into taskId and submit also closes
     * MyHomeWorkNotDetailActivity; any other value stores that id in studyId.
     */
    private var source: Int? = null
    @SuppressLint("ClickableViewAccessibility")
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun initData() {
        // Requests the page list for the "listenId" extra, or for -1 if the extra is missing.
        presenter.getSharpenEarBookDetail(intent.getLongExtra("listenId", -1))
    }

    private fun initClick() {
        ib_player.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        // Consumes every event by returning true. Only ACTION_UP is used to test regions, and only
        // while the main track is not playing.
        riv_img.setOnTouchListener(object: View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if(isPlayer){
                    return true
                }
                val x = event.x
                val y = event.y

                val imageDrawable = riv_img.drawable
                if (imageDrawable != null) {
                    // The bitmap is only passed to BitmapUtils.getScreenPoints, which maps image
                    // coordinates to view coordinates.
                    val bitmap = if (imageDrawable is BitmapDrawable) {
                        imageDrawable.bitmap
                    } else {
                        val bitmap = Bitmap.createBitmap(imageDrawable.intrinsicWidth, imageDrawable.intrinsicHeight, if (imageDrawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)

                        bitmap
                    }
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            val itemAreas = item?.areaList
                            itemAreas?.apply {
                                var hit = false
                                // The outer loop walks the page's areas and the inner loop walks
                                // each area's frames. The hit flag stops the outer loop once a
                                // triggering frame has been matched.
                                for (i in 0 until size) {
                                    if (hit) break
                                    val frameList = get(i).frameList
                                    frameList?.apply {
                                        for (param in 0 until size) {
                                            val paramArea = get(param)
                                            // topLeft and lowerRight are "x,y" strings in image
                                            // coordinates; each part is parsed as a float,
                                            // truncated to an int and made positive, so
                                            // "12.7,-30.2" gives x 12 and y 30. A null string
                                            // throws at !!, and a non-numeric part throws
                                            // NumberFormatException.
                                            val topImgX = paramArea.topLeft!!.split(",")[0].toFloat().toInt().absoluteValue
                                            val bottomImgX = paramArea.lowerRight!!.split(",")[0].toFloat().toInt().absoluteValue
                                            val topImgY = paramArea.topLeft!!.split(",")[1].toFloat().toInt().absoluteValue
                                            val bottomImgY = paramArea.lowerRight!!.split(",")[1].toFloat().toInt().absoluteValue
                                            val screenTopPoints = BitmapUtils.get().getScreenPoints(bitmap, PointF(topImgX.toFloat(),topImgY.toFloat()))
                                            val screenBottomPoints = BitmapUtils.get().getScreenPoints(bitmap, PointF(bottomImgX.toFloat(),bottomImgY.toFloat()))
                                            // The comparisons are strict, so a tap exactly on an
                                            // edge is a miss. The test only matches when topLeft
                                            // maps above and to the left of lowerRight.
                                            if (x > screenTopPoints.x && x < screenBottomPoints.x && y > screenTopPoints.y && y < screenBottomPoints.y) {
                                              // A hit on a frame whose isTrigger is not 1 does
                                              // nothing, and the search goes on to the remaining
                                              // frames and areas.
                                              if(get(param).isTrigger==1){
                                                  // Every frame of the matched area, not just the one
                                                  // that was tapped, is turned into a view-space
                                                  // rectangle with top, left, right and bottom keys
                                                  // and handed to riv_img.setAreas. clearArea removes
                                                  // them when the page changes or the play button is
                                                  // pressed.
                                                  val areas = mutableListOf<Map<String, Float>>()
                                                  for (areaIndex in 0 until size) {
                                                      val topImgX = get(areaIndex).topLeft!!.split(",")[0].toFloat().toInt().absoluteValue
                                                      val bottomImgX = get(areaIndex).lowerRight!!.split(",")[0].toFloat().toInt().absoluteValue
                                                      val topImgY = get(areaIndex).topLeft!!.split(",")[1].toFloat().toInt().absoluteValue
                                                      val bottomImgY = get(areaIndex).lowerRight!!.split(",")[1].toFloat().toInt().absoluteValue
                                                      val screenTopPoints = BitmapUtils.get().getScreenPoints(bitmap, PointF(topImgX.toFloat(),topImgY.toFloat()))
                                                      val screenBottomPoints = BitmapUtils.get().getScreenPoints(bitmap, PointF(bottomImgX.toFloat(),bottomImgY.toFloat()))
//                                                      视图尺寸相对于图像坐标
                                                      val map = mutableMapOf<String, Float>()
                                                      map["top"] = screenTopPoints.y
                                                      map["left"] = screenTopPoints.x
                                                      map["right"] = screenBottomPoints.x
                                                      map["bottom"] = screenBottomPoints.y
                                                      areas.add(map)
                                                  }
                                                  riv_img.setAreas(areas)
                                                  //手动添加，在mediaPlayer.setOnCompletionListener时候判断videoIds中还有几个id
                                                  //如果size一致，才调用下一页的接口
                                                  if (!videoIds.contains(itemAreas[i].id)){
                                                      videoIds.add(itemAreas[i].id)
                                                  }
                                                  val itemArea = itemAreas[i]
                                                  if (itemArea.audioUrl.isNullOrEmpty()){
                                                      showToast("当前区域没有音频")
                                                  }else{
                                                      // reset returns the player to the idle state, and
                                                      // setDataSource is only accepted in that state; this
                                                      // lets a new clip replace one that is still playing.
                                                      clipPlayer?.reset()
                                                      clipPlayer?.setDataSource(itemArea.audioUrl)
                                                      clipPlayer?.prepareAsync()
                                                      clipPlayer?.setOnPreparedListener {
                                                          // 当媒体准备好时回调，你可以在这里开始播放
                                                          clipPlayer?.start()

                                                      }
                                                      clipPlayer?.setOnCompletionListener {
                                                          // 播放完成时回调，你可以在这里处理播放完成后的操作
                                                          clipPlayer?.stop()
                                                          // The next page is requested only when the number of
                                                          // distinct tapped ids equals the number of areas
                                                          // (for example 3 of 3) and this is not the last
                                                          // page. Otherwise the submit button is enabled only
                                                          // if num has reached the page count.
                                                          if(videoIds.size == itemAreas.size && num < beans!!.size){
                                                              videoIds.clear()
                                                              presenter.getSharpenEarNextPage(item!!.id!!,UserConfig.getClassId(), sharpenId, studyId, taskId)
                                                          }else{
                                                              showToast("已经播放到最后一页")
                                                              btn_submit.isEnabled = num == beans!!.size
                                                          }

                                                      }
                                                  }
                                                  // This break leaves the inner loop, and hit stops
                                                  // the outer loop.
                                                  hit = true
                                                  break
                                              }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    v.performClick()
                }
                return true
            }
        })
    }


    private fun initView() {
        // Every extra falls back to -1 when absent, and audioUrl falls back to null.
        num =  intent.getIntExtra("num",-1)
        studyId =  intent.getLongExtra("objectId", -1)//接听学习需要传递此id
        taskId =  intent.getLongExtra("taskId",-1)
        source =  intent.getIntExtra("source", -1)
        sharpenId =  intent.getLongExtra("id", -1)
        lessonId =  intent.getLongExtra("listenId", -1)
        audioUrl =  intent.getStringExtra("audio_url")
        audioType =  intent.getIntExtra("type",-1)
        addActivity(this)
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        btn_submit.visibility= View.VISIBLE
        btn_submit.text = "提交"
        // Both players are created up front; player() creates a new main player only if this one
        // has been set to null.
        mediaPlayer = MediaPlayer()
        clipPlayer = MediaPlayer()
        soundUtils = SoundUtils.getInstance(this)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        v?.apply {
            when (id) {
                R.id.btn_submit->{
                    presenter.getSharpenEarSubmit(sharpenId,studyId,taskId,UserConfig.getClassId())
                }
                R.id.ib_player -> {
                    // Leftover region rectangles are cleared on both play and pause.
                    riv_img.clearArea()
                    if (!isPlayer){
                        clipPlayer?.reset()
                        // After completion, or on first use, playback restarts at page 1: submit
                        // is disabled, page 1's image is loaded, and player() prepares the track.
                        // Otherwise the paused track resumes and polling restarts.
                        if (isFinish){
                            num = 1
                            btn_submit.isEnabled = false
                            tvTitle.text = "$num/${beans?.size}"
                            item = beans?.get(num-1)
                            item?.picUrl?.let {
                                showImageForNet(it,riv_img)
                                BitmapUtils.get().setLayoutParams(this@SharpenEarDetailActivity,riv_img)
                            }
                            player()
                        }else{
                            mediaPlayer?.start()
                            isPlayer = true
                            isFinish = false

                            if (mHandler == null) {
                                mHandler = Handler(Looper.getMainLooper())
                            }
                            mHandler?.postDelayed(mUpdateProgress, 20)
                        }
                        ib_player.setBackgroundResource(R.drawable.button_pause_192_selector)
                        tv_msg.text = "暂停播放"
                    }else{
                        // isFinish is set to false here, so the next press resumes the paused
                        // track instead of restarting from page 1.
                        isPlayer = false
                        isFinish = false
                        mediaPlayer?.apply { 
                            if (isPlaying && !isFinish) {
                                pause()
                                mHandler?.removeCallbacks(mUpdateProgress)
                            }
                        }
                        ib_player.setBackgroundResource(R.drawable.button_player_192_selector)
                        tv_msg.text = "播放"
                    }

                }
            }
        }
    }

    private fun player() {
        // With no URL a toast is shown and nothing is prepared.
        if (audioUrl.isNullOrEmpty()){
            showToast("当前无可播放的音频")
            return
        }
        if(mediaPlayer != null){
            mediaPlayer?.reset()
        }else{
            mediaPlayer = MediaPlayer()
        }
        mediaPlayer?.setDataSource(audioUrl)
        mediaPlayer?.prepareAsync()
        // Playback starts only once preparation completes; the flags and the 20 ms polling loop
        // are set up at the same moment.
        mediaPlayer?.setOnPreparedListener {
            // 当媒体准备好时回调，你可以在这里开始播放
            soundUtils?.playStart()
            isFinish = false
            isPlayer = true
            mediaPlayer?.start()

            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
            }
            mHandler?.postDelayed(mUpdateProgress, 20)

        }

        // On completion, submit is enabled only if num reached the last page during playback. num
        // is then set back to 1 and polling stops.
        mediaPlayer?.setOnCompletionListener {
            // 播放完成时回调，你可以在这里处理播放完成后的操作
            soundUtils?.playEnd()
            isFinish = true
            isPlayer = false
            btn_submit.isEnabled = num == beans?.size
            showToast("已经播放到最后一页")
            ib_player.setBackgroundResource(R.drawable.button_player_192_selector)
            tv_msg.text = "播放"
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
            num = 1
            mHandler?.removeCallbacks(mUpdateProgress)
        }
    }

    /**
     * Runs every 20 ms while the main track plays. When the position passes the page's
     * turnPageTime in milliseconds (for example 5020 ms against a turn time of 5000 ms), isTurn is
     * set, and more pages remain, it requests the next page once; isTurn stays false until the
     * response arrives.
     */
    private var mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            val pos: Int = mediaPlayer!!.currentPosition
            val max: Int = mediaPlayer!!.duration
            // Request the next page once playback passes the current page's turn time
            if (max in 1..627080715 && pos > DateUtils.getTimeMillis(item!!.turnPageTime!!) && isTurn && num < beans!!.size){
                isTurn = false
                // For audioType 0 the request is sent 1500 ms later. pageId is read now, so the
                // request still names the page that was on screen when the turn time passed.
                if (audioType == 0){
                    val pageId = item!!.id!!
                    mHandler?.postDelayed({ presenter.getSharpenEarNextPage(pageId,UserConfig.getClassId(), sharpenId, studyId, taskId) }, 1500)
                }else{
                    presenter.getSharpenEarNextPage(item!!.id!!,UserConfig.getClassId(), sharpenId, studyId, taskId)
                }

            }
            // The loop reposts itself only while the player is playing, so pausing or completion
            // ends it.
            if (mediaPlayer!!.isPlaying) {
                mHandler?.postDelayed(this, 20)
            } else {
                mHandler?.removeCallbacks(this)
            }
        }
    }

    /**
     * Pausing here also clears isFinish, so the next press of ib_player resumes from the same
     * position.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
            ib_player.setBackgroundResource(R.drawable.button_player_192_selector)
            tv_msg.text= "播放"
            isPlayer = false
            isFinish = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            // All pending callbacks are removed before release, so mUpdateProgress cannot run
            // against a released or null player.
            mHandler?.removeCallbacksAndMessages(null)
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        clipPlayer?.release()
        clipPlayer = null
        soundUtils?.onDestroy()
        finishActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sharpen_ear_detail
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun initPresenter(): SharpenEarDetailPresenter.SharpenEarBookDetailPresenter {
        return SharpenEarDetailPresenter.SharpenEarBookDetailPresenter(this)
    }

    /**
     * Shows the page at the current num, taken from the intent. Submit starts enabled only on the
     * last page, and only when the tapped ids match that page's area count, for example page 5 of
     * 5 with 4 areas and 4 ids. An empty list shows fl instead of ll.
     */
    override fun onSharpenEarBookDetail(result: MutableList<SharpenEarBookDetailBean.DataBean>){
        beans = result
        if (result.isNotEmpty()){
            ll.visibility = View.VISIBLE
            fl.visibility = View.GONE
            tvTitle.text = "$num/${result.size}"
            item = beans?.get(num-1)
            btn_submit.isEnabled = num == result.size && item?.areaList != null && item!!.areaList!!.size == videoIds.size
            item?.picUrl?.let {
                showImageForNet(it,riv_img)
                BitmapUtils.get().showImageForNet(this,it)
                BitmapUtils.get().setLayoutParams(this,riv_img)
            }
        }else{
            ll.visibility = View.GONE
            fl.visibility = View.VISIBLE
        }
    }

    /**
     * The id returned here goes into taskId or studyId depending on source, so the next page or
     * submit request carries it. Then num advances, the new page's image loads, and isTurn is set
     * again so polling can request the following page.
     */
    override fun onSharpenEarNextPage(result: SharpenEarBookNextPageBean){
        riv_img.clearArea()
        if (source == 0){
            result.data?.let { taskId = it.id }
        }else{
            result.data?.let { studyId = it.id }
        }

        num += 1
        tvTitle.text = "$num/${beans?.size}"
        item = beans?.get(num-1)
        item?.picUrl?.let {
            showImageForNet(it,riv_img)
            BitmapUtils.get().showImageForNet(this,it)
            BitmapUtils.get().setLayoutParams(this,riv_img)
        }
         isTurn = true

    }

    /**
     * Opens StudyResultActivity with the returned score and id, then closes this screen and the
     * unit list.
     */
    override fun onSharpenEarSubmit(result: SharpenEarBookNextPageBean.DataBean){
        startActivity(Intent(this,StudyResultActivity::class.java)
            .putExtra("score", result.score)
            .putExtra("id", result.id)
            .putExtra("type", Constants.StudyType.SHARPEN.value)
            .putExtra("source", intent.getIntExtra("source",-1))
        )
        // When the screen was opened with source 0, the homework detail screen is closed as well.
        if (source == 0){
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        }
        finishActivity(SelectUnitListActivity::class.java)
        finishActivity(this)
    }

}
