/*
 * Generic RecyclerView holder that keeps its item view typed as T and stores the AdapterListener
 * that owns it. Subclasses override the empty init, bind and release hooks as needed.
 */
package com.torbedor.drama.plugin.mine.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import base.AdapterListener;
import base.ItemData;

public class BaseHolder<T extends View> extends RecyclerView.ViewHolder {

    public T view;
    public AdapterListener adapter;

    public BaseHolder(T view) {
        super(view);
        this.view = view;
        // Called after the view field is set, so an override can use either its argument or the
        // field.
        init(view);
    }

    public void init(T view) {
    }

    public void bind(ItemData data, int position) {
    }

    public void bindPayloads(ItemData data, int position, List<Object> payloads) {
    }

    public void setAdapter(AdapterListener adapter) {
        this.adapter = adapter;
    }

    public T getView() {
        return view;
    }

    public void release() {
    }
}
