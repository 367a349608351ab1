/*
 * Renders one row per question part, each with the part name, a "scored分/total分" label and a grid
 * of numbered answer cells. Each row's data is a list of WorkQuestionBean; its first bean supplies
 * the part-level fields, and initView flattens every bean's info into one cell list, using
 * sub-questions in place of their parent when a parent has any. initView then builds a new inner
 * grid adapter on each bind. The inner adapter picks each cell's drawable and number color from
 * the shared isShowAnswer flag and the row's composition flag. It sends taps to the shared
 * OnAnswerClickListener only while answers are shown.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnAnswerClickListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.zaltator.ets.adapter
 */
public class ReadWriteAnswerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One element per row; each inner list must be non-empty, because initView reads its element
     * 0.
     */
    private List<List<WorkQuestionBean>> mData;
    private OnAnswerClickListener mOnAnswerClickListener;
    /**
     * Shared with every inner grid adapter. It is read both when a cell is bound and again when a
     * cell is tapped, and stays false until setShowAnswer(true).
     */
    private boolean isShowAnswer;

    public ReadWriteAnswerAdapter(Context context, List<List<WorkQuestionBean>> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an exception.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole inner list for the row, not a single bean.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerHolder holder;
        View rootView = convertView;
        // A new row view gets its holder stored as its tag so a recycled view can skip the
        // findViewById calls.
        if (convertView == null) {
            rootView = UIUtils.getView(R.layout.item_readwrite_commit_select_grid);
            holder = new AnswerHolder(rootView);
            rootView.setTag(holder);
        } else {
            holder = (AnswerHolder) rootView.getTag();
        }
        // Runs on recycled views too, so every bind replaces the title, score and grid adapter.
        initView(position, holder);
        return rootView;
    }

    public void initView(int position, AnswerHolder holder) {
        List<WorkQuestionBean> contentData = mData.get(position);
        // Part name, total score, start index and type are all read from this first bean only; an
        // empty inner list throws here.
        WorkQuestionBean commitBean = contentData.get(0);
        
        //是否是作文
        boolean isComposition = false;
        // The first bean's type alone decides composition handling for every cell in the row.
        if (commitBean.getType() == -2) {
            isComposition = true;
        }
 
        //存放答题信息
        float currentPoint = 0.0f;
        List<WorkInfoBean> gridData = new ArrayList<WorkInfoBean>();
        // Example: two info beans, the first with 3 sub-questions and the second with none, give 4
        // cells: the three sub-questions, then the second bean itself.
        for (WorkQuestionBean questionData : contentData) {
            List<WorkInfoBean> examData = questionData.getInfo();
            for (WorkInfoBean examBean : examData) {
                List<WorkInfoBean> subQuestionData = examBean.getSub_question_info();
                // The sub-question list must be non-null for every info bean, since size() is
                // called on it directly.
                if (subQuestionData.size() > 0) {
                    gridData.addAll(subQuestionData);
                } else {
                    gridData.add(examBean);
                }

            }
        }
        // Negative points are skipped, so an unanswered cell's negative marker does not lower the
        // sum; points 2, -2 and 1.5 add up to 3.5.
        for (WorkInfoBean itemBean : gridData) {
            if (itemBean.getCurPoint() >= 0) {
                currentPoint += itemBean.getCurPoint();
            }
        }
        
        MyGridAdapter adapter = new MyGridAdapter(gridData, isComposition);
        // Cell numbers continue from this index, so numbering runs on across parts.
        adapter.setmCurrentStart(commitBean.getCurStartIndex());
        holder.mGridView.setAdapter(adapter);
        holder.mPartTitle.setText(commitBean.getCombinationName());
        String totalPoint = StringUtils.removeLastZero("" + commitBean.getCombinationTotalPoint(), 2);
        String curBeforePoint = StringUtils.removeLastZero("" + currentPoint, 2);
        holder.mPartScore.setText(curBeforePoint + "分/" + totalPoint + "分");
    }

    public class AnswerHolder {
        public TextView mPartTitle;
        public TextView mPartScore;
        public CustomGridView mGridView;

        public AnswerHolder(View rootView) {
            mPartTitle = (TextView) rootView.findViewById(R.id.tv_parttitle);
            mPartScore = (TextView) rootView.findViewById(R.id.tv_partscore);
            mGridView = (CustomGridView) rootView.findViewById(R.id.customgrid);
        }
    }

    private class MyGridAdapter extends BaseAdapter {
        /**
         * Offset added to each cell's position to form its displayed number.
         */
        private int mCurrentStart;
        private boolean isComposition = false;

        public void setmCurrentStart(int mCurrentStart) {
            this.mCurrentStart = mCurrentStart;
        }

        private List<WorkInfoBean> mGridData;

        public MyGridAdapter(List<WorkInfoBean> data, boolean isComposition) {
            this.mGridData = data;
            this.isComposition = isComposition;
        }

        @Override
        public int getCount() {
            return mGridData == null ? 0 : mGridData.size();
        }

        @Override
        public Object getItem(int position) {
            return mGridData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridHolder holder;
            View rootView = convertView;
            if (convertView == null) {
                rootView = UIUtils.getViewByLayoutId(R.layout.item_readwrite_commit_select_grid_item);
                holder = new MyGridHolder(rootView);
                rootView.setTag(holder);
            } else {
                holder = (MyGridHolder) rootView.getTag();
            }
            initGridView(position, holder);
            return rootView;
        }

        /**
         * Picks one of four drawables and a number color from isShowAnswer, isComposition, the
         * cell's current point, its full point and its answer text; the color keeps its starting
         * value in the unanswered case and in both cases shown before answers are published.
         */
        public void initGridView(int position, MyGridHolder holder) {
            final WorkInfoBean itemData = mGridData.get(position);

            //设置数字颜色
            int answerColor = 0xFF51B0E6;
            //设置数字状态
            int statusId;
            float curPoint = StringUtils.parseFloatD2(itemData.getCurPoint());
            if (isShowAnswer) {
                //如果是显示答案
                float totalPoint = StringUtils.parseFloatD2(itemData.getPoint());
                // Compositions are graded by ratio. With a total of 20, a score of 16 or more
                // counts as correct, 12 to under 16 as half, and less as error; a score of -2 is
                // checked first and always counts as not done.
                if (isComposition) {
                    //如果是作文
                    if (curPoint == -2) {
                        statusId = R.drawable.selector_readwrite_answerstatus_no_bg; //未做
                    } else if (curPoint >= totalPoint * 0.8f) {
                        statusId = R.drawable.selector_readwrite_answerstatus_correct_bg; //正确
                        answerColor = 0xFF2CBD87;
                    } else if (totalPoint > 0 && curPoint >= totalPoint * 0.6f) {
                        statusId = R.drawable.selector_readwrite_answerstatus_half_bg; //半对
                        answerColor = 0xFFFFA600;
                    } else {
                        statusId = R.drawable.selector_readwrite_answerstatus_error_bg; //错误
                        answerColor = 0xFFFF6268;
                    }
                } else {
                    //其他题型
                    if (StringUtils.strEmpty(itemData.getExamAnswer())) {
                        statusId = R.drawable.selector_readwrite_answerstatus_no_bg; //未做
                    } else if (curPoint == totalPoint) {
                        statusId = R.drawable.selector_readwrite_answerstatus_correct_bg; //正确
                        answerColor = 0xFF2CBD87;
                    } else if (curPoint != 0 && curPoint != totalPoint) {
                        statusId = R.drawable.selector_readwrite_answerstatus_half_bg; //半对
                        answerColor = 0xFFFFA600;
                    } else {
                        statusId = R.drawable.selector_readwrite_answerstatus_error_bg; //错误
                        answerColor = 0xFFFF6268;
                    }
                }
            } else {
                //答案未公布阶段
                if (isComposition) {
                    //如果是作文
                    if (curPoint == -2) {
                        statusId = R.drawable.selector_readwrite_answerstatus_no_bg; //未做
                    } else {
                        statusId = R.drawable.selector_readwrite_answerstatus_yes_bg; //已做
                    }
                } else {
                    if (StringUtils.strEmpty(itemData.getExamAnswer())) {
                        statusId = R.drawable.selector_readwrite_answerstatus_no_bg;//未做
                    } else {
                        statusId = R.drawable.selector_readwrite_answerstatus_yes_bg;//已做
                    }
                }
            }

            holder.mTvNumStatus.setImageResource(statusId);
            // Example: a start index of 5 and position 0 display "6".
            holder.mTvNumText.setText(mCurrentStart + position + 1 + "");
            holder.mTvNumText.setTextColor(answerColor);
            // A new listener is attached on every bind so it captures this cell's bean; the flag
            // is read at tap time, so the latest setShowAnswer value applies.
            holder.mTvNumStatus.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View view, String mCheckCode) {
                    if (!isShowAnswer) {
                        UIUtils.showShortToast("答案将在作业结束后公布");
                    } else if (mOnAnswerClickListener != null) {
                        // Passes the cell bean's combination id, question id and order.
                        mOnAnswerClickListener.onClickPosition(itemData.getmCombinationId(), itemData.getmQuestionId(), itemData.getOrder());
                    }
                }
            });
        }
    }


    private class MyGridHolder {
        private ImageView mTvNumStatus;
        private TextView mTvNumText;

        public MyGridHolder(View rootView) {
            mTvNumStatus = (ImageView) rootView.findViewById(R.id.tv_num_status);
            mTvNumText = (TextView) rootView.findViewById(R.id.tv_num_text);
        }
    }

    public void setOnAnswerClickListener(OnAnswerClickListener onAnswerClickListener){
        this.mOnAnswerClickListener = onAnswerClickListener;
        
    }

    /**
     * Cells bound earlier keep their drawables until they are bound again; only tap handling sees
     * the new value at once.
     */
    public void setShowAnswer(boolean isShow){
        isShowAnswer = isShow;
    }
    
}
