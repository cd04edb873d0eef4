/*
 * Loads the current user's info for the mine screen. getUserInfo reads the uid and token from
 * MineProvider, calls the repository on the IO dispatcher, and then switches to Main to handle the
 * success value or the failure.
 */
package com.torbedor.drama.plugin.mine.ui.fragment.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.base.BaseViewModel
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel<MineRepository>() {

    val userInfoBean by lazy {
        MutableLiveData<LoginResultBean>()
    }

    //获取用户信息
    fun getUserInfo() {
        // A missing uid or token is sent as an empty string instead of skipping the request.
        val userId = MineProvider.getString(MineProvider.MINE_UID) ?: ""
        val token = MineProvider.getString(MineProvider.MINE_TOKEN) ?: ""
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.getUserInfo(userId, token)
                withContext(Dispatchers.Main) {
                        result.getOrNull()?.let {

                        }
                        result.exceptionOrNull()?.let {

                        }
                    }
            } catch (e: Exception) {
                // Request failures already arrive as a failed Result, so this only sees exceptions
                // raised outside the repository's runCatching.
                e.printStackTrace()
            }
        }
    }
}
