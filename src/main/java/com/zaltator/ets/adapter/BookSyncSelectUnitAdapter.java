/*
 * Shows the practices of one unit, one row per SetMockBean with its name, a lock mark and a
 * status. Once completion reaches EtsConstant.MAX_COMPLETE_PROG the status is stars and the
 * average score; otherwise it is the completion percent or "未练习". Tapping anywhere on a row
 * reports (position, 0) to the OnBtnClickListener, if one is set.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnBtnClickListener;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

/**
 * 同步练习一个单元的练习列表：每行一个练习，显示完成度或得分；点一行报 (位置, 0)。
 */
public class BookSyncSelectUnitAdapter extends BaseAdapter {

    private Context mContext;
    private List<SetMockBean> mData;
    private OnBtnClickListener mOnBtnClickListener;

    public BookSyncSelectUnitAdapter(Context context, List<SetMockBean> list) {
        mContext = context;
        mData = list;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_book_sync_select_unit);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Returns the bare row when the list is null or the position is past its end.
        if (mData == null || position >= mData.size()) {
            return convertView;
        }
        SetMockBean bean = mData.get(position);
        holder.mTvTitle.setText(bean.getName());
        holder.mIvLock.setVisibility(bean.isLock() ? View.VISIBLE : View.GONE);
        // Completion counts only when the bean has a score; otherwise it is 0, so the row shows
        // "未练习".
        int complete = bean.isScore_hasScore() ? bean.getScore_complete() : 0;
        // At or above the threshold the stars use a max of 100. If 45 is below the threshold, a
        // completion of 45 shows "已完成 45%".
        if (complete >= EtsConstant.MAX_COMPLETE_PROG) {
            holder.mRbvScore.setVisibility(View.VISIBLE);
            holder.mRbvScore.setProg(100, bean.getScore_avg_point());
            holder.mTvStatus.setText(bean.getScore_avg_point() + "分");
        } else {
            holder.mRbvScore.setVisibility(View.GONE);
            holder.mTvStatus.setText(complete > 0 ? "已完成 " + complete + "%" : "未练习");
        }
        // The row listener is replaced on each bind, so a recycled row reports its current
        // position rather than the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onItemViewClick(position, 0);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row views, looked up once per inflated row and kept in its tag.
     */
    private static class Holder {
        TextView mTvTitle;
        TextView mTvStatus;
        RatingbarView mRbvScore;
        ImageView mIvLock;

        Holder(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_book_sync_unit_title);
            mTvStatus = (TextView) view.findViewById(R.id.tv_book_sync_unit_status);
            mRbvScore = (RatingbarView) view.findViewById(R.id.rbv_book_sync_unit);
            mIvLock = (ImageView) view.findViewById(R.id.iv_book_sync_unit_lock);
        }
    }
}
