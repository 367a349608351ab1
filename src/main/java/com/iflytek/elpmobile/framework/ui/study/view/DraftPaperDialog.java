/*
 * Shows a full-screen, top-anchored dialog that holds a DraftPaperView for scratch drawing, plus
 * clear, undo, redo and back buttons from its layout. Button clicks forward to the view's clear,
 * undo and redo, then re-read canUndo and canRedo to swap each button icon between its active and
 * disabled drawable. The view calls back through OnTouchDownListener when a stroke is finished, so
 * the icons also refresh after drawing.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.R;

/**
 * 草稿纸
 */
public class DraftPaperDialog extends Dialog implements View.OnClickListener, DraftPaperView.OnTouchDownListener
{
    private Context mContext;
    private DraftPaperView mDraftPaperView;

    private LinearLayout mBtnClear;
    private LinearLayout mBtnUndo;
    private LinearLayout mBtnRedo;

    public DraftPaperDialog(Context context)
    {
        super(context, R.style.MTransparentDialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.draft_paper_dialog);
        // Touching outside the window dismisses the dialog, just as the back button does.
        setCanceledOnTouchOutside(true);
        Window wm = getWindow();
        wm.setWindowAnimations(R.style.AnswerSheetAnimation);
        wm.setGravity(Gravity.TOP);
        wm.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mDraftPaperView = (DraftPaperView) findViewById(R.id.draft_paper_view);
        // Registering here lets setBtnStatus run after each finished stroke, because the view adds
        // a stroke to its undo list only when the finger lifts.
        mDraftPaperView.setOnTouchDownListener(DraftPaperDialog.this);

        mBtnClear = (LinearLayout) findViewById(R.id.btn_clear);
        mBtnUndo = (LinearLayout) findViewById(R.id.btn_undo);
        mBtnRedo = (LinearLayout) findViewById(R.id.btn_redo);
        RelativeLayout mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);

        mBtnClear.setOnClickListener(this);
        mBtnUndo.setOnClickListener(this);
        mBtnRedo.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        // Sets the first icons; a fresh view has nothing to undo or redo, so all three start
        // disabled.
        setBtnStatus();
    }

    /**
     * 清除
     */
    public void clear()
    {
        mDraftPaperView.clear();
        setBtnStatus();
    }

    /**
     * 撤销
     */
    public void undo()
    {
        mDraftPaperView.undo();
        setBtnStatus();
    }

    /**
     * 重做
     */
    public void redo()
    {
        mDraftPaperView.redo();
        setBtnStatus();
    }

    /**
     * 刷新下方操作按钮状态
     */
    private void setBtnStatus()
    {
        // Clear shares undo's state: both are active only while at least one stroke is saved. Only
        // the icon changes and clicks stay live, but the view's undo and redo do nothing on an
        // empty list. Each button's first child must be an ImageView.
        if (mDraftPaperView.canUndo())
        {
            ((ImageView) mBtnClear.getChildAt(0)).setImageResource(R.drawable.ic_remove);
            ((ImageView) mBtnUndo.getChildAt(0)).setImageResource(R.drawable.ic_undo);
        }
        else
        {
            ((ImageView) mBtnClear.getChildAt(0)).setImageResource(R.drawable.ic_remove_disable);
            ((ImageView) mBtnUndo.getChildAt(0)).setImageResource(R.drawable.ic_undo_disable);
        }

        // Redo is active only while undone strokes remain, and a clear or a new stroke empties
        // them.
        if (mDraftPaperView.canRedo())
        {
            ((ImageView) mBtnRedo.getChildAt(0)).setImageResource(R.drawable.ic_redo);
        }
        else
        {
            ((ImageView) mBtnRedo.getChildAt(0)).setImageResource(R.drawable.ic_redo_disable);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id; ids other than the four buttons are ignored.
        int id = v.getId();
        if (id == R.id.btn_back)
        {
            dismiss();
        }
        else if (id == R.id.btn_clear)
        {
            clear();
        }
        else if (id == R.id.btn_undo)
        {
            undo();
        }
        else if (id == R.id.btn_redo)
        {
            redo();
        }
    }

    @Override
    public void onTouchDown()
    {
        // The view calls this on finger lift, after saving the stroke and emptying its redo list,
        // so undo turns active and redo grey.
        setBtnStatus();
    }
}
