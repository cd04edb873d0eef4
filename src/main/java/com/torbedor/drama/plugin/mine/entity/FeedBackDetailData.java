/*
 * Response model for a feedback conversation: body is a list of time-grouped blocks, each holding
 * image or text items. An item turns its HTML content into display text with clickable numbered
 * options and an optional clickable keyword, and derives a detail URL, an answer type and a rating
 * hint. The outer object implements the paging contract: it counts items across blocks, appends or
 * prepends later pages, and collects image URLs so an item's position among all images can be
 * found.
 */
package com.torbedor.drama.plugin.mine.entity;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.binder.getter.AppContext;
import app.util.AppUtils;

import com.torbedor.drama.plugin.mine.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailData extends FeedBackData {
    public int code;
    public String msg;
    public ArrayList<Block> body;

    // ─────────────────────────────────────────────────────────────────────
    // Block：按时间分组的一组反馈消息
    // ─────────────────────────────────────────────────────────────────────
    public static final class Block {
        public long time;  // 秒级时间戳
        public ArrayList<Item> items;  // 图/文消息

        public String getTimeText() {
            // A zero or negative timestamp gives an empty label instead of a formatted date.
            if (time > 0) return AppUtils.formatDate(time);
            return "";
        }

        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Item：一条消息（图片或文字均在同一 items 列表中）
    // ─────────────────────────────────────────────────────────────────────
    public static final class Item {
        public String id;

        // 为 1 时表示图片消息
        public int kind;

        // HTML 内容字符串，使用 Html.fromHtml() 解析展示
        public String content;

        public int status;

        public int subType;

        // 渲染在 content 下方的 HTML 内容
        public String extra;

        public String question;
        public String questionBase;

        public String imageUrl;
        public String localUrl;

        public int score;
        public int[] optionScores;
        public int[] ratings;
        public ArrayList<AiFeedBackDetailData.Option> options;

        public int selected;

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        /**
         * Precedence groups the test as (content has a not-understood phrase) or (extra is
         * non-empty and has one). Options are checked first: an item with two options and a
         * not-understood content still returns "3". With neither options nor a phrase the result
         * is "1".
         */
        public String getAnswerType() {
            if (options != null && options.size() > 0) {// 选项
                return "3";
            } else if (!TextUtils.isEmpty(content) && (content.contains("没有听懂") || content.contains("没听懂")) ||
                    (!TextUtils.isEmpty(extra)) && (extra.contains("没有听懂") || extra.contains("没听懂"))) {// 未听懂
                return "2";
            }
            return "1";
        }

        /**
         * status=1 且有选项或 extra 时，构建带可点击选项和关键字的展示内容，否则直接解析 content
         *
         * @param listener             选项点击监听
         * @param detailNoticeListener 关键字点击监听
         * @param keyword              extra 中可点击的关键字
         */
        public CharSequence buildContent(OptionClickListener listener, View.OnClickListener detailNoticeListener, String keyword) {
            // The rich path is taken only for status 1 with at least one option or a non-empty
            // extra. Any other item, for example status 0 with options, gets plain parsed HTML of
            // content.
            if (status == 1 && (options != null && options.size() > 0 || !TextUtils.isEmpty(extra))) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // content 可能为空
                if (!TextUtils.isEmpty(content)) {
                    builder.append(Html.fromHtml(content));
                }
                int size = options == null ? 0 : options.size();


                // optionScores is reused as a per-option colour store, allocated once to match the
                // option count. A 0 slot means the default resource colour, and the values persist
                // across rebuilds, so clicked options stay marked.
                if (size > 0 && optionScores == null) {
                    optionScores = new int[size]; // 选项颜色
                }
                for (int i = 0; i < size; i++) {
                    // Options are numbered from 1 and placed one per line: content "Q" with
                    // options "A" and "B" gives "Q1.A", a line break, then "2.B", with spans over
                    // "1.A" and "2.B".
                    String s = (i + 1) + "." + options.get(i).text;
                    builder.append(s);
                    int start = builder.length() - s.length();
                    int end = start + s.length();
                    int clickIndex = i;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onOptionClick(options.get(clickIndex));
                                // The colour is recorded only when a listener is present, and
                                // updateDrawState reads the slot on every draw.
                                optionScores[clickIndex] = Color.parseColor("#FFA89ABA");// 点击后的颜色
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(optionScores[clickIndex] != 0 ? optionScores[clickIndex] : AppContext.getContext().getResources().getColor(R.color.item_dialog_bg));
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i != size - 1) {
                        builder.append("\n");
                    }
                }
                if (!TextUtils.isEmpty(extra)) {// extra 处理（关键字可点击、高亮）
                    // Plain-text extra is put on its own line only when content or options already
                    // come before it, so an item with only extra does not start with a blank line.
                    if (!extra.contains("<")) {// 含 HTML 标签时不额外换行
                        if (TextUtils.isEmpty(content)) {
                            if (options != null && options.size() > 0) {
                                builder.append("\n");// 添加首个换行
                            }
                        } else {
                            builder.append("\n");// 添加首个换行
                        }
                    }
                    int extraStart = builder.length();
                    builder.append(Html.fromHtml(extra));
                    // keyword must be non-null; indexOf(null) throws NullPointerException. It is
                    // looked for in the rendered extra only.
                    int start = builder.toString().indexOf(keyword, extraStart);
                    // If the keyword does not occur, extra is shown with no clickable span.
                    if (start >= 0) {
                        int end = start + keyword.length();
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (detailNoticeListener != null) {
                                    detailNoticeListener.onClick(widget);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(AppContext.getContext().getResources().getColor(R.color.item_dialog_bg));
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return builder;
            } else {
                return Html.fromHtml(content);
            }
        }

        /**
         * 获取问题详情url
         */
        public String getDetailUrl() {
            if (!TextUtils.isEmpty(question)) {
                try {
                    // The question is UTF-8 URL-encoded and added as a query parameter, so "a b"
                    // becomes "&question=a+b". If encoding throws, the raw question is appended
                    // instead; with no question the base is returned unchanged.
                    return questionBase + "&question=" + URLEncoder.encode(question, "UTF-8");
                } catch (Throwable e) {
                    return questionBase + "&question=" + question;
                }
            }
            return questionBase;
        }

        /**
         * status = 1 且 subType 为 1 或 5 时返回评价结果提示语
         */
        public String getHint() {
            // Subtypes 1 and 5 give the same unsatisfied-rating text when status is 1; every other
            // combination gives an empty string.
            if (status == 1 && subType == 1) {
                return "本条回复评价结果：不满意";
            } else if (status == 1 && subType == 5) {
                return "本条回复评价结果：不满意";
            }
            return "";
        }
    }

    /** 选项回调 */
    public interface OptionClickListener {
        void onOptionClick(AiFeedBackDetailData.Option option);
    }

    /** 获取block对象列表 */
    @Override
    public List getList() {
        return body;
    }

    @Override
    public int getCount() {
        // Counts items, not blocks: blocks with 3 items, a null list and 2 items give 5.
        int groupCount = body == null ? 0 : body.size();
        int totalCount = 0;
        for (int i = 0; i < groupCount; i++) {
            totalCount += body.get(i).items == null ? 0 : body.get(i).items.size();
        }
        return totalCount;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean isEmpty() {
        // An empty list is a successful load with no blocks, while a null body is reported as a
        // load error, so the two states never overlap.
        return body != null && body.size() == 0;
    }

    @Override
    public boolean loadDataError() {
        return body == null;
    }

    @Override
    public void addAll(Object feedBackDetailData) {
        // Appends the new page's blocks after the existing ones. Input of another type, or with a
        // null body, changes nothing.
        if (feedBackDetailData instanceof FeedBackDetailData) {
            FeedBackDetailData data = (FeedBackDetailData) feedBackDetailData;
            if (data.body != null) {
                body.addAll(data.body);
            }
        }
    }

    @Override
    public void addAll(int index, Object object) {
        if (object instanceof FeedBackDetailData) {
            FeedBackDetailData feedBackDetailData = (FeedBackDetailData) object;
            if (feedBackDetailData.body != null) {
                // Walks the incoming blocks from last to first. A block whose time equals the
                // current first block's time has its items prepended to that block; any other
                // block is inserted at index. With index 0 and a current first time of 100,
                // incoming times 50 and 100 first merge the 100 items, then put the 50 block in
                // front. Nothing is added while body is empty, and null blocks are skipped.
                for (int i = feedBackDetailData.body.size() - 1; i >= 0; i--) {
                    Block feedBackBlock = feedBackDetailData.body.get(i);
                    if (body.size() > 0 && feedBackBlock != null) {
                        if (feedBackBlock.time != body.get(0).time) {
                            body.add(index, feedBackBlock);
                        } else {
                            if (body.get(0).items != null && feedBackBlock.items != null) {
                                body.get(0).items.addAll(0, feedBackBlock.items);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCode() {
        return 0;
    }

    /**
     * 获取data.block中包含的图片列表
     */
    public ArrayList<String> getImgList() {
        // Returns null when body is null. Otherwise it returns one entry per image item (kind 1)
        // in block and item order, preferring imageUrl over localUrl and skipping items with
        // neither.
        ArrayList<String> imgList = null;
        if (body != null) {
            imgList = new ArrayList<>();

            int groupCount = body == null ? 0 : body.size();
            for (int i = 0; i < groupCount; i++) {
                int totalCount = body.get(i).items == null ? 0 : body.get(i).items.size();
                for (int j = 0; j < totalCount; j++) {
                    if (body.get(i).items.get(j).kind == 1) {
                        if (!TextUtils.isEmpty(body.get(i).items.get(j).imageUrl)) {
                            imgList.add(body.get(i).items.get(j).imageUrl);
                        } else if (!TextUtils.isEmpty(body.get(i).items.get(j).localUrl)) {
                            imgList.add(body.get(i).items.get(j).localUrl);
                        }
                    }
                }
            }
        }
        return imgList;
    }

    /**
     * 返回该条目的图片在图片列表中的位置
     */
    public int getIndexOfImgList(Item item) {
        // Uses the same preference as getImgList so the looked-up URL matches the one collected. A
        // URL not in the list gives -1, while a null item or one with no URL gives 0.
        if (item != null) {
            if (!TextUtils.isEmpty(item.imageUrl)) {
                return getImgList().indexOf(item.imageUrl);
            } else if (!TextUtils.isEmpty(item.localUrl)) {
                return getImgList().indexOf(item.localUrl);
            }
        }
        return 0;
    }

    /** 是否已超过24小时，决定是否显示时间戳 */
    public boolean needShowDate() {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Compares whole seconds against the last block's time. With now at 100000 and that block
        // at 10000 the gap is 90000, above the 86400 seconds in a day, so the date is shown. With
        // no blocks the date is always shown.
        long nowSec = AppUtils.getCurrentTimeMillis() / 1000;
        return nowSec - body.get(body.size() - 1).time > 86400;
    }
}
