/*
 * Shows a full-screen dialog anchored to the top of the window. It wraps an AnswerSheetView grid
 * of numbered answer cells and adds a back button and a submit button. Callers register a
 * study-finished listener and an item-click listener, then call showAnswerSheet. That call records
 * the activity type, sets the submit button's visibility, passes the data and open-answer flag to
 * the sheet view, shows the dialog and applies day or night colours from preferences. Grid taps
 * are passed on unchanged. A submit tap reads the sheet view's finished state, and on that and
 * video progress it notifies the listener, asks for confirmation first, or blocks with a toast.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.model.AccessoryInfo;
import com.iflytek.elpmobile.framework.model.ActivityType;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

import java.util.ArrayList;

public class AnswerSheetDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context mContext;
    private LinearLayout mRoot;
    private RelativeLayout mToolLayout;
    private LinearLayout mBtnBack;
    private TextView mBtnFinished;
    private AnswerSheetView mSheetView;
    private OnStudyFinishedListener mStudyFinishedListener;
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Type from the latest showAnswerSheet call; onClick uses it to decide whether an unfinished
     * sheet is blocked with a toast or only asks for confirmation.
     */
    private ActivityType mActivityType;
    //是否开放答案
    private boolean isOpenAnswer = true;

    /**
     * requestWindowFeature must run before initView calls setContentView, because Android rejects
     * window feature requests once content has been added.
     */
    public AnswerSheetDialog(Context context) {
        super(context, R.style.MTransparentDialog);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        setContentView(R.layout.answer_sheet_dialog);
        setCanceledOnTouchOutside(true);

        // Top gravity with MATCH_PARENT in both directions makes the dialog fill the window, and
        // the custom animation style plays on show and dismiss.
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnswerSheetAnimation);
        window.setGravity(Gravity.TOP);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mRoot = (LinearLayout) this.findViewById(R.id.answer_sheet_dialog_root);

        mToolLayout = (RelativeLayout)findViewById(R.id.tool_layout);

        // Fake bold is applied to the title's paint, so the title is bolded in code on top of
        // whatever the layout sets.
        TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
        TextPaint tp = txtTitle.getPaint();
        tp.setFakeBoldText(true);

        mSheetView = (AnswerSheetView) this.findViewById(R.id.answer_sheet_view);
        // The dialog registers itself with the sheet view, so grid taps reach onItemClick below
        // and go from there to mItemClickListener.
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
     * Unboxed into the primitive field, so a null argument throws NullPointerException; the new
     * value reaches the grid only on the next showAnswerSheet call.
     */
    public void setIsOpenAnswer(Boolean isOpenAnswer){
        this.isOpenAnswer = isOpenAnswer;
    }

    /**
     * Can be called again while the dialog is open: show is skipped, and the grid, button and
     * colours are refreshed in place.
     */
    public void showAnswerSheet(ArrayList<AccessoryInfo> accessories, ActivityType type) {
        mActivityType = type;
        setFinishedBtnStatus(type);
        mSheetView.showAnswerSheet(accessories, type, isOpenAnswer);
        if (!isShowing()) show();

        setCurrentMode();
    }

    @SuppressLint("NewApi")
    private void setCurrentMode(){
        // The preference defaults to true, so day mode is used when the key has never been
        // written.
        if (PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode", true)){
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.day_mode_white_bg));
            mBtnBack.setAlpha(1);
            mSheetView.setBackgroundColor(mContext.getResources().getColor(R.color.day_mode_white_bg));
            // Alpha 255 draws the submit background fully opaque; night mode uses 128, about half.
            mBtnFinished.getBackground().setAlpha(255);
        }else{
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.night_mode_black_bg));
            mBtnBack.setAlpha((float)0.3);
            mSheetView.setBackgroundColor(mContext.getResources().getColor(R.color.night_mode_black_bg));
            mBtnFinished.getBackground().setAlpha(128);
        }
    }

    /**
     * HomeWork, Summary, Vacation, KnowledgePass and PK always get a visible submit button. Study
     * makes it visible again only if it was GONE. Any other type hides it only if it was VISIBLE.
     * Example: after a HomeWork sheet, showing a Parse sheet turns VISIBLE into GONE, and a later
     * Study sheet turns it back to VISIBLE.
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
     * Called once submission goes ahead, either at once or after the user accepts a confirmation
     * box.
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
            if (mSheetView.isFinished()){
                // With every bound cell answered, the listener fires at once unless some video
                // item has a text answer of "0"; in that case a reminder box with a null second
                // handler must be accepted first.
                if(mSheetView.isVideoFinish()){
                    if (mStudyFinishedListener != null) {
                        mStudyFinishedListener.onStudyFinished();
                    }
                }else{
                    MessageBox.showInfo(mContext,"提醒","确定","取消",mContext.getResources().getString(R.string.str_video_notfinish_submit),
                            new MessageBox.MessageBoxHandler(){
                                @Override
                                public void commandHandler() {
                                    if (mStudyFinishedListener != null) {
                                        mStudyFinishedListener.onStudyFinished();
                                    }
                                }
                            },null);
                }

            }else if ((mActivityType == ActivityType.Summary)|| (mActivityType == ActivityType.Vacation)) {
                // For Summary and Vacation, an unfinished sheet is blocked; the toast asks the
                // user to answer every question first.
                CustomToast.showToast(mContext, "请回答所有题目后再提交", 2000);
            } else {
                // All other types may submit unfinished work, but only after the user confirms.
                MessageBox.MessageBoxHandler mConfirmHandler = new MessageBox.MessageBoxHandler() {

                    @Override
                    public void commandHandler() {
                        if (mStudyFinishedListener != null) {
                            mStudyFinishedListener.onStudyFinished();
                        }
                    }
                };

                // The cancel handler is empty, so declining only closes the box and the answer
                // sheet stays open.
                MessageBox.MessageBoxHandler mCancelHandler = new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {

                    }
                };

                boolean isDayMode = PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode", true);

                // The box follows the current day/night setting, and each button label sits in the
                // same position as its handler: cancel label with mCancelHandler, confirm label
                // with mConfirmHandler.
                MessageBox.showInfo(mContext, R.drawable.question_dialog_cancel, "您还有题目未做完，确定交卷吗？", "取消", "确定", isDayMode, mCancelHandler, mConfirmHandler);
            }
        }
    }

    /**
     * Forwards the grid tap unchanged; with no listener set, the tap is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
