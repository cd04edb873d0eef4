/*
 * Builds the settings screen in code rather than from a layout file: a title bar, an about row
 * that opens AboutActivity, a weighted spacer, and a logout row at the bottom. onCreate styles the
 * system bars, sets the built layout, then shows the logout row only when the stored login flag is
 * true. mLogoutTv is filled while the layout is built and read afterwards, so the build must come
 * first. Tapping logout opens LogoutDialog, and the block handed to it logs out through mine() and
 * hides the row.
 */
package com.torbedor.drama.plugin.mine.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import app.binder.getter.AppContext
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.base.MineBaseActivity
import com.torbedor.drama.plugin.mine.ui.dialog.LogoutDialog
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.util.dipToPixel

class SettingActivity : MineBaseActivity() {

    lateinit var mLogoutTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate and before any content is set, since window features
        // must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColorInt(resources.getColor(R.color.f5f5f5))
            .statusBarDarkFont(true)
            .navigationBarColorInt(Color.WHITE)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
        setContentView(createView())
        // Must follow createView, since mLogoutTv is set there. The logout row shows only when the
        // stored MINE_IS_LOGIN flag is true.
        val isLogin = MineProvider.getBoolean(MineProvider.MINE_IS_LOGIN)
        if (isLogin)
            mLogoutTv.visibility = View.VISIBLE
        else
            mLogoutTv.visibility = View.GONE
    }

    private fun createView(): LinearLayout {
        val rootView = LinearLayout(AppContext.getContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(resources.getColor(R.color.f5f5f5))
            // Inside apply, this is the new LinearLayout and context is its application context,
            // so every child is built with that context; the call order fixes the top-to-bottom
            // order of the rows.
            addTitleBar(this, context)
            addContentView(this, context)
            addLogoutView(this, context)
        }
        return rootView
    }

    private fun addTitleBar(rootView: LinearLayout, context: Context) {
        val mTitleBar = CommonTitleBar(context)
        val title = mTitleBar.resources.getString(R.string.setting_text)
        mTitleBar.setTitle(title)
        mTitleBar.setBackgroundColor(mTitleBar.resources.getColor(R.color.f5f5f5))
        // The back arrow simply finishes this activity.
        mTitleBar.setBackClick { finish() }
        rootView.addView(mTitleBar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    private fun addContentView(rootView: LinearLayout, context: Context) {
        val aboutView = TextView(context).apply {
            setBackgroundResource(R.drawable.white_circular_bead_bg)
            setTextColor(resources.getColor(R.color.black_222222))
            setPadding(dipToPixel(16f), 0, dipToPixel(16f), 0)
            textSize = 16f
            text = resources.getString(R.string.about_fengyi_text)
            gravity = Gravity.CENTER_VERTICAL
            val drawable = context.resources.getDrawable(R.drawable.mine_more_icon)
            // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are
            // set to the intrinsic minimum size first; without them the arrow would have empty
            // bounds and not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            setCompoundDrawables(null, null, drawable, null)
            compoundDrawablePadding = dipToPixel(6f)
            setOnClickListener {
                // this@SettingActivity is needed because inside apply this is the TextView, not
                // the activity.
                val intent = Intent(this@SettingActivity,AboutActivity::class.java)
                startActivity(intent)
            }
        }
        val aboutViewLP = LinearLayout.LayoutParams(MATCH_PARENT, dipToPixel(62f)).apply {
            leftMargin = dipToPixel(20f)
            rightMargin = dipToPixel(20f)
            topMargin = dipToPixel(24f)
        }
        rootView.addView(aboutView, aboutViewLP)
        val view = View(context)
        // A zero-height child with weight 1 takes all vertical space left over after the
        // fixed-height rows, which pushes the logout row added next to the bottom edge.
        val spacerParams = LinearLayout.LayoutParams(MATCH_PARENT, 0)
        spacerParams.weight = 1.0f
        rootView.addView(view,spacerParams)
    }

    private fun addLogoutView(rootView: LinearLayout, context: Context) {
        val logoutView = TextView(context).apply {
            textSize = 16f
            setTextColor(resources.getColor(R.color.EB5E2F))
            setBackgroundResource(R.drawable.white_circular_bead_bg)
            gravity = Gravity.CENTER
            text = resources.getString(R.string.logout_text)
            setOnClickListener {
                showLogoutDialog()
            }
        }
        // Kept so onCreate can set visibility from the login flag and the logout block can hide
        // the row.
        mLogoutTv = logoutView
        val logoutViewLP = LinearLayout.LayoutParams(MATCH_PARENT, dipToPixel(62f)).apply {
            gravity = Gravity.BOTTOM
            leftMargin = dipToPixel(20f)
            rightMargin = dipToPixel(20f)
            bottomMargin = dipToPixel(20f)
        }
        rootView.addView(logoutView, logoutViewLP)
    }

    private fun showLogoutDialog() {
        LogoutDialog(this) {
            // Logout runs first and the row is hidden at once, without reading MINE_IS_LOGIN
            // again.
            mine().logout()
            mLogoutTv.visibility = View.GONE
        }.show()
    }
}
