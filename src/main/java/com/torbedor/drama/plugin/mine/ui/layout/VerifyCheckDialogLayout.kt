/*
 * Builds the content of a consent dialog: a bold message with two tappable agreement names, a gray
 * disagree text and a login button. Tapping a name calls agreementClick with USER_AGREEMENT or
 * PRIVACY_AGREEMENT, the button calls onAgree and the gray text calls onDisagree, so the caller
 * decides what each choice does. The styled message comes from the private setText, which init
 * calls while it builds the first child.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.constant.AgreementType
import com.torbedor.drama.plugin.mine.util.dipToPixel

class VerifyCheckDialogLayout(
    context: Context,
    val agreementClick: (type: AgreementType) -> Unit,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) : LinearLayout(context) {

    /**
     * A val can be assigned inside the apply block in init because apply runs its block exactly
     * once, in place.
     */
    private val infoTv: TextView

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = dipToPixel(35f)
            rightMargin = dipToPixel(35f)
        }
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(
            dipToPixel(20f), dipToPixel(24f),
            dipToPixel(20f), dipToPixel(24f)
        )
        setBackgroundColor(Color.TRANSPARENT)
        setBackgroundResource(R.drawable.white_circular_bead_bg)

        addView(
            TextView(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                textSize = 16f
                setBackgroundColor(Color.WHITE)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setTextColor(context.resources.getColor(R.color.black_222222))
                setLineSpacing(0f, 1.5f)
                // A transparent highlight stops a coloured box from flashing over a clickable span
                // when it is tapped.
                highlightColor = Color.TRANSPARENT
                infoTv = this
                // The this@ label is needed: inside apply, a plain setText would resolve to
                // TextView.setText instead of this class's private helper.
                this@VerifyCheckDialogLayout.setText(this)
            },
            LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        )

        addView(
            TextView(context).apply {
                setTextColor(context.resources.getColor(R.color.black_80333333))
                textSize = 14f
                text = context.resources.getString(R.string.disagree_text)
                setBackgroundColor(Color.WHITE)
                setOnClickListener { onDisagree() }
            },
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topMargin = dipToPixel(28f)
                bottomMargin = dipToPixel(14f)
            }
        )

        addView(
            TextView(context).apply {
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.dialog_btn_bg)
                textSize = 14f
                text = "同意并登录"
                setOnClickListener { onAgree() }
            }, LayoutParams(dipToPixel(190f), dipToPixel(36f))
        )
    }


    private fun setText(textView: TextView) {
        val style = "阅读并同意《用户协议》和《隐私协议》后即可登录"
        val spanUserable = SpannableStringBuilder(style)
        // Span offsets for the message: "阅读并同意" fills indices 0 to 4, so 5 to 11 (end exclusive)
        // covers "《用户协议》". "和" sits at 11, so 12 to 18 covers "《隐私协议》". Any change to the message
        // text must update these offsets.
        spanUserable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementClick.invoke(AgreementType.USER_AGREEMENT)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link styling first; the two lines after it then
                // override the colour to the body text colour and remove the underline.
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.black_222222)
                ds.isUnderlineText = false
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanUserable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementClick.invoke(AgreementType.PRIVACY_AGREEMENT)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.black_222222)
                ds.isUnderlineText = false
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(spanUserable, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // onClick would never run.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.linksClickable = true
    }
}
