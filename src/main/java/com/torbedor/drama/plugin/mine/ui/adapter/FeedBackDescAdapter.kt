/*
 * Shows a feedback conversation as a list in which each row can show a date, a content text and a
 * reply text, and hides whichever of these adds nothing. setData copies only entries with a
 * non-empty id into the adapter's own list, then redraws everything. onBindViewHolder compares
 * each row with the row before it, so a repeated date or a repeated content shows only once. All
 * rows use one view type, built as a new FeedBackDescLayout.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.mine.entity.FeedbackDescItemBean
import com.torbedor.drama.plugin.mine.ui.layout.FeedBackDescLayout
import app.util.AppUtils

class FeedBackDescAdapter : RecyclerView.Adapter<FeedBackDescAdapter.MyHolder>() {
    /**
     * Stays null until the first setData, and getItemCount reports 0 while it is null.
     */
    private var mData: MutableList<FeedbackDescItemBean>? = null

    fun getData(): List<FeedbackDescItemBean>? {
        return mData
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    fun setData(data: List<FeedbackDescItemBean>?) {
        // The same list object is cleared and refilled rather than replaced, so a list returned
        // earlier by getData shows the new contents.
        if (mData == null) {
            mData = ArrayList()
        } else {
            mData!!.clear()
        }
        data?.let {
            for (item in data){
                // Entries with an empty id are dropped; for example, ids "a", "", "b" give two
                // rows.
                if (item.id.isNotEmpty()){
                    mData?.add(item)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val data = mData?.get(position)
        // Row 0 has no earlier row, so its date and content always show when they are non-empty.
        val lastData = if (mData?.size!! > 0 && position > 0) mData?.get(position - 1) else null
        val feedBackDescLayout = holder.itemView as FeedBackDescLayout
        // For dates "A", "A", "B", the date shows on rows 0 and 2 only.
        if (!data?.createDate.isNullOrEmpty() && data?.createDate != lastData?.createDate){
            AppUtils.showViews(feedBackDescLayout.tvDate)
            feedBackDescLayout.tvDate.text = data?.createDate
        }  else {
            AppUtils.hideViews(feedBackDescLayout.tvDate)
        }
        if (!data?.content.isNullOrEmpty() && data?.content != lastData?.content){
            AppUtils.showViews(feedBackDescLayout.tvContent)
            feedBackDescLayout.tvContent.text = data?.content
        } else if (!data?.interactive_content.isNullOrEmpty() && data?.interactive_type == "0") {
            AppUtils.showViews(feedBackDescLayout.tvContent)
            feedBackDescLayout.tvContent.text = data?.interactive_content
        } else {
            AppUtils.hideViews(feedBackDescLayout.tvContent)
        }
        if (!data?.interactive_content.isNullOrEmpty() && data?.interactive_type == "1") {
            AppUtils.showViews(feedBackDescLayout.tvReply)
            feedBackDescLayout.tvReply.text = data?.interactive_content
        } else {
            AppUtils.hideViews(feedBackDescLayout.tvReply)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(FeedBackDescLayout(parent.context))
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view)
}
