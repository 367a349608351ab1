/*
 * Shows the sub-questions of one CommonTopic as list rows: each row is a numbered HTML description
 * followed by one OptionItemView per option, and the user's taps are written back into the
 * sub-topic models. getView binds a row through setContent, which picks single- or multi-choice
 * styling from the section's category code. A tap goes through onClick, which updates the answer
 * in setSelectState or setMultiSelectState and then restyles that row's options in place through
 * setOptionsSelectedStatus. Rows and their option views share the ViewHolder as a tag, so a click
 * can find its sub-topic. The isAnswering flag and the show_analysis config together decide the
 * display mode of each option.
 */
package com.iflytek.elpmobile.framework.ui.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.model.OptionInfo;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.view.FontModeHtmlTextView;
import com.iflytek.elpmobile.framework.ui.study.view.OptionItemView;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用界面
 */

public class CommonMultiTopicAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	private CommonTopic mTopic;
	private HashMap<String, CommonHomeworkConfig> mConfig;
    private StudyUtils.ActivityType mActivityType;
    /**
     * When false, options are drawn in review styles and onClick ignores taps.
     */
    private boolean isAnswering = true;
	/**
	 * 点击间隔时间
	 */
	private static int CLICK_INTERVAL = 200;
	/**
	 * 上次点击时间
	 */
	private long mLastClickTime;
	private LayoutInflater inflater;

    public CommonMultiTopicAdapter(Context mContext, StudyUtils.ActivityType activityType, HashMap<String, CommonHomeworkConfig> config, CommonTopic topic, boolean isAnswering) {
		this.mContext = mContext;
		this.mTopic = topic;
		this.mConfig = config;
        this.mActivityType = activityType;
        this.isAnswering = isAnswering;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Zero when the topic or its sub-topic list is null; getItem and setContent assume both
		// are present.
		return mTopic==null || mTopic.getSubTopics()==null ? 0 : mTopic.getSubTopics().size();
	}

	@Override
	public CommonSubTopic getItem(int position) {
		return mTopic.getSubTopics().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.assignment_qt_view_item, null);

			holder.TxtDesc = (FontModeHtmlTextView) convertView.findViewById(R.id.txt_desc);
			holder.LayoutOptions = (LinearLayout) convertView.findViewById(R.id.layout_options);
			// Position is stored here and refreshed on reuse below because option clicks read it
			// to find their sub-topic; without the refresh a recycled row would write answers into
			// the sub-topic it showed before.
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
		}
		setContent(position, holder);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measures the row with unspecified width and height, so its measured size reflects its
		// full content before it is returned.
		convertView.measure(w, h);
		return convertView;
	}

	private void setContent(int position, ViewHolder holder) {
		CommonSubTopic subtopic = mTopic.getSubTopics().get(position);
		// Rows are numbered from 1, e.g. position 0 gets "(1) " before its description.
		holder.TxtDesc.setHtmlText("(" + (position + 1) + ") " + subtopic.getDesc());
		if(subtopic.getOptions()!=null && subtopic.getOptions().size()>0){
			ArrayList<OptionInfo> optionInfos = subtopic.getOptions();
			// Option views left from a recycled row are cleared before the new ones are added.
			holder.LayoutOptions.removeAllViews();
			for(int i=0;i<optionInfos.size();i++){
				OptionItemView v = new OptionItemView(mContext);
				if (StudyUtils.isSingleChoice(mTopic.getSection().getCategoryCode())){
					v.showOption(optionInfos.get(i), getOptionMode(position,optionInfos.get(i).getIndex()));
				}else {
					v.showOption(optionInfos.get(i), getMultiOptionMode(position,optionInfos.get(i).getIndex()));
				}
				// Once the topic is submitted the options get no click listener, so their state
				// cannot be changed by taps.
				if(!mTopic.isSubmit()) v.setOnClickListener(this);
				// The holder tag lets onClick and setOptionsSelectedStatus reach this row's
				// position and option container.
				v.setTag(holder);
				holder.LayoutOptions.addView(v);
			}
		}
	}

	/**
	 * Returns 0 for an unmarked option, 1 for the correct answer under analysis or the current
	 * choice while answering, 2 for the user's other choice under analysis outside REFERENCE, and
	 * 3 for the user's choice when analysis is hidden. Example with answering off, analysis on,
	 * answer 2 and user answer 1: index 2 gives 1, index 1 gives 2 (0 in REFERENCE), index 0 gives
	 * 0.
	 */
	private int getOptionMode(int position, int index){
		//获取选项显示样式
        int mode = 0;
        if(isAnswering == false) //不是作答状态下
        {
            if(CommonConfigHelper.getConfig(mConfig, "show_analysis"))//显示解析的情况下
            {
                if(mTopic.getSubTopics().get(position).getAnswerIndex() == index) mode = 1;//正确答案
                else if(mActivityType != StudyUtils.ActivityType.REFERENCE)
                {
                    if(mTopic.getSubTopics().get(position).getUserAnswerIndex() == index) mode = 2; //用户答案
                }
            }else{
                if(mTopic.getSubTopics().get(position).getUserAnswerIndex() == index) mode = 3; //用户选中获取用户答案
            }
        }
        else if(mTopic.getSubTopics().get(position).getUserAnswerIndex() == index) mode = 1; //用户选中
        return mode;
	}

	/**
	 * Same modes as getOptionMode, tested by list membership; e.g. under analysis with answers
	 * [0,2] and user answers [2,3], options 0 and 2 give 1, option 3 gives 2, option 1 gives 0.
	 * Both lists must be non-null.
	 */
	private int getMultiOptionMode(int position, int index){
		List<Integer> myAnswer = mTopic.getSubTopics().get(position).getUserAnswerIndexArray();
		List<Integer> answer = mTopic.getSubTopics().get(position).getAnswerIndexArray();
		//获取选项显示样式
		int mode = 0;
		if (isAnswering == false) //不是作答状态下
		{
			if (CommonConfigHelper.getConfig(mConfig, "show_analysis"))//显示解析的情况下
			{
				if(answer.contains(index)) mode = 1;//正确答案
				else if(mActivityType != StudyUtils.ActivityType.REFERENCE)
				{
					if(myAnswer.contains(index)) mode = 2; //用户答案
				}
			} else {
				if (myAnswer.contains(index)) mode = 3; //用户选中获取用户答案
			}
		}else if (myAnswer.contains(index)) mode = 1; //用户选中
		return mode;
	}

	/**
	 * Tapping the chosen option again clears the choice to -1 and sets submit-done to true;
	 * tapping any other option replaces the choice and sets it to false.
	 */
	private void setSelectState(View v, int index){
		ViewHolder holder = (ViewHolder)v.getTag();
		int position = holder.position;
        int currIndex = mTopic.getSubTopics().get(position).getUserAnswerIndex();//获取用户选中的选项
        if(currIndex==index){
            mTopic.getSubTopics().get(position).setUserAnswerIndex(-1);
			mTopic.setSubmitDone(true);
        }else {
            mTopic.getSubTopics().get(position).setUserAnswerIndex(index);
			mTopic.setSubmitDone(false);
        }
		//重设选项状态
		setOptionsSelectedStatus(v);
	}

	private void setMultiSelectState(View v,int index){ //多选题
		ViewHolder holder = (ViewHolder)v.getTag();
		int position = holder.position;
		List<Integer> userAnswers = mTopic.getSubTopics().get(position).getUserAnswerIndexArray();//获取用户选中的选项列表
		// Boxing makes remove take the value, not a position: with [0, 2] and index 2,
		// remove(Integer) leaves [0], while remove(int) would look for position 2 and throw.
		Integer integer = index;
		if(userAnswers.contains(integer)) {
			userAnswers.remove(integer);
			mTopic.getSubTopics().get(position).setUserAnswerIndexArray(userAnswers);
			// Submit-done becomes true only when the last chosen option has been removed.
			mTopic.setSubmitDone(userAnswers.size()==0);
		} else {
			userAnswers.add(integer);
			mTopic.getSubTopics().get(position).setUserAnswerIndexArray(userAnswers);
			mTopic.setSubmitDone(false);
		}
		//重设选项状态
		setOptionsSelectedStatus(v);
	}

	/**
	 * 描述：设置选项的显示样式.
	 * 参数：[v]
	 * 返回值：void
	 */
	private void setOptionsSelectedStatus(View v){
		// Restyles the existing option views of this row from the model instead of rebuilding
		// them, passing each view's index to the same mode function setContent used.
		ViewHolder holder = (ViewHolder)v.getTag();
		int count = holder.LayoutOptions.getChildCount();
		for(int i=0;i<count;i++){
			OptionItemView view = (OptionItemView)holder.LayoutOptions.getChildAt(i);
			if (StudyUtils.isSingleChoice(mTopic.getSection().getCategoryCode())){
				view.setSelectedStatus(getOptionMode(holder.position,view.getIndex()));
			}else {
				view.setSelectedStatus(getMultiOptionMode(holder.position, view.getIndex()));
			}

		}
	}

	/**
	 * 选项点击事件
	 * 参数：v 被点击的选项
	 */
	@Override
	public void onClick(View v) {
		// In review state taps do nothing, even on options that have a listener.
		if(isAnswering == false) return;//非作答状态不允许选择答案
		if (v instanceof OptionItemView) {
			long currentTime = System.currentTimeMillis();
			// Throttles taps: after one accepted at 1000 ms, taps at 1150 or 1200 are dropped and
			// one at 1201 goes through; the timestamp is shared by all rows.
			if (currentTime - mLastClickTime > CLICK_INTERVAL) {
				mLastClickTime = currentTime;
				OptionItemView item = (OptionItemView) v;
				if (StudyUtils.isSingleChoice(mTopic.getSection().getCategoryCode())){
					setSelectState(v, item.getIndex());
				}else {
					setMultiSelectState(v,item.getIndex());
				}
			}
		}
	}

	/**
	 * 类描述：视图缓存Holder.
	 */
	class ViewHolder{
		FontModeHtmlTextView TxtDesc;
		LinearLayout LayoutOptions;
		/**
		 * Adapter position of the sub-topic currently bound to this row.
		 */
		int position;
	}
}
