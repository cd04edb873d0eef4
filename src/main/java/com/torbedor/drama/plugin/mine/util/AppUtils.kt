/*
 * Small plugin helpers: dp-to-pixel conversion truncated to Int, a phone-number check and a short
 * toast.
 */
package com.torbedor.drama.plugin.mine.util

import com.torbedor.utils.ToastUtil
import com.torbedor.utils.extension.getDp
import java.util.regex.Pattern

/**
 * 将dip或dp值转换为px值
 */
fun dipToPixel(dip: Float): Int {
    return getDp(dip).toInt()
}

@JvmName("floatDipToPixel")
fun Float.dipToPixel(): Int = dipToPixel(this)

fun String.isPhoneNum(): Boolean {
    // The whole string must be either "1" and 10 more digits, or "+" and 8 to 19 digits.
    return Pattern.matches("^[1]\\d{10}|[+]\\d{8,19}$", this)
}

fun toast(msg: String) {
    ToastUtil.showShort(msg)
}

fun log(msg: String?) {
}
