/*
 * Lists a fixed set of six part names, one numbered row each, in the platform's one-line list
 * item. Rows are reused when the list passes one back.
 */
package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The parts of the sample practice paper that PreviewActivity (a mock-up page) lists: one row
 * each, by the names the training screens use.
 */
public class PreviewAdapter extends BaseAdapter {

    /**
     * The order of this array is the order and numbering of the rows.
     */
    private static final String[] PARTS = {"听音选图", "短对话理解", "长对话理解", "短文理解", "跟读与模仿", "朗读"};

    private final Context mContext;

    public PreviewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PARTS.length;
    }

    @Override
    public String getItem(int position) {
        return PARTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is passed in for reuse; its text is set every time.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((position + 1) + ". " + getItem(position));
        return convertView;
    }
}
