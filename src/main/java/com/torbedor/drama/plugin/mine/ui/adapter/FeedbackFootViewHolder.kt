package com.torbedor.drama.plugin.mine.ui.adapter

import com.torbedor.drama.plugin.mine.ui.widget.RecycleFootView

//列表底部的占位项
class FeedbackFootViewHolder(itemView: RecycleFootView):FeedbackViewHolder(itemView = itemView){

}
