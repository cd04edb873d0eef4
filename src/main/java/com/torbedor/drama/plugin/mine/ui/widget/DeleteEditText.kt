/*
 * A single-line input with a clear icon on its right and an optional bottom line. The XML
 * constructor reads its attributes and then builds the children in initView. The constructor
 * taking a listener builds none, so initView must be called before mEditText or mDeleteImg is
 * used. Each text change shows or hides the icon and passes the text to onTextChange, and a phone
 * input type regroups the digits as 3, 4 and 4.
 */
package com.torbedor.drama.plugin.mine.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.utils.LOG

class DeleteEditText : RelativeLayout {


    /**
     * These settings shape the children only when initView runs, so they must be set before it.
     * isShowDeleteIcon is also checked on every text or focus change.
     */
    var isShowBottomLine = false
    var isShowDeleteIcon = true
    var bottomLine = 0
    var deleteIcon = 0
    lateinit var mEditText: EditText
    lateinit var mDeleteImg: View
    var mLineHeight = 2
    private var mText: String? = null
    // A field inflated from a layout is handed no listener, so it reports its text to nobody.
    private var onTextChange: (value: String?) -> Unit = {}

    constructor(context: Context, onTextChange: (value: String?) -> Unit) : super(context) {
        this.onTextChange = onTextChange
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }


    private fun init(attrs: AttributeSet) {
        // Attributes are read by position in the DeleteEditText styleable. The line height falls
        // back to 1 px here, while the code constructor keeps 2.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText, 0, 0)
        isShowBottomLine = ta.getBoolean(3, false)
        isShowDeleteIcon = ta.getBoolean(4, true)
        bottomLine = ta.getResourceId(0, 0)
        deleteIcon = ta.getResourceId(1, 0)
        mLineHeight = ta.getDimensionPixelSize(5, 1)
        ta.recycle()
        initView()
    }

    private fun createDeleteIcon(): ImageView {
        return ImageView(context).apply {
            id = R.id.delete_icon
            setImageResource(deleteIcon)
            scaleType = ImageView.ScaleType.FIT_CENTER
            val padding = dipToPixel(15f)
            setPadding(padding, padding, 0, padding)
            visibility = if (isShowDeleteIcon) View.VISIBLE else View.GONE
            // Setting empty text runs onTextChanged, which hides the icon and reports the empty
            // text to onTextChange.
            setOnClickListener { mEditText.setText("") }
        }
    }

    private fun setContent(sb: StringBuffer) {
        mEditText.setText(sb.toString())
        mEditText.setSelection(sb.length)
    }


    /**
     * 设置edittext文本监听
     */
    private fun createEditText(): EditText {
        return EditText(context).apply {
            id = R.id.editText
            maxLines = 1
            setPadding(10, 0, dipToPixel(30f), 0)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val length = s?.toString()?.length ?: 0
                    mDeleteImg.visibility = if (length == 0 || !isShowDeleteIcon) View.GONE else View.VISIBLE
                    // The listener also receives the text that showPhoneText writes back, because
                    // that setText runs this method again. The nested call finds the text already
                    // grouped and stops.
                    onTextChange.invoke(s?.toString())
                    // This matches only an input type exactly equal to TYPE_CLASS_PHONE; any added
                    // variation flag skips the grouping.
                    if (mEditText.inputType == InputType.TYPE_CLASS_PHONE) showPhoneText(s, start, before);
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
            // The icon shows only while the field has focus, the icon is allowed and the field
            // holds text. Losing focus always hides it.
            onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                mDeleteImg.visibility = if (hasFocus && isShowDeleteIcon) {
                    if ((text?.length ?: 0) > 0) View.VISIBLE else View.GONE
                } else View.GONE
            }
        }
    }

    /**
     * Keeps a space only at positions 3 and 8 and inserts one there when it is missing. Typing
     * 1381 fills sb to length 4, so a space goes before the last digit, giving 138 1. start was 3,
     * so index begins at 4; sb[3] is a space and nothing was deleted, so the cursor moves to 5,
     * after the digit.
     */
    private fun showPhoneText(s: CharSequence?, start: Int, before: Int) {
        if (s == null || s.isEmpty()) return
        val sb = StringBuilder()
        for (i in s.indices) {
            if (i != 3 && i != 8 && s[i] == ' ') {
                continue
            } else {
                sb.append(s[i])
                if (sb.length == 4 || sb.length == 9) {
                    val sub = sb.substring(sb.length - 1)
                    if (sub != " ") {
                        sb.insert(sb.length - 1, ' ')
                    }
                }
            }
        }
        var index = start + 1

        if (sb.toString() != s.toString()) {
            if (sb.isEmpty()) return
            mText = sb.toString()
            mEditText.setText(mText)
            try {
                when {
                    sb.length <= start -> index = sb.length - 1
                    sb[start] == ' ' -> if (before == 0) index++ else index--
                    else -> if (before == 1) index--
                }
                // An index outside the text throws here; the exception is logged and this call
                // leaves the cursor unmoved.
                mEditText.setSelection(index)
            } catch (e: Throwable) {
                LOG.E("log", e.message)
            }
        } else if (sb.length > 13) {
            mText = sb.substring(0, 13)
            mEditText.setText(mText)
            mEditText.setSelection(13)
        }
    }


    //获取输入框内容
    fun getText(): String {
        // The returned text keeps any grouping spaces from phone input.
        return mEditText.text.toString()
    }

    fun initView() {
        // The icon is built first because the edit text's listeners and its LEFT_OF rule refer to
        // it. It starts hidden whatever isShowDeleteIcon says, since the field starts empty.
        mDeleteImg = createDeleteIcon().apply {
            visibility = View.GONE
            addView(this, (RelativeLayout.LayoutParams(dipToPixel(30f), RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }))
        }
        mEditText = createEditText().apply {
            addView(this, (RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                if (isShowDeleteIcon) {
                    addRule(RelativeLayout.LEFT_OF, R.id.delete_icon)
                }
            }))
        }
        if (isShowBottomLine) {
            View(context).apply {
                setBackgroundResource(bottomLine)
                addView(this, (RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                }))
            }
        }
    }

}
