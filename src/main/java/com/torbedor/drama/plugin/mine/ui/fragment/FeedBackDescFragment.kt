/*
 * Shows one feedback thread as a chat-style screen, built in code: a title bar, a divider, a
 * message list and a reply bar pinned to the bottom. onViewCreated asks FeedBackViewModel for the
 * thread's messages. It puts each loaded list into the adapter and reloads the thread after a
 * reply succeeds. While the fragment is resumed, a global layout listener on the activity's decor
 * view compares visible window heights to detect the soft keyboard. handleRecyclerView then lifts
 * the reply bar, and the list when needed, by the keyboard height, which is the lost visible
 * height minus the status and navigation bar heights supplied by the insets listener set in
 * onResume.
 */
package com.torbedor.drama.plugin.mine.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.binder.getter.AppContext
import com.torbedor.base.FragmentBase
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.adapter.FeedBackDescAdapter
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.util.ResourceUtil
import com.torbedor.drama.plugin.mine.util.log
import com.torbedor.utils.extension.getDp

import kotlin.math.abs

/**
 * id names the feedback thread; it is used both to load messages and to post replies. It is kept
 * in the arguments, so a fragment the system restores has it too.
 */
class FeedBackDescFragment() : FragmentBase() {
    /**
     * Stores the id under the key "id". The no-arg constructor leaves the arguments unset, so an
     * instance made that way must get them before id is read.
     */
    constructor(id: String) : this() {
        arguments = Bundle().apply { putString("id", id) }
    }

    /**
     * Read on each access. requireArguments throws if no bundle is set, and a bundle without the
     * key yields an empty string, which is then used as the thread id.
     */
    val id: String get() = requireArguments().getString("id", "")
    lateinit var mRecycleView: RecyclerView
    private lateinit var mRootView: ConstraintLayout

    private lateinit var mAdapter: FeedBackDescAdapter
    private lateinit var mViewModel: FeedBackViewModel

    private lateinit var mEditText: EditText

    private var statusBarHeight = 0 // 状态栏的高度

    /**
     * Bottom navigation bar height in pixels. Like statusBarHeight, it is set by the insets
     * listener from updateBarHeight and subtracted from the measured keyboard height.
     */
    private var mNavigationHeight = 0

    private var mNavigationMaxHeight = 0

    /**
     * The activity's decor view, captured in onViewCreated. It outlives this fragment's view, so
     * the layout listener is removed in onPause and onDestroyView, and the insets listener in
     * onDestroyView.
     */
    private var mDecorView: View? = null
    /**
     * The observer the layout listener was registered on, kept so that removal uses that same
     * observer even if the decor view later returns another.
     */
    private var mViewTreeObserver: ViewTreeObserver? = null
    private var mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    //上次测量屏幕高度
    private var mLastWindowVisibleDisplayHeight = 0

