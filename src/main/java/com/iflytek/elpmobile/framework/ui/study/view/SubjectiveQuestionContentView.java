/*
 * Shows a subjective question in one of two modes. In review mode it shows the student's text
 * answer read-only and up to three photos: teacher comment photos if any, otherwise the student's
 * answer photos. It also shows the reference answer and analysis when the config allows. In
 * answering mode it offers a text box and up to three photo slots, each gated by a config flag.
 * Photo slots are HomeworkAddPicView children of mLayoutPics, kept in the same order as
 * mAddPicList. The listener captures photos via OnPhotoClick, and the base class then calls
 * showPhoto, which fills the slot remembered by onAddPic.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.model.VacationHomeworkSavaOneAnswerModel;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.marster.IMasterPlugRules;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectiveQuestionContentView extends BaseQuestionContentView implements TextWatcher, HomeworkAddPicView.IAddPicClickListener {
	private FontModeTextView mTxtTextAnswerWay;
	private FontModeTextView mTxtPhotoAnswerWay;
	private FontModeEditText mEditTextAnswer;
	private LinearLayout mLayoutPhotoAnswer;
	private LinearLayout mLayoutMyAnswer;
	private LinearLayout mLayoutPics;
	
	/**
	 * Holds the same slot views as mLayoutPics, in the same order, so deletePic can remove index i
	 * from both and from the saved pictures.
	 */
	private ArrayList<HomeworkAddPicView> mAddPicList;
	/**
	 * Slot last tapped in onAddPic and the target of showPhoto; it stays null until the first tap,
	 * and then showPhoto fills no slot.
	 */
	private HomeworkAddPicView mCurAddPicView;
	private LinearLayout mLayoutTextAnswer;
	private TextView mTxtPicTips;
	private TextView mTxtNotSupportTips;

	public SubjectiveQuestionContentView(Context context, StudyUtils.ActivityType type,
			CommonTopic topic, HashMap<String, CommonHomeworkConfig> config,
			IContentViewListener listener) {
		super(context, type, topic, config, listener);
	}

	@Override
	protected void showPhoto(int index) {
		// Only the view whose topic index matches reacts, so other question views ignore the
		// photo.
		if(mTopic.getIndex() != index)
			return;

		// A photo answer locks the text box, since text and photos are kept mutually exclusive.
		mEditTextAnswer.setEnabled(false);
		if(mCurAddPicView != null){
			mCurAddPicView.setImgShowClickListener(null);
			mCurAddPicView.setImg(mSubTopic.getLastPic(), false);
			Log.i("picdebug", "setImg == "+mSubTopic.getLastPic());
		}
		// Appends a fresh empty slot until three exist. For example, filling the only slot gives
		// one child, so a second empty slot is added; with three children nothing is added.
		if(mLayoutPics.getChildCount() < 3){
			Log.i("picdebug", "addNewPics == "+mLayoutPics.getChildCount());
			addNewPics(true);
		}			
	}

	@Override
	protected void showOptionLayout() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.common_subjective_study, null);
		mTxtTextAnswerWay = (FontModeTextView)view.findViewById(R.id.txt_answer_way);
		mTxtPhotoAnswerWay = (FontModeTextView)view.findViewById(R.id.photo_answer_way);
		mEditTextAnswer = (FontModeEditText)view.findViewById(R.id.photo_answer_text);
		mLayoutMyAnswer = (LinearLayout)view.findViewById(R.id.photo_my_answer);
		mLayoutPics = (LinearLayout) view.findViewById(R.id.layout_pic);
		mLayoutTextAnswer = (LinearLayout) view.findViewById(R.id.layout_text_answer);
		mLayoutPhotoAnswer = (LinearLayout) view.findViewById(R.id.layout_photo_answer);
		mTxtPicTips = (TextView) view.findViewById(R.id.txt_pic_tips);
		mTxtNotSupportTips = (TextView) view.findViewById(R.id.txt_not_support_tips);
		mLayoutOptions.addView(view);
		
		// Must run after the lookups above, because loadData uses every view found here.
		loadData();
	}

	@Override
	protected void showQuestionParse() {
		// Only in review mode; with show_analysis off, placeholder texts replace the answer and
		// analysis.
		if(!isAnswering()){
			mLayoutMyAnswer.setVisibility(View.VISIBLE);
			mLayoutParse.setVisibility(View.VISIBLE);
			if(CommonConfigHelper.getConfig(mConfig, "show_analysis")){				
				String answer = mSubTopic.getAnswer();
				mTxtAnswer.setHtmlText(answer);
				mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());
			}
			else{
				mTxtAnswer.setHtmlText("老师暂未公布答案");
				mTxtAnswerParse.setHtmlText("略");
			}
		}
	}
	
	private void loadData() {
		String textAnswer = mSubTopic.getTextUserAnswer();
		// Both containers are cleared first, so a repeated call does not duplicate slots.
		mLayoutPics.removeAllViews();
		if(mAddPicList == null){
			mAddPicList = new ArrayList<HomeworkAddPicView>();
		}else{
			mAddPicList.clear();
		}
		if(!isAnswering()){//获取之前作答的内容以及老师评论
			mTxtPicTips.setVisibility(View.GONE);
			mTxtTextAnswerWay.setVisibility(View.GONE);
			mTxtPhotoAnswerWay.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(textAnswer)){//传了文字答案
				mEditTextAnswer.setText(textAnswer);
				mEditTextAnswer.setEnabled(false);
				mEditTextAnswer.setBackgroundDrawable(null);
				mLayoutTextAnswer.setVisibility(View.VISIBLE);
			}else{//没有文字答案 则隐藏输入框
				mEditTextAnswer.setVisibility(View.GONE);
			}
			
			// Teacher comment photos take precedence over the student's answer photos; either list
			// is capped at three views.
			if(mSubTopic.getCommentUrlList() != null && mSubTopic.getCommentUrlList().length() > 0){//有老师评论照片
				for(int i = 0;i < mSubTopic.getCommentUrlList().length() && i < 3;i ++){
					HomeworkAddPicView view = new HomeworkAddPicView(getContext());
					view.setImg(mSubTopic.getCommentUrlList().optString(i), true);
					view.setAddPicClickListener(this);
					mLayoutPics.addView(view);
					mAddPicList.add(view);
				}
				mLayoutPhotoAnswer.setVisibility(View.VISIBLE);
			}else if(mSubTopic.getUserAnswerPicList() != null && mSubTopic.getUserAnswerPicList().size() > 0){//传了图片答案 显示
				for(int i = 0;i < mSubTopic.getUserAnswerPicList().size() && i < 3;i ++){
					HomeworkAddPicView view = new HomeworkAddPicView(getContext());
					view.setImg(mSubTopic.getUserAnswerPicList().get(i).getUrl(), true);
					view.setAddPicClickListener(this);
					mLayoutPics.addView(view);
					mAddPicList.add(view);
				}
				mLayoutPhotoAnswer.setVisibility(View.VISIBLE);
			}else{
				mLayoutPics.setVisibility(View.GONE);
			}
		}else{//正在作答
			// The watcher is registered only when text input is allowed, so afterTextChanged never
			// runs otherwise.
			if(CommonConfigHelper.getConfig(mConfig, "can_text_input")){//可以输入文字
				mLayoutTextAnswer.setVisibility(View.VISIBLE);
				mEditTextAnswer.setEnabled(true);
				mEditTextAnswer.addTextChangedListener(this);
			}else{
				mLayoutTextAnswer.setVisibility(View.GONE);
			}
			if(CommonConfigHelper.getConfig(mConfig, "take_picture_uploading")){//可以拍照
				mLayoutPhotoAnswer.setVisibility(View.VISIBLE);
				mTxtPicTips.setVisibility(View.VISIBLE);
				// Saved answer photos are restored into slots and the text box is disabled.
				if(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList() != null && mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size() > 0){
					mEditTextAnswer.setEnabled(false);
					for(int i = 0;i < mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size() && i < 3 ;i ++){
						HomeworkAddPicView view = new HomeworkAddPicView(getContext());
						view.setImg(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().get(i).getUrl(), false);
						view.setAddPicClickListener(this);
						mLayoutPics.addView(view);
						mAddPicList.add(view);
					}
					// With fewer than three saved photos, an empty slot is appended; for example,
					// two saved photos give three children.
					if(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size() < 3){
						addNewPics(true);
					}
				}else{
					addNewPics(true);
				}
			}else{
				mLayoutPhotoAnswer.setVisibility(View.GONE);
			}
			// The tip shows only when neither text nor photo answers are allowed.
			if(!CommonConfigHelper.getConfig(mConfig, "can_text_input") && !CommonConfigHelper.getConfig(mConfig, "take_picture_uploading")){//不支持任何提交方式
				mTxtNotSupportTips.setVisibility(View.VISIBLE);
			}else{
				mTxtNotSupportTips.setVisibility(View.GONE);
			}
			// When text input is allowed, the watcher is already registered, so this setText also
			// runs afterTextChanged. Saved text disables adding in the first slot.
			if (!TextUtils.isEmpty(textAnswer)) {
				mEditTextAnswer.setText(textAnswer);
				if(mLayoutPics.getChildCount() > 0){
					((HomeworkAddPicView)mLayoutPics.getChildAt(0)).setAddEnable(false);
				}
			}
		}
	}

	/**
	 * Appends at the end of both containers, keeping their indexes aligned.
	 */
	private void addNewPics(boolean enable){
		HomeworkAddPicView view = new HomeworkAddPicView(getContext());
		view.setAddEnable(enable);
		view.setAddPicClickListener(this);
		mLayoutPics.addView(view);
		mAddPicList.add(view);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit is written straight into the current sub-topic.
		mTopic.getSubTopics().get(mSubIndex).setTextUserAnswer(s.toString());
		
		// The answer counts as done when there is no picture URL and the text is empty or equals
		// the saved text answer. For example, saved "abc": typing back to "abc" sets true, "abcd"
		// sets false.
		if((TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(mTopic.getSubTopics().get(mSubIndex).getUserAnswerUrl()))
				|| (!TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(mTopic.getSubTopics().get(mSubIndex).getUserAnswerUrl()) && TextUtils.equals(s.toString(), mTopic.getSubTopics().get(mSubIndex).getUserTextAnswer()))){//没有图片答案，且文字为空或与已保存的文字答案相同
			mTopic.setSubmitDone(true);
		}else{
			mTopic.setSubmitDone(false);
		}
		// The first slot allows adding only while both the text and the picture URL are empty.
		if(CommonConfigHelper.getConfig(mConfig, "take_picture_uploading")){
			if(TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(mTopic.getSubTopics().get(mSubIndex).getUserAnswerUrl())){
				if(mLayoutPics.getChildCount() > 0){
					((HomeworkAddPicView)mLayoutPics.getChildAt(0)).setAddEnable(true);
				}
			}else{
				if(mLayoutPics.getChildCount() > 0){
					((HomeworkAddPicView)mLayoutPics.getChildAt(0)).setAddEnable(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {}

	@Override
	public void onAddPic(HomeworkAddPicView view) {
		// Remembered so showPhoto knows which slot receives the captured picture.
		mCurAddPicView = view;
		Log.i("picdebug", "mCurAddPicView == "+mCurAddPicView);
		if(mListener != null) mListener.OnPhotoClick();
	}

	@Override
	public void onDeletePic(final long curtime) {
		// Deletion happens only when the user confirms the dialog, through commandHandler.
		MessageBox.showInfo(getContext(), "温馨提示", getResources().getString(R.string.dialog_CANCEL),
				"删除", "是否删除该张图片", null, new MessageBox.MessageBoxHandler(){
			@Override
			public void commandHandler() {
				super.commandHandler();
				deletePic(curtime);
			}
		});
	}
	
	@Override
	public void onPicClick(HomeworkAddPicView view) {
		// The start page is the slot whose getCurTime matches; it defaults to 0 when none matches.
		int index = 0;
		if(mAddPicList != null && mAddPicList.size() > 0){
			for(int i = 0;i < mAddPicList.size();i ++){
				if(view.getCurTime() == mAddPicList.get(i).getCurTime()){
					index = i;
					break;
				}
			}
		}
		ArrayList<String> list = new ArrayList<String>();
		CommonSubTopic model = mTopic.getSubTopics().get(mSubIndex);
		// In PARSE mode with comment photos, the pager shows up to three comment URLs; otherwise
		// it shows every answer picture URL.
		if(mActivityType == StudyUtils.ActivityType.PARSE && model.getCommentUrlList() != null && model.getCommentUrlList().length() > 0){
			for(int i = 0; i < model.getCommentUrlList().length() && i < 3; i++){
				list.add(model.getCommentUrlList().optString(i));
			}
		}else{
			if(model.getUserAnswerPicList().size() > 0){
				for(int i = 0;i < model.getUserAnswerPicList().size();i ++){
					list.add(model.getUserAnswerPicList().get(i).getUrl());
				}
			}
		}
		// The image pager is opened through the master plug rules.
		IMasterPlugRules masterPlugRules = PlugManager.getInstance().getPlugRulesByType(IPlugRules.MASTER_ID,
				IMasterPlugRules.class);
		masterPlugRules.goToImagePagerActivity(getContext(), list, index);
	}

	private void deletePic(long curtime) {//删除对应图片及其已保存的答案图片
		// Slots are matched by getCurTime and removed at the same index from the list and the
		// layout. A saved picture at that index is also removed, which marks the topic not
		// submitted.
		if(mAddPicList != null && mAddPicList.size() > 0){
			for(int i = 0;i < mAddPicList.size();i ++){
				if(curtime == mAddPicList.get(i).getCurTime()){
					mAddPicList.remove(i);
					mLayoutPics.removeViewAt(i);
					if(mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList() != null && mTopic.getSubTopics().get(mSubIndex).getUserAnswerPicList().size() > i){
						mTopic.getSubTopics().get(mSubIndex).getUserAnswerModel().removePicAt(i);
						mTopic.setSubmitDone(false);
					}
				}
			}
		}
		// With two children where the second holds a picture there is no empty slot left, so one
		// is appended; for example, deleting one of three pictures. One empty slot with empty text
		// re-enables typing.
		if(mLayoutPics.getChildCount() == 2 && ((HomeworkAddPicView)mLayoutPics.getChildAt(1)).isPic()){
			addNewPics(true);
		}else if(mLayoutPics.getChildCount() == 1 && !((HomeworkAddPicView)mLayoutPics.getChildAt(0)).isPic() && TextUtils.isEmpty(mEditTextAnswer.getText().toString())){
			mEditTextAnswer.setEnabled(true);
		}
	}

}
