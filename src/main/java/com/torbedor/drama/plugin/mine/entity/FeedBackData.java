/*
 * Abstract base for paged feedback responses: page starts at 1 and hasMore at true. Subclasses
 * report counts, emptiness and load errors, and merge later pages through the two addAll forms.
 */
package com.torbedor.drama.plugin.mine.entity;

import java.io.Serializable;
import java.util.List;

public abstract class FeedBackData<T> implements Serializable {

    public int page = 1;

    // 是否有更多
    public boolean hasMore = true;
    public boolean isCache;
    public int addCount = 0;
    public int style;


    public abstract int getCode();

    public abstract int getCount();

    public abstract List getList();

    public abstract boolean isEmpty();

    public abstract boolean hasMore();

    public abstract boolean loadDataError();

    public abstract void addAll(T data);

    public abstract void addAll(int index, T data);

}
