/*
 * Shows a reading-material question: an HTML material pane whose height the user can drag, with a
 * sub-question view below it, built by QuestionContentViewHelp and titled with its one-based
 * sub-question number. Vertical movement on the drag handle becomes a new, clamped pane height; a
 * tap without movement shows a hint toast instead. initMaterialScroll restores a scroll position,
 * retrying through mUiHanler until the scroll view gets there.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.common.QuestionContentViewHelp;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.HashMap;

public class MaterialContentView extends BaseContentView implements View.OnTouchListener,MaterialScrollView.OnMaterialScrollChangeListener {

    private TextView mDraggerView;
    private MaterialScrollView mMaterialSv;
    private FontModeHtmlTextView mTxtMaterial;
    private RelativeLayout mMaterialRoot;

    private LinearLayout mLayoutRoot;

    /**
     * Y of the last ACTION_DOWN in the handle's own coordinates; every MOVE is measured from it.
     */
    private float mStartY;
    private int mMinHeight;
    private final int MSG_SCROLL_CHANGE = 1001;

    /**
     * Set by any MOVE so that ACTION_UP can tell a tap from a drag.
     */
    private boolean mDragFalg = false;

    public MaterialContentView(Context context, StudyUtils.ActivityType activityType, CommonTopic topic, HashMap<String, CommonHomeworkConfig> configList, BaseQuestionContentView.IContentViewListener listener) {
        super(context, activityType, topic, configList, listener);
    }

    /**
     * 设置控件高度
     * @param deltaY
     */
    private void setMateriaViewHeight(float deltaY) {
        // A positive deltaY (finger moved up) shrinks the pane and a negative one grows it,
        // clamped between mMinHeight and this view's height minus the topic-number row. For
        // example, a 600 px pane with deltaY 50 becomes 550, and with deltaY -30 becomes 630
        // unless that passes the maximum.
        int maxHeight = getMeasuredHeight() - mTxtTopicNum.getMeasuredHeight();
        int oldHeight = mMaterialRoot.getMeasuredHeight();
        int newHeight = Math.round(oldHeight - deltaY);
        if (newHeight <= mMinHeight) {
            newHeight = mMinHeight;
        } else if (newHeight > maxHeight) {
            newHeight = maxHeight;
        }
        ViewGroup.LayoutParams lp = mMaterialRoot.getLayoutParams();
        lp.height = newHeight;
        mMaterialRoot.setLayoutParams(lp);
    }

    public void initMaterialScroll(int x,int y) {
        mMaterialSv.scrollTo(x,y);
        // scrollTo can fall short while content is not yet laid out, so this retries every 5 ms
        // until getScrollY equals y, or the end of the laid-out content when y is beyond it.
        int target = y;
        // The target is capped at the scroll range only once the child and viewport are laid out.
        // For example, a 2000 px child in an 800 px viewport with no padding gives range 1200, so
        // y 1500 settles at 1200. Before layout, the target stays at y.
        if (mMaterialSv.getChildCount() > 0 && mMaterialSv.getHeight() > 0
                && mMaterialSv.getChildAt(0).getHeight() > 0) {
            int range = Math.max(0, mMaterialSv.getChildAt(0).getHeight()
                    - (mMaterialSv.getHeight() - mMaterialSv.getPaddingTop() - mMaterialSv.getPaddingBottom()));
            target = Math.min(y, range);
        }
        if (mMaterialSv.getScrollY() != target) {
            // The message carries the original y, not the capped target, so each retry recomputes
            // the cap after layout changes.
            Message msg = mUiHanler.obtainMessage(MSG_SCROLL_CHANGE, x, y);
            mUiHanler.sendMessageDelayed(msg, 5);
        }
    }

    @Override
    protected void initialize() {
        View.inflate(mContext, R.layout.material_qt_view, mRootView);
        mMaterialRoot = (RelativeLayout) findViewById(R.id.layout_material_container);
        mDraggerView = (TextView) findViewById(R.id.txt_drag_view);
        mTxtMaterial = (FontModeHtmlTextView) findViewById(R.id.txt_material);
        mMaterialSv = (MaterialScrollView) findViewById(R.id.scroll_view);
        mLayoutRoot = (LinearLayout) findViewById(R.id.opiton_item_root);

        mDraggerView.setOnTouchListener(this);
        mMaterialSv.setOnMaterialScrollChangeListener(this);

        mMinHeight = mContext.getResources().getDimensionPixelSize(R.dimen.px85);

        TextView mTxtTitle = new TextView(mContext);
        // Sub-topic indexes are zero-based, so index 0 is titled as sub-question 1.
        mTxtTitle.setText("第" + (mTopic.getSubTopicIndex() + 1) + "小题");
        mTxtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTxtTitle.setPadding(0,20,0,0);
        mTxtTitle.setTextColor(getResources().getColor(R.color.color_05c1ae));

        mQCView = QuestionContentViewHelp.createQuestionContentView(mContext, mActivityType, mTopic, mConfig, mListener);

        // The title and question view are added only when the helper returns a view; otherwise the
        // option area stays empty and showPhoto does nothing.
        if(mQCView != null) {
            mLayoutRoot.addView(mTxtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayoutRoot.addView(mQCView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
    }

    @Override
    protected void show() {
        // Prefixes the material with the one-based topic number, so index 0 shows "1. ".
        mTxtMaterial.setHtmlText((mTopic.getIndex() + 1) + ". " + mTopic.getMaterial());
    }

    @Override
    protected void showPhoto(int requestResult) {
        if (mQCView != null) {
            mQCView.showPhoto(requestResult);
        }
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * view; MSG_SCROLL_CHANGE re-enters initMaterialScroll with x and y taken from arg1 and arg2.
     */
    private Handler mUiHanler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_CHANGE:
                    initMaterialScroll(msg.arg1, msg.arg2);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragFalg = false;
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP with no MOVE since the last DOWN counts as a tap and shows the drag
                // hint.
                if(!mDragFalg) {
                    CustomToast.showToast(mContext, "拖动试试~", 2000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mDragFalg = true;
                setMateriaViewHeight(mStartY - event.getY());
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the handle's own touch handling still
        // runs.
        return false;
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }
}
