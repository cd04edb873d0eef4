/*
 * Feeds a RecyclerView from a single FeedBackData object. Every position gets the same view type,
 * picked by whether the data is detail or record data, and onCreateViewHolder turns that type into
 * the matching holder. onBindViewHolder maps the flat position to a block index and a row inside
 * that block, then hands both to the holder. Holders keep a reference to this adapter so they can
 * redraw the whole list through notifyDataChanged.
 */
package com.torbedor.drama.plugin.mine.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.drama.plugin.mine.entity.FeedBackData;
import com.torbedor.drama.plugin.mine.entity.FeedBackDetailData;
import com.torbedor.drama.plugin.mine.entity.FeedBackRecordData;
import com.torbedor.drama.plugin.mine.ui.adapter.viewholder.BaseHolder;
import com.torbedor.drama.plugin.mine.ui.adapter.viewholder.FeedBackDetailHolder;
import com.torbedor.drama.plugin.mine.ui.adapter.viewholder.FeedBackRecordHolder;

import java.util.ArrayList;

import base.AdapterListener;

public class MultiShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterListener {

    public Context context;
    /**
     * Replaced from outside; after assigning it, notifyDataChanged must be called so the item
     * count and the view type are read again.
     */
    public FeedBackData data;

    /**
     * AdapterListener hook that holders call, for example after a picture changes state; it always
     * redraws every row, not one item.
     */
    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public MultiShapeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so all rows in the list share one type and one holder class.
        if (data instanceof FeedBackDetailData) {
            return 15;
        } else if (data instanceof FeedBackRecordData) {
            return 14;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).setAdapter(this);
        int currentBlockIndex = 0;
        int currentRowIndex = 0;
        int currentDealPosition = 0;
        // Locate the block that contains the position and the row inside it
        if (data instanceof FeedBackDetailData) {
            ArrayList<FeedBackDetailData.Block> items = ((FeedBackDetailData) data).body;
            if (items != null) {
                for (FeedBackDetailData.Block item : items) {
                    int itemCount = item.getItemCount();
                    // Subtracts whole blocks until the position falls inside one; with block sizes
                    // 3 and 2, position 4 skips the first block (offset 3) and breaks on the
                    // second, giving block 1, row 1.
                    if (currentDealPosition + itemCount > position) {
                        break;
                    }
                    currentBlockIndex++;
                    currentDealPosition += itemCount;
                }
            }
            currentRowIndex = position - currentDealPosition;
        } else if (data instanceof FeedBackRecordData) {
            ArrayList<FeedBackRecordData.Record> items = ((FeedBackRecordData) data).body;
            if (items != null) {
                for (FeedBackRecordData.Record item : items) {
                    int itemCount = item.getEntryCount();
                    if (currentDealPosition + itemCount > position) {
                        break;
                    }
                    currentBlockIndex++;
                    currentDealPosition += itemCount;
                }
            }
            currentRowIndex = position - currentDealPosition;
        }
        // The holder class follows from the view type, so each cast matches the data subtype
        // tested above.
        if (holder instanceof FeedBackDetailHolder) {
            ((FeedBackDetailHolder) holder).bindDetail((FeedBackDetailData) data, currentBlockIndex, currentRowIndex, position);
        } else if (holder instanceof FeedBackRecordHolder) {
            ((FeedBackRecordHolder) holder).bindRecord((FeedBackRecordData) data, currentBlockIndex, currentRowIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 15:
                holder = new FeedBackDetailHolder(context);
                break;
            case 14:
                holder = new FeedBackRecordHolder(context);
                break;
            default:
                // For any other data a bare TextView holder is used, and binding does nothing
                // beyond setAdapter.
                holder = new BaseHolder<>(new TextView(context));
                break;
        }
        return holder;
    }
}
