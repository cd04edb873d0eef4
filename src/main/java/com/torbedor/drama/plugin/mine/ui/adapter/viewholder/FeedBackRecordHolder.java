/*
 * Binds one row of the feedback record list into a FeedBackRecordLayout. Row 0 of each block shows
 * only the block title, with no click or pressed background. Each later row shows one entry's
 * subtitle, name and reply status, with a pressed-state background and a click listener.
 */
package com.torbedor.drama.plugin.mine.ui.adapter.viewholder;

import app.util.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.drama.plugin.mine.R;
import com.torbedor.drama.plugin.mine.entity.FeedBackRecordData;
import com.torbedor.drama.plugin.mine.ui.layout.FeedBackRecordLayout;

public class FeedBackRecordHolder extends BaseHolder {

    public FeedBackRecordHolder(Context context) {
        super(new FeedBackRecordLayout(context));
    }

    @Override
    public void init(View view) {
        super.init(view);
    }

    public void bindRecord(FeedBackRecordData data, int currentBlockIndex, int currentRowIndex) {
        // Hides the row when there are no records at all.
        if (data == null || data.body == null || data.body.isEmpty()) {
            AppUtils.hideViews(itemView);
            return;
        }
        AppUtils.showViews(itemView);
        FeedBackRecordData.Record block = data.body.get(currentBlockIndex);
        // Row 0 is the block title, the entries follow it
        FeedBackRecordData.RecordItem item = block.entries.get(currentRowIndex == 0 ? currentRowIndex : (currentRowIndex - 1));
        FeedBackRecordLayout layout = (FeedBackRecordLayout) itemView;
        if (currentRowIndex == 0) {
            AppUtils.showViews(layout.titleView);
            AppUtils.hideViews(layout.subtitleView);
            AppUtils.hideViews(layout.nameView);
            AppUtils.hideViews(layout.statusView);
            AppUtils.hideViews(layout.dividerView);
            layout.titleView.setText(block.title);
            // Clearing the listener and background is needed because recycled holders may still
            // carry an entry row's settings.
            itemView.setOnClickListener(null);
            itemView.setBackgroundDrawable(null);
        } else {
            itemView.setBackgroundDrawable(AppUtils.createPressedSelector());
            AppUtils.hideViews(layout.titleView);
            AppUtils.showViews(layout.dividerView);
            if (!TextUtils.isEmpty(item.subtitle)) {
                AppUtils.showViews(layout.subtitleView);
                layout.subtitleView.setText(item.subtitle);
            } else {
                AppUtils.hideViews(layout.subtitleView);
            }
            if (!TextUtils.isEmpty(item.name)) {
                AppUtils.showViews(layout.nameView);
                layout.nameView.setText(item.name);
            } else {
                AppUtils.hideViews(layout.nameView);
            }
            if (item.status == 1) {
                AppUtils.showViews(layout.statusView);
                layout.statusView.setText(R.string.has_reply);
            } else {
                // INVISIBLE rather than hidden keeps the status slot's space, so the rest of the
                // row keeps its position.
                layout.statusView.setVisibility(View.INVISIBLE);
            }
            // Set on every entry row so it takes the pressed background; the handler has no body.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
