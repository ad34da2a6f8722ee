/*
 * Turns taps on the reading image into area audio playback. When the finger lifts, every frame of
 * every area in the activity's item is mapped from image coordinates to screen coordinates through
 * BitmapUtils. A tap strictly inside a trigger frame highlights all frames of that area on the
 * image view and plays the area's audio through the activity's shared MediaPlayer. Touches are
 * swallowed while isClick is false, which recording and audio start both set.
 */
package com.dalralin.student.ui.activity

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import com.dalralin.student.R
import com.dalralin.student.tools.BitmapUtils
import com.dalralin.student.widght.CustomRoundedImageView

internal class ReadingAreaTouchListener(private val activity:FollowReadingDetailActivity) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returning true consumes the event, so no touch reaches the image while recording or
        // playback has cleared isClick.
        if (!activity.isClick){
            return  true
        }
        val x = event.x
        val y = event.y
        val rivImg = activity.findViewById<CustomRoundedImageView>(R.id.riv_img)
        val drawable = rivImg.drawable
        var bitmap: Bitmap
        // With no drawable nothing can be mapped, and the final return still consumes the event.
        if (drawable != null) {
            if (drawable is BitmapDrawable) {
                bitmap = drawable.bitmap
            } else {
                // For non-bitmap drawables a blank bitmap of the intrinsic size is created; it is
                // never drawn into here and is only passed to getScreenPoints.
                bitmap = Bitmap.createBitmap(
                    drawable!!.intrinsicWidth,
                    drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            }

            //处理点击事件
            if (event.action == MotionEvent.ACTION_UP) {

                //停止正在播放的音频
                if (activity.mediaPlayer != null) {
                    val mediaPlayer = activity.mediaPlayer
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer.stop()
                    }
                }

                //获取所有区域
                val list = activity.item?.areaList

                if (list != null) {
                    for (i in list.indices) {
                        val frameList = list!![i].frameList

                        if (frameList != null) {
                            for (j in frameList!!.indices) {
                                // Frame corners are stored as "x,y" strings. Each part is parsed
                                // as a float, truncated toward zero and made non-negative, so
                                // "12.7,-40.2" gives 12 and 40. A missing comma or a non-numeric
                                // part throws here.
                                val x0 = Math.abs(frameList!![j].topLeft!!.split(",")[0].toFloat().toInt())
                                val x1 = Math.abs(frameList!![j].lowerRight!!.split(",")[0].toFloat().toInt())
                                val y0 = Math.abs(frameList!![j].topLeft!!.split(",")[1].toFloat().toInt())
                                val y1 = Math.abs(frameList!![j].lowerRight!!.split(",")[1].toFloat().toInt())


                                val screenPoint0 = BitmapUtils.get().getScreenPoints(
                                    bitmap,
                                    PointF(x0.toFloat(), y0.toFloat())
                                )
                                val screenPoint1 = BitmapUtils.get().getScreenPoints(
                                    bitmap,
                                    PointF(x1.toFloat(), y1.toFloat())
                                )

                                // The hit test uses strict inequalities against the mapped
                                // top-left and lower-right corners, so a tap exactly on an edge
                                // misses. A frame counts only when its isTrigger is 1.
                                if (x > screenPoint0.x && x < screenPoint1.x && y > screenPoint0.y && y < screenPoint1.y && frameList?.get(j)!!.isTrigger == 1) {
                                    val area = ArrayList<Map<String, Float>>()
                                    // Once one frame is hit, rectangles for every frame of the
                                    // same area, trigger or not, are rebuilt in screen coordinates
                                    // and handed to the image view through setAreas.
                                    for (k in frameList!!.indices) {
                                        val ax0 =
                                            Math.abs(frameList!![k].topLeft!!.split(",")[0].toFloat().toInt())
                                        val ax1 =
                                            Math.abs(frameList!![k].lowerRight!!.split(",")[0].toFloat().toInt())
                                        val ay0 =
                                            Math.abs(frameList!![k].topLeft!!.split(",")[1].toFloat().toInt())
                                        val ay1 =
                                            Math.abs(frameList!![k].lowerRight!!.split(",")[1].toFloat().toInt())


                                        val screen0 = BitmapUtils.get().getScreenPoints(
                                            bitmap,
                                            PointF(ax0.toFloat(), ay0.toFloat())
                                        )
                                        val screen1 = BitmapUtils.get().getScreenPoints(
                                            bitmap,
                                            PointF(ax1.toFloat(), ay1.toFloat())
                                        )

                                        val areaItem = LinkedHashMap<String, Float>()
                                        areaItem["top"] = (screen0.y)
                                        areaItem["left"] = (screen0.x)
                                        areaItem["right"] = (screen1.x)
                                        areaItem["bottom"] = (screen1.y)
                                        area.add(areaItem)
                                    }
                                    activity.findViewById<CustomRoundedImageView>(R.id.riv_img)
                                        .setAreas(area)

                                    val hitArea = list!![i]

                                    val audioUrl = hitArea.audioUrl

                                    if (audioUrl.isNullOrEmpty()) {
                                        activity.showToast("当前区域没有音频")
                                    } else {
                                        // The player is reset before the new source is set,
                                        // because it may be stopped or mid-playback from an
                                        // earlier tap. Playback starts in the prepared listener
                                        // set below, which replaces any prepared listener
                                        // registered earlier on that player.
                                        activity.mediaPlayer?.reset()
                                        activity.isFinish = true
                                        activity.mediaPlayer?.setDataSource(audioUrl)
                                        activity.mediaPlayer?.prepareAsync()

                                        activity.mediaPlayer?.setOnPreparedListener { mediaPlayer ->
                                            activity.mediaPlayer?.start()
                                        }

                                        // On completion the player is only stopped, so the next
                                        // tap goes through reset again.
                                        activity.mediaPlayer?.setOnCompletionListener { mediaPlayer ->
                                            activity.mediaPlayer?.stop()
                                        }

                                    }
                                    // break leaves only the frame loop; the loop over areas keeps
                                    // going, so later areas are still tested.
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // performClick runs for every event that reaches this point, not only ACTION_UP, and
            // the listener always consumes the event.
            view.performClick()//代码设置触摸事件
            return true
        }
        return true
    }

}
