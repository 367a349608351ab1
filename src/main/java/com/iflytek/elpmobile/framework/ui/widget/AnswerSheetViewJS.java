/*
 * Shows a grid of numbered buttons, one for each entry of a status string array, styled by whether
 * each question was answered and, in Parse mode, whether it was right. showAnswerSheet stores the
 * array and mode, creates the adapter on its first call and only refreshes it after that. The
 * adapter reads those outer fields directly while binding rows, and each bound row also folds its
 * answered state into mIsFinished, which isFinished reports. Grid clicks are passed unchanged to
 * the listener set through setOnItemClickListener.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.model.ActivityType;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

public class AnswerSheetViewJS extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context mContext;
    private GridView mGridView;
    private AdapterView.OnItemClickListener mListener;
    private String[] mAnswerStatus;
    private AnswerSheetAdapter mAdapter;

    /**
     * Stays true until a bound row has the status "not answered"; each showAnswerSheet call resets
     * it to true.
     */
    private boolean mIsFinished = true;
    private ActivityType mActivityType = ActivityType.Study;

    private boolean mIsShowIfCorrect = false;

    public AnswerSheetViewJS(Context context) {
        super(context);
        initialize();
    }

    public AnswerSheetViewJS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        mContext = getContext();

        LayoutInflater.from(getContext()).inflate(R.layout.answer_sheet_view, this);

        mGridView = (GridView) findViewById(R.id.sheet_gridview);
        mGridView.setOnItemClickListener(this);
    }

    public void setIsShowIfCorrect(boolean isShow) {
        mIsShowIfCorrect = isShow;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    /**
     * The adapter is created only here, so getCount never runs before mAnswerStatus has been
     * assigned; a null array would fail in getCount.
     */
    public void showAnswerSheet(String[] answerStatus, ActivityType activityType) {
        mActivityType = activityType;
        // Reset before the refresh so the rebinding pass recomputes it from the new statuses.
        mIsFinished = true;
        mAnswerStatus = answerStatus;
        if (mAdapter == null) {
            mAdapter = new AnswerSheetAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    private class ViewHolder {
        Button btnAnswer;
    }

    private class AnswerSheetAdapter extends BaseAdapter {
        /**
         * Holder of the row currently being bound: getView sets it just before setContentView
         * reads it.
         */
        private ViewHolder mHolder;

        @Override
        public int getCount() {
            return mAnswerStatus.length;
        }

        @Override
        public String getItem(int position) {
            return mAnswerStatus[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row carries its holder in its tag, so the button lookup happens only when
            // a row is first inflated.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.answer_sheet_item, null);
                mHolder.btnAnswer = (Button) convertView.findViewById(R.id.btn_answer);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            setContentView(position);
            return convertView;
        }

        /**
         * "not answered" keeps the normal drawable with green text. In Parse mode "right" gets the
         * checked drawable and any other answered status gets the wrong drawable. In other modes
         * any answered status gets the checked drawable. Every answered case uses white text.
         */
        private void setContentView(int position) {
            String answer = getItem(position);
            int imgId = R.drawable.option_btn_single_normal;
            String textColor = "#56d0ba";
            boolean userAnswered = !"not answered".equals(answer);

            if (userAnswered) {
                if (mActivityType == ActivityType.Parse) {
                    if ("right".equals(answer)) {
                        imgId = R.drawable.option_btn_single_checked;
                        textColor = "#ffffff";
                    } else {
                        imgId = R.drawable.answer_btn_wrong_video;
                        textColor = "#ffffff";
                    }
                } else {
                    imgId = R.drawable.option_btn_single_checked;
                    textColor = "#ffffff";
                }
            }

            // Only rows bound so far count. For example, with statuses [right, not answered,
            // wrong], the flag turns false at position 1 and stays false for the rest of the pass.
            mIsFinished = mIsFinished && userAnswered;
            // When the preference is false (night mode), background opacity drops to 128 of 255.
            if (PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode", true)) {
                mHolder.btnAnswer.getBackground().setAlpha(255);
            } else {
                mHolder.btnAnswer.getBackground().setAlpha(128);
            }
            // Labels are 1-based, so position 0 shows "1".
            mHolder.btnAnswer.setText("" + (position + 1));
            mHolder.btnAnswer.setBackgroundResource(imgId);
            mHolder.btnAnswer.setTextColor(Color.parseColor(textColor));
        }
    }
}
