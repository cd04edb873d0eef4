/*
 * A scroll listener that forwards both RecyclerView scroll callbacks to an optional wrapped
 * listener and does nothing else with them. The two pause flags are stored at construction, but
 * neither callback here reads them.
 */
package com.torbedor.drama.plugin.mine.ui.widget.refresh;

import androidx.recyclerview.widget.RecyclerView;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    public boolean pauseOnScroll;
    public boolean pauseOnFling;

    public RecyclerView.OnScrollListener wrappedListener;


    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this(pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, RecyclerView.OnScrollListener customListener) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.wrappedListener = customListener;
    }



    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {

    // A null wrapped listener, as the two-argument constructor sets, turns each callback into a
    // no-op.
    if (wrappedListener != null) {
        wrappedListener.onScrollStateChanged(view, scrollState);
    }
}

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (wrappedListener != null) {
            wrappedListener.onScrolled(view, dx, dy);
        }
    }

}
