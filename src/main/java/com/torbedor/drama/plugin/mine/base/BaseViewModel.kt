package com.torbedor.drama.plugin.mine.base

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import app.binder.getter.AppContext
import com.torbedor.utils.ToastUtil
import java.lang.reflect.ParameterizedType

/**
 * A view model with its repository, made from the repository type it is declared with.
 */
open class BaseViewModel<R : BaseRepository> : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val repository: R by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<R>
        type.getDeclaredConstructor().newInstance()
    }

    /**
     * Whether a network is connected; without one, toasts that it is not (unless isToast is false).
     */
    fun checkNetworkAndToast(isToast: Boolean = true): Boolean {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = manager.activeNetworkInfo?.isConnected == true
        if (!connected && isToast) {
            ToastUtil.centerShow(com.torbedor.drama.plugin.mine.R.string.login_network_error_msg)
        }
        return connected
    }
}
