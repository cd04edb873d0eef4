/*
 * Builds the "mine" tab screen in code, with no layout inflation, and keeps its header in step
 * with the stored login state. onCreateView calls createView, which stacks four parts in one
 * ConstraintLayout: a background image, the avatar and user-info block, a watch-history card, and
 * a feedback/settings card. The header widgets are kept in lateinit fields, which updateUserInfo
 * fills from MineProvider in onViewCreated and again in every onResume. Row clicks pass the
 * SingleClickUtil guard, may send a MineTrackUtil event, and then start an activity from the
 * plugin context.
 */
package com.torbedor.drama.plugin.mine.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.lifecycle.ViewModelProvider
import app.binder.getter.AppContext
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.activity.FeedBackActivity
import com.torbedor.drama.plugin.mine.ui.activity.SettingActivity
import com.torbedor.drama.plugin.mine.ui.activity.history.WatchHistoryActivity
import com.torbedor.drama.plugin.mine.ui.activity.login.LoginActivity
import com.torbedor.drama.plugin.mine.util.MineTrackUtil
import com.torbedor.drama.plugin.mine.util.SingleClickUtil
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.router.annotation.Route
import org.json.JSONObject

/**
 * The router annotation registers this fragment under this path.
 */
@Route(path = "/mine/maintab")
class MineFragment : FragmentBase(), ITrackPage {
    /**
     * Assigned in onViewCreated through ViewModelProvider, so it is scoped to this fragment.
     */
    lateinit var mViewModel: MineViewModel

    /**
     * The three header views are assigned only inside headerAndUserInfoView. updateUserInfo must
     * therefore run after createView, or reading these lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHeaderImg: ImageView
    lateinit var mUserNameTv: TextView
    lateinit var mUserCode: TextView

    /**
     * Builds the lower card: the feedback row, a 0.5dp divider, then the settings row, each row
     * 62dp tall. The card's 16dp side padding insets the rows and the divider together.
     */
    private fun feedbackAndAboutView(c: Context): LinearLayout {
        val freeLayout = LinearLayout(c)
        freeLayout.apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dipToPixel(16f), 0, dipToPixel(16f), 0)
            setBackgroundResource(R.drawable.white_circular_bead_bg)

            // 我的反馈
            val feedbackItemName = c.getString(R.string.feedback_text)
            val feedbackItemView = createMineItemView(c, R.drawable.mine_feedback_icon, feedbackItemName) {
                // Tracking and navigation run only when SingleClickUtil.isFastClick() returns false;
                // the settings item uses the same guard.
                if (!SingleClickUtil.isFastClick()) {
                    // Any index other than 0 maps to "feedback" in itemClickTrack, so 2 is
                    // reported as "feedback". The settings row sends no tracking event.
                    itemClickTrack(2)
                    // The intent is started from the plugin application context rather than an
                    // Activity. Android requires FLAG_ACTIVITY_NEW_TASK for that, which is why
                    // every row adds it.
                    Intent(AppContext.getPluginContext(), FeedBackActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.getPluginContext().startActivity(this)
                    }
                }
            }
            addView(feedbackItemView, LinearLayout.LayoutParams(MATCH_PARENT, dipToPixel(62f)))

            val divideLine = View(c)
            divideLine.setBackgroundColor(c.resources.getColor(R.color.line_color))
            addView(divideLine, LinearLayout.LayoutParams(MATCH_PARENT, dipToPixel(0.5f)))

