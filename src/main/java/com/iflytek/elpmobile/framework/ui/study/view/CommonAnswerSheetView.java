/*
 * Shows a grid of numbered buttons, one per topic, whose background and text colour reflect each
 * topic's answer or marking state. showAnswerSheet stores the topics, activity type and config
 * map, then either installs the adapter or asks it to redraw. The adapter's getView reuses cells
 * through a ViewHolder and then calls setContentView, which picks the style from the activity
 * type, the config flags and the topic's own state. Grid clicks go straight to the listener set
 * from outside, and isFinished scans the same list the grid shows.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.utils.StudyUtils;
import com.iflytek.elpmobile.framework.utils.StudyUtils.ActivityType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The listener's position is the topic's index in the list passed to showAnswerSheet.
 */
public class CommonAnswerSheetView extends LinearLayout implements OnItemClickListener {

	private Context mContext;
	private GridView mGridView;
	private ArrayList<CommonTopic> mTopicList;
	private OnItemClickListener mListener;
	private AnswerSheetAdapter mAdapter;
	private ActivityType mActivityType;
	private HashMap<String, CommonHomeworkConfig> mConfig;

	public CommonAnswerSheetView(Context context) {
		super(context);
		initialize();
	}

	public CommonAnswerSheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		mContext = getContext();
		LayoutInflater.from(getContext()).inflate(R.layout.answer_sheet_view, this);
		mGridView = (GridView) findViewById(R.id.sheet_gridview);
		mGridView.setOnItemClickListener(this);

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Every topic in the list is checked, including those whose cells the GridView has not bound
	 * yet.
	 */
	public boolean isFinished() {
		if (mTopicList != null) {
			for (CommonTopic topic : mTopicList) {
				if (isTopicUnfinished(topic)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * When need_commit_answer is on, a topic is unfinished only if it is not submitted and it
	 * counts: either subjective topics are supported or it is single or multiple choice. So an
	 * unsubmitted subjective topic counts as finished when support_subjective_topic is off.
	 * Without that flag, any topic the user has not answered is unfinished.
	 */
	private boolean isTopicUnfinished(CommonTopic topic) {
		if (CommonConfigHelper.getConfig(mConfig, "need_commit_answer")) {
			return !topic.isSubmit() && (CommonConfigHelper.getConfig(mConfig, "support_subjective_topic")
					|| StudyUtils.isSingleChoice(topic.getSection().getCategoryCode())
					|| StudyUtils.isMultiChoice(topic.getSection().getCategoryCode()));
		}
		return !StudyUtils.isUserAnswered(topic);
	}

	/**
	 * The first call creates and installs the adapter; later calls only notify it, because the
	 * adapter reads these fields on every bind. Until the first call the grid has no adapter and
	 * shows nothing.
	 */
	public void showAnswerSheet(ArrayList<CommonTopic> topicList, ActivityType type, HashMap<String, CommonHomeworkConfig> config) {
		mTopicList = topicList;
		mConfig = config;
		mActivityType = type;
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

	private class AnswerSheetAdapter extends BaseAdapter {

		/**
		 * Shared between getView and the two styling helpers: getView assigns it just before
		 * calling setContentView, so the helpers must only run from getView.
		 */
		private ViewHolder mHolder;

		@Override
		public int getCount() {
			return mTopicList == null ? 0 : mTopicList.size();
		}

		@Override
		public CommonTopic getItem(int position) {
			return mTopicList.get(position);
		}

		/**
		 * Every item reports id 0, so the id handed to the click listener is always 0; use the
		 * position instead.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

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
		 * The style follows the subtopic at the topic's current sub-topic index. The label is the
		 * 1-based position, so position 0 shows "1".
		 */
		private void setContentView(int position) {
			CommonTopic topic = getItem(position);
			CommonSubTopic subtopic = topic.getSubTopics().get(topic.getSubTopicIndex());
			int imgId = R.drawable.icon_assignment_option_normal;
			String color = "#262729";
			if (mActivityType == ActivityType.STUDY) {
				if (CommonConfigHelper.getConfig(mConfig, "need_commit_answer")) {
					setConfirmView(topic, subtopic);
				} else {
					if (StudyUtils.isUserAnswered(topic)) {
						imgId = R.drawable.icon_assignment_option_checked;
						color = "#262729";
					} else {
						imgId = R.drawable.icon_assignment_option_normal;
						color = "#262729";
					}
					mHolder.btnAnswer.setBackgroundResource(imgId);
					mHolder.btnAnswer.setTextColor(Color.parseColor(color));
				}
			} else {
				if (CommonConfigHelper.getConfig(mConfig, "show_analysis")) {
					setConfirmView(topic, subtopic);
				} else {
					imgId = R.drawable.option_btn_single_unknown;
					color = "#ffffff";
					mHolder.btnAnswer.setBackgroundResource(imgId);
					mHolder.btnAnswer.setTextColor(Color.parseColor(color));
				}
			}
			mHolder.btnAnswer.setText("" + (position + 1));
		}

		/**
		 * An unsubmitted topic shows as checked once its user answer index is 0 or more, and as
		 * normal at -1, with dark text. A submitted topic gets white text and a background chosen
		 * by its result type. An empty type or the literal text "null" shows unknown. WRONG and
		 * HALFCORRECT switch to hand icons only when can_hands_up is on and the subtopic is marked
		 * as raised.
		 */
		private void setConfirmView(CommonTopic topic, CommonSubTopic subtopic) {
			int imgId = R.drawable.icon_assignment_option_normal;
			String color = "#262729";
			if (!topic.isSubmit()) {
				if (subtopic.getUserAnswerIndex() > -1) {
					imgId = R.drawable.icon_assignment_option_checked;
				} else {
					imgId = R.drawable.icon_assignment_option_normal;
				}
				color = "#262729";
			} else {
				if (TextUtils.isEmpty(topic.getResultType()) || topic.getResultType().equals("null")) {
					imgId = R.drawable.option_btn_single_unknown;
					color = "#ffffff";
				} else {
					if (topic.getResultType().equals("CORRECT")) {
						imgId = R.drawable.icon_assignment_option_right;
					} else if (topic.getResultType().equals("WRONG")) {
						if (CommonConfigHelper.getConfig(mConfig, "can_hands_up") && subtopic.isIsHandup()) {
							imgId = R.drawable.icon_assignment_option_hand;
						} else {
							imgId = R.drawable.icon_assignment_option_wrong;
						}
					} else if (topic.getResultType().equals("HALFCORRECT")) {
						if (CommonConfigHelper.getConfig(mConfig, "can_hands_up") && subtopic.isIsHandup()) {
							imgId = R.drawable.icon_assignment_optionhalfright_hand;
						} else {
							imgId = R.drawable.option_btn_halfright_checked;
						}
					} else if (topic.getResultType().equals("UNKNOWN")) {
						imgId = R.drawable.option_btn_single_unknown;
					} else {
						imgId = R.drawable.option_btn_single_unknown;
					}
					color = "#ffffff";
				}
			}
			mHolder.btnAnswer.setBackgroundResource(imgId);
			mHolder.btnAnswer.setTextColor(Color.parseColor(color));
		}

	}

	private class ViewHolder {
		Button btnAnswer;
	}

}
