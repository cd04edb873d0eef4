/*
 * Lists feedback records, each either a date title or a clickable content row, and ends the list
 * with a footer. setData replaces the list and appends one blank FeedbackItemBean. Because that
 * item is last, getItemViewType gives it type 1, and onCreateViewHolder builds a RecycleFootView
 * for it. All other positions are type 0 and use FeedbackRecordItemLayout. A click on a content
 * row passes that record's id to onClick.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.mine.entity.FeedbackItemBean
import com.torbedor.drama.plugin.mine.ui.layout.FeedbackRecordItemLayout
import com.torbedor.drama.plugin.mine.ui.widget.RecycleFootView

class FeedbackRecordAdapter(private val mContext:Context,val onClick:(String)->Unit):RecyclerView.Adapter<FeedbackViewHolder>() {
    private val mListData = mutableListOf<FeedbackItemBean>()
    override fun getItemCount(): Int {
        return mListData.size
    }
    /**
     * The last position always holds the footer placeholder added by setData.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == mListData.size-1){
            1
        }else{
            0
        }
    }
    fun setData(data:List<FeedbackItemBean>){
        mListData.clear()
        mListData.addAll(data)
        //末尾追加一个占位项，用于显示底部视图
        if (mListData.size>0) {
            mListData.add( FeedbackItemBean("","","","",false))
        }
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
       val data = mListData[position]
        // Footer holders need no binding.
        if (holder is FeedbackRecordViewHolder){
            // Title rows show only the date, and other rows show only the content block.
            holder.dateTv.visibility = if (data.isTitle) View.VISIBLE else View.GONE
            holder.contentLayout.visibility = if (data.isTitle) View.GONE else View.VISIBLE
            holder.dateTv.text = data.createDate
            holder.contentTv.text = data.content
            if ("1" == data.status) {
                holder.replyTv.visibility = View.VISIBLE
                holder.replyTv.text = "已回复"
            }else{
                // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
                // reply keep the same layout.
                holder.replyTv.visibility = View.INVISIBLE
            }
            holder.contentLayout.setOnClickListener {
                onClick(mListData[position].id)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        return if (viewType == 0){
            FeedbackRecordViewHolder(FeedbackRecordItemLayout(mContext))
        }else{
            FeedbackFootViewHolder(RecycleFootView(mContext))
        }
    }
}
