/*
 * A text view for a verification-code button that, once started, shows a seconds count falling to
 * 1 and then its default prompt again. A click never starts the count itself: onClick only tells
 * the registered callback whether a count is running, and the caller decides whether to call
 * startTimer. setOnClickCallBack must run before the first click, because the callback is
 * lateinit.
 */
package com.torbedor.drama.plugin.mine.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torbedor.drama.plugin.mine.R

/**
 * 发送短信验证码
 */
class CountdownTextView : AppCompatTextView, View.OnClickListener {
    var mCountDownTime = 60
    private var mNum: Int = 0
    private var mDefaultText = "获取验证码"
    private var mTimer: CountDownTimer? = null
    private var isCountDown = false
    private lateinit var onClick: (isCount: Boolean) -> Unit

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    private fun init(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CountdownTextView, 0, 0)
        // Index 0 is the first attribute of the CountdownTextView styleable. When it is absent,
        // including when attrs is null, the count is 60.
        mCountDownTime = ta.getInt(0, 60)
        ta.recycle()
        this.setOnClickListener(this)
        // The timer length is fixed here from the count read above, one second longer than that
        // count. With 60, the first tick shows 59 and later ticks count down to 1 s. The next tick
        // then finds mNum at 1 and restores the default text.
        mTimer = object : CountDownTimer((mCountDownTime + 1) * 1000L, 1000L) {
            override fun onFinish() {
                isCountDown = false
                mTimer?.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                isCountDown = true
                if (1 == mNum) {
                    isCountDown = false
                    text = mDefaultText
                } else {
                    mNum--
                    text = "$mNum s后重新获取"
                }
            }
        }
    }


    override fun onClick(v: View?) {
        onClick.invoke(isCountDown)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTimer?.cancel()
        // The timer is kept, so a later startTimer counts down again from the default text.
        isCountDown = false
        text = mDefaultText
    }

    fun setOnClickCallBack(onClick: (isCount: Boolean) -> Unit) {
        this.onClick = onClick
    }

    /**
     * 开启倒计时
     */
    fun startTimer() {
        // A running countdown is not restarted, and its count goes on.
        if (!isCountDown) {
            // Resetting mNum before the restart makes each new countdown begin from the full
            // count.
            mNum = mCountDownTime
            mTimer?.cancel()
            mTimer?.start()
        }
    }
}
