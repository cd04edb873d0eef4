// Stand-in for the host's utils library: an event bus of LiveData, one per key.
package com.torbedor.utils.livedatabus

import androidx.lifecycle.MutableLiveData

class LiveDataBus private constructor() {
    private val bus = HashMap<String, MutableLiveData<Any?>>()

    fun with(key: String): MutableLiveData<Any?> = bus.getOrPut(key) { MutableLiveData() }

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> = with(key) as MutableLiveData<T>

    fun destroy() = bus.clear()

    companion object {
        private val INSTANCE = LiveDataBus()

        @JvmStatic
        fun get() = INSTANCE
    }
}
