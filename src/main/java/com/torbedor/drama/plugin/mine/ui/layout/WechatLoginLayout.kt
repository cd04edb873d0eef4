/*
 * Builds a login screen in code as a vertical stack: a header image with a back button laid over
 * it, a rounded white panel pulled up onto the header, the app icon, a caption, an optional
 * last-used tag, a login button and an agreement row. The host passes in two callbacks. The back
 * icon calls onBackClick, and the login button calls onLoginClick with the checkbox state at the
 * moment of the tap. Everything is assembled in the init block, which also builds the agreement
 * row, so the lateinit checkbox and agreement text are set before any click can read them.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.binder.getter.AppContext

import com.torbedor.app.image.api.loadImage
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.widget.AgreeTextView
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * The constructor takes callbacks instead of the standard (Context, AttributeSet) pair, so this
 * view can only be created from code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class WechatLoginLayout(
    context: Context?,
    private val onBackClick: () -> Unit,
    private val onLoginClick: (isAgree: Boolean) -> Unit
) : LinearLayout(
    context
) {

    init
    {
        // Each dp size is converted to pixels once here and reused below; the names give the dp
        // value, for example min20 is 20dp.
        val min18Space = dipToPixel(18F)
        val min20 = dipToPixel(20F)
        val min30Space = dipToPixel(30F)
        val min17 = dipToPixel(17F)
        val min44 = dipToPixel(44F)
        val min9Space = dipToPixel(9F)
        val min60Space = dipToPixel(60F)
        val minHeadTVHight = dipToPixel(50F)
        val minEdgeSHight = dipToPixel(75F)
        val min35Space = dipToPixel(35F)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.WHITE)

        // The FrameLayout stacks the back icon on top of the upper header image, at its top-left
        // corner.
        val frameLayout = FrameLayout(this.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        frameLayout.addView(
            ImageView(frameLayout.context).apply {
                setImageResource(R.drawable.login_head_img_top)
                scaleType = ImageView.ScaleType.FIT_XY
            },
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, minHeadTVHight)
        )
        frameLayout.addView(
            ImageView(frameLayout.context).apply {
                setImageResource(R.drawable.black_back_icon)
                // The uneven padding enlarges the touch area around the small icon, and CENTER
                // scaling keeps the icon at its natural size.
                setPadding(
                    dipToPixel(15F),
                    dipToPixel(13F),
                    dipToPixel(10F),
                    dipToPixel(8F)
                )
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener { onBackClick() }
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        addView(frameLayout)

        addView(
            ImageView(this.context).apply {
                setImageResource(R.drawable.login_head_img_bottom)
                scaleType = ImageView.ScaleType.FIT_XY
            }, LayoutParams(LayoutParams.MATCH_PARENT, minEdgeSHight)
        )

        // White panel with rounded top corners overlapping the header image
        val logoContainer = View(this.context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                val corner = dipToPixel(20F).toFloat()
                cornerRadii = floatArrayOf(
                    corner, corner,
                    corner, corner,
                    0F, 0F, 0F, 0F
                )
                setColor(Color.WHITE)
            }
        }
        addView(
            logoContainer, LayoutParams(LayoutParams.MATCH_PARENT, min35Space).apply {
                // The negative margin lifts the 35dp panel by 20dp so that it overlaps the lower
                // header image; its rounded top corners show over the image and 15dp remains below
                // it.
                topMargin = -min20
            }
        )

        // The icon resource id of this context's package is looked up through the plugin context's
        // package manager; getPackageInfo throws NameNotFoundException if that package is not
        // found.
        val packageManager = AppContext.getPluginContext().packageManager
        val localIcon = packageManager.getPackageInfo(this.context.packageName, 0).applicationInfo.icon
        val userLogoImage = ImageView(this.context)
        userLogoImage.loadImage(localIcon) {
            radius(dipToPixel(10F))
        }
        addView(
            userLogoImage,
            LayoutParams(min60Space, min60Space)
        )

        addView(
            TextView(this.context).apply {
                text = "登录账号解锁更多功能"
                textSize = 13F
                setTextColor(Color.parseColor("#333333"))
            },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = min9Space
            }
        )


        addView(
            TextView(this.context).apply {
                text = "上次使用"
                gravity = Gravity.CENTER_HORIZONTAL
                setBackgroundResource(R.drawable.login_tip_bg)
                setTextColor(Color.WHITE)
                textSize = 10F
                setPadding(0, dipToPixel(3F), 0, 0)
                // The tag is shown only when the stored login type is 1. INVISIBLE rather than
                // GONE keeps its 25dp slot, so the button below stays in the same place either
                // way.
                visibility = if (MineProvider.getInt(MineProvider.MINE_LOGIN_TYPE) == 1) View.VISIBLE else View.INVISIBLE
            },
            LayoutParams(dipToPixel(56F), dipToPixel(25F)).apply {
                topMargin = dipToPixel(4F)
                rightMargin = min20
                // RIGHT gravity on the child's params aligns this tag to the right edge within the
                // vertical, horizontally centred parent, 20dp in from that edge.
                gravity = Gravity.RIGHT
            }
        )

        addView(
            LinearLayout(this.context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                setBackgroundResource(R.drawable.onekey_login_btn_bg)
                gravity = Gravity.CENTER
                addView(
                    ImageView(this.context).apply {
                        setImageResource(R.drawable.wechat_login_white_icon)
                        scaleType = ImageView.ScaleType.FIT_XY
                    }, LayoutParams(
                        min20,
                        min17
                    )
                )
                addView(
                    TextView(this.context).apply {
                        text = "微信登录"
                        textSize = 15F
                        setTextColor(Color.WHITE)
                    }, LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = min9Space
                    }
                )
                setOnClickListener {
                    // The checkbox is read at click time rather than captured here, because
                    // mCheckBox is only assigned later by createAgreementParent.
                    onLoginClick(mCheckBox.isChecked)
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, min44)
                .apply {
                    leftMargin = min20
                    rightMargin = min20
                    topMargin = dipToPixel(1F)
                })

        // This call assigns mCheckBox and mAgreementTv, so it has to run inside init before the
        // view can receive any clicks.
        addView(
            createAgreementParent(min18Space, min20)
        )
    }

    /**
     * Builds the centred checkbox and agreement row with the horizontal and vertical padding
     * passed in, and stores the two child views in the lateinit fields as a side effect.
     */
    private fun createAgreementParent(min18Space: Int, min20: Int): View {
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER
            setPadding(
                min20,
                min18Space,
                min20,
                min18Space
            )
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            mCheckBox = CheckBox(context).apply {
                buttonDrawable = resources.getDrawable(R.drawable.agree_checkbox_bg, null)
                // These are raw pixels, not dp, so the padding looks smaller on dense screens.
                setPadding(5, 5, 5, 5)
            }
            addView(
                mCheckBox,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            mAgreementTv = AgreeTextView(context)
            addView(
                mAgreementTv,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /**
     * Declared without initializers, so the values assigned earlier during init are not
     * overwritten; reading either one before createAgreementParent runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCheckBox: CheckBox
    lateinit var mAgreementTv: TextView
}
