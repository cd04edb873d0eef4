/*
 * Lists watch history entries, each showing the cover, a title with the episode number and the
 * watch date, and opens the player on click. setData replaces the whole list and redraws it.
 * onBindViewHolder fills each row and sets a click listener that looks up the player provider
 * through PluginRouterClient, then passes it the entry's id, episode and duration.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.image.api.loadImage
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.mine.db.WatchHistoryEntity
import com.torbedor.drama.plugin.mine.ui.layout.WatchHistoryItemLayout
import com.torbedor.drama.plugin.mine.util.DateUtil
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.modulep.router.PluginRouterClient

class WatchItemAdapter(private val mContext:Context): RecyclerView.Adapter<WatchHistoryViewHolder>() {
    private val mListData = mutableListOf<WatchHistoryEntity>()
    override fun getItemCount(): Int {
        return mListData.size
    }
    fun setData(data:MutableList<WatchHistoryEntity>){
        mListData.clear()
        mListData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WatchHistoryViewHolder, position: Int) {
       val data = mListData[position]
        // For example, name "N" with episodeNum 3 becomes "N  第3集".
        holder.tvName.text = "${data.name}  第${data.episodeNum}集"
        holder.otherInfoTv.text = DateUtil.formatToStr(data.watchTime,"yyyy-MM-dd")
        //绑定图片
        holder.videoImg.loadImage(data.cover) {
            // The cover corners get a 6 dp radius, converted to pixels.
            radius(6F.dipToPixel())
        }
        holder.itemView.setOnClickListener {
            // The provider is looked up again on every click rather than once.
            val provider = PluginRouterClient.getProvider(
                "pluginwebdiff_tv_mine",
                "/plugin/pluginwebdiff_tv_player/player/provider"
            ) as IPlayerProvider
            provider.gotoPlayPage(
                mListData[position].id,
                mListData[position].episodeNum,
                Bundle().apply { putLong("watch_duration",mListData[position].duration) }
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchHistoryViewHolder {
        return WatchHistoryViewHolder(WatchHistoryItemLayout(mContext))
    }
}
