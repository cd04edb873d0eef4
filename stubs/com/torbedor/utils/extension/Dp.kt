// Stand-in for the host's utils library: dp to px on the screen's density.
package com.torbedor.utils.extension

import android.content.res.Resources

fun getDp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

@JvmName("floatGetDp")
fun Float.getDp(): Float = getDp(this)

fun Int.getDp(): Float = getDp(toFloat())
