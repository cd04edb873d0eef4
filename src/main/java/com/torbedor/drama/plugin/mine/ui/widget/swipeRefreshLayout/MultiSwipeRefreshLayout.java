/*
 * A SwipeRefreshLayout that decides whether a pull-to-refresh may start by checking a registered
 * list of child views instead of its single direct child. canChildScrollUp asks canViewScrollUp
 * about each visible registered child. The first shown child that is already at its top lets the
 * refresh gesture through. Children are added by view or by resource id through the
 * setSwipeableChildren overloads.
 */
package com.torbedor.drama.plugin.mine.ui.widget.swipeRefreshLayout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    public List<View> swipeableChildren = new ArrayList<>();

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean canViewScrollUp(View view) {
        // From API 14 the platform check answers directly. Older AbsListViews count as at the top
        // when they are empty, or when the first item is visible and not scrolled above the top
        // padding. Other views use scrollY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return ViewCompat.canScrollVertically(view, -1);
        } else if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            if (absListView.getChildCount() <= 0 || absListView.getFirstVisiblePosition() <= 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop()) {
                return false;
            }
            return true;
        } else {
            return view.getScrollY() > 0;
        }
    }


    @Override
    public boolean canChildScrollUp() {
        // With no registered children, or none shown and at the top, this returns true. The layout
        // then treats its content as scrollable and does not start a refresh.
        if (swipeableChildren != null && swipeableChildren.size() > 0) {
            for (View view : swipeableChildren) {
                if (view != null) {
                    if (view.isShown() && !canViewScrollUp(view)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 添加支持下拉刷新的子view
     *
     * @param view
     */
    public void setSwipeableChildren(View view) {
        if (view != null && !swipeableChildren.contains(view)) {
            swipeableChildren.add(view);
        }
    }

    /**
     * 添加支持下拉刷新的子view
     *
     * @param resIds 可变参数
     */
    public void setSwipeableChildren(int... resIds) {
        for (int i = 0; i < resIds.length; i++) {
            // Ids are looked up under this layout and added without null or duplicate checks. Null
            // entries are later skipped by canChildScrollUp.
            swipeableChildren.add(((SwipeRefreshLayout) this).findViewById(resIds[i]));
        }
    }


}
