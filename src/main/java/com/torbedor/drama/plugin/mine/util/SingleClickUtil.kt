/*
 * Debounces clicks against one shared timestamp that every call overwrites, whichever caller made
 * the last check.
 */
package com.torbedor.drama.plugin.mine.util

object SingleClickUtil {

    const val DEFAULT_TIME = 1000
    @JvmField
    var lastTime = 0L

    fun isFastClick(): Boolean {
        val currTime = System.currentTimeMillis()
        // Any gap of 1000 ms or less counts as fast. Because the time updates even then, taps
        // every 800 ms stay blocked.
        val isFastClick = (currTime - lastTime) <= DEFAULT_TIME
        lastTime = currTime
        return isFastClick
    }

    fun isFastClick(time: Int): Boolean {
        val currTime = System.currentTimeMillis()
        val isFastClick = (currTime - lastTime) <= time
        lastTime = currTime
        return isFastClick
    }
}
