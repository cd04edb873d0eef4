/*
 * Holds the date, content block, content text and reply label of a FeedbackRecordItemLayout, so
 * FeedbackRecordAdapter can bind them directly.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.view.View
import android.widget.TextView
import com.torbedor.drama.plugin.mine.ui.layout.FeedbackRecordItemLayout

class FeedbackRecordViewHolder(itemView: FeedbackRecordItemLayout):FeedbackViewHolder(itemView = itemView){
    val dateTv: TextView = itemView.mDateTv
    val contentLayout: View = itemView.mContentLayout
    val contentTv: TextView = itemView.mContentTv
    val replyTv: TextView = itemView.mReplyTv



}
