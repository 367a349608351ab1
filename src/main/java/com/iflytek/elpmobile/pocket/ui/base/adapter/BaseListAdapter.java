package com.iflytek.elpmobile.pocket.ui.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of T. The adapter keeps its own list: setList copies the given
 * items, so later changes to the caller's list do not reach it. Callers call notifyDataSetChanged
 * themselves after changing the data.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected final List<T> mList = new ArrayList<T>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the items; null empties the list. */
    public void setList(List<T> list) {
        // The argument may be a view of mList itself (subList), so it is copied before clearing.
        List<T> items = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        mList.clear();
        mList.addAll(items);
    }

    /** Appends the items of the next page; null adds nothing. */
    public void addList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** The adapter's own list (not a copy). */
    public List<T> getList() {
        return mList;
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /** Null for a position outside the list, such as a list header's -1. */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
