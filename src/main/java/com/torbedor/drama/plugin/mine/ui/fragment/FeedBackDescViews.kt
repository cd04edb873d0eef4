package com.torbedor.drama.plugin.mine.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Root of the feedback thread page.
 */
@SuppressLint("ViewConstructor")
class FeedBackDescRootLayout(context: Context, fragment: FeedBackDescFragment) : ConstraintLayout(context)

/**
 * The thread's message list: touching it puts the keyboard away.
 */
@SuppressLint("ViewConstructor")
class FeedBackDescListView(context: Context, private val fragment: FeedBackDescFragment) : RecyclerView(context) {
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) fragment.hideSoftInputWindow()
        return super.onInterceptTouchEvent(e)
    }
}

/**
 * Enables the publish button while the reply box holds text.
 */
class FloatingEditTextWatcher(private val publishButton: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        publishButton.isEnabled = !s.isNullOrEmpty()
    }
}
