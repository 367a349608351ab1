/*
 * Shows the texts of one unit for retelling, one row per SetMockBean with its name, a lock mark,
 * and either stars with the average score or "未练习". Each row's two buttons report (position,
 * TYPE_STUDY) or (position, TYPE_SCORE) to the OnBtnClickListener set from outside. Without a
 * listener, clicks do nothing.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnBtnClickListener;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

/**
 * 自主复述一个单元的课文列表：每行一课，显示得分星级；"开始复述"按钮报 type 0，
 * 已有成绩时"查看成绩"按钮报 type 1。
 */
public class BookRepeatSelectUnitAdapter extends BaseAdapter {

    /**
     * Type codes passed as the second argument of onItemViewClick.
     */
    public static final int TYPE_STUDY = 0;
    public static final int TYPE_SCORE = 1;

    private Context mContext;
    private List<SetMockBean> mData;
    private OnBtnClickListener mOnBtnClickListener;

    public BookRepeatSelectUnitAdapter(Context context, List<SetMockBean> list) {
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
            convertView = UIUtils.getViewByLayoutId(R.layout.item_book_repeat_select_unit);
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
        // With a score, stars are drawn against a max of 100, and an average of 85 shows as "85分".
        // Without one the score button is hidden, so TYPE_SCORE can only come from scored rows.
        if (bean.isScore_hasScore()) {
            holder.mRbvScore.setVisibility(View.VISIBLE);
            holder.mRbvScore.setProg(100, bean.getScore_avg_point());
            holder.mTvScore.setText(bean.getScore_avg_point() + "分");
            holder.mBtnScore.setVisibility(View.VISIBLE);
        } else {
            holder.mRbvScore.setVisibility(View.GONE);
            holder.mTvScore.setText("未练习");
            holder.mBtnScore.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind because rows are recycled. Each captures this
        // call's position; an old one would report the row's previous position.
        holder.mBtnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(position, TYPE_STUDY);
            }
        });
        holder.mBtnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(position, TYPE_SCORE);
            }
        });
        return convertView;
    }

    /**
     * Forwards only when a listener is set.
     */
    private void click(int position, int type) {
        if (mOnBtnClickListener != null) {
            mOnBtnClickListener.onItemViewClick(position, type);
        }
    }

    /**
     * Holds the row views, looked up once per inflated row and kept in its tag.
     */
    private static class Holder {
        TextView mTvTitle;
        TextView mTvScore;
        RatingbarView mRbvScore;
        ImageView mIvLock;
        Button mBtnStudy;
        Button mBtnScore;

        Holder(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_book_repeat_unit_title);
            mTvScore = (TextView) view.findViewById(R.id.tv_book_repeat_unit_score);
            mRbvScore = (RatingbarView) view.findViewById(R.id.rbv_book_repeat_unit);
            mIvLock = (ImageView) view.findViewById(R.id.iv_book_repeat_unit_lock);
            mBtnStudy = (Button) view.findViewById(R.id.btn_book_repeat_unit_study);
            mBtnScore = (Button) view.findViewById(R.id.btn_book_repeat_unit_score);
        }
    }
}
