/*
 * Renders a shipment's tracking entries as a vertical timeline list. A caller hands an
 * OrderLogistics to setLogistics, which keeps its entry list and refreshes the view. Each bind
 * then reads the entry at its position, sets the time and text, highlights digit runs in the text,
 * and styles the first and last rows differently. The row count comes straight from the stored
 * list, so nothing shows until a non-empty list has arrived.
 */
package com.iflytek.elpmobile.pocket.ui.order;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.utils.CourseViewBinder;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.util.List;

/**
 * 订单物流信息
 */
public class OrderLogisticsAdapter extends RecyclerView.Adapter {

    private OrderLogistics logistics;
    private List<LogisticsInfo> logisticsInfos;
    /**
     * Matches a 1 followed by exactly ten more digits, that is an 11-digit run starting with 1;
     * bindLogisticsHolder colours every such match inside an entry's text.
     */
    private String phoneRegex = "[1]\\d{10}";

    /**
     * A null argument is ignored. A non-null one always replaces logistics, but the entry list and
     * the refresh change only when its info list is non-empty, so an empty update leaves the
     * previous rows on screen.
     */
    public void setLogistics(OrderLogistics orderLogistics) {
        if (orderLogistics != null) {
            this.logistics = orderLogistics;
            if (!ListUtils2.isEmpty(this.logistics.getLogisticsInfo())) {
                this.logisticsInfos = this.logistics.getLogisticsInfo();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLogisticsHolder(parent, viewType);
    }

    @NonNull
    public LogisticsViewHolder createLogisticsHolder(@NonNull ViewGroup parent, int viewType) {
        View logisticsView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pocket_order_logistics, parent, false);
        return new LogisticsViewHolder(logisticsView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLogisticsHolder((LogisticsViewHolder) holder, position);
    }

    public void bindLogisticsHolder(@NonNull LogisticsViewHolder holder, int position) {
        if (!ListUtils2.isEmpty(logisticsInfos)) {
            LogisticsInfo logisticsInfo = logisticsInfos.get(position);
            holder.timeView.setText(logisticsInfo.getTime());
            CharSequence logisticsText = CourseViewBinder
                    .highlightMatches(logisticsInfo.getContext(), phoneRegex, Color.parseColor("#FCA204"));
            holder.addressView.setText(logisticsText);
            // Hides the connector under the last row: with three entries, position 2 gets GONE
            // while positions 0 and 1 keep it.
            holder.lineView.setVisibility(position == logisticsInfos.size() - 1 ? View.GONE : View.VISIBLE);
            // Only the top row at position 0 gets dark text and a selected tag; every later row is
            // greyed and its tag unselected.
            boolean isFirstItem = position == 0;
            holder.addressView.setTextColor(isFirstItem ? Color.parseColor("#262729") : Color.parseColor("#A5A9AF"));
            holder.lineView.setSelected(false);
            holder.tagView.setSelected(isFirstItem);
        }
    }

    @Override
    public int getItemCount() {
        return logisticsInfos == null ? 0 : logisticsInfos.size();
    }

    class LogisticsViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView addressView;
        private View lineView;
        private ImageView tagView;

        public LogisticsViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_logistics_time);
            addressView = (TextView) itemView.findViewById(R.id.tv_logistics_address);
            lineView = itemView.findViewById(R.id.view_line);
            tagView = (ImageView) itemView.findViewById(R.id.iv_logistic_tag);
        }
    }
}
