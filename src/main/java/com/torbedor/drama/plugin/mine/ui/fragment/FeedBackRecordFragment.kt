/*
 * Shows the user's feedback records as a pull-to-refresh list and switches between that list, an
 * empty-state page and a network-error page. createView builds the whole view tree in code and
 * stores the refresh layout, list, adapter and both status pages in lateinit fields. onViewCreated
 * then gets the view model, observes its record list and refresh signal, and starts the first
 * loadData. loadData asks the view model for records, or shows the error page when the network
 * check returns false. Tapping a record opens a detail fragment on the back stack.
 */
package com.torbedor.drama.plugin.mine.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binder.getter.AppContext
import com.torbedor.base.FragmentBase
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.ui.adapter.FeedbackRecordAdapter
import com.torbedor.drama.plugin.mine.ui.layout.NetErrorLayout
import com.torbedor.drama.plugin.mine.ui.layout.NotContentLayout
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.util.dipToPixel

class FeedBackRecordFragment : FragmentBase() {

    /**
     * These fields are lateinit. The views are assigned in createView during onCreateView, and
     * mViewModel only in onViewCreated, so reading any of them earlier throws.
     */
    lateinit var mRefreshLayout: SwipeRefreshLayout
    lateinit var mRecycleView: RecyclerView
    lateinit var mViewModel: FeedBackViewModel
    lateinit var mNotContentLayout: NotContentLayout
    lateinit var mNetErrorLayout: NetErrorLayout
    lateinit var mAdapter: FeedbackRecordAdapter

    private fun createSwipeRv(context: Context): View {
        // The click callback receives the tapped record and places FeedBackDescFragment(it) in
        // android.R.id.content. Because the transaction is added to the back stack, the title
        // bar's popBackStack or system back returns to this list.
        mAdapter = FeedbackRecordAdapter(context) {
            // 跳转
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            transaction?.replace(
                android.R.id.content,
                FeedBackDescFragment(it)
            )
            transaction?.addToBackStack(FeedBackDescFragment::class.simpleName)
            transaction?.commit()
        }
        mRecycleView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = mAdapter
        }
        // mRefreshLayout is kept here so that loadData and the observers can toggle its visibility
        // and its spinner.
        return SwipeRefreshLayout(context).apply {
            addView(mRecycleView, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            setColorSchemeResources(R.color.EB5E2F)
            setProgressBackgroundColorSchemeColor(Color.WHITE)
            mRefreshLayout = this
        }
    }

    private fun createView(context: Context): View {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#FFF5F5F5"))

            // 标题栏
            addView(CommonTitleBar(context).apply {
                id = R.id.title_bar_layout
                setTitle("我的反馈")
                setBackgroundColor(Color.parseColor("#FFF5F5F5"))
                setBackClick {
                    // 返回
                    activity?.supportFragmentManager?.popBackStack()
                }
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

            // 分割view
            addView(View(context).apply {
                background = context.getDrawable(R.drawable.cloud_slid_bar_layer)
            }, ConstraintLayout.LayoutParams(MATCH_PARENT, dipToPixel(6f)))

            // All three children fill one FrameLayout, and the swipe list is added last so it
            // draws on top. Visibility flags decide which child is seen, and both status pages
            // start as GONE.
            addView(FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

                // 没有内容
                mNotContentLayout =
                    NotContentLayout(context, resources.getString(R.string.not_have_feedback_record))
                        .apply {
                            visibility = View.GONE
                        }
                addView(mNotContentLayout,
                    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                )

                // 网络错误
                mNetErrorLayout = NetErrorLayout(
                    context,
                    { loadData() }).apply {
                    visibility = View.GONE
                }
                addView(mNetErrorLayout,
                    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                )

                addView(createSwipeRv(context), LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // When the check returns true, the page states are not changed here; they change only when
        // mRecordList emits.
        if (mViewModel.checkNetworkAndToast(false)) {
            // 获取反馈记录列表
            mViewModel.getFeedbackList()
        } else {
            // 显示网络错误页面
            mNetErrorLayout.visibility = View.VISIBLE
            mNotContentLayout.visibility = View.GONE
            mRefreshLayout.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Every view is built from the plugin context returned by AppContext.getPluginContext(),
        // so the inflater and container arguments go unused.
        val context = AppContext.getPluginContext()
        return createView(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment. The observers are tied
        // to viewLifecycleOwner, so they stop when the view is destroyed.
        mViewModel = ViewModelProvider(this)[FeedBackViewModel::class.java]
        mViewModel.mRecordList.observe(viewLifecycleOwner) {
            // Example: an empty list shows the no-record page and hides the list, while a list of
            // three records hides both status pages and shows the list. In both cases the adapter
            // receives the list, so an empty emission also clears the old rows.
            if (it.isEmpty()) {
                // 显示没有记录页面
                mNetErrorLayout.visibility = View.GONE
                mNotContentLayout.visibility = View.VISIBLE
                mRefreshLayout.visibility = View.GONE
            } else {
                // 显示反馈记录列表
                mNetErrorLayout.visibility = View.GONE
                mNotContentLayout.visibility = View.GONE
                mRefreshLayout.visibility = View.VISIBLE
            }
            mAdapter.setData(it)
        }
        // Only emissions of onRecordListRefresh set isRefreshing to false; loadData itself never
        // changes the spinner.
        mViewModel.onRecordListRefresh.observe(viewLifecycleOwner) {
            mRefreshLayout.isRefreshing = false
        }
        mRefreshLayout.setOnRefreshListener {
            loadData()
        }

        // The first load runs after the observers are registered, so its result reaches them.
        loadData()
    }

    override fun getPageName() = "意见反馈"

    override fun getPageType() = "feedback"
}
