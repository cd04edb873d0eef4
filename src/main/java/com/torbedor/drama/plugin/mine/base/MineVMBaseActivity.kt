package com.torbedor.drama.plugin.mine.base

import androidx.lifecycle.ViewModelProvider

/**
 * An activity with its view model, of the class that viewModelClass names.
 */
abstract class MineVMBaseActivity<VM : BaseViewModel<R>, R : BaseRepository> : MineBaseActivity() {

    val mViewModel: VM by lazy { ViewModelProvider(this)[viewModelClass()] }

    abstract fun viewModelClass(): Class<VM>
}
