/*
 * Shows one line per area, holding the area name, in the platform's one-line row layout. It copies
 * the given areas into its own list, so later changes to the caller's list are not seen until
 * setData is called again.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.ui.model.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the provinces, cities or districts shown by SelectAddressActivity.
 */
public class AreaInfoListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Final and owned by the adapter: setData empties and refills it instead of replacing it.
     */
    private final List<AreaInfo> areas = new ArrayList<AreaInfo>();

    public AreaInfoListAdapter(Context context, List<AreaInfo> areas) {
        this.context = context;
        setData(areas);
    }

    /** Replaces the areas shown; the caller refreshes the list. */
    public void setData(List<AreaInfo> list) {
        areas.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            areas.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public AreaInfo getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in. The text is set on every
            // call, so a reused row shows the current name.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getAreaName());
        return convertView;
    }
}
