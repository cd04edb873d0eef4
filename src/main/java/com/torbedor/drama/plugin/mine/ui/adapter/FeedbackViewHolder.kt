/*
 * Common base type that lets FeedbackRecordAdapter mix record rows and footer holders.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class FeedbackViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView)
