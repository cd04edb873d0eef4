/*
 * Builds a feedback screen in code and sends the user's feedback text and phone number through
 * FeedBackViewModel. onCreateView assembles a title bar, a thin strip and a scrolling
 * FeedBackLayout. One TextWatcher on both input fields reruns canSubmit to switch the submit
 * button on or off. The button's click reruns canSubmit to choose between a toast and a submit
 * call. onViewCreated creates the view model and watches its result, leaving the screen when the
 * value is 1. mViewModel is set only in onViewCreated, so the click handler relies on that having
 * run first.
 */
package com.torbedor.drama.plugin.mine.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import app.binder.getter.AppContext

import com.torbedor.base.FragmentBase
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.ui.widget.FeedBackLayout
import com.torbedor.drama.plugin.mine.util.isPhoneNum
import com.torbedor.drama.plugin.mine.util.toast
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util
import com.torbedor.utils.extension.getDp

class SubmitFeedBackFragment : FragmentBase(), AdapterView.OnItemClickListener {
    /**
     * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: FeedBackViewModel

    // 0: missing or invalid input, 1: can submit, 2: content too long, 4: content too short
    fun canSubmit(phoneNum: String, content: String): Int {
        // An empty field returns 0 before the phone format is checked, so a blank form never
        // reaches the length checks.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(phoneNum)) {
            return 0
        }
        if (!phoneNum.isPhoneNum()) {
            return 0
        }
        if (!TextUtils.isEmpty(content)) {
            // Content of 5 to 200 characters passes. For example, with a valid phone, "abc" (3
            // characters) gives 4 and a 201-character text gives 2.
            if (content.length > 200) {
                return 2
            } else if (content.length < 5) {
                return 4
            }
        }

        return 1
    }

    private fun createView(context: Context): View {
        val constraintLayout = ConstraintLayout(context)
        constraintLayout.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

        constraintLayout.setBackgroundColor(Color.parseColor("#FFF5F5F5"))
        // The back action pops the host activity's fragment back stack, and does nothing once the
        // fragment is detached.
        val titleBar = CommonTitleBar(context).apply {
            id = R.id.title_bar_layout
            setTitle("问题反馈")
            setBackgroundColor(resources.getColor(R.color.f5f5f5))
            setBackClick {
                activity?.supportFragmentManager?.let {
                    it.popBackStack()
                }
            }
        }
        val titleBarParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        constraintLayout.addView(
            titleBar, titleBarParams
        )
        val view = View(context)


        view.background = context.getDrawable(R.drawable.cloud_slid_bar_layer)
        // A 6dp strip anchored under the title bar. The scroll view is anchored at the same edge
        // with a 12dp top margin, so the strip sits inside that gap.
        val dragBarParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                6.getDp().toInt()
            )
        dragBarParams.apply {
            topToBottom = R.id.title_bar_layout
        }
        constraintLayout.addView(
            view, dragBarParams
        )


        // Created with the host activity as its context, while its FeedBackLayout child uses the
        // context passed in.
        val scrollView = ScrollView(activity)
        scrollView.setBackgroundColor(scrollView.resources.getColor(R.color.color_fff3f3f3))
        scrollView.addView(editFeedbackView(context))
        // Stretches the feedback layout to at least the scroll view's height.
        scrollView.isFillViewport = true
        val scrollViewParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT

            ).apply {
                topMargin = 12.getDp().toInt()
                topToBottom = R.id.title_bar_layout
            }
        constraintLayout.addView(
            scrollView,
            scrollViewParams
        )
        return constraintLayout
    }

    private fun editFeedbackView(context: Context): FeedBackLayout {
        val layout = FeedBackLayout(context)
        // A single watcher is shared by both fields, so editing either one checks both values
        // again.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val content: String = layout.etContent.text.toString()
                val phoneNum: String = layout.etPhone.text.toString()
                val can = canSubmit(phoneNum, content)
                // Codes 2 and 4 also enable the button, so a click can explain a length problem;
                // only 0 disables it.
                layout.tvSubmit.isEnabled = can != 0
            }


        }
        layout.tvSubmit.setOnClickListener {
            val content: String = layout.etContent.text.toString()
            val phoneNum: String = layout.etPhone.text.toString()
            val canSubmit = canSubmit(phoneNum, content)
            // A length error only shows a toast and keeps the text; the else branch sends the
            // current content and phone number.
            when (canSubmit) {
                2 -> {
                    toast("不可输入超过200字哦~")
                }
                3 -> {
                    toast("还有部分图片未上传成功哦~")
                }
                4 -> {
                    toast("反馈内容不得少于5个字")
                }
                else -> {
                    mViewModel.submit(content, phoneNum)
                }
            }

            // The keyboard is hidden for both fields after every click, whatever the outcome.
            Util.hideKeyBoard(layout.etContent, activity)
            Util.hideKeyBoard(layout.etPhone, activity)
        }
        layout.etContent.addTextChangedListener(textWatcher)
        layout.etPhone.addTextChangedListener(textWatcher)
        layout.gridImages.onItemClickListener = this@SubmitFeedBackFragment
        return layout
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built with the plugin context from AppContext, so the plugin's own resources
        // such as R.drawable and R.color are resolved there.
        val context = AppContext.getPluginContext()
        return createView(context)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(FeedBackViewModel::class.java)
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. A value
        // of 1 means success: it shows a centered toast and pops the back stack. Null and other
        // values are ignored.
        mViewModel.submitFeedBackLiveData.observe(viewLifecycleOwner) {
            when (it) {
                null -> {

                }
                1 -> {
                    ToastUtil.centerShow("反馈成功")
                    activity?.supportFragmentManager?.let {
                        it.popBackStack()
                    }
                }
                else -> {

                }
            }

        }
    }

    override fun getPageType(): String? {
        return "feedback"
    }

    override fun getPageName(): String? {
        return "意见反馈"
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

}
