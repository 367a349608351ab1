/*
 * Supplies one ViewPager page per CommonTopic, building each page through QuestionContentViewHelp
 * and falling back to a centred notice TextView when no content view is returned for the topic.
 * Each page is tagged with its Integer position so getItemPosition can compare it with the
 * activity's current page, and notifyDataSetChanged then rebuilds only that page. The context must
 * be a BaseHomeworkStudyActivity, because getItemPosition casts it.
 */
package com.iflytek.elpmobile.framework.ui.study.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.activity.BaseHomeworkStudyActivity;
import com.iflytek.elpmobile.framework.ui.study.common.QuestionContentViewHelp;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.view.BaseContentView;
import com.iflytek.elpmobile.framework.ui.study.view.BaseQuestionContentView;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonTopicViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<CommonTopic> mTopicList;
    private BaseQuestionContentView.IContentViewListener mListener;
    private HashMap<String,CommonHomeworkConfig> mConfig;
    private StudyUtils.ActivityType mActivityType;

    public CommonTopicViewPagerAdapter(Context context, StudyUtils.ActivityType activityType, ArrayList<CommonTopic> topicList, HashMap<String,CommonHomeworkConfig> config, BaseQuestionContentView.IContentViewListener listener){
        this.mContext = context;
        this.mTopicList = topicList;
        this.mListener = listener;
        this.mConfig = config;
        this.mActivityType = activityType;
    }

    @Override
    public int getCount() {
        return mTopicList==null?0:mTopicList.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager)container;
        // The object handed out by instantiateItem is the page view itself, so it can be removed
        // directly.
        viewPager.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the added view as its key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View)object;
        // Only the page whose tag equals the current pager index returns POSITION_NONE, so that
        // page alone is recreated; every page must carry the Integer tag set in instantiateItem or
        // the cast fails.
        int currentPage = ((BaseHomeworkStudyActivity)mContext).getCurrentPagerIdx();
        //当前页重新创建，其余页保持不变
        if(currentPage == ((Integer)view.getTag()).intValue()) return PagerAdapter.POSITION_NONE;
        else return PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        CommonTopic topic = mTopicList.get(position);
        // Writes the pager position into the topic so the topic carries its own index.
        topic.setIndex(position);
        //根据题目类型显示视图
        BaseContentView contentView = QuestionContentViewHelp.createContentView(mContext,mActivityType,topic,mConfig,mListener);
        // A null content view means the topic's type has no view, and the fallback shows a message
        // with the topic number instead.
        if(contentView != null){
            //当前题型支持
            view = contentView;
            container.addView(view);
            ((BaseContentView)view).setTag(position);
        }else{//当前题型不支持
            //显示对应的操作提示
            TextView tv = new TextView(mContext);
            tv.setText("暂不支持该题型\n试题编号:" + topic.getTopicNum());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.px35));
            tv.setTextColor(mContext.getResources().getColor(R.color.color_c5c9ce));
            tv.setGravity(Gravity.CENTER);
            view = tv;
            container.addView(view);
            // Tagged like the content branch so getItemPosition can read its position.
            tv.setTag(position);
        }
        return view;
    }
}
