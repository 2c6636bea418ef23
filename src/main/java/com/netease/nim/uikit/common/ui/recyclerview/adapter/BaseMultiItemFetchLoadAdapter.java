package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items of several kinds: each item's kind is its view
 * type, a subclass makes one view holder per type and binds each item to its holder.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    protected final List<T> mData;

    public BaseMultiItemFetchLoadAdapter(List<T> data) {
        // The given list is kept as it is, so changes to it show after a notify call. Null gives
        // an empty list.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * The view type of an item.
     */
    protected abstract int getViewType(T item);

    /**
     * Binds the item at the position to its holder.
     */
    protected abstract void convert(K holder, T item, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's kind decides which view holder RecyclerView creates for it.
        return getViewType(mData.get(position));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position), position);
    }
}
