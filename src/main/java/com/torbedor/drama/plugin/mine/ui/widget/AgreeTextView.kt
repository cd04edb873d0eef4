/*
 * Shows a fixed consent sentence in which the two bracketed agreement titles are clickable,
 * colored links with no underline. The init block styles the view and calls setText, which adds
 * one ClickableSpan per title. A click passes that span's AgreementType to agreementClick, which
 * picks the page address and title and asks a router-provided web provider to open them.
 */
package com.torbedor.drama.plugin.mine.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.constant.AgreementType
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.tv.web.api.IWebProvider

class AgreeTextView(context: Context) : AppCompatTextView(context) {

    init {
        setTextColor(Color.parseColor("#999999"))
        textSize = 11f
        gravity = Gravity.TOP or Gravity.LEFT
        setText(this)
    }

    private fun agreementClick(type: AgreementType) {
        // The provider is looked up again on every click. If the router returns nothing or an
        // object of another type, the cast gives null and the final call does nothing.
        val webProvider = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/web/provider/") as? IWebProvider
        // Any type other than PRIVACY_AGREEMENT falls to the user agreement page and title.
        val url: String = if (type == AgreementType.PRIVACY_AGREEMENT) {
            "https://docs.example/agreement/privacy-policy.html"
        } else {
            "https://docs.example/agreement/user-agreement.html"
        }
        val name: String = if (type == AgreementType.PRIVACY_AGREEMENT) {
            "隐私政策"
        } else {
            "用户协议"
        }
        webProvider?.startToH5(url, name)
    }

    /**
     * 设置协议文本
     */
    private fun setText(tv: TextView) {
        val text = "我已阅读并同意《用户协议》和《隐私政策》"
        val ss = SpannableStringBuilder(text)
        // Offsets are character indices into text: 7 to 13 covers the first bracketed title with
        // its brackets, and 14 to 20 covers the second. Editing the sentence means recounting both
        // ranges.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementClick(AgreementType.USER_AGREEMENT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.EB5E2F)
                ds.isUnderlineText = false
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementClick(AgreementType.PRIVACY_AGREEMENT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.EB5E2F)
                ds.isUnderlineText = false
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.setText(ss, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // clicks.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.linksClickable = true
    }
}
