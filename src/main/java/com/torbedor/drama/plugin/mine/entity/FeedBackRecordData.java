/*
 * Response model for a list of feedback records, each with a title and entries. For paging, each
 * non-empty record counts as its entries plus one row, and later pages are appended at the end.
 * Other members return fixed values: code 0, no more pages, and a positional addAll that does
 * nothing.
 */
package com.torbedor.drama.plugin.mine.entity;

import java.util.ArrayList;
import java.util.List;

public class FeedBackRecordData extends FeedBackData {
    public int code;
    public String msg;
    public ArrayList<Record> body;

    // ─────────────────────────────────────────────────────────────────────
    // body 层：一条记录及其子项
    // ─────────────────────────────────────────────────────────────────────
    public static final class Record {
        public String title;
        public ArrayList<RecordItem> entries;        // 子项列表

        /** 子项数加 1，无子项时为 0 */
        public int getEntryCount() {
            // A record with 2 entries counts 3, one per entry plus one more. A null or empty list
            // counts 0, so such a record adds nothing.
            return (entries != null && entries.size() > 0) ? entries.size() + 1 : 0;
        }
    }

    public static final class RecordItem {
        public String id;
        public String name;
        public String subtitle;
        public int status;
        public String content;

        public String getContent() {
            return content;
        }
    }

    public static final class Stats {
        public int total, passed, failed, skipped;
    }


    // ── FeedBackData 实现 ──────────────────────────────────────────

    @Override
    public int getCount() {
        // Sums getEntryCount over all records: records with 2, 0 and 1 entries give 3 + 0 + 2 = 5.
        int groupCount = body == null ? 0 : body.size();
        int totalCount = 0;
        for (int i = 0; i < groupCount; i++) {
            totalCount += body.get(i).getEntryCount();
        }
        return totalCount;
    }

    @Override
    public boolean isEmpty() {
        // A null body is a load error, not empty; an empty list is a successful load with nothing
        // in it.
        return body != null && body.size() == 0;
    }

    @Override
    public boolean loadDataError() {
        return body == null;
    }

    @Override
    public void addAll(Object recordBean) {
        if (recordBean instanceof FeedBackRecordData) {
            FeedBackRecordData data = (FeedBackRecordData) recordBean;
            // 直接追加列表内容
            if (data.body != null) {
                body.addAll(data.body);
            }
        }
    }

    @Override
    public List getList() {
        return body;
    }

    @Override
    public void addAll(int index, Object o) {

    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
