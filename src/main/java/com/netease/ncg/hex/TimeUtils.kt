/*
 * Turns timestamps and second or millisecond durations into display text, mostly Chinese, using
 * shared SimpleDateFormat instances and chained millisecond constants. The duration methods divide
 * by the largest fitting unit, then use the remainder for the next unit. formatCountdown and
 * formatWithFormats read unit texts from app resources. isSameDay and formatTimestamp use the
 * device's default time zone.
 */
package com.netease.ncg.hex

import androidx.annotation.ArrayRes
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.tools.R
import com.netease.android.cloudgame.utils.getFormattedStringById
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.floor

/**
 * 时间工具集
 */
object TimeUtils {

    /**
     * These are computed once when the object is initialised, so reassigning minuteMillis later
     * does not update hourMillis or the units derived from it.
     */
    var minuteMillis = 1000L * 60
    var hourMillis = 60 * minuteMillis
    var dayMillis = 24 * hourMillis
    var yearMillis = 365 * dayMillis // 一年365天，闰年的情况就不考虑了

    val chineseDateFormat: DateFormatter = DateFormatter(
        SimpleDateFormat(
            "yyyy年MM月dd日"
        )
    )
    val

        dateFormat = SimpleDateFormat("yyyyMMdd")
    private val prettyDateFormat = SimpleDateFormat("yyyy/MM/dd")
    private val stdDateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val compactDateTimeFormat =
        SimpleDateFormat("yyyyMMdd_HHmmss")


    val dateTimeFormat = DateFormatter(
        SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        )
    )
    val monthDayTimeFormat = DateFormatter(
        SimpleDateFormat(
            "MM月dd日 HH:mm:ss"
        )
    )
    private val elapsedFormat = SimpleDateFormat("mm:ss", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("GMT00:00")
    }
    private val elapsedBigFormat = SimpleDateFormat("HH:mm:ss", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("GMT00:00")
    }
    private val clockFormat = SimpleDateFormat("HH:mm", Locale.US)
    private val clockWithDateFormat = SimpleDateFormat("MM月dd日 HH:mm", Locale.US)
    private val clockWithYearFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US)

    /**
     * True when timeMillis has today's year, month and day-of-month in the default time zone,
     * ignoring the time of day; 23:59 today and 00:01 tomorrow compare false.
     */
    fun isSameDay(timeMillis: Long): Boolean {
        val currTime = System.currentTimeMillis()
        val today = Calendar.getInstance().apply { time = Date(currTime) }
        val compare = Calendar.getInstance().apply { time = Date(timeMillis) }
        val currentCalendar = Calendar.getInstance().apply { time = Date(currTime) }
        val toCallCalendar = Calendar.getInstance().apply { time = Date(timeMillis) }
        val currentYearCalendar = Calendar.getInstance().apply { time = Date(currTime) }
        val toCallYearCalendar = Calendar.getInstance().apply { time = Date(timeMillis) }

        val dayIsSame = today[Calendar.DAY_OF_MONTH] == compare[Calendar.DAY_OF_MONTH]
        val monthIsSame = currentCalendar[Calendar.MONTH] == toCallCalendar[Calendar.MONTH]
        val yearIsSame = currentYearCalendar[Calendar.YEAR] == toCallYearCalendar[Calendar.YEAR]
        return yearIsSame && monthIsSame && dayIsSame
    }


    /**
     * 格式化为小时分钟
     */
    fun formatHourMinute(seconds: Long): String {
        // Minutes are rounded up before splitting, so 61 s gives 2 minutes, 3601 s gives 61
        // minutes and "1小时1分钟", and 3600 s gives "1小时".
        val minute = ceil(seconds.toFloat() / 60).toInt()
        val hour = floor(minute / 60f).toInt()
        val min = minute - hour * 60
        // Anything under 60 s, including negative input, skips the hour and minute text, and only
        // exactly 0 reads as zero minutes.
        return if (seconds < 60) {
            if (seconds == 0L) "0分钟" else "小于一分钟"
        } else {
            ((if (hour > 0) "${hour}小时" else "") + (if (min > 0) "${min}分钟" else ""))
        }
    }

    /**
     * 把时长转为倒计时，如：
     * 倒计时：1天、3小时30分、5分钟
     */
    fun formatCountdown(millis: Long): String {
        val builder = StringBuilder()
        if (millis > 0) {
            // Once at least one whole day remains, only the truncated day count is shown, so 1 day
            // 23 hours displays as 1 day.
            val days = (millis / dayMillis).toInt()
            if (days == 0) {
                val hours = millis / hourMillis
                if (hours > 0) {
                    // The remainder after whole hours, so 3.5 h shows 3 hours and 30 minutes,
                    // while an exact hour leaves out the minute part.
                    val minutes = (millis - hours * hourMillis) / minuteMillis
                    builder.append(getFormattedStringById(R.string.time_count_hour, hours))
                    if (minutes > 0) {
                        builder.append(getFormattedStringById(R.string.time_count_minute, minutes))
                    }
                } else {
                    // Under an hour the value is floored but kept at least 1, so 30 s shows 1
                    // minute.
                    val minutes = (millis / minuteMillis).coerceAtLeast(1L)
                    builder.append(getFormattedStringById(R.string.time_count_minute, minutes))
                }
            } else {
                builder.append(getFormattedStringById(R.string.time_count_day, days))
            }
        } else {
            // Zero and negative durations both show 0 minutes.
            builder.append(getFormattedStringById(R.string.time_count_minute, 0))
        }
        return builder.toString()
    }

    /**
     * 用 [resId] 字符串数组中的格式（依次为秒、分、时、天、年）格式化秒数时长
     */
    fun formatWithFormats(seconds: Long, @ArrayRes resId: Int): String {
        // The array must have five entries for the year branch, and each branch prints at most the
        // largest unit and the next one down.
        val millis = seconds * 1000
        val builder = StringBuilder()
        val strings = CGApp.getResources().getStringArray(resId)
        // Non-positive input uses the minute format with 0, not the second format.
        if (millis <= 0) {
            builder.append(String.format(strings[1], 0))
        } else if (millis < minuteMillis) {
            builder.append(String.format(strings[0], seconds))
        } else if (millis < hourMillis) {
            builder.append(String.format(strings[1], millis / minuteMillis))
        } else if (millis < dayMillis) {
            val hours = millis / hourMillis
            val minutes = (millis % hourMillis) / minuteMillis
            builder.append(String.format(strings[2], hours))
            if (minutes > 0) {
                builder.append(String.format(strings[1], minutes))
            }
        } else if (millis < yearMillis) {
            // 90061 s is 1 day, 1 h, 1 min and 1 s, and this branch prints only the 1 day and the
            // 1 hour.
            val days = millis / dayMillis
            val hours = (millis % dayMillis) / hourMillis
            builder.append(String.format(strings[3], days))
            if (hours > 0) {
                builder.append(String.format(strings[2], hours))
            }
        } else {
            val years = millis / yearMillis
            val days = (millis % yearMillis) / dayMillis
            builder.append(String.format(strings[4], years))
            if (days > 0) {
                builder.append(String.format(strings[3], days))
            }
        }
        return builder.toString()
    }



    /**
     * 时间戳（秒）格式化，[format] 为日期格式
     */
    fun formatTimestamp(seconds: Long, format: String): String {
        // A new formatter is built on every call, and an invalid pattern makes its constructor
        // throw, which yields an empty string.
        return try {
            SimpleDateFormat(format, Locale.US).format(Date(seconds * 1000))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
