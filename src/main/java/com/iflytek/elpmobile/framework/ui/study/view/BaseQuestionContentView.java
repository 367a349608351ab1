/*
 * Scrollable view that renders one sub-question of a topic: the stem, options and parse supplied
 * by subclasses, teacher micro-video links, a photo strip for answer steps and a feedback tag
 * picker. The constructor inflates the layout and immediately calls show(), which builds the stem,
 * selects the current sub-topic from the topic's sub-topic index, lays out photo slots and
 * feedback tags, then delegates to showOptionLayout and showQuestionParse. mAddPicList is filled
 * in step with the children of mLayoutPicProcess, and deletion and preview rely on that shared
 * order. Photo taps and tag changes are reported through IContentViewListener.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.micro.utils.LauncherMicroUtils;
import com.iflytek.elpmobile.framework.model.ActivityType;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.assignment.IAssignmentPlugRules;
import com.iflytek.elpmobile.framework.plugmediator.marster.IMasterPlugRules;
import com.iflytek.elpmobile.framework.ui.study.adapter.FeedbackTagAdapter;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.view.flowtag.FlowTagLayout;
import com.iflytek.elpmobile.framework.ui.study.view.flowtag.OnTagSelectListener;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.framework.utils.NetworkUtils;
import com.iflytek.elpmobile.framework.utils.StudyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseQuestionContentView extends ScrollView implements View.OnClickListener, HomeworkAddPicView.IAddPicClickListener, OnTagSelectListener {

	/**
	 * 试题提交监听器
	 * 
	 */
	public static interface IContentViewListener {

		/**
		 * 提交监听
		 * 
		 * @param topicID
		 * @param index
		 *            子题序号 1,2,3...
		 */
		void OnMarkCommitClick(String topicID, String index);
		
		/**
		 * 作答过程中，拍照
		 */
		void OnPhotoClick();
		
		/**
		 * 点评FeedBack
		 * @param topicID
		 * @param index
		 * @param selectedTags
		 */
		void onFeedBackTagSelectChange(String topicID, String index, List<CommonTopic.TopicFeedback> selectedTags);
	}

	protected Context mContext;
	
	protected StudyUtils.ActivityType mActivityType;
	
	protected HashMap<String, CommonHomeworkConfig> mConfig;
	
	protected CommonTopic mTopic;

	protected CommonSubTopic mSubTopic;
	
	/**
	 * Index into mTopic's sub-topic list, copied from the topic when the question is built;
	 * mSubTopic is the entry at this index.
	 */
	protected int mSubIndex;

	protected IContentViewListener mListener;

	// 题干
	protected FontModeHtmlTextView mTxtStem;

	// 选择题选项容器
	protected LinearLayout mLayoutOptions;

	// 答案container：答案+解析
	protected LinearLayout mLayoutAnswer;
	
	// 正确答案
	protected FontModeHtmlTextView mTxtAnswer;

	// 解析
	protected FontModeHtmlTextView mTxtAnswerParse;
	
	// 解析
	protected LinearLayout mLayoutParse;
	
	// 结果红叉，绿钩，红钩钩
	protected ImageView mImgResult;
	
	// 拍照显示的父容器
	protected LinearLayout mLayoutPhotoProcess;
	
	// 拍照列表
	protected LinearLayout mLayoutPicProcess;
	
	// 拍照tips
	protected TextView mTxtPhotoTips;
	
	// 点评FeedBack
	protected FlowTagLayout mFlowTag;
	// 点评FeedBack
	protected FeedbackTagAdapter mFlowAdapter;
	
	//点评Layout
	protected View mFeedBackContainer;
	
	// 拍照列表
	protected ArrayList<HomeworkAddPicView> mAddPicList;
	
	/**
	 * Tag attached to each video row so the shared click listener knows which entry of the topic's
	 * micro-video list was tapped.
	 */
	public static class VideoListViewHolder{
		int position;
		TextView txt_videotitle;
		ImageView img_videothumb;		
	}

	protected LinearLayout mVideoParseLayout;
	
	protected LinearLayout mVideoListLayout;

	public class OnVideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			VideoListViewHolder mHolder = (VideoListViewHolder) v.getTag();
			
			String url = mTopic.getMicroVideos().get(mHolder.position).getUrl();
						
			// Urls ending in "ebg" go to the micro launcher in Parse mode; any other url goes
			// through openViewPlayer and its network checks.
			if (url.endsWith("ebg")) {
				LauncherMicroUtils.launcherPlayMicro(
						getContext(),
						mTopic.getMicroVideos().get(mHolder.position).getUrl(),
						ActivityType.Parse.toString());
			} else
				 openViewPlayer(url);

		}
	}

	public BaseQuestionContentView(Context context, StudyUtils.ActivityType type, CommonTopic topic, HashMap<String, CommonHomeworkConfig> config, IContentViewListener listener) {

		super(context);

		mContext = context;

		mTopic = topic;
		
		mConfig = config;

		mActivityType = type;

		mListener = listener;

		// Inflation and show() run inside this constructor, so subclass overrides of
		// showOptionLayout and showQuestionParse execute before the subclass's own field
		// initializers and constructor body.
		initialize();
	}

	protected void initialize() {
		
		LayoutInflater.from(getContext()).inflate(R.layout.assignment_common_base_content_view, BaseQuestionContentView.this);
		
		mTxtStem = (FontModeHtmlTextView) findViewById(R.id.txt_stem_desc);

		mTxtAnswer = (FontModeHtmlTextView) findViewById(R.id.txt_right_answer);

		mTxtAnswerParse = (FontModeHtmlTextView) findViewById(R.id.txt_answer_parse);

		mLayoutAnswer = (LinearLayout) findViewById(R.id.layout_answer);

		mLayoutOptions = (LinearLayout) findViewById(R.id.layout_options);

		mLayoutParse = (LinearLayout) findViewById(R.id.layout_parse_view);

		mImgResult = (ImageView) findViewById(R.id.img_result);
		
		mLayoutPhotoProcess = (LinearLayout) findViewById(R.id.layout_photo_process);
		
		mLayoutPicProcess = (LinearLayout) findViewById(R.id.layout_pic_process);
		
		mTxtPhotoTips = (TextView) findViewById(R.id.txt_photo_process_tips);
		
		mVideoParseLayout = (LinearLayout) findViewById(R.id.layout_video_parse);
		
		mVideoListLayout = (LinearLayout) findViewById(R.id.layout_videolist);
		
		mFeedBackContainer = findViewById(R.id.feedback_container);
		
		mFlowTag = (FlowTagLayout) findViewById(R.id.feedback_flow_tag);
		
		mFlowAdapter = new FeedbackTagAdapter(getContext());
		
		// 多选模式
		mFlowTag.setTagCheckedMode(2);
		
		mFlowTag.setAdapter(mFlowAdapter);

		setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

		setVerticalScrollBarEnabled(false);
		
		show();
	}

	protected void show() {
				
		// 题干
		createQuestionView();
		
		showQuestionParse();
		
		//老师上传的试题解析
		if(!ListUtils.isEmpty(mTopic.getMicroVideos())){
			
			mVideoParseLayout.setVisibility(View.VISIBLE);
			
			mVideoListLayout.removeAllViews();
			
			for (int i = 0; i < mTopic.getMicroVideos().size(); i++) {

				View view = LayoutInflater.from(getContext()).inflate(R.layout.mircovideo_list_item, null);

				mVideoListLayout.addView(view);

				VideoListViewHolder mHolder = new VideoListViewHolder();

				mHolder.position = i;

				mHolder.txt_videotitle = (TextView) view.findViewById(R.id.txt_microvideo_title);

				mHolder.img_videothumb = (ImageView) view.findViewById(R.id.img_microvideo_thumb);

				mHolder.txt_videotitle.setText(mTopic.getMicroVideos().get(i).getTitle());

				ImageLoader.getInstance().displayImage( mTopic.getMicroVideos().get(i).getThumbnail(), mHolder.img_videothumb);

				view.setTag(mHolder);

				view.setOnClickListener(new OnVideoClickListener());
			}
		}
	}

	private void createQuestionView() {

		if (mTopic != null) {

			if (!mTopic.isIsMulityTopicInOne()) {
				// 普通子题组合样式

				// 题干
				if (TextUtils.isEmpty(mTopic.getDesc())) {
					mTxtStem.setVisibility(View.GONE);
				} else {
					
					String categoryName = String.format("<font color=\"#c5c9ce\">【%s】</font>", mTopic.getSection().getCategoryName());
					
					// A topic with several sub-topics and a non-subjective category gets no
					// number. Otherwise the stem is prefixed with the topic index plus one, so
					// index 0 gives "1.【category】desc", with the category wrapped in a grey font
					// tag.
					if(mTopic.getSubTopics().size()>1 && !StudyUtils.isSubjective(mTopic.getSection().getCategoryCode())){
						
						mTxtStem.setHtmlText(categoryName + mTopic.getDesc());
						
					}else{
						
						mTxtStem.setHtmlText((mTopic.getIndex() + 1) + "." + categoryName + mTopic.getDesc());
					}
				}
			}

			// Runs for multi-topic-in-one topics too, whose stem is left untouched; the sub-topic
			// list must contain mSubIndex.
			mSubIndex = mTopic.getSubTopicIndex();

			mSubTopic = mTopic.getSubTopics().get(mSubIndex);
			
			showOptionLayout();
			
			// Strip and slot list are reset together so their indices stay aligned.
			mLayoutPicProcess.removeAllViews();
			
			if (mAddPicList == null)
				mAddPicList = new ArrayList<HomeworkAddPicView>();
			else
				mAddPicList.clear();
			
			// Answer-step photos apply only when the topic quality equals 99 and "no_answer_steps"
			// is off; otherwise the strip is hidden.
			if (99 == mTopic.getQuality() && !CommonConfigHelper.getConfig(mConfig, "no_answer_steps") ) {
				
				if (isAnswering()) {
					// 作答中
					mTxtPhotoTips.setText(getResources().getString(R.string.str_selfstudy_photo_tip));

					mLayoutPhotoProcess.setVisibility(View.VISIBLE);

					if (mSubTopic.getUserAnswerPicList() != null && mSubTopic.getUserAnswerPicList().size() > 0) {
						
						// 显示照片列表
						for (int i = 0; i < mSubTopic.getUserAnswerPicList().size() && i < 3; i++) {
							
							HomeworkAddPicView addPicView = new HomeworkAddPicView(getContext());
							
							addPicView.setImg(mSubTopic.getUserAnswerPicList().get(i).getUrl(), false);
							
							addPicView.setAddPicClickListener(this);
							
							mLayoutPicProcess.addView(addPicView);
							
							mAddPicList.add(addPicView);
						}
						
						if(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size() < 3){
							
							addNewPic(true);
						}
					
					}else{
						
						addNewPic(true);
					}					

				} else {
					// 作答完成、题篮
					if(StudyUtils.ActivityType.REFERENCE.equals(mActivityType)){
						
						mLayoutPhotoProcess.setVisibility(View.GONE);
						
					}else {
						
						if (mSubTopic.getUserAnswerPicList() != null && mSubTopic.getUserAnswerPicList().size() > 0) {					
							// 显示照片列表
							for (int i = 0; i < mSubTopic.getUserAnswerPicList().size() && i < 3; i++) {
								
								HomeworkAddPicView addPicView = new HomeworkAddPicView(getContext());
								
								addPicView.setImg(mSubTopic.getUserAnswerPicList().get(i).getUrl(), true);
								
								addPicView.setAddPicClickListener(this);
								
								mLayoutPicProcess.addView(addPicView);
								
								mAddPicList.add(addPicView);
							}
							
							mTxtPhotoTips.setText("作答过程");
							mLayoutPhotoProcess.setVisibility(View.VISIBLE);
							
						}else {
							mLayoutPhotoProcess.setVisibility(View.GONE);
						}
					}
				}

			} else {
				// 没有照片
				mLayoutPhotoProcess.setVisibility(View.GONE);
			}
			
			// Feedback tags appear only on the STUDY screen with a non-empty feedback list; old
			// selections are cleared before the adapter is refilled.
			if(StudyUtils.ActivityType.STUDY.equals(mActivityType) && !ListUtils.isEmpty(mTopic.getTopicFeedbacks())){
				
				mFeedBackContainer.setVisibility(View.VISIBLE);
				
				mFlowTag.setOnTagSelectListener(this);
				
				mFlowTag.clearAllOption();
				
				mFlowAdapter.clearAndAddAll(mTopic.getTopicFeedbacks());
				
			}else{
				
				mFeedBackContainer.setVisibility(View.GONE);
			}
		}
	}
	
	protected abstract void showOptionLayout();
	
	/**
	 * Appends an empty slot to both the strip and mAddPicList, keeping them index-aligned;
	 * clickable is passed to setAddEnable.
	 */
	protected void addNewPic(boolean clickable){
		
		HomeworkAddPicView addPicView = new HomeworkAddPicView(getContext());
		
		addPicView.setAddEnable(clickable);
		
		addPicView.setAddPicClickListener(this);
		
		mLayoutPicProcess.addView(addPicView);
		
		mAddPicList.add(addPicView);
	}
	
	protected abstract void showQuestionParse();

	protected abstract void showPhoto(int index);

	/**
	 * True only on STUDY screens, unless "need_commit_answer" is on and the topic is submitted;
	 * every other screen type counts as not answering.
	 */
	protected boolean isAnswering() {

		boolean answering = true;

		if (mActivityType == StudyUtils.ActivityType.STUDY) {
			
			// 是否已提交
			if (CommonConfigHelper.getConfig(mConfig, "need_commit_answer") && mTopic.isSubmit()) {
				answering = false;
			}
			
		} else {
			// 从题篮和解析，都不需要作答
			answering = false;
		}

		return answering;
	}

	protected void setResultImg(){
		
		// Result types other than CORRECT, WRONG and HALFCORRECT leave the image visible with
		// whatever background it already had.
		if(CommonConfigHelper.getConfig(mConfig, "need_commit_answer")){
			
			mImgResult.setVisibility(View.VISIBLE);
			
			if("CORRECT".equals(mTopic.getResultType())){
				
				mImgResult.setBackgroundResource(R.drawable.img_assignment_right);
				
			}else if("WRONG".equals(mTopic.getResultType())){
				
				mImgResult.setBackgroundResource(R.drawable.img_assignment_wrong);						
				
			}else if("HALFCORRECT".equals(mTopic.getResultType())){
				
				mImgResult.setBackgroundResource(R.drawable.img_assignment_halfcorrect);
			}
		}		
	}
	
	protected HomeworkAddPicView mCurAddPicView;
	
	@Override
	public void onAddPic(HomeworkAddPicView v) {
		// Records the tapped slot before notifying the listener, so the photo flow can refer to it
		// through this field.
		mCurAddPicView = v;
		if(mListener!=null)
			mListener.OnPhotoClick();
	}
	
	/**
	 * Finds the slot with the matching timestamp and removes it from the list and from the strip
	 * at the same index. If the sub-topic has a picture at that index, it also removes that
	 * picture from the answer model and clears the topic's submit-done flag.
	 */
	private void deletePic(long curtime){
		
		if(mAddPicList != null && mAddPicList.size() > 0){
			
			for (int i = 0; i < mAddPicList.size(); i++) {
				if(curtime== mAddPicList.get(i).getCurTime()){
					
					mAddPicList.remove(i);
					
					mLayoutPicProcess.removeViewAt(i);
					
					if(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList() !=null &&
					  mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size()>i){
						
						mTopic.getSubTopics().get(mSubIndex).getUserAnswerModel().removePicAt(i);
						
						mTopic.setSubmitDone(false);
					}
				}
			}
		}

		// Deleting from a full strip of three pictures leaves two picture slots. A second child
		// that is a picture means no add slot exists, so one is appended; if the second child is
		// already an add slot, nothing is added.
		if(mLayoutPicProcess.getChildCount() == 2 && ((HomeworkAddPicView)mLayoutPicProcess.getChildAt(1)).isPic()){
			
			addNewPic(true);
		}
	}
	
	@Override
	public void onDeletePic(final long curtime) {
						
		// The deletion runs only when the user confirms in this dialog.
		MessageBox.showInfo(getContext(), "温馨提示", getResources().getString(R.string.dialog_CANCEL), "删除", "是否删除该张图片", null, new MessageBox.MessageBoxHandler(){

			@Override
			public void commandHandler() {
				super.commandHandler();
				
				deletePic(curtime);
			}
		});
	}

	@Override
	public void onPicClick(HomeworkAddPicView v) {

		// Finds the tapped slot by timestamp, defaulting to 0 when none matches; the pager then
		// opens at that index over all of the sub-topic's picture urls.
		int position = 0;
		
		if(mAddPicList != null && mAddPicList.size() > 0){
			
			for (int i = 0; i < mAddPicList.size(); i++) {
				
				if(v.getCurTime() == mAddPicList.get(i).getCurTime()){
					
					position = i;
					
					break;
				}
			}
		}
		
		ArrayList<String> urls = new ArrayList<String>();
		
		if(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size()>0){
			
			for (int i = 0; i < mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size(); i++) {
				
				urls.add(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().get(i).getUrl());
			}
		}
		
		PlugManager.getInstance().getPlugRulesByType(IPlugRules.MASTER_ID, IMasterPlugRules.class).goToImagePagerActivity(getContext(), urls, position);
	}

	protected void openViewPlayer(final String url) {
		// Empty urls do nothing. With no network a 2000 ms toast is shown; on a non-Wi-Fi
		// connection the user must confirm before playback; on Wi-Fi the player starts directly.
		if (!TextUtils.isEmpty(url)) {
			 final Context mContext=getContext();
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				CustomToast.showToast(mContext, "网络未连接，请检查网络设置", 2000);
			} else if (!NetworkUtils.isWiFiAvailable(mContext)) {
				MessageBox.showInfo(
						mContext,
						"提示",
						"确定",
						"取消",
						mContext.getResources().getString(
								R.string.str_nowifi_tip),
						new MessageBox.MessageBoxHandler() {
							@Override
							public void commandHandler() {
								PlugManager.getInstance().getPlugRulesByType(IPlugRules.ASSIGNMENT_ID, IAssignmentPlugRules.class).launchVideoPlayActivity(mContext,url);
							}
						}, new MessageBox.MessageBoxHandler() {
							@Override
							public void commandHandler() {
								return;
							}
						}, false);
			} else {
				PlugManager.getInstance().getPlugRulesByType(IPlugRules.ASSIGNMENT_ID, IAssignmentPlugRules.class).launchVideoPlayActivity(mContext,url);
			}

		}
	}

	@Override
	public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
		// Every tag's selected flag is reset first, then only the indices in selectedList are set,
		// so the model mirrors the latest selection. The listener receives the sub-topic index as
		// a 1-based string, so index 0 is sent as "1".
		List<CommonTopic.TopicFeedback> selecteds = new ArrayList<CommonTopic.TopicFeedback>();
		
		for(int i = 0; i < parent.getAdapter().getCount(); i++){
			
			((CommonTopic.TopicFeedback)parent.getAdapter().getItem(i)).setIsSelected(false);
		}
		
		if(selectedList != null && selectedList.size() > 0){
			
			for (int i : selectedList) {
				
				CommonTopic.TopicFeedback tag = ((CommonTopic.TopicFeedback)parent.getAdapter().getItem(i));
				
				tag.setIsSelected(true);
				
				selecteds.add(tag);
			}
		}
		
		if(mListener != null ){
			
			mListener.onFeedBackTagSelectChange(mTopic.getTopicId(), ""+(mTopic.getSubTopicIndex()+1), selecteds);
		}
	}

}
