/*
 * Fills a coin-task row from a CoinTask each time getView runs, inflating a row only when there is
 * no recycled view. The score gets a leading plus, so 10 becomes "+10". The state text and its
 * selected state both follow isFinished, so the layout can style finished tasks through the
 * selected state.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.CoinTask;

/**
 * The coin tasks: name, what to do, the coins, and done or not.
 */
public class MyCoinAdapter extends BaseListAdapter<CoinTask> {

    public MyCoinAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so the views are looked up again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_my_coin_task, parent, false);
        }
        CoinTask task = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_coin_task_name)).setText(task.getName());
        ((TextView) convertView.findViewById(R.id.txt_coin_task_desc)).setText(task.getDesc());
        ((TextView) convertView.findViewById(R.id.txt_coin_task_score)).setText("+" + task.getScore());
        TextView state = (TextView) convertView.findViewById(R.id.txt_coin_task_state);
        state.setText(task.isFinished() ? R.string.str_p_coin_task_done : R.string.str_p_coin_task_todo);
        state.setSelected(task.isFinished());
        return convertView;
    }
}
