package com.netease.ncg.hex

import java.text.SimpleDateFormat
import java.util.Date

/**
 * A SimpleDateFormat shared between threads: each call formats under the instance's lock.
 */
class DateFormatter(private val format: SimpleDateFormat) {
    fun format(time: Long): String = format(Date(time))

    fun format(date: Date): String = synchronized(this) { format.format(date) }
}
