/*
 * Formats durations and compares times for display: seconds become clock-style text, milliseconds
 * become a rounded-up seconds label, and two hours:minutes:seconds strings become an
 * elapsed-seconds label through getTimeMillis. Every label format comes from string resources, so
 * those methods need a Context. timeCompare and getDay work on their own and share no state with
 * the rest.
 */
package com.dalralin.student.tools

import android.annotation.SuppressLint
import android.content.Context
import com.dalralin.student.R
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("unused")
object DateUtils {

    /**
     * 秒转换->带时分秒的时间文本
     *
     * @param context
     * @param sec
     * @return 5秒 00:05; 59秒 00:59; 60秒 01:00; 1小时0分零5秒 01:00:05; 2小时59分5秒 02:59:05; 100小时1分1秒 100:01:01
     */
    @JvmStatic
    fun makeShortTimeString(context: Context, sec: Long): String {

        val hours: Long
        val minutes: Long
        val seconds: Long
        // Splits the total into parts, e.g. 3725 gives hours 1, minutes 2, seconds 5; hours is not
        // capped, so 360061 gives 100:01:01.
        hours = sec / 3600
        minutes = sec % 3600 / 60
        seconds = sec % 3600 % 60
        @SuppressLint("StringFormatMatches")
        val durationformat = context.resources.getString(if (hours == 0L) R.string.durationformatshort else R.string.durationformatlong)
        return String.format(durationformat, hours, minutes, seconds)
    }

    /**
     * 毫秒转换->带秒的时间文本（向上取整）
     *
     * @param context
     * @param milliseconds
     * @return 1秒 1s; 2.4秒 3s; 2.9秒 3s
     */
    @JvmStatic
    fun makeSeconds(context: Context, milliseconds: Int): String {

        // Going through the decimal string with ROUND_UP rounds any fraction upward: 2400 ms gives
        // 2.4 and then 3, while 1000 ms gives exactly 1.
        val second = BigDecimal((milliseconds / 1000.0).toString())
                .setScale(0, BigDecimal.ROUND_UP)
                .intValueExact()
        return String.format(context.resources.getString(R.string.durationformatsecond), second)
    }

    /**
     * 时间差（后之 - 前值）
     * @param context
     * @param startTime
     * @param endTime
     */
    @JvmStatic
    fun getTimeDifference(context: Context, startTime: String?, endTime: String?) : String {
        // A missing time skips parsing and returns the literal 0s label instead of the resource
        // format.
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()){
            return "0s"
        }
        val startHsm = getTimeMillis(startTime)
        val endHsm = getTimeMillis(endTime)
        // 获取时间差（毫秒）
        val difference = endHsm - startHsm
        // Whole seconds by integer division, e.g. 01:00:00 to 01:01:30 gives 90000 ms and then 90,
        // which reaches the format as a Double.
        val second = (difference / 1000)
        val value = BigDecimal(second)
        value.setScale(0, BigDecimal.ROUND_HALF_UP)
        return String.format(context.resources.getString(R.string.durationformatsecond), value.toPlainString().toDouble())
    }

    /**
     * 比较时间
     * @param startTime
     * @param nowTime
     */
    @JvmStatic
    fun timeCompare(startTime:String, nowTime:String): Boolean {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val date: Date? = sdf.parse(startTime)
            val date2: Date? = sdf.parse(nowTime)
            // Returns false when nowTime is at or after startTime, and true when it is earlier or
            // when either string fails to parse as yyyy-MM-dd HH:mm.
            if (date2!!.time >= date!!.time){
                if (date2.time == date.time){
                    return false
                } else {
                    if (date2.time > date.time){
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            return true
        }
        return true
    }

    /**
     * 时:分:秒 字符串转换为毫秒数
     * @param strTime
     */
    fun getTimeMillis(strTime: String): Long {
        // Expects hours:minutes:seconds, e.g. 01:02:03 gives 3723000; a missing part or a
        // non-number lands in the catch and gives 0.
        val time = strTime.split(":")
        return try {
            (time[0].toLong() * 60 * 60 + time[1].toLong() * 60 + time[2].toLong()) * 1000
        } catch (e: Exception) {
            0L
        }

    }

    /**
     * 毫秒数转换为总天数
     * @param time
     */
    @JvmStatic
    fun getDay(time: Long): Int {
        // Counts whole days only, so any remainder below one day is dropped.
        return (time / (1000 * 3600 * 24)).toInt()
    }
}
