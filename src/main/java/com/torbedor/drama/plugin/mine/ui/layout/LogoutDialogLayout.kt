/*
 * Builds the body of a logout confirmation dialog in code. It has a bold tip title, a 0.5dp
 * divider, and a 52dp button row with cancel and confirm split by a vertical divider. Both buttons
 * report through the single logoutClick callback: false for cancel, true for confirm. The layout
 * neither dismisses nor logs out by itself, so the caller decides what each value does.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * 描述：注销弹窗布局
 */
class LogoutDialogLayout(context: Context, logoutClick: (logout: Boolean) -> Unit) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.drawable.white_circular_bead_bg)

        addView(TextView(context).apply {
            textSize = 16f
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setTextColor(context.resources.getColor(R.color.black_222222))
            gravity = Gravity.CENTER
            text = context.resources.getString(R.string.logout_dialog_tip)
        }, LayoutParams(LayoutParams.MATCH_PARENT, 52f.dipToPixel()).apply {
            leftMargin = 20f.dipToPixel()
            rightMargin = 20f.dipToPixel()
            topMargin = 24f.dipToPixel()
            bottomMargin = 24f.dipToPixel()
        })

        addView(View(context).apply {
            setBackgroundColor(context.resources.getColor(R.color.line_color))
        }, LayoutParams(LayoutParams.MATCH_PARENT, 0.5f.dipToPixel()))

        addView(LinearLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = context.resources.getString(R.string.cancel_text)
                textSize = 14f
                setTextColor(Color.parseColor("#BF333333"))
                // Only signals the choice; closing the dialog is left to the callback.
                setOnClickListener {
                    logoutClick.invoke(false)
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })
            addView(View(context).apply {
                setBackgroundColor(context.resources.getColor(R.color.line_color))
            }, LayoutParams(0.5f.dipToPixel(), LayoutParams.MATCH_PARENT))
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = context.resources.getString(R.string.confirm_text)
                textSize = 14f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setTextColor(context.resources.getColor(R.color.EB5E2F))
                // Passes true, the only path that reports a confirmed logout.
                setOnClickListener {
                    logoutClick.invoke(true)
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })
        }, LayoutParams(LayoutParams.MATCH_PARENT, 52f.dipToPixel()))
    }
}
