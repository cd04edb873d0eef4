/*
 * Builds a white login screen in code. At the top is a fixed-height banner with a back arrow, a
 * heading, a large income figure with its unit and a hint line. Below it sit a small tag, a
 * rounded red login button and an agreement row made of a check box and an AgreeTextView. The
 * owner passes two callbacks to the constructor: the back arrow calls onBackClick, and the login
 * button calls onLoginClick with the check box state at the moment of the tap. All views are built
 * in init, so setData can change the two amounts any time after construction.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.widget.AgreeTextView
import com.torbedor.drama.plugin.mine.util.dipToPixel

class NewUserLoginLayout(
    context: Context?,
    private val onBackClick: () -> Unit,
    private val onLoginClick: (selectAgree: Boolean) -> Unit,
) : LinearLayout(context) {

    /**
     * These sizes are declared before the init block because Kotlin runs property initializers and
     * init blocks in source order, so each size already holds its value when init builds the
     * views.
     */
    private val topRootPadding = dipToPixel(11f)
    private val backPadding = dipToPixel(18f)
    private val backPaddingLeft = dipToPixel(20f)
    private val backHeight = dipToPixel(28f)
    private val loginHeight = dipToPixel(38f)
    private val wcIcon = dipToPixel(18.8f)
    private val tipTopMargin = dipToPixel(23f)
    private val backIcon = dipToPixel(13f)
    private val incomeMarginVertical = dipToPixel(16f)
    private val finalHeight = dipToPixel(44f)
    private val IncomeP2 = dipToPixel(2f)
    private val IncomeP3 = dipToPixel(3f)
    private val IncomeP5 = dipToPixel(5f)
    private val IncomeP9 = dipToPixel(9f)
    private val IncomeP62 = dipToPixel(62f)
    private val topHeight = dipToPixel(230f)

    /**
     * Assigned inside the apply blocks of init while their views are built, and read later by
     * setData.
     */
    private lateinit var mIncomeAmountTv: TextView
    private lateinit var mLoginTv: TextView
    /**
     * Public so the owner can reach the agreement text and the check box; both are assigned by
     * createAgreementParent, which init calls as its last step.
     */
    lateinit var mAgreementTv: TextView
    lateinit var mCheckBox: CheckBox


    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.WHITE)

        // The banner has a fixed height of topHeight, so its four stacked children must fit inside
        // it.
        addView(
            LinearLayout(context).apply {
                orientation = VERTICAL
                layoutParams = LayoutParams(MATCH_PARENT, topHeight)
                setBackgroundResource(R.drawable.new_user_login_top_bg)

                //返回按钮
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.white_back_icon)
                        // The tap area is wider than the icon: the width is backIcon + 2 *
                        // backPaddingLeft = 13 + 40 = 53dp, and 20dp of padding on each side
                        // leaves 13dp for the image; the 28dp height less 5dp top and bottom
                        // leaves 18dp.
                        setPadding(backPaddingLeft, IncomeP5, backPaddingLeft, IncomeP5)
                        setOnClickListener { onBackClick.invoke() }
                    },
                    LinearLayout.LayoutParams(
                        backIcon + backPaddingLeft * 2,
                        backHeight
                    )
                )

                //顶部标题
                addView(
                    TextView(context).apply {
                        setTextColor(0xFFFFE9A5.toInt())
                        textSize = 16f
                        text = "登录后预计您本月收益"
                        gravity = Gravity.CENTER_HORIZONTAL
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    },
                    LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = incomeMarginVertical
                        bottomMargin = incomeMarginVertical
                    }
                )

                //中间加粗大字
                addView(
                    LinearLayout(context).apply {
                        // BOTTOM aligns the 48sp figure and the 24sp unit on their lower edges,
                        // and CENTER_HORIZONTAL centres the pair; the unit's 2dp bottom margin
                        // lifts it slightly.
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        addView(
                            TextView(context).apply {
                                setTextColor(0xFFFFE9A5.toInt())
                                textSize = 48f
                                text = "0.0"
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                // Kept so that setData can replace the initial 0.0.
                                mIncomeAmountTv = this
                            },
                            LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                        )
                        addView(
                            TextView(context).apply {
                                setTextColor(0xFFFFE9A5.toInt())
                                textSize = 24f
                                text = "元"
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            },
                            LayoutParams(
                                WRAP_CONTENT,
                                WRAP_CONTENT
                            ).apply {
                                leftMargin = IncomeP3
                                bottomMargin = IncomeP2
                            }
                        )
                    },
                    LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                )

                //顶部小字
                addView(
                    TextView(context).apply {
                        setTextColor(0xA6FFE9A5.toInt())
                        textSize = 12f
                        text = "登录后可通过微信直接提取"
                        gravity = Gravity.CENTER_HORIZONTAL
                    },
                    LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = tipTopMargin
                    }
                )

            }, LayoutParams(MATCH_PARENT, topHeight)
        )

        //上次使用按钮
        addView(
            TextView(context).apply {
                text = "上次使用"
                gravity = Gravity.CENTER_HORIZONTAL
                setBackgroundResource(R.drawable.login_tip_bg)
                setTextColor(Color.WHITE)
                setTextSize(10f)
                setPadding(0, dipToPixel(3f), 0, 0)
                // The tag is shown only when the stored login type equals 1. INVISIBLE rather than
                // GONE keeps its 25dp slot, so the login button sits at the same height either
                // way.
                visibility = if (MineProvider.getInt(MineProvider.MINE_LOGIN_TYPE) == 1
                    ) View.VISIBLE else View.INVISIBLE
            },
            LayoutParams(dipToPixel(56f), dipToPixel(25f)).apply {
                // Gravity.RIGHT with a right margin of backPaddingLeft lines the tag up with the
                // right edge of the login button, which uses the same 20dp side margin.
                topMargin = dipToPixel(36f)
                rightMargin = backPaddingLeft
                gravity = Gravity.RIGHT
            }
        )

        //微信登录按钮
        addView(
            LinearLayout(context).apply {
                layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // The eight values are x/y radius pairs for the four corners, all 22dp. The
                    // button is finalHeight = 44dp tall, so its ends are full half-circles.
                    cornerRadii =
                        floatArrayOf(
                            dipToPixel(22f).toFloat(),
                            dipToPixel(22f)
                                .toFloat(),
                            dipToPixel(22f).toFloat(),
                            dipToPixel(22f).toFloat(),
                            dipToPixel(22f).toFloat(),
                            dipToPixel(22f)
                                .toFloat(),
                            dipToPixel(22f).toFloat(),
                            dipToPixel(22f).toFloat()
                        )

                    setColor(0xFFF05649.toInt())
                }
                gravity = Gravity.CENTER
                //微信小图标
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.new_user_login_wechat_icon)
                        // FIT_XY stretches the image to exactly wcIcon by 16dp
                        // (incomeMarginVertical is reused as the height), whatever its own aspect
                        // ratio.
                        scaleType = ImageView.ScaleType.FIT_XY
                    },
                    LayoutParams(wcIcon, incomeMarginVertical)
                )

                //登录文字
                addView(
                    TextView(context).apply {
                        mLoginTv = this
                        text = "微信登录后领取25元红包"
                        textSize = 15f
                        setTextColor(0xFFFFE9A5.toInt())
                    },
                    LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        leftMargin = IncomeP9
                    }
                )

                setOnClickListener {
                    // mCheckBox is read on each tap, not at build time, so the flag follows the
                    // current check state. It is already assigned, because createAgreementParent
                    // runs inside init before any click can arrive.
                    onLoginClick.invoke(mCheckBox.isChecked)
                }

            },
            LayoutParams(MATCH_PARENT, finalHeight).apply {
                leftMargin = backPaddingLeft
                rightMargin = backPaddingLeft
                topMargin = dipToPixel(1f)
                // The 20dp bottom margin equals the side margins and separates the button from the
                // agreement row below.
                bottomMargin = backPaddingLeft
            }
        )

        //勾选协议
        addView(
            createAgreementParent(
                backPadding, backPaddingLeft, topRootPadding
            )
        )
    }


    /**
     * 底部用户协议布局
     */
    private fun createAgreementParent(
        backPadding: Int,
        backPaddingLeft: Int,
        topRootPadding: Int
    ): ViewGroup {
        // The row centres the check box and the agreement text as one group and pads it with the
        // values passed in from the fields of the same names.
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER
            setPadding(
                backPaddingLeft,
                backPadding,
                backPaddingLeft,
                backPadding
            )
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            addView(
                CheckBox(context).also { check: CheckBox ->
                    val drawable = check.resources.getDrawable(R.drawable.agree_checkbox_bg, null)
                    // Replaces the platform check box graphic with the agree_checkbox_bg drawable.
                    check.buttonDrawable = drawable
                    check.setPadding(5, 5, 5, 5)
                    // Assigning here, during init, is what makes the lateinit safe to read in the
                    // login button's click listener.
                    mCheckBox = check
                }, LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            )

            addView(
                AgreeTextView(context).apply {
                    // Kept in the public mAgreementTv so the owner can work with the text after
                    // construction.
                    mAgreementTv = this
                }, LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            )
        }
    }

    /**
     * 设置收益金额和红包金额
     */
    fun setData(mIncomeAmount: Double, mReceiveAmount: Double) {
        // Double.toString always shows a decimal part, so setData(12.0, 25.0) gives "12.0" and
        // "微信登录后领取25.0元红包", whereas the initial text reads "25元".
        mIncomeAmountTv.text = mIncomeAmount.toString()
        mLoginTv.text = "微信登录后领取${mReceiveAmount}元红包"
    }
}
