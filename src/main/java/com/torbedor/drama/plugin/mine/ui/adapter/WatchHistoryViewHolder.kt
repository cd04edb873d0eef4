/*
 * Keeps the cover image, title and info views of a WatchHistoryItemLayout for binding by
 * WatchItemAdapter.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.mine.ui.layout.WatchHistoryItemLayout

class WatchHistoryViewHolder(itemView: WatchHistoryItemLayout): RecyclerView.ViewHolder(itemView) {
    val videoImg : ImageView = itemView.videoImg
    /**
     * WatchItemAdapter fills this with the name followed by the episode number.
     */
    val tvName  : TextView = itemView.videoNameTv
    /**
     * In WatchItemAdapter this view shows the formatted watch date.
     */
    val otherInfoTv:TextView = itemView.otherInfoTv
}
