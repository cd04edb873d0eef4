/*
 * Binds one message of a feedback conversation into a FeedBackDetailLayout. From the item's
 * status, kind, subType and score it picks the bubble side, date header, retry icon, picture or
 * text body, and the rating controls or rating text. A fresh click listener, installed on each
 * bind, moves the picture or retry icon to a new state and asks the adapter to redraw.
 */
package com.torbedor.drama.plugin.mine.ui.adapter.viewholder;

import app.util.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.drama.plugin.mine.entity.FeedBackDetailData;
import com.torbedor.drama.plugin.mine.ui.layout.FeedBackDetailLayout;

public class FeedBackDetailHolder extends BaseHolder {

    public FeedBackDetailHolder(Context context) {
        super(new FeedBackDetailLayout(context));
    }

    @Override
    public void init(View view) {
        super.init(view);
    }

    public void bindDetail(FeedBackDetailData data, int currentBlockIndex, int currentRowIndex, int position) {
        // Hides the whole row when the data or the chosen block has no items, so no empty bubble
        // is drawn.
        if (data == null || data.isEmpty() || data.body == null || data.body.get(currentBlockIndex) == null || data.body.get(currentBlockIndex).items == null || data.body.get(currentBlockIndex).items.size() == 0) {
            AppUtils.hideViews(itemView);
            return;
        }
        AppUtils.showViews(itemView);
        FeedBackDetailData.Block block = data.body.get(currentBlockIndex);
        FeedBackDetailData.Item item = block.items.get(currentRowIndex);
        FeedBackDetailLayout layout = (FeedBackDetailLayout) itemView;
        // Status 1 selects one bubble side; status 0 also shows the retry icon below, so it marks
        // the other side's messages.
        layout.setBubbleSide(item.status == 1);
        // The date appears only on the first row of a block, and only when that block has time
        // text, so it works as a header for the block.
        if (currentRowIndex == 0 && !TextUtils.isEmpty(block.getTimeText())) {
            AppUtils.showViews(layout.getTvDate());
            layout.getTvDate().setText(block.getTimeText());
        } else {
            AppUtils.hideViews(layout.getTvDate());
        }
        if (item.status == 0) {
            AppUtils.showViews(layout.getIvRetry());
            layout.getIvRetry().setRetryState(item.getSelected());
        } else {
            AppUtils.hideViews(layout.getIvRetry());
        }
        if (item.kind == 1) {
            AppUtils.showViews(layout.getIvPic());
            AppUtils.hideViews(layout.getTvContent());
            // A local file takes priority: localUrl gives picture state 1, otherwise imageUrl
            // gives state 0.
            if (!TextUtils.isEmpty(item.localUrl)) {
                layout.getIvPic().setPicState(1);
            } else if (!TextUtils.isEmpty(item.imageUrl)) {
                layout.getIvPic().setPicState(0);
            } else {
                // With neither URL the layout itself is hidden, and the early return leaves the
                // previous click listener in place.
                AppUtils.hideViews(layout, layout.getIvPic(), layout.getIvPic().getIvPic());
                return;
            }
        } else {
            AppUtils.hideViews(layout.getIvPic());
            AppUtils.showViews(layout.getTvContent());
            // Items with options get wider line spacing (1.6 rather than 1.3).
            layout.getTvContent().getTvContent().setLineSpacing(0, item.options != null && item.options.size() > 0 ? 1.6f : 1.3f);
            if (item.subType == 0) {
                AppUtils.hideViews(layout.getTvContent().getTvComment());
                // Rating buttons show only on status 1 messages whose itemId is not "0".
                if (item.status == 1 && !"0".equals(item.itemId)) {
                    AppUtils.showViews(layout.getTvContent().getLayoutEvalute());
                } else {
                    AppUtils.hideViews(layout.getTvContent().getLayoutEvalute());
                }
            } else if (item.subType == 1 || item.subType == 5) {
                AppUtils.hideViews(layout.getTvContent().getLayoutEvalute());
                if (item.status == 1) {
                    AppUtils.showViews(layout.getTvContent().getTvComment());
                    // The label reads "rating for this reply"; subType 1 shows the "dissatisfied"
                    // wording, subType 5 the "satisfied" one.
                    layout.getTvContent().setComment("本条回复评价结果：" + (item.subType == 1 ? "不满意" : "满意"));
                } else {
                    AppUtils.hideViews(layout.getTvContent().getTvComment());
                }
            } else {
                if (item.status == 1) {
                    // Score 3 shows nothing, score 0 shows the buttons relabelled as resolved and
                    // unresolved, score 1 shows the "resolved" text, and any other score shows
                    // "unresolved".
                    if (item.score == 3) {
                        AppUtils.hideViews(layout.getTvContent().getLayoutEvalute());
                        AppUtils.hideViews(layout.getTvContent().getTvComment());
                    } else if (item.score == 0){
                        AppUtils.showViews(layout.getTvContent().getLayoutEvalute());
                        AppUtils.hideViews(layout.getTvContent().getTvComment());
                        layout.getTvContent().getTvPleased().setText("已解决");
                        layout.getTvContent().getTvUnPleased().setText("未解决");
                    } else {
                        AppUtils.hideViews(layout.getTvContent().getLayoutEvalute());
                        AppUtils.showViews(layout.getTvContent().getTvComment());
                        layout.getTvContent().setComment("本条回复评价结果：" + (item.score == 1 ? "已解决" : "未解决"));
                    }
                } else {
                    AppUtils.hideViews(layout.getTvContent().getTvComment());
                    AppUtils.hideViews(layout.getTvContent().getLayoutEvalute());
                }
            }
        }
        // Replaced on every bind so it captures the layout currently held by this recycled holder.
        layout.setOnViewClickListener(new FeedBackDetailLayout.ClickListener() {
            @Override
            public void onClick(View view) {
                if (view == layout.getIvPic()) {
                    // A picture in state 2 moves to state 1, and the list is redrawn so the change
                    // shows.
                    if (layout.getIvPic().getState() == 2) {
                        layout.getIvPic().setPicState(1);
                        if (adapter != null) {
                            adapter.notifyDataChanged();
                        }
                    }
                } else if (view == layout.getTvContent().getTvPleased() || view == layout.getTvContent().getTvUnPleased()) {

                } else if (view == layout.getIvRetry()) {
                    // The retry icon only moves from state 1 to state 2; clicks in other states do
                    // nothing.
                    if (layout.getIvRetry().getState() == 1) {
                        layout.getIvRetry().setRetryState(2);
                    }
                }
            }
        });
    }
}
