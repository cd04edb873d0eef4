/*
 * Builds, in code and without XML, a phone-number and verification-code login screen as a vertical
 * LinearLayout. The stack is: a title bar, a phone field, a code row with a countdown button, a
 * divider, a login button and an agreement row. All views are built in init, and user actions are
 * handed to the three constructor callbacks. Text changes in either field call
 * updateLoginBtnStatus, which keeps btnIsActivated and the button's activated look in step. The
 * login click is forwarded only while that flag is true, and the public getters read the fields
 * after construction.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.widget.AgreeTextView
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.ui.widget.CountdownTextView
import com.torbedor.drama.plugin.mine.ui.widget.DeleteEditText
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.drama.plugin.mine.util.isPhoneNum
import com.torbedor.utils.ToastUtil

/**
 * The owner supplies every action. onBackClick fires from the title bar icon, onLoginClick
 * receives the agreement checkbox state, and getVerifyCode receives the raw phone text.
 */
class VerifyCodeLoginLayout(
    context: Context?,
    private var onBackClick: () -> Unit,
    private var onLoginClick: (Boolean) -> Unit,
    private var getVerifyCode: (String) -> Unit
) : LinearLayout(context) {

    lateinit var mPhoneNumEt: DeleteEditText
    lateinit var mVerifyCodeEt: DeleteEditText
    lateinit var mLoginBtn: TextView
    lateinit var mGetVerifyCodeTv: CountdownTextView
    /**
     * Mirrors mLoginBtn.isActivated and gates the login click listener, so a disabled-looking
     * button does nothing when tapped.
     */
    var btnIsActivated: Boolean = false
    lateinit var mCheckBox: CheckBox


    lateinit var mAgreementTv: TextView
    /**
     * Order matters here: both edit fields exist before mLoginBtn is assigned, and mCheckBox is
     * assigned last, inside createAgreementParent. All lateinit fields are set once construction
     * returns.
     */
    init {
        val lineHeight = 1f.dipToPixel()
        val editTextHeight = 69f.dipToPixel()
        val editTextPaddingStart = 20f.dipToPixel()
        val btnHeight = 44f.dipToPixel()
        val btnTopMargin = 30f.dipToPixel()
        val agreementPadding = 18f.dipToPixel()
        val agreementPaddingHorizontal = 20f.dipToPixel()
        val agreementTextSize = 11f.dipToPixel()
        val getVerifyCodeWidth = 140f.dipToPixel()
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val titleBar = CommonTitleBar(this.context).apply {
            setBackgroundColor(0xFFEEEEEE.toInt())
            setTitle("手机号登录")
            setBackIconResource(com.torbedor.drama.plugin.mine.R.drawable.black_back_icon) {
                onBackClick()
            }
        }
        addView(titleBar, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 56f.dipToPixel()))
        // Length is capped at 13. When exactly 13 characters are typed, the space-stripped number
        // from getPhoneNum is checked, and a toast appears if it fails isPhoneNum.
        mPhoneNumEt =
            createEditView(true, true, "请输入手机号码", 13, InputType.TYPE_CLASS_PHONE) {
                if (it?.length == 13 && !getPhoneNum().isPhoneNum()) {
                    ToastUtil.centerShow("手机号格式错误")
                }
                updateLoginBtnStatus()
            }.apply {
                setPadding(20f.dipToPixel(), 0, 20f.dipToPixel(), 0)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // GradientDrawable reads radii as x/y pairs in the order top-left, top-right,
                    // bottom-right, bottom-left. Here only the two top corners are rounded by 20dp
                    // and the bottom stays square.
                    cornerRadii = floatArrayOf(
                        20f.dipToPixel().toFloat(),
                        20f.dipToPixel().toFloat(),
                        20f.dipToPixel().toFloat(),
                        20f.dipToPixel().toFloat(),
                        0f,
                        0f,
                        0f,
                        0f
                    )
                    setColor(Color.WHITE)
                }
            }

        // The phone field sits in a grey frame, so the grey background shows through behind its
        // rounded white top corners, matching the title bar colour.
        addView(FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, editTextHeight)
            setBackgroundColor(0xFFEEEEEE.toInt())
            addView(
                mPhoneNumEt,
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, editTextHeight)
            )

        }, LayoutParams(LayoutParams.MATCH_PARENT, editTextHeight))


        // A horizontal row: the code field takes the leftover width (weight 1), then a 1dp divider
        // inset 15dp top and bottom, then the fixed 140dp countdown button.
        addView(LinearLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            setPadding(editTextPaddingStart, 0, 0, 0)
            mVerifyCodeEt =
                createEditView(false, false, "请输入验证码", 8, InputType.TYPE_CLASS_NUMBER) {
                    updateLoginBtnStatus()
                }
            addView(mVerifyCodeEt, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            addView(View(context).apply {
                setBackgroundColor(Color.parseColor("#f2f2f2"))
            }, LayoutParams(lineHeight, LayoutParams.MATCH_PARENT).apply {
                topMargin = 15f.dipToPixel()
                bottomMargin = 15f.dipToPixel()
            })
            mGetVerifyCodeTv = CountdownTextView(this.context).apply {
                textSize = 15f
                mCountDownTime = 60
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER
                text = "获取验证码"
                setOnClickCallBack {
                    // A code is requested only when the callback's flag is false and the phone
                    // text is exactly 13 characters; otherwise the tap is ignored.
                    if (!it && mPhoneNumEt.getText().length == 13) {
                        // This invokes the constructor lambda, not the getVerifyCode() method
                        // below. The text is passed unstripped, unlike getPhoneNum().
                        getVerifyCode.invoke(mPhoneNumEt.getText())
                    }
                }
            }
            addView(mGetVerifyCodeTv, LayoutParams(getVerifyCodeWidth, LayoutParams.MATCH_PARENT))


        }, LayoutParams(LayoutParams.MATCH_PARENT, editTextHeight))


        addView(View(context).apply {
            setBackgroundColor(Color.parseColor("#f2f2f2"))
        }, LayoutParams(LayoutParams.MATCH_PARENT, lineHeight).apply {
            leftMargin = editTextPaddingStart
            rightMargin = editTextPaddingStart
        })

        mLoginBtn = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 15f
            setBackgroundResource(R.drawable.login_btn_bg)
            text = "登 录"
            gravity = Gravity.CENTER
            isActivated = false
            // The checkbox state is passed along rather than checked here, so the owner decides
            // what happens when the agreement is unticked.
            setOnClickListener {
                if (btnIsActivated) {
                    onLoginClick(mCheckBox.isChecked)
                }
            }
        }
        addView(mLoginBtn, LayoutParams(LayoutParams.MATCH_PARENT, btnHeight).apply {
            topMargin = btnTopMargin
            leftMargin = editTextPaddingStart
            rightMargin = editTextPaddingStart
        })


        addView(createAgreementParent(agreementPadding, agreementPaddingHorizontal, agreementTextSize), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))


    }

    private fun createAgreementParent(
        agreementPadding: Int,
        agreementPaddingHorizontal: Int,
        agreementTextSize: Int
    ): ViewGroup {
        return LinearLayout(context).apply {
            setPadding(
                agreementPaddingHorizontal,
                agreementPadding,
                agreementPaddingHorizontal,
                agreementPadding
            )
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            // mCheckBox is assigned here, during init.
            mCheckBox = CheckBox(context).apply {
                setButtonDrawable(resources.getDrawable(R.drawable.agree_checkbox_bg, null))
                // These are raw pixels, not dip-converted like the other spacing in this layout.
                setPadding(5, 5, 5, 5)
            }
            addView(mCheckBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))



            mAgreementTv = AgreeTextView(context)
            addView(
                mAgreementTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
        }
    }


    private fun createPhoneEditText() {

    }

    private fun createEditView(
        isShowDelete: Boolean,
        isShowLine: Boolean,
        hint: String,
        maxLength: Int,
        inputType: Int,
        onTextChange: (String?) -> Unit
    ): DeleteEditText {
        // A single factory serves both fields. The flags choose whether the delete icon and bottom
        // line show: the phone field gets both, the code field neither.
        return DeleteEditText(context, onTextChange = onTextChange).apply {
            this.isShowBottomLine = isShowLine
            this.isShowDeleteIcon = isShowDelete
            this.mLineHeight = 2
            this.bottomLine = R.color.edit_bottom_line_color
            this.deleteIcon = R.drawable.icon_close
            this.initView()
            mEditText.apply {
                // The length filter caps input at maxLength characters, for example 13 for the
                // phone field and 8 for the code field. Longer pastes are truncated.
                setFilters(arrayOf(InputFilter.LengthFilter(maxLength))) // 最大长度
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                this.inputType = inputType
                setHintTextColor(Color.parseColor("#999999"))
                setTextColor(Color.parseColor("#333333"))
                this.hint = hint
                this.textSize = 15f
                this.background = null
            }


        }
    }

    /**
     * This is called from both fields' text callbacks, which can fire during init before mLoginBtn
     * exists.
     */
    private fun updateLoginBtnStatus() {
        // Text callbacks can run before the login button has been created
        if (!::mLoginBtn.isInitialized) return
        // Elvis binds tighter than &&, so this is phone length == 13 && (code non-empty, else
        // false). For example, a 13-character phone with code "42" activates the button, while an
        // empty code keeps it off.
        btnIsActivated =
            mPhoneNumEt.getText()?.length == 13 && mVerifyCodeEt.getText()?.isNotEmpty() ?: false
        mLoginBtn.isActivated = btnIsActivated
    }

    fun changeCheckboxStatus(isChecked: Boolean) {
        mCheckBox.isChecked = isChecked
    }


    /**
     * Trims the text and then removes every space, so " 12 34 " yields "1234". The 13-character
     * checks elsewhere count the raw text, spaces included.
     */
    fun getPhoneNum(): String {
        return mPhoneNumEt.getText().trim().replace(" ", "")
    }


    fun getVerifyCode(): String {
        return mVerifyCodeEt.getText().trim()
    }


    /**
     * Nothing in this class calls this, so the countdown starts only when the owner calls it.
     */
    fun startCountdown() {
        mGetVerifyCodeTv.startTimer()
    }


}