            // 设置按钮
            val settingItemName = c.getString(R.string.setting_text)
            val settingItemView = createMineItemView(c, R.drawable.mine_setting_icon, settingItemName) {
                if (!SingleClickUtil.isFastClick()) {
                    Intent(AppContext.getPluginContext(), SettingActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.getPluginContext().startActivity(this)
                    }
                }
            }
            addView(settingItemView, LinearLayout.LayoutParams(MATCH_PARENT, dipToPixel(62f)))
        }
        return freeLayout
    }

    /**
     * Later cards are placed with topToBottom on view ids assigned in the builder methods.
     * Renaming R.id.user_header_info_view or R.id.liner_user_about_layout in one place without the
     * other detaches the card below it.
     */
    private fun createView(c: Context): View {
        val rootLayout = ConstraintLayout(c).apply { layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT) }
        // The light grey shows through between the cards; the 128dp image covers only the top
        // band.
        rootLayout.setBackgroundColor(Color.parseColor("#FFF5F5F5"))

        val topBgImg = ImageView(c).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.mine_top_bg)
        }
        rootLayout.addView(topBgImg, ConstraintLayout.LayoutParams(MATCH_PARENT, dipToPixel(128f)))

        // 头像和用户名
        val headerAndUserInfoView = headerAndUserInfoView(c).apply {
            val constrainParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = dipToPixel(82f)
            }
            rootLayout.addView(this, constrainParams)
        }

        val historyAndLikeView = historyAndLikes(c).apply {
            val constrainParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = dipToPixel(20f)
                rightMargin = dipToPixel(20f)
                topMargin = dipToPixel(24f)
                // Anchors the history card 24dp below the header block built by
                // headerAndUserInfoView.
                topToBottom = R.id.user_header_info_view
            }
            rootLayout.addView(this, constrainParams)
        }

        val feedbackAndAboutView = feedbackAndAboutView(c).apply {
            val constrainParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = dipToPixel(20f)
                rightMargin = dipToPixel(20f)
                topMargin = dipToPixel(12f)
                // Anchors the feedback card 12dp below the history card whose id is set in
                // historyAndLikes.
                topToBottom = R.id.liner_user_about_layout
            }
            rootLayout.addView(this, constrainParams)
        }
        return rootLayout
    }

    /**
     * Creates the avatar and both text views, stores them in the fields, and wraps them in a
     * ConstraintLayout carrying R.id.user_header_info_view. Whole-block clicks lead to login only
     * while logged out.
     */
    private fun headerAndUserInfoView(c: Context): View {
        mHeaderImg = ImageView(c).apply {
            id = R.id.user_header_img
            setImageResource(R.drawable.not_login_header_icon)
        }

        // 用户名
        mUserNameTv = TextView(c).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // This placeholder is replaced by updateUserInfo, which uses the
            // login_or_register_text resource while logged out.
            text = "登录/注册"
            textSize = 18f
            setTextColor(Color.parseColor("#222222"))
        }

        // 用户id编码
        mUserCode = TextView(c).apply {
            // Stays empty until updateUserInfo writes MINE_UID into it.
            text = ""
            textSize = 11f
            setTextColor(Color.parseColor("#A6222222"))
        }

        val constraintLayout = ConstraintLayout(c).apply {
            id = R.id.user_header_info_view
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }

        // 头像
        val imgHeaderParams = ConstraintLayout.LayoutParams(dipToPixel(54f), dipToPixel(54f))
        imgHeaderParams.leftMargin = dipToPixel(20f)
        imgHeaderParams.leftToLeft = PARENT_ID
        imgHeaderParams.topToTop = PARENT_ID
        // Offsets the 54dp avatar 82dp from the block's top, so it overlaps the 128dp background
        // image.
        imgHeaderParams.topMargin = dipToPixel(82f)
        constraintLayout.addView(mHeaderImg, imgHeaderParams)

        val userInfoView = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            addView(mUserNameTv, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

            val userCodeParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            userCodeParams.topMargin = dipToPixel(6f)
            addView(mUserCode, userCodeParams)
        }

        // 用户名和用户编码
        val userInfoParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        userInfoParams.apply {
            // The margin is measured from the avatar's right edge because of leftToRight. The text
            // column therefore starts at 20 + 54 + 86 = 160dp from the parent's left edge.
            leftMargin = dipToPixel(86f)
            rightMargin = dipToPixel(20f)
            leftToRight = R.id.user_header_img
            rightToRight = PARENT_ID
            // Constraining both top and bottom to the avatar centres the name and code column
            // vertically against the 54dp image.
            topToTop = R.id.user_header_img
            bottomToBottom = R.id.user_header_img
        }
        constraintLayout.addView(userInfoView, userInfoParams)

        // Clicks open the login screen only while MINE_IS_LOGIN is false. When logged in, tapping
        // the header does nothing.
        constraintLayout.setOnClickListener {
            if(!SingleClickUtil.isFastClick()){
                // The flag is read at click time rather than cached, so a login finished elsewhere
                // is respected at once.
                val isLogin = MineProvider.getBoolean(MineProvider.MINE_IS_LOGIN)
                if(!isLogin){
                    Intent(AppContext.getPluginContext(), LoginActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.getPluginContext().startActivity(this)
                    }
                }

            }
        }
        return constraintLayout
    }

    /**
     * Builds the upper card, holding only the watch-history row. Its id is the anchor the feedback
     * card is placed under.
     */
    private fun historyAndLikes(c: Context): LinearLayout {
        return LinearLayout(c).apply {
            id = R.id.liner_user_about_layout
            orientation = LinearLayout.VERTICAL
            setPadding(dipToPixel(16f), 0, dipToPixel(16f), 0)
            setBackgroundResource(R.drawable.white_circular_bead_bg)
            // 播放历史
            val historyItemName = c.getString(R.string.watch_history_text)
            val historyItemView = createMineItemView(c, R.drawable.mine_history_icon, historyItemName) {
                // 播放历史 _ item点击事件
                if (!SingleClickUtil.isFastClick()) {
                    // Index 0 is the one value itemClickTrack reports as "history".
                    itemClickTrack(0)
                    Intent(AppContext.getPluginContext(), WatchHistoryActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.getPluginContext().startActivity(this)
                    }
                }
            }
            addView(historyItemView, LinearLayout.LayoutParams(MATCH_PARENT, dipToPixel(62f)))
        }

    }
    /**
     * Sends click_mine_content with the page type, the page name and a position label: 0 gives
     * "history", and any other value gives "feedback".
     */
    private fun itemClickTrack(position: Int) {
        MineTrackUtil.doTrackEvent(
            mViewTrack,
            "click_mine_content",
            JSONObject().apply {
                putIfAbsent("page_type", pageType)
                putIfAbsent("page", pageName)
                // 我的页面资源位置
                putIfAbsent("position", when(position) {
                    0 -> "history" // 观看历史
                    else -> "feedback" // 我的反馈
                })
            })
    }

    /**
     * Returns a text row with the given icon on the left and the shared more-arrow on the right,
     * wired to clickBlock.
     */
    private fun createMineItemView(c: Context, leftIconResId: Int, textStr: String, clickBlock: (View) -> Unit): TextView {
        return TextView(c).apply {
            setTextColor(Color.parseColor("#222222"))
            textSize = 16f
            text = textStr
            gravity = Gravity.CENTER_VERTICAL
            val leftDrawable: Drawable = c.resources.getDrawable(leftIconResId)
            // setCompoundDrawables draws only drawables whose bounds are set, so each bound is
            // taken from the drawable's minimum size.
            leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)

            val rightMoreDrawable = c.resources.getDrawable(R.drawable.mine_more_icon)
            rightMoreDrawable.setBounds(0, 0, rightMoreDrawable.minimumWidth, rightMoreDrawable.minimumHeight)
            setCompoundDrawables(leftDrawable, null, rightMoreDrawable, null)
            compoundDrawablePadding = dipToPixel(6f)

            setOnClickListener(clickBlock)
        }
    }

    /**
     * When logged in, the code is shown, the avatar uses login_header_icon and the name shows
     * MINE_NICK, or "" if null. When logged out, the code is GONE and the name shows the
     * login/register string. The code text is written in both states, so a leftover MINE_UID stays
     * hidden but set.
     */
    private fun updateUserInfo() {
        val isLogin = MineProvider.getBoolean(MineProvider.MINE_IS_LOGIN)
        mUserCode.visibility = if(isLogin) View.VISIBLE else View.GONE

        mUserCode.text = MineProvider.getString(MineProvider.MINE_UID) ?: ""
        mHeaderImg.setImageResource(if(isLogin) R.drawable.login_header_icon else R.drawable.not_login_header_icon)
        mUserNameTv.text = if(isLogin) (MineProvider.getString(MineProvider.MINE_NICK) ?: "") else AppContext.getPluginContext().resources.getString(R.string.login_or_register_text)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host's inflater and container are ignored. Every view and resource lookup in the
        // builders goes through the plugin context instead.
        val context = AppContext.getPluginContext()
        return createView(context)
    }

    /**
     * Runs on each return to the tab: it reports enter_mine_page and refreshes the header. A
     * login-state change made while another screen was in front then shows without rebuilding the
     * view.
     */
    override fun onResume() {
        super.onResume()
        MineTrackUtil.doTrackEvent(mViewTrack, "enter_mine_page", JSONObject().apply {
            putIfAbsent("page_type", pageType)
            putIfAbsent("page", pageName)
            putIfAbsent("bar_tab", "我的")
        })
        updateUserInfo()
    }

    /**
     * The header is also refreshed here, before onResume, so it is correct as soon as the view
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel =
            ViewModelProvider(this).get(MineViewModel::class.java)
        updateUserInfo()
    }

    /**
     * This value fills the "page" field of both tracking events.
     */
    override fun getPageName(): String? {
        return "我的"
    }

    /**
     * This value fills the "page_type" field of both tracking events.
     */
    override fun getPageType(): String? {
        return "mine"
    }
}
