/*
 * Shows one question by delegating everything to a single question view. initialize asks
 * QuestionContentViewHelp for a view that matches the topic and activity type, and stretches that
 * view to fill mRootView. showPhoto forwards to that view, and show adds nothing of its own.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.ui.study.common.QuestionContentViewHelp;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.HashMap;

/**
 * 单题内容视图
 *
 */
public class SingleContentView extends BaseContentView
{
    public SingleContentView(Context context, StudyUtils.ActivityType activitytype, CommonTopic topic, HashMap<String, CommonHomeworkConfig> config, BaseQuestionContentView.IContentViewListener listener)
    {
        super(context, activitytype, topic, config, listener);
    }

    @Override
    protected void show()
    {
    }

    @Override
    protected void initialize()
    {
        // The helper picks the concrete view from the topic, and the result may be null.
        mQCView = QuestionContentViewHelp.createQuestionContentView(mContext, mActivityType, mTopic, mConfig, mListener);
        if (mQCView != null)
        {
            // The question view fills the root view in both directions.
            mRootView.addView(mQCView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void showPhoto(int index){

        // initialize may have created no question view.
        if (mQCView != null)
        {
            mQCView.showPhoto(index);
        }
    }
}
