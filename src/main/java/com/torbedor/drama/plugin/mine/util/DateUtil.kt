package com.torbedor.drama.plugin.mine.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /**
     * A server date "yyyy-MM-dd HH:mm:ss" in the given pattern; text in another form is returned
     * as it is.
     */
    fun formatStringDate(date: String, pattern: String): String {
        val parsed = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date) }.getOrNull()
        return if (parsed == null) date else SimpleDateFormat(pattern, Locale.CHINA).format(parsed)
    }

    fun formatToStr(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(timeMillis))
}
