/*
 * Lists the parts (WorkCombinationBean) of a read-write practice as rows, each showing the part's
 * name and total points. A row's exam button hands its part to the listener's goExam. Its answer
 * button is shown only when some question info in the part, or one of its nested sub-question
 * infos, has a non-empty exam answer, and it hands the part to goAnswer. Rows are recycled, and a
 * Holder kept as the row's tag carries the row's views.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * 读写同步练习的组成部分：每行一部分（名称、总分），"练习"进入答题，有作答后可"查看答案"。
 */
public class RwSyncDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkCombinationBean> mData;
    /**
     * Read when a button is clicked, not when the row is bound, so a listener set after the rows
     * are built still gets the clicks.
     */
    private OnRwSyncItemListener mOnRwSyncItemListener;

    public RwSyncDetailAdapter(Context context, List<WorkCombinationBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnRwSyncItemListener(OnRwSyncItemListener listener) {
        mOnRwSyncItemListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row gets its Holder stored as its tag, and a recycled row gets that Holder back
        // from the tag.
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_rw_sync_detail);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Final so the click listeners can capture it. Both listeners are replaced on every bind,
        // so a recycled row reports the part it shows now and not the one it showed before.
        final WorkCombinationBean bean = mData.get(position);
        holder.mTvName.setText(bean.getName());
        holder.mTvPoint.setText("共" + StringUtils.removeLastZero(bean.getTotal_point(), 1) + "分");
        holder.mBtnExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set does nothing.
                if (mOnRwSyncItemListener != null) {
                    mOnRwSyncItemListener.goExam(bean);
                }
            }
        });
        // Set on every bind, because a recycled row may still have the visibility set for another
        // part.
        holder.mBtnAnswer.setVisibility(hasAnswer(bean) ? View.VISIBLE : View.GONE);
        holder.mBtnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRwSyncItemListener != null) {
                    mOnRwSyncItemListener.goAnswer(bean);
                }
            }
        });
        return convertView;
    }

    /**
     * @return true when the user answered a question of the part
     */
    private static boolean hasAnswer(WorkCombinationBean bean) {
        // A part with no question list has no answer.
        if (bean.getQuestion() == null) {
            return false;
        }
        // Returns at the first question whose infos hold an answer; a question with null infos is
        // skipped.
        for (WorkQuestionBean question : bean.getQuestion()) {
            if (question.getInfo() != null && hasAnswer(question.getInfo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth first: each info's exam answer is checked, then its sub-question infos are searched
     * the same way. For example, an info with an empty answer whose sub-question has a non-empty
     * answer gives true. The list must not be null; callers check this.
     */
    private static boolean hasAnswer(List<WorkInfoBean> infos) {
        for (WorkInfoBean info : infos) {
            if (!StringUtils.strEmpty(info.getExamAnswer())) {
                return true;
            }
            if (info.getSub_question_info() != null && hasAnswer(info.getSub_question_info())) {
                return true;
            }
        }
        return false;
    }

    public interface OnRwSyncItemListener {
        void goExam(WorkCombinationBean bean);

        void goAnswer(WorkCombinationBean bean);
    }

    /**
     * Looks up the four views once per inflated row instead of on every bind.
     */
    private static class Holder {
        TextView mTvName;
        TextView mTvPoint;
        Button mBtnExam;
        Button mBtnAnswer;

        Holder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_rw_sync_name);
            mTvPoint = (TextView) view.findViewById(R.id.tv_rw_sync_point);
            mBtnExam = (Button) view.findViewById(R.id.btn_rw_sync_exam);
            mBtnAnswer = (Button) view.findViewById(R.id.btn_rw_sync_answer);
        }
    }
}
