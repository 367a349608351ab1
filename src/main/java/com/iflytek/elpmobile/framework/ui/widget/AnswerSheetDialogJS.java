/*
 * Shows a full-screen, top-anchored dialog around an AnswerSheetViewJS, with a back button and a
 * submit button. Items come in as a String array. showAnswerSheet records the activity type, sets
 * submit visibility, hands the items to the sheet view, shows the dialog and then recolours the
 * root, toolbar, grid and buttons for day or night mode from preferences. Grid taps are passed on
 * unchanged to the item-click listener. A submit tap reads the sheet view's finished state. It
 * then notifies the study-finished listener after a confirmation box, or blocks Summary and
 * Vacation sheets with a toast.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.model.ActivityType;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

public class AnswerSheetDialogJS extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context mContext;
    private LinearLayout mRoot;
    private RelativeLayout mToolLayout;
    private LinearLayout mBtnBack;
    private TextView mBtnFinished;
    private AnswerSheetViewJS mSheetView;
    private OnStudyFinishedListener mStudyFinishedListener;
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Type from the latest showAnswerSheet call; onClick reads it when the sheet is unfinished.
     */
    private ActivityType mActivityType;

    /**
     * The window feature request has to come before initView sets the content view, or Android
     * throws.
     */
    public AnswerSheetDialogJS(Context context) {
        super(context, R.style.MTransparentDialog);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        setContentView(R.layout.answer_sheet_dialog_js);
        setCanceledOnTouchOutside(true);

        // Top gravity with MATCH_PARENT width and height makes the dialog cover the whole window
        // under the custom animation style.
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnswerSheetAnimation);
        window.setGravity(Gravity.TOP);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mRoot = (LinearLayout) this.findViewById(R.id.answer_sheet_dialog_root);

        mToolLayout = (RelativeLayout)findViewById(R.id.tool_layout);

        mSheetView = (AnswerSheetViewJS) this.findViewById(R.id.answer_sheet_view);
        // Grid taps are routed through this dialog's onItemClick to mItemClickListener.
        mSheetView.setOnItemClickListener(this);

        mBtnFinished = (TextView) this.findViewById(R.id.btn_finished);
        mBtnFinished.setOnClickListener(this);

        mBtnBack = (LinearLayout) this.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
    }

    public void setOnStudyFinishedListener(OnStudyFinishedListener listener) {
        mStudyFinishedListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Safe to call while showing: show is skipped, but the sheet, submit button and mode colours
     * are all re-applied.
     */
    public void showAnswerSheet(String[] accessories, ActivityType type) {
        mActivityType = type;
        setFinishedBtnStatus(type);
        mSheetView.showAnswerSheet(accessories, type);
        if (!isShowing()) show();

        setCurrentMode();
    }

    @SuppressLint("NewApi")
    private void setCurrentMode(){
        // A missing preference defaults to day mode.
        if (PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode", true)){
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.day_mode_white_bg));
            mBtnBack.setAlpha(1);
            // In day mode the toolbar gets a drawable background; in night mode it gets the solid
            // opaque colour 0xFF393939.
            mToolLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.subj_title));
            mSheetView.setBackgroundColor(mContext.getResources().getColor(R.color.day_mode_white_bg));
            // 255 leaves the submit background opaque; night mode sets it to 128, about half.
            mBtnFinished.getBackground().setAlpha(255);
        }else{
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.night_mode_black_bg));
            mBtnBack.setAlpha((float)0.3);
            mToolLayout.setBackgroundColor(0xFF393939);
            mSheetView.setBackgroundColor(mContext.getResources().getColor(R.color.night_mode_black_bg));
            mBtnFinished.getBackground().setAlpha(128);
        }
    }

    /**
     * The five listed types always show submit. Study re-shows it only from GONE, and any other
     * type hides it only from VISIBLE. Example: HomeWork then Collect leaves the button GONE.
     */
    private void setFinishedBtnStatus(ActivityType type){
          if((type==ActivityType.HomeWork)||(type==ActivityType.Summary)||(type==ActivityType.Vacation)
                  ||(type==ActivityType.KnowledgePass)||(type==ActivityType.PK)){

              mBtnFinished.setVisibility(View.VISIBLE);
          }else if((type!=ActivityType.Study)&&(mBtnFinished.getVisibility()==View.VISIBLE)){

              mBtnFinished.setVisibility(View.GONE);
          }else if((type==ActivityType.Study)&&(mBtnFinished.getVisibility()==View.GONE)){

              mBtnFinished.setVisibility(View.VISIBLE);
          }
    }

    /**
     * Fired when the user goes ahead with submission.
     */
    public interface OnStudyFinishedListener {
        public void onStudyFinished();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btn_back) {
            dismiss();
        } else if (resId == R.id.btn_finished) {
            // When the sheet view reports finished, submission still goes through a reminder box
            // built from str_video_notfinish_submit, and the listener fires only on its accept
            // button.
            if (mSheetView.isFinished()){
                MessageBox.showInfo(mContext,"提醒","确定","取消",mContext.getResources().getString(R.string.str_video_notfinish_submit),
                        new MessageBox.MessageBoxHandler(){
                            @Override
                            public void commandHandler() {
                                if (mStudyFinishedListener != null) {
                                    mStudyFinishedListener.onStudyFinished();
                                }
                            }
                        },null);
            }else if ((mActivityType == ActivityType.Summary)|| (mActivityType == ActivityType.Vacation)) {
                // Summary and Vacation sheets cannot be submitted unfinished; the user gets this
                // toast instead.
                CustomToast.showToast(mContext, "请回答所有题目后再提交", 2000);
            } else {
                // Other types may submit with unanswered questions after confirming.
                MessageBox.MessageBoxHandler mConfirmHandler = new MessageBox.MessageBoxHandler() {

                    @Override
                    public void commandHandler() {
                        if (mStudyFinishedListener != null) {
                            mStudyFinishedListener.onStudyFinished();
                        }
                    }
                };

                // Declining does nothing beyond closing the box.
                MessageBox.MessageBoxHandler mCancelHandler = new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {

                    }
                };

                boolean isDayMode = PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode", true);

                // Here the confirm label and mConfirmHandler come first, then the cancel label and
                // mCancelHandler, so each label lines up with its handler.
                MessageBox.showInfo(mContext, R.drawable.question_dialog_cancel, "您还有题目未做完，确定交卷吗？", "确定", "取消", isDayMode, mConfirmHandler, mCancelHandler);
            }
        }
    }

    /**
     * Passes the tap through untouched when a listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
