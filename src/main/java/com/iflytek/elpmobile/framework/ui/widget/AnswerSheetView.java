/*
 * Lays out a grid of numbered buttons, one per accessory. It records which of them the user has
 * answered and styles each cell by activity type, video parse, answer visibility and result.
 * showAnswerSheet stores the list, type and flags, and resets the finished flag to true. Each time
 * the adapter binds a cell it picks a background drawable and text colour, and it clears the
 * finished flag if that item is unanswered. isFinished and isVideoFinish are read by the enclosing
 * dialog when the user submits. Grid taps are passed to a single registered listener.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.iflytek.elpmobile.framework.model.AccessoryInfo;
import com.iflytek.elpmobile.framework.model.ActivityType;
import com.iflytek.elpmobile.framework.model.CorrectionAccessoryInfo;
import com.iflytek.elpmobile.framework.model.StudyCommonLogic;
import com.iflytek.elpmobile.framework.model.SubjectiveAccessoryInfo;
import com.iflytek.elpmobile.framework.model.VideoAccessoryInfo;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

import java.util.ArrayList;

public class AnswerSheetView extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Kept by reference; the adapter reads it directly, so it must be non-null once
     * showAnswerSheet has attached the adapter, and changes to the list appear on the next rebind.
     */
    private ArrayList<AccessoryInfo> mAccessories;
    private Context mContext;
    private GridView mGridView;
    private AnswerSheetAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;
    /**
     * True after each showAnswerSheet, and cleared by any bound cell whose item is unanswered. It
     * reflects only cells the grid has actually bound.
     */
    private boolean mIsFinished = true;
    /**
     * Study until the first showAnswerSheet call sets the real type.
     */
    private ActivityType mActivityType = ActivityType.Study;
    /**
     * When false, every cell in Parse mode shows the unknown style instead of a result.
     */
    private boolean isOpenAnswer = true;

    public AnswerSheetView(Context context) {
        super(context);
        initialize();
    }

    public AnswerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it.
     */
    private void initialize() {
        mContext = getContext();

        LayoutInflater.from(getContext()).inflate(R.layout.answer_sheet_view, this);

        mGridView = (GridView) findViewById(R.id.sheet_gridview);
        mGridView.setOnItemClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    /**
     * Returns false at the first VideoAccessoryInfo whose text answer is exactly "0", and true
     * otherwise. Empty or null answers, non-video items and a null or empty list all give true.
     * Example: answers "2", "0" give false; "", "1" give true.
     */
    public boolean isVideoFinish(){
        if(mAccessories!=null&&mAccessories.size()>0) {
            for (int i = 0; i < mAccessories.size(); i++) {
                AccessoryInfo info = mAccessories.get(i);
                if (info instanceof VideoAccessoryInfo) {
                    if (!TextUtils.isEmpty(((VideoAccessoryInfo) info).getTextUserAnswer())) {
                        if(((VideoAccessoryInfo) info).getTextUserAnswer().equals("0")){
                            return  false;
                        }
                    }
                }
            }
        }
        return  true;
    }

    /**
     * The adapter is created and attached only on the first call; later calls just notify it.
     * Cells bind on a later layout pass, so the isOpenAnswer value set at the end is the one they
     * use.
     */
    public void showAnswerSheet(ArrayList<AccessoryInfo> accessories, ActivityType type, boolean isOpenAnswer) {
        mActivityType = type;
        mIsFinished = true;
        mAccessories = accessories;

        if (mAdapter == null) {
            mAdapter = new AnswerSheetAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        this.isOpenAnswer = isOpenAnswer;
    }

    /**
     * Same as the three-argument form but leaves isOpenAnswer at its previous value.
     */
    public void showAnswerSheet(ArrayList<AccessoryInfo> accessories, ActivityType type) {
        mActivityType = type;
        mIsFinished = true;
        mAccessories = accessories;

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

    /**
     * Caches the cell's button so a recycled cell is not searched again.
     */
    private class ViewHolder {
        Button btnAnswer;
    }

    private class AnswerSheetAdapter extends BaseAdapter {
        /**
         * Set in getView and read at once by setContentView; the two always run back to back for
         * the same cell.
         */
        private ViewHolder mHolder;

        @Override
        public int getCount() {
            return mAccessories.size();
        }

        @Override
        public AccessoryInfo getItem(int position) {
            return mAccessories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the id passed to click listeners does not tell cells
            // apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are inflated and tagged with a holder; recycled cells reuse the holder
            // stored in their tag.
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
         * Starts from the normal drawable with text "#56d0ba" and overrides both by activity type,
         * video parse, subtype, result and answer state. Example: a non-video objective item in
         * Study mode that the user answered gets icon_assignment_option_checked with text
         * "#262729".
         */
        private void setContentView(int position) {
            int imgId = R.drawable.option_btn_single_normal;
            String color = "#56d0ba";
            AccessoryInfo info = getItem(position);

            boolean isAnswerCorrect = StudyCommonLogic.isAnswerCorrect(info);
            boolean isUserAnswered = StudyCommonLogic.isUserAnswered(info);

            // Items with a video parse use the *_video drawable family.
            if (info.hasVideoParse()) {
                if (mActivityType == ActivityType.Parse) {
                    // With answers hidden, Parse cells show the unknown video icon with white text
                    // whatever the result.
                    if (!isOpenAnswer) {
                        imgId = R.drawable.option_btn_single_unknown_video;
                        color = "#ffffff";
                    } else if (info instanceof SubjectiveAccessoryInfo) {
                        // Subjective video items map result strings CORRECT, WRONG, HALFCORRECT
                        // and UNKNOWN to drawables and keep text "#56d0ba". An unmatched string
                        // leaves the default normal drawable, and an empty result only turns the
                        // text white.
                        if (!TextUtils.isEmpty(info.getResultType())) {
                            if (info.getResultType().equals("CORRECT")) {
                                imgId = R.drawable.option_btn_single_checked_video;
                            } else if (info.getResultType().equals("WRONG")) {
                                imgId = R.drawable.answer_btn_wrong_video;
                            } else if (info.getResultType().equals("HALFCORRECT")) {
                                imgId = R.drawable.option_btn_halfright_checked_video;
                            } else if (info.getResultType().equals("UNKNOWN")) {
                                imgId = R.drawable.option_btn_single_unknown_video;
                            }
                        } else {
                            color = "#ffffff";
                        }
                    } else if (isAnswerCorrect) {
                        imgId = R.drawable.option_btn_single_checked_video;
                        color = "#ffffff";
                    } else {
                        if (!isUserAnswered) {
                            imgId = R.drawable.option_btn_single_normal_video;
                            color = "#56d0ba";
                        } else {
                            imgId = R.drawable.answer_btn_wrong_video;
                            color = "#ffffff";
                        }
                    }
                } else if (mActivityType == ActivityType.Collect) {
                    imgId = R.drawable.option_btn_single_normal_video;
                    color = "#56d0ba";
                } else {
                    if (isUserAnswered) {
                        imgId = R.drawable.option_btn_single_checked_video;
                        color = "#ffffff";
                    } else {
                        imgId = R.drawable.option_btn_single_normal_video;
                        color = "#56d0ba";
                    }
                }
            } else {
                if (mActivityType == ActivityType.Parse) {
                    if (!isOpenAnswer) {
                        imgId = R.drawable.option_btn_single_unknown;
                        color = "#ffffff";
                    } else if (info instanceof CorrectionAccessoryInfo) {
                        imgId = R.drawable.option_btn_single_unknown;
                        color = "#ffffff";
                    } else if (info instanceof SubjectiveAccessoryInfo) {
                        // The literal string "null" is treated like an empty result, so such items
                        // also fall to the unknown icon.
                        if (!TextUtils.isEmpty(info.getResultType()) && !info.getResultType().equals("null")) {
                            if (info.getResultType().equals("CORRECT")) {
                                imgId = R.drawable.icon_assignment_option_right;
                            } else if (info.getResultType().equals("WRONG")) {
                                imgId = R.drawable.icon_assignment_option_wrong;
                            } else if (info.getResultType().equals("HALFCORRECT")) {
                                imgId = R.drawable.option_btn_halfright_checked;
                            } else if (info.getResultType().equals("UNKNOWN")) {
                                imgId = R.drawable.option_btn_single_unknown;
                            }
                        } else {
                            imgId = R.drawable.option_btn_single_unknown;
                        }

                        // Every subjective result shows white text, whichever icon was chosen.
                        color = "#ffffff";
                    } else if (isAnswerCorrect) {
                        imgId = R.drawable.icon_assignment_option_right;
                        color = "#ffffff";
                    } else {
                        if (!isUserAnswered) {
                            imgId = R.drawable.icon_assignment_option_normal;
                            color = "#262729";
                        } else {
                            imgId = R.drawable.icon_assignment_option_wrong;
                            color = "#ffffff";
                        }
                    }
                } else if (mActivityType == ActivityType.Collect) {
                    imgId = R.drawable.icon_assignment_option_normal;
                    color = "#262729";
                } else {
                    if (isUserAnswered) {
                        imgId = R.drawable.icon_assignment_option_checked;
                        color = "#262729";
                    } else {
                        imgId = R.drawable.icon_assignment_option_normal;
                        color = "#262729";
                    }
                }
            }

            // This only ever clears the flag; it is set back to true only in showAnswerSheet. A
            // single unanswered cell that has been bound marks the whole sheet unfinished.
            if (!isUserAnswered) {
                mIsFinished = false;
            }
            if (PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode", true)){
                mHolder.btnAnswer.getBackground().setAlpha(255);
            }else{
                mHolder.btnAnswer.getBackground().setAlpha(128);
            }

            // Labels are 1-based: position 0 shows "1".
            mHolder.btnAnswer.setText("" + (position + 1));
            mHolder.btnAnswer.setBackgroundResource(imgId);
            // The colour strings are "#RRGGBB" values, which Color.parseColor accepts.
            mHolder.btnAnswer.setTextColor(Color.parseColor(color));
        }
    }
}
