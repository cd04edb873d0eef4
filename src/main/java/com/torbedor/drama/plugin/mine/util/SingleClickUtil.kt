package com.torbedor.drama.plugin.mine.util

object SingleClickUtil {

    const val DEFAULT_TIME = 1000
    @JvmField
    var lastTime = 0L

    fun isSingle(): Boolean {
        val currTime = System.currentTimeMillis()
        val isSingle = (currTime - lastTime) <= DEFAULT_TIME
        lastTime = currTime
        return isSingle
    }

    fun isSingle(time: Int): Boolean {
        val currTime = System.currentTimeMillis()
        val isSingle = (currTime - lastTime) <= time
        lastTime = currTime
        return isSingle
    }
}