    private var mIsKeyboardShow: Boolean = false
    /**
     * Last computed keyboard height in pixels, used as the upward translation. It stays 0 until a
     * keyboard opening is first detected.
     */
    private var mKeyboardHeight = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view tree is built in code against the plugin context; inflater and container are
        // not used.
        val mContext = AppContext.getPluginContext()
        return createView(mContext)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! requires the fragment to be attached here. Both listeners registered from
        // onResume depend on this decor view.
        mDecorView = activity!!.window.decorView
        mViewModel = ViewModelProvider(this).get(FeedBackViewModel::class.java)
        // The load is requested before the observer is attached. LiveData still hands the observer
        // the latest value, whether it is already set or arrives later.
        mViewModel.getFeedbackDesc(id)
        mViewModel.mDescList.observe(viewLifecycleOwner) {
            //加载成功
            mAdapter.setData(it)
            // scrollToPosition only brings the last message into view; the extra 80dp scrollBy
            // moves the list further toward its end.
            mRecycleView.scrollToPosition(mAdapter.itemCount - 1)
            mRecycleView.scrollBy(0, 80.getDp().toInt())
        }
        mViewModel.replyFeedBackLiveData.observe(viewLifecycleOwner) {
            // Only a value of 1 reloads the thread and clears the input. Null or any other value
            // leaves the typed text in place so it can be sent again.
            if (it != null && it == 1) {
                mViewModel.getFeedbackDesc(id)
                mEditText.setText("")
            }
        }
    }

    private fun createView(_context: Context): View {
        val contentView = FeedBackDescRootLayout(_context, this)
        contentView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        contentView.setBackgroundColor(0xfff5f5f5.toInt())

        val mTitleBar = CommonTitleBar(_context)
        mTitleBar.setId(R.id.title_bar_layout)
        mTitleBar.setTitle("我的反馈")
        mTitleBar.setBackClick {
            // Back pops the activity's fragment back stack, and does nothing if the fragment is
            // detached.
            activity?.supportFragmentManager?.popBackStack()
        }
        val titleBarLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        contentView.addView(mTitleBar, titleBarLp)

        //分割线
        val line = View(_context)
        line.id = R.id.slid_bar_view
        line.background = _context.getDrawable(R.drawable.cloud_slid_bar_layer)
        val lineHeight = 6.getDp().toInt()
        val lineLp =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, lineHeight
            )
        lineLp.topToBottom = R.id.title_bar_layout
        lineLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lineLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        contentView.addView(line, lineLp)

        //聊天界面
        val feedBackList = getFeedBackDescView(_context)
        val descLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, 0
        )
        descLp.leftMargin = 20.getDp().toInt()
        descLp.rightMargin = 20.getDp().toInt()
        descLp.topMargin = 12.getDp().toInt()
        descLp.topToBottom = R.id.slid_bar_view
        // Height 0 lets the constraints decide. The bottom is tied to the reply bar's bottom, not
        // its top, so the list extends behind the bar, and the 50dp bottom padding on the list's
        // wrapper leaves room for the bar.
        descLp.bottomToBottom = R.id.id_edit_reply_layout
        descLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        descLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        contentView.addView(feedBackList, descLp)
        //底部输入框
        val floatEditView = getFloatingEditView()
        val floatEditViewLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        floatEditViewLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        floatEditViewLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        floatEditViewLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        contentView.addView(floatEditView, floatEditViewLp)

        // Kept for handleRecyclerView, which compares message positions against this root's
        // bottom.
        mRootView = contentView
        return contentView
    }

    private fun getFeedBackDescView(_context: Context): View {
        val recyclerView = FeedBackDescListView(_context, this)
        recyclerView.layoutManager = LinearLayoutManager(
            _context, LinearLayoutManager.VERTICAL, false
        )
        mAdapter = FeedBackDescAdapter()
        recyclerView.adapter = mAdapter
        recyclerView.isFocusable = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        this.mRecycleView = recyclerView
        val swipeLayout = SwipeRefreshLayout(_context)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        swipeLayout.setPadding(0, 0, 0, 50.getDp().toInt())
        swipeLayout.addView(mRecycleView, lp)
        // Pull-to-refresh is off; the SwipeRefreshLayout only serves as the container that carries
        // the bottom padding.
        swipeLayout.isEnabled = false
        swipeLayout.isRefreshing = false
        return swipeLayout
    }

    private fun getFloatingEditView(): View {
        val mPublishButton = TextView(context)
        mPublishButton.id = R.id.id_tv_publish
        mPublishButton.text = "发布"
        // Starts disabled; the text watcher attached to the reply field is handed this button.
        mPublishButton.isEnabled = false
        mPublishButton.background =
            ResourceUtil.getDrawable(R.drawable.select_zyeditor_submit)
        mPublishButton.setTextColor(0xfffcfcfc.toInt())
        mPublishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        mPublishButton.setPadding(
            7.getDp().toInt(),
            7.getDp().toInt(),
            7.getDp().toInt(),
            7.getDp().toInt()
        )

        mPublishButton.setOnClickListener {
            // Whitespace-only text is ignored. Otherwise the trimmed text is sent, and the field
            // is cleared only when replyFeedBackLiveData reports 1.
            if (TextUtils.isEmpty(mEditText.text.trim())) {
                return@setOnClickListener
            }
            mViewModel.replyFeedbackDesc(id, mEditText.text.trim().toString())
        }

        val edit = EditText(context)
        edit.id = R.id.id_edit_reply
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        edit.clearFocus()
        // Aligns the text to the bottom of the field, which grows up to the 66dp max height set
        // below.
        edit.gravity = Gravity.BOTTOM
        edit.background = ResourceUtil.getDrawable(R.drawable.bg_edit_reply)
        edit.highlightColor = 0xffe8554d.toInt()
        edit.setTextColor(edit.resources.getColor(R.color.item_h1_text_color))

        edit.setPadding(
            7.getDp().toInt(),
            7.getDp().toInt(),
            42.getDp().toInt(),
            7.getDp().toInt(),
        )
        edit.setLineSpacing(0f, 1.1f)
        edit.maxHeight = 66.getDp().toInt()
        edit.setHintTextColor(edit.resources.getColor(R.color.item_h4_text_color))
        try {
            // Sets TextView's private cursor drawable field by reflection. If the field is absent
            // or access is refused, the exception is swallowed and the default cursor stays.
            val fCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            fCursorDrawableRes.isAccessible = true
            fCursorDrawableRes.set(edit, R.drawable.edittext_cursor)
        } catch (ignored: Exception) {
        }
        edit.hint = "补充问题"
        edit.addTextChangedListener(FloatingEditTextWatcher(mPublishButton))
        mEditText = edit

        val layout = ConstraintLayout(AppContext.getPluginContext())
        layout.id = R.id.id_edit_reply_layout
        layout.setBackgroundColor(0xfff4f5f7.toInt())

        val line = View(layout.context)
        line.id = R.id.id_line
        line.setBackgroundColor(line.resources.getColor(R.color.color_FFDCDCDC))
        // Height 2 is in raw pixels, unlike the dp sizes around it.
        val lineLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, 2
        )
        lineLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lineLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lineLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layout.addView(line, lineLp)

        // Width 0 stretches the field between the parent start and the publish button, so the
        // button keeps its wrapped width.
        val editLp = ConstraintLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        editLp.endToStart = R.id.id_tv_publish
        editLp.topToBottom = R.id.id_line
        editLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        editLp.topMargin = 8.getDp().toInt()
        editLp.bottomMargin = 7.getDp().toInt()
        editLp.marginStart = 20.getDp().toInt()
        editLp.marginEnd = 10.getDp().toInt()
        layout.addView(mEditText, editLp)
        val publishLp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        publishLp.marginEnd = 20.getDp().toInt()
        // Tying top and bottom to the field keeps the button centred on it vertically as the field
        // grows.
        publishLp.topToTop = R.id.id_edit_reply
        publishLp.bottomToBottom = R.id.id_edit_reply
        publishLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layout.addView(mPublishButton, publishLp)


        return layout
    }

    override fun onResume() {
        super.onResume()
        updateBarHeight()
        // Restores the focusability that onPause removed and focuses the field. The insets
        // listener is installed first, so dispatched bar heights are available to the layout
        // listener added next.
        if (mEditText.visibility == View.VISIBLE) {
            mEditText.isFocusable = true
            mEditText.isFocusableInTouchMode = true
            mEditText.requestFocus()
        }
        addGlobalLayoutListener()
    }


    override fun onPause() {
        super.onPause()
        // While paused, the field cannot be focused, the keyboard is hidden and the layout
        // listener is gone. The listener therefore never sees the keyboard close, which is why a
        // reset is posted below.
        if (mEditText.visibility == View.VISIBLE) {
            mEditText.isFocusable = false
            mEditText.isFocusableInTouchMode = false
        }
        hideSoftInputWindow()
        removeGlobalLayoutListener()
        // After 300 ms, the list and the bar are returned to zero translation without waiting for
        // a layout change.
        mRecycleView.postDelayed({
            handleRecyclerView(true)
        }, 300)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeGlobalLayoutListener()
        // The decor view belongs to the activity, so both listeners are cleared here; otherwise
        // they would keep referring to this fragment after its view is gone.
        mDecorView?.setOnApplyWindowInsetsListener(null)
    }

    private fun addGlobalLayoutListener() {
        // The stored observer is reused only while the decor view still returns the same one.
        // Otherwise the listener is detached from the old observer first and the current one is
        // taken.
        if (mViewTreeObserver != null) {
            if (mDecorView?.viewTreeObserver != mViewTreeObserver) {
                removeGlobalLayoutListener()
                this.mViewTreeObserver = mDecorView?.viewTreeObserver
            }
        } else {
            removeGlobalLayoutListener()
            this.mViewTreeObserver = mDecorView?.viewTreeObserver
        }
        // Registers only when no listener exists, so repeated onResume calls do not stack
        // listeners. removeGlobalLayoutListener clears this field, so the next call registers
        // afresh.
        if (mOnGlobalLayoutListener == null) {
            mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                handleGlobalLayoutChange()
            }
            mViewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        }
    }

    private fun removeGlobalLayoutListener() {
        if (mOnGlobalLayoutListener != null) {
            // A dead observer cannot be unregistered from, so removal is skipped then; the
            // listener field is cleared either way.
            if (mViewTreeObserver != null && mViewTreeObserver!!.isAlive) {
                mViewTreeObserver!!.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
            }
            mOnGlobalLayoutListener = null
        }
    }

    private fun handleGlobalLayoutChange() {
        //判断可见高度变化
        val r = Rect()
        mDecorView!!.getWindowVisibleDisplayFrame(r)
        val windowVisibleDisplayHeight = r.bottom - r.top
        val screenHeight = mDecorView!!.height
        // On the first call the stored height is 0, so diff becomes the whole visible height, e.g.
        // 2200 against a 2400 screen. That exceeds 80% (1920), so the check below returns and the
        // first pass only records a baseline.
        val diffWindowDisplay = if (mLastWindowVisibleDisplayHeight == 0) {
            mLastWindowVisibleDisplayHeight = windowVisibleDisplayHeight
            mLastWindowVisibleDisplayHeight
        } else {
            mLastWindowVisibleDisplayHeight - windowVisibleDisplayHeight
        }
        mLastWindowVisibleDisplayHeight = windowVisibleDisplayHeight
        //相差四分之一判定键盘缩进
        if (abs(diffWindowDisplay) * 4 < screenHeight || diffWindowDisplay > screenHeight * 0.8) {
            return
        }

        if (diffWindowDisplay > 0) {
            // Uses the height just stored. With screen 2400, visible 1400, status bar 80 and
            // navigation bar 120, the keyboard height is 2400 - 1400 - 80 - 120 = 800.
            var keyboardHeight = screenHeight - mLastWindowVisibleDisplayHeight
            log("【keyboardHeight:${keyboardHeight}】 【statusBarHeight:${statusBarHeight}】 【mNavigationHeight:${mNavigationHeight}】 ")

            keyboardHeight -= statusBarHeight
            keyboardHeight -= mNavigationHeight

            if (keyboardHeight != mKeyboardHeight) {
                mKeyboardHeight = keyboardHeight
            }
            handleRecyclerView(false)
        } else {
            // A negative diff of at least a quarter of the screen means the visible area grew
            // back, which is taken as the keyboard closing.
            handleRecyclerView(true)
        }

    }

    /**
     * With hide false, the reply bar is lifted by mKeyboardHeight, and the list too when its
     * newest rows would end up behind the raised bar. With hide true, both translations are reset
     * and focus moves from the field to the list.
     */
    private fun handleRecyclerView(hide: Boolean) {
        // The parent is the reply bar layout from getFloatingEditView, so translating it moves the
        // field and the publish button together.
        val editTextView =
            mEditText.parent as View
        if (!hide) {
            mIsKeyboardShow = true
            mRecycleView.scrollToPosition(mAdapter.itemCount - 1)
            if (mEditText.visibility == View.VISIBLE) {
                editTextView.translationY = -mKeyboardHeight.toFloat()
                mEditText.requestFocus()
            }
            var lastChild: View? = null
            var lastChildBottom = 0
            if (mRecycleView.childCount > 0) {
                lastChild = mRecycleView.getChildAt(mRecycleView.childCount - 1)
                if (lastChild != null) lastChildBottom = lastChild.bottom
            }
            log("【mRecycleView.childCount:${mRecycleView.childCount}】 【mAdapter.itemCount:${mAdapter.itemCount}】" + "【lastChild.measuredHeight:${lastChild?.measuredHeight}】 ")

            log("【mRootView.bottom:${mRootView.bottom}】 【editTextParent.measuredHeight:${editTextView.measuredHeight}】 【lastChildBottom:${lastChildBottom}】 【mKeyboardHeight:$mKeyboardHeight】  ")

            // With root bottom 2000, bar height 150 and keyboard 800: a last row ending at 1900
            // (at or below 1850) or at 1500 (between 1050 and 1850) lifts the list by 800. A row
            // ending at 1000 matches neither branch, and the list keeps its current translation.
            when {
                lastChildBottom >= mRootView.bottom - editTextView.measuredHeight -> {
                    mRecycleView.translationY = -mKeyboardHeight.toFloat()
                }
                lastChildBottom < mRootView.bottom - editTextView.measuredHeight && lastChildBottom > mRootView.bottom - mKeyboardHeight - editTextView.measuredHeight -> {
                    mRecycleView.translationY = -mKeyboardHeight.toFloat()
                }
            }
            log("【mRecycleView.translationY:${mRecycleView.translationY}】")
        } else {
            mIsKeyboardShow = false
            mRecycleView.translationY = 0f
            if (mEditText.visibility == View.VISIBLE) {
                editTextView.translationY = 0f
                mEditText.clearFocus()
                mRecycleView.requestFocus()
            }

        }
    }


    fun hideSoftInputWindow() {
        // Falls back to the plugin context when detached, but view!! still requires the fragment's
        // view to exist, as it does when called from onPause.
        val mContext = activity ?: AppContext.getPluginContext()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
    }

    private fun updateBarHeight() {
        // Bar heights are filled in only when insets are dispatched. Until then both stay 0 and
        // the keyboard height comes out too large. The decor view still applies the insets itself.
        mDecorView!!.setOnApplyWindowInsetsListener { decorView, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R, heights are read ignoring visibility, so hidden bars still
                // report their size; earlier versions use the stable insets.
                statusBarHeight = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top
                mNavigationHeight = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()).bottom
            } else {
                statusBarHeight = insets.stableInsetTop
                mNavigationHeight = insets.stableInsetBottom
            }

            // Heights that are still zero fall back to dimens looked up by name in the given
            // package, and only while the fragment is attached.
            if (activity != null) {
                if (statusBarHeight == 0) {
                    val resourceId = activity!!.resources.getIdentifier(
                        "status_bar_height", "dimen", "com.torbedor.drama.plugin.mine"
                    )
                    statusBarHeight = resources.getDimensionPixelSize(resourceId)
                }

                if (mNavigationHeight == 0) {
                    val resourceId = activity!!.resources.getIdentifier(
                        "navigation_bar_height", "dimen", "com.torbedor.drama.plugin.mine"
                    )
                    mNavigationHeight = resources.getDimensionPixelSize(resourceId)
                }
            }
            decorView.onApplyWindowInsets(insets)
        }
    }

}
