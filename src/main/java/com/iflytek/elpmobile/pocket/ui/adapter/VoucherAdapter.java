/*
 * Lists the vouchers of a paid order in a RecyclerView. The list is passed to the constructor or
 * replaced by setData, which also redraws. Each bind writes the amount, name and end day, and a
 * tap hands the voucher's id to the listener set through setOnVoucherClickListener.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.PaySuccessVoucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Vouchers given for a paid order (pay success screen): amount, name and last day. Tapping one
 * reports its id.
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

    public interface VoucherClickListener {
        void onVoucherClick(String id);
    }

    private final Context mContext;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<PaySuccessVoucher> mData;
    /**
     * Read at tap time, so a listener set after rows are bound still gets their taps. Without one,
     * taps are ignored.
     */
    private VoucherClickListener mListener;

    public VoucherAdapter(Context context, List<PaySuccessVoucher> data) {
        mContext = context;
        mData = data;
    }

    public void setOnVoucherClickListener(VoucherClickListener listener) {
        mListener = listener;
    }

    /** Replaces the vouchers and redraws the list. */
    public void setData(List<PaySuccessVoucher> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_pay_voucher, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        final PaySuccessVoucher voucher = mData.get(position);
        // The reduction price fills the format argument of str_p_voucher_price.
        holder.priceText.setText(mContext.getString(R.string.str_p_voucher_price, voucher.getReductionPrice()));
        holder.nameText.setText(voucher.getName());
        // The end time is used as epoch milliseconds, which is what Date takes. A value of 0 or
        // below hides the line.
        if (voucher.getEndTime() > 0) {
            // Formatted in the device's default time zone and locale, so the shown day depends on
            // the device. For example, an end time at the first instant of a UTC day shows as the
            // previous day in a zone behind UTC.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(voucher.getEndTime()));
            holder.timeText.setText(mContext.getString(R.string.str_p_voucher_end_time, day));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        // Replaced on each bind so a recycled holder reports the id of the voucher it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onVoucherClick(voucher.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class VoucherViewHolder extends RecyclerView.ViewHolder {

        TextView priceText;
        TextView nameText;
        TextView timeText;

        VoucherViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.txt_voucher_price);
            nameText = (TextView) itemView.findViewById(R.id.txt_voucher_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_voucher_time);
        }
    }
}
