/*
 * Builds the feedback home page in code: a title bar over a rounded white card holding two
 * tappable rows, one to submit feedback and one to view feedback records. A row tap goes to
 * itemClick, which checks login state first. A logged-in user gets the matching fragment swapped
 * into the activity's content area with a back-stack entry. Otherwise the login flow opens, and
 * its callback repeats the same click. The view is built with the plugin context, and the view
 * model is only fetched once the view exists.
 */
package com.torbedor.drama.plugin.mine.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.binder.getter.AppContext
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.base.FragmentBase
import com.torbedor.drama.mine.api.ProviderLoginCallback
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.utils.extension.getDp
import org.json.JSONObject

/**
 * @Description 意见反馈主页
 */
class FeedBackFragment : FragmentBase() {
    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: FeedBackViewModel
    /**
     * Makes one row with a leading icon and a trailing arrow, both bounded to their minimum size.
     * setCompoundDrawables draws nothing unless bounds are already set.
     */
    private fun createMineItemView(context: Context,leftDrawableId: Int, textStr: String, clickListener: View.OnClickListener?): TextView {
        val textView = TextView(context)
        textView.setTextColor(Color.parseColor("#222222"))
        textView.textSize = 16f
        textView.text = textStr
        textView.gravity = Gravity.CENTER_VERTICAL
        val drawableLeft = context.resources.getDrawable(leftDrawableId).apply {
            setBounds(0,0,minimumWidth,minimumHeight)
        }
        val drawableRight = context.resources.getDrawable(R.drawable.mine_more_icon).apply {
            setBounds(0,0,minimumWidth,minimumHeight)
        }
        textView.setCompoundDrawables(drawableLeft,null, drawableRight,null)
        // Sets a 6 dp gap between the text and each icon.
        textView.compoundDrawablePadding = 6f.getDp().toInt()
        textView.setOnClickListener(clickListener)
        return textView
    }
    /**
     * Uses a ConstraintLayout root so the card can be placed under the title bar by its id.
     */
    private fun createView(context: Context): View{
        val viewRoot = ConstraintLayout(context)
        viewRoot.layoutParams = ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        viewRoot.setBackgroundColor(Color.parseColor("#FFF5F5F5")) //页面背景色
        //标题栏
        val titleBar = CommonTitleBar(context).apply {
            // The id is what the card's topToBottom constraint refers to.
            id = R.id.title_bar_layout
            setTitle("意见反馈")
           setBackgroundColor(resources.getColor(R.color .f5f5f5))
            setBackClick {
                // The back arrow finishes the hosting activity rather than popping a fragment.
                activity!!.finish()
            }
        }
        viewRoot.addView(titleBar,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        //意见反馈和反馈记录
        val feedbackAndAboutView = feedbackAndAboutView(context)
        val params = ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = 20f.getDp().toInt()
        params.rightMargin = 20f.getDp().toInt()
        params.topMargin = 12f.getDp().toInt()
        // Anchors the card 12 dp below the title bar's bottom edge.
        params.topToBottom = R.id.title_bar_layout
        viewRoot.addView(feedbackAndAboutView,params)
        return viewRoot
    }


    /**
     * The rows pass position 0 (submit) and 1 (record) to itemClick, with a 0.5 dp divider between
     * them.
     */
    private fun feedbackAndAboutView(context: Context): LinearLayout{
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16f.getDp().toInt(),0,16f.getDp().toInt(),0)
            setBackgroundResource(R.drawable.white_circular_bead_bg)
        }
        val feedbackItemView = createMineItemView(context,R.drawable.icon_immediately_feedback, context.getString(R.string.feedback_immediately), View.OnClickListener {
           itemClick(0)
        })
        linearLayout.addView(feedbackItemView,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,62f.getDp().toInt()))
        val view = View(context).apply {
            setBackgroundColor(context.resources.getColor(R.color.line_color))
        }
        // Gives the divider a hairline height of half a dp, converted to pixels.
        linearLayout.addView(view,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0.5f.dipToPixel()))
        val recordItemView = createMineItemView(context,R.drawable.icon_feedback_record, context.getString(R.string.feedback_record), View.OnClickListener {
            itemClick(1)
        })
        linearLayout.addView(recordItemView,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,62f.getDp().toInt()))
        return linearLayout
    }

    /**
     * Position 0 opens the submit page, and any other value opens the record page. If the fragment
     * has no activity, the transaction is null and every safe call becomes a no-op.
     */
    private fun itemClick(position: Int){
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        if (account().status == IAccount.AccountStatus.LOGIN){
            if (position == 0) {
                // Replacing android.R.id.content swaps out the whole content area. The back-stack
                // entry, named by class, lets Back return here.
                transaction?.replace(android.R.id.content, SubmitFeedBackFragment())
                transaction?.addToBackStack(SubmitFeedBackFragment::class.java.simpleName)
            } else {
                transaction?.replace(android.R.id.content, FeedBackRecordFragment())
                transaction?.addToBackStack(FeedBackRecordFragment::class.java.simpleName)
            }
            // Still commits if the activity's state was already saved, though that transaction may
            // be lost on restore.
            transaction?.commitAllowingStateLoss()
        } else {
            // Not logged in: after the login result, the callback calls itemClick again with the
            // same position. That call rechecks the status, so it either navigates or asks for
            // login again.
            mine().jumpToLogin(Bundle().apply {
                putInt("loginSources", 0)
            }, false, object : ProviderLoginCallback {
                override fun onLoginResult(obj: JSONObject?) {
                    itemClick(position)
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // inflater and container are ignored, and the whole tree is built from the plugin context.
        return createView(AppContext.getPluginContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it lives until the fragment is destroyed.
        mViewModel = ViewModelProvider(this)[FeedBackViewModel::class.java]
    }

    /**
     * Page name and type strings supplied to FragmentBase.
     */
    override fun getPageName(): String? {
        return "意见反馈"
    }
    override fun getPageType(): String? {
        return "feedback"
    }
}
