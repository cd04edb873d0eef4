/*
 * Response model whose top-level code, msg and body fields hold the parsed data. body carries a
 * resolved flag, a message and sections of timed questions, each with options, answer, reason and
 * scoring fields. The FeedBackData contract is met with fixed values: code and count 0, a null
 * list, no more pages, not empty and no error. Both addAll calls change nothing.
 */
package com.torbedor.drama.plugin.mine.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AiFeedBackDetailData extends FeedBackData {
    // ──────────────────────────── 顶层字段 ────────────────────────────
    public int code;
    public String msg;
    public Body body;

    @Override
    public void addAll(int index, Object data) {}

    @Override
    public void addAll(Object data) {}

    @Override
    public int getCode() {
        // Returns 0 and ignores the code field.
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List getList() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean loadDataError() {
        return false;
    }

    // ══════════════════════════════════════════════════════════════════
    // 静态内部类
    // ══════════════════════════════════════════════════════════════════

    /** body 层 */
    public static final class Body {
        public boolean resolved;
        public String message;
        public ArrayList<Section> sections;
    }

    /** 一组提问 */
    public static final class Section {
        public long time;
        public ArrayList<Question> questions;
    }

    /** 单个问题 */
    public static final class Question {
        public String id;
        public String text;
        public ArrayList<Option> options;
        public String answer;
        public String reason;
        public int type;
        public int score;
        public String hint;

        /** 用于展示的文本（text 优先，text 为空时取 hint）*/
        public String getDisplayText() {
            // TextUtils.isEmpty treats null and an empty string alike, so a null text with hint
            // "Tip" yields "Tip". When both are missing the result is an empty string, never null.
            if (!TextUtils.isEmpty(text)) return text;
            if (!TextUtils.isEmpty(hint)) return hint;
            return "";
        }
    }

    public static final class Option {
        public String text;  // 选项文案
        public String id;
    }

}
