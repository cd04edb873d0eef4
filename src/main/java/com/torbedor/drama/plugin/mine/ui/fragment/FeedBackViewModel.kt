/*
 * Loads the user's feedback records and the messages of one record, and sends new feedback or
 * replies, each through the repository on the IO dispatcher. Results reach the view only through
 * the LiveData fields: the record list is regrouped under date header rows before it is posted,
 * and the messages of a record are flattened into one row list. A response with a non-zero code
 * shows its msg as a toast; a failed result shows the HttpException message, or the network error
 * string for any other throwable. All loaders except replyFeedbackDesc return early when the
 * network check fails.
 */
package com.torbedor.drama.plugin.mine.ui.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.HttpException
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.base.BaseViewModel
import com.torbedor.drama.plugin.mine.entity.FeedbackDescBean
import com.torbedor.drama.plugin.mine.entity.FeedbackDescItemBean
import com.torbedor.drama.plugin.mine.entity.FeedbackItemBean
import com.torbedor.drama.plugin.mine.util.DateUtil
import com.torbedor.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedBackViewModel : BaseViewModel<FeedBackRepository>() {

    /**
     * Receives 1 after a submit whose response code is 0; nothing is posted on error.
     */
    val submitFeedBackLiveData: MutableLiveData<Int> by lazy { MutableLiveData() }
    val mRecordList: MutableLiveData<List<FeedbackItemBean>> by lazy { MutableLiveData() }
    val mDescList: MutableLiveData<List<FeedbackDescItemBean>> by lazy { MutableLiveData() }
    /**
     * Receives 1 after a reply whose response code is 0, right after the success toast.
     */
    val replyFeedBackLiveData: MutableLiveData<Int> by lazy { MutableLiveData() }
    /**
     * Set to true after a load with code "0", even when the body is null and mRecordList is left
     * unchanged; set to false on any other code or a failed result.
     */
    val onRecordListRefresh: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    fun getFeedbackList() {
        if (!checkNetworkAndToast()) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val listRes = repository.getFeedbackList()
                // LiveData.value may only be set on the main thread, so the result is handled
                // after switching to Main.
                withContext(Dispatchers.Main) {
                    listRes.getOrNull()?.let {
                        when (it.code) {
                            "0" -> {
                                it.body?.let { list ->
                                    feedbackListGroup(list)
                                }
                                onRecordListRefresh.value = true
                            }
                            else -> {
                                ToastUtil.centerShow(it.msg)
                                onRecordListRefresh.value = false
                            }
                        }
                    }

                    // Any failure clears the refresh flag. An HttpException shows its message, any
                    // other failure the network error.
                    listRes.onFailure { throwable ->
                        onRecordListRefresh.value = false
                        if (throwable is HttpException) {
                            ToastUtil.centerShow(throwable.message)
                        } else {
                            ToastUtil.centerShow(R.string.login_network_error_msg)
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are only printed, so onRecordListRefresh keeps its old value and the
                // view is not told the load ended.
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a list of header rows and items in the input order. For example, items whose
     * formatted dates are A, A, B become header A, item, item, header B, item.
     */
    internal fun feedbackListGroup(list: List<FeedbackItemBean>) {
        val result: MutableList<FeedbackItemBean> = arrayListOf()
        // An empty list is posted as it is, so the "no feedback record" view shows.
        if (list.isEmpty()) {
            mRecordList.value = result
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Insert a date header item whenever the date differs from the previous entry
                for (item in list) {
                    // Rewrites the date on the caller's bean in place, so the input list is
                    // changed too and the comparison below uses the formatted form.
                    item.createDate = DateUtil.formatStringDate(item.createDate, "yyyy-MM-dd")
                    if (result.size > 0) {
                        // The last row is either a header or an item with the same date, so only
                        // adjacent entries are merged; a date that comes back after another one
                        // gets a second header.
                        if (item.createDate == result[result.size - 1].createDate) {
                            item.isTitle = false
                            result.add(item)
                        } else {
                            // A header row has empty text fields and isTitle set to true; the item
                            // that follows is always marked false.
                            result.add(FeedbackItemBean("", "", "", item.createDate, true))
                            item.isTitle = false
                            result.add(item)
                        }
                    } else {
                        result.add(FeedbackItemBean("", "", "", item.createDate, true))
                        item.isTitle = false
                        result.add(item)
                    }
                }
                withContext(Dispatchers.Main) {
                    mRecordList.value = result
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getFeedbackDesc(id: String) {
        if (!checkNetworkAndToast()) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val descRes = repository.getFeedbackDesc(id)
                descRes.getOrNull()?.let {
                    if (it.code == "0") {
                        // This coroutine stays on IO, so postValue is used instead of setting
                        // value.
                        mDescList.postValue(handleData(it.body))
                    } else {
                        ToastUtil.centerShow(it.msg)
                    }
                }

                descRes.onFailure { throwable ->
                    if (throwable is HttpException) {
                        ToastUtil.centerShow(throwable.message)
                    } else {
                        ToastUtil.centerShow(R.string.login_network_error_msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each record becomes one row with its own content and type "0", then one row per interactive
     * entry with that entry's content and type. All of these rows share the record's formatted
     * date and id. For example, records with 1 and 0 interactive entries give 3 rows. A null list
     * gives an empty list.
     */
    private fun handleData(list: List<FeedbackDescBean>?): List<FeedbackDescItemBean> {
        val result: MutableList<FeedbackDescItemBean> = arrayListOf()

        list?.forEach { desc ->
            desc.createDate = DateUtil.formatStringDate(desc.createDate, "yyyy-MM-dd")
            result.add(
                FeedbackDescItemBean(
                    desc.content,
                    desc.createDate,
                    desc.id,
                    "",
                    "0",
                    true
                )
            )

            desc.interactiveList.forEach { interactive ->
                result.add(
                    FeedbackDescItemBean(
                        "",
                        desc.createDate,
                        desc.id,
                        interactive.interactive_content,
                        interactive.interactive_type,
                        true
                    )
                )
            }
        }

        return result
    }

    fun submit(content: String, phoneNum: String) {
        if (!checkNetworkAndToast()) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val submitRes = repository.submitFeedback(content, phoneNum)
                submitRes.getOrNull()?.let {
                    // The code is compared as an Int here, while the list and detail loaders
                    // compare it with the string "0".
                    if (it.code == 0) {
                        submitFeedBackLiveData.postValue(1)
                    } else {
                        ToastUtil.centerShow(it.msg)
                    }
                }

                submitRes.onFailure { it ->
                    if (it is HttpException) {
                        ToastUtil.centerShow(it.message)
                    } else {
                        ToastUtil.centerShow(R.string.login_network_error_msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs without the network check, so with no connection the error reaches the user only
     * through the failure branch below.
     */
    fun replyFeedbackDesc(id: String, content: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val replyRes = repository.replyFeedbackDesc(id, content)
                replyRes.getOrNull()?.let {
                    if (it.code == 0) {
                        // Shows a fixed success toast before posting 1, so the view does not need
                        // to show its own message.
                        ToastUtil.centerShow("回复成功")
                        replyFeedBackLiveData.postValue(1)
                    } else {
                        ToastUtil.centerShow(it.msg)
                    }

                }

                replyRes.onFailure { it ->
                    if (it is HttpException) {
                        ToastUtil.centerShow(it.message)
                    } else {
                        ToastUtil.centerShow(R.string.login_network_error_msg)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
