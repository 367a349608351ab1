/*
 * Fills a record row with the name, the creation time and the score, inflating a row only when no
 * recycled view is given. Only positive scores get a plus sign; zero and negative scores print as
 * the number itself. So 5 shows "+5", -3 shows "-3" and 0 shows "0".
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.CoinInfo;

/**
 * The coin records: what for, when, and the coins earned (+) or spent (-).
 */
public class MyCoinRecordAdapter extends BaseListAdapter<CoinInfo> {

    public MyCoinRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept in the tag, so each bind looks the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_my_coin_record, parent, false);
        }
        CoinInfo record = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_coin_record_name)).setText(record.getName());
        ((TextView) convertView.findViewById(R.id.txt_coin_record_time)).setText(record.getCreateTime());
        ((TextView) convertView.findViewById(R.id.txt_coin_record_score))
                .setText(record.getScore() > 0 ? "+" + record.getScore() : String.valueOf(record.getScore()));
        return convertView;
    }
}
