/*
 * Tracks the scoring of a finished practice exam paper and, on each resume, decides whether to
 * forward to the history score screen, show a spinning progress view while scoring runs, or show
 * the failure state with retry and cancel buttons. Input comes from intent extras read once in
 * initIntent, and scoring status is read from PointRequestHelper, AudioSyncMobileRequestHelper and
 * StringUtils checks keyed by the paper id. A PointFinishedEvent handler may swap in a cached
 * paper bean, then repeats the history-or-failure choice on the UI thread. The receiver and the
 * "_get_score" preference set up in initIntent are both released in onDestroy.
 */
package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.ExamGetScoreListAdapter;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.logic.FlowWorkManager;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.UpdateUIDataEvent;
import com.zaltator.ets.receiver.ExamFinshedReciver;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.point.AudioSyncMobileRequestHelper;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.point.PointWorkIsNotPraticeEvent;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

public class PracticeExamScoreListAct extends BaseActivity {

	/**
	 * Item labels handed unchanged to ExamGetScoreListAdapter in initView.
	 */
	public String[] mCardItems;
	private ListView mLvExamSubject;
	private ExamGetScoreListAdapter mExamGetScoreListAdapter;
	private String mExamTitle;
	private String mPaperId;
	/**
	 * Intent extra keys for the card items, the title and the paper id that this screen reads and
	 * the history screen also receives.
	 */
	public final static String EXAM_ITEM_LIST_CONTENT = "exam_item_list_content";
	public final static String EXAM_TITLE = "exam_title";
	public final static String EXAM_PAPER_ID = "exam_paper_id";
	/**
	 * Listens for "exam_finshed_action"; registered in initIntent and unregistered in onDestroy.
	 */
	private ExamFinshedReciver mExamFinshedReciver;
	private View mVGetScoreProg;
	private Button mBtnResetGetScore;
	private String mExamBaseDir;
	private FrameLayout mFlGetScoreLayout;
	private View view_status_bar;
	private Button mBtnCancleGetScore;
	/**
	 * Starts as the "paper_bean" extra, may be replaced by a freshly cached copy in
	 * onEventBackgroundThread, and is forwarded to the history screen.
	 */
	private PaperBean mPaperBean;
	private String mColumn;
	private FlowWorkManager mFlowWorkManager;
	/** 是否需要重新执行获取评分的操作 */
	private boolean needExecuteResetGetScore;
	/** 作业id */
	private String mWorkId;
	private boolean wasPreFinshed;
	private View mFlBtns;
	private TextView mTvNormalTips;
	private TextView mTvNormalTips2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_special_training_score_list);
		// 获取页面传过来的数据
		initData();
		// 初始化页面
		initView();
	}

	/**
	 * Checks run in a fixed order. Point status 0 with no pending audio sync bean and the
	 * not-record flag set means scoring has ended, so only the failure marker matters. Otherwise
	 * an active scoring flag or a pending conversion record shows the spinner, which takes
	 * priority over a failure marker; with neither, the failure view shows, and with no marker at
	 * all the user goes to history.
	 */
	protected void onResume() {
		super.onResume();
		int pointStatus = PointRequestHelper.getInstance().getPoint_status(mPaperId);

		if (pointStatus == 0 && !AudioSyncMobileRequestHelper.getInstance().hasAudioSyncMobileRequestBean()
				&& PointRequestHelper.getInstance().isNot_record_not_point()) {// 先判断评分结束才有的
			if (!StringUtils.wasExistScoreFail(mPaperId)) {
				enterHistoryScoreListItem();// 进入历史记录页面
			} else {
				showFailScore();// 展示评分失败界面
			}
		} else if (StringUtils.wasGetScore(mPaperId) || FlowWorkManager.wasExistConvertRecord(mPaperBean)) {// 正在获取评分
			showGetScoreProg();
		} else if (StringUtils.wasExistScoreFail(mPaperId)) {
			showFailScore();
		} else {
			enterHistoryScoreListItem();
		}
	}

	/**
	 * Only acts while this activity is in the foreground, so a late callback cannot push a screen
	 * over another app. It finishes itself so that back from history does not return here, and it
	 * always sends "work_was_pre_finshed" as false.
	 */
	private void enterHistoryScoreListItem() {
		// 进入评分列表
		if (UIUtils.isActForeground(PracticeExamScoreListAct.this)) {
			Intent intent = new Intent(PracticeExamScoreListAct.this, PracticeExamHistoryScoreAct.class);
			intent.putExtra("paper_base_dir_path", mExamBaseDir);
			intent.putExtra(EXAM_TITLE, mExamTitle);
			intent.putExtra("key_paper_bean", mPaperBean);
			intent.putExtra("key_set_mock_bean", getIntent().getSerializableExtra("key_set_mock_bean"));
			intent.putExtra("key_homework_item_bean", getIntent().getSerializableExtra("key_homework_item_bean"));
			intent.putExtra("jump_type_key", EtsConstant.JUMP_ON_EXAM);
			intent.putExtra("work_id_key", mWorkId);
			intent.putExtra("work_was_pre_finshed", false);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Only events flagged as history updates are handled. The cache read and JSON parse run off
	 * the main thread; an empty key or a failed parse keeps the current bean. The screen decision
	 * is posted to the UI thread because it changes views and starts activities.
	 */
	public void onEventBackgroundThread(final PointFinishedEvent pointFailEvent) {
		if (pointFailEvent.isUpdateHistory()) {
			String dataKey = pointFailEvent.getmKey();
			if (!StringUtils.strEmpty(dataKey)) {
				String jsonStr = ETSCache.getDataCache().getAsString(dataKey);
				PaperBean tempPaperBean = JsonUtils.fromJson(jsonStr, PaperBean.class);
				if (tempPaperBean != null) {
					mPaperBean = tempPaperBean;
				}
			}

			UIUtils.runUiThread(new Runnable() {
				public void run() {
					if (!StringUtils.wasExistScoreFail(mPaperId)) {
						enterHistoryScoreListItem();// 进入历史记录页面
					} else {
						showFailScore();// 展示评分失败界面
					}
				}
			});
		}
	}

	// 显示作业无法练习的提示
	public void onEventMainThread(PointWorkIsNotPraticeEvent event) {
		// Work ids are compared so that the dialog only appears for the homework this screen
		// belongs to.
		if (event != null && StringUtils.equals2Str(event.getmKeyWorkId(), mWorkId)) {
			DialogUtils.showWorkIsNotPracticeDialog(PracticeExamScoreListAct.this);
		}
	}

	/**
	 * Switches to the failure layout: the spinner frame is hidden, the retry and cancel buttons
	 * and the second tip are shown. The listeners are set again on each call and replace earlier
	 * ones.
	 */
	private void showFailScore() {
		mFlGetScoreLayout.setVisibility(View.GONE);
		mBtnResetGetScore.setVisibility(View.VISIBLE);
		mBtnCancleGetScore.setVisibility(View.VISIBLE);// 取消
		mFlBtns.setVisibility(View.VISIBLE);
		mTvNormalTips.setVisibility(View.GONE);
		mTvNormalTips2.setVisibility(View.VISIBLE);
		mBtnResetGetScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying offline would only fail again, so it is refused with a toast before any
				// state changes.
				if (!NetworkUtils.isNetworkConnected(EtsApplication.getContext())) {
					UIUtils.showShortToast("网络异常，不能评分");
					return;
				}

				resetGetScore();

			}
		});

		mBtnCancleGetScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				canleGetScore();
			}
		});

		hideGetScoreProg();
	}

	/**
	 * Drops the failed point requests for this paper and posts UpdateUIDataEvent so that other
	 * screens refresh, then leaves through back(), which only starts the main or course screen.
	 */
	private void canleGetScore() {
		PointRequestHelper.getInstance().clearPointFailedRequestByPaperId(mPaperBean.getmId());
		EventBus.getDefault().post(new UpdateUIDataEvent());

		back();
	}

	/**
	 * The spinner is shown first on the calling thread. The failure marker is then checked again
	 * in a background task: if it has cleared in the meantime, the user goes straight to history
	 * instead of scoring again.
	 */
	private void resetGetScore() {
		showGetScoreProg();
		ThreadUtils.executeTask(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.wasExistScoreFail(mPaperId)) {
					resetGetScoreOnNet(mPaperId);
				} else {
					enterHistoryScoreListItem();// 进入历史记录页面
				}
			}
		});
	}

	/**
	 * A new FlowWorkManager for the current paper, with the exit-exam flag set, supplies the
	 * listener for rePoint. The learn tab flush flag is also set.
	 */
	private void resetGetScoreOnNet(String paperId) {
		FlowWorkManager flowWorkManager = new FlowWorkManager(mPaperBean);
		flowWorkManager.setExitExam(true);
		PointRequestHelper.getInstance().rePoint(flowWorkManager.new MyPointListener());
		EtsUtils.setLearnTabFlushFlag(true);
	}

	// 根据failItemId找到打分失败的sectionItemBean
	private SectionItemBean findSectionItemBean(String failItemId) {
		SectionItemBean result = null;

		if (mPaperBean == null || StringUtils.strEmpty(failItemId)) {
			return result;
		}

		for (SectionBean sectionBean : mPaperBean.getmSectionBeanList()) {
			for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
				if (SchemaUtils.isSubItem(sectionItemBean.getmCaption())) {
					if (failItemId.equals(sectionItemBean.getmOperId())) {
						return sectionItemBean;
					}
				}
			}
		}
		return result;
	}

	private void initData() {
		initIntent();
	}

	/**
	 * Runs before initView, which needs mCardItems, mPaperId and mExamTitle.
	 * needExecuteResetGetScore defaults to false and wasPreFinshed to true when the extras are
	 * absent.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		mCardItems = intent.getStringArrayExtra(EXAM_ITEM_LIST_CONTENT);
		mExamTitle = intent.getStringExtra(EXAM_TITLE);
		mPaperId = intent.getStringExtra(EXAM_PAPER_ID);
		mExamBaseDir = intent.getStringExtra("paper_base_dir_path");
		mPaperBean = (PaperBean) intent.getSerializableExtra("paper_bean");
		mWorkId = intent.getStringExtra("work_id_key");

		needExecuteResetGetScore = intent.getBooleanExtra("needExecuteResetGetScore", false);
		// The preference key is the paper id plus a suffix, so paper "p1" uses "p1_get_score"; it
		// is cleared to false here and removed in onDestroy.
		SysSharePrefUtils.putBoolean(mPaperId + "_get_score", false);
		mColumn = intent.getStringExtra("exam_on_column");
		mExamFinshedReciver = new ExamFinshedReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("exam_finshed_action");
		registerReceiver(mExamFinshedReciver, intentFilter);

		mFlowWorkManager = new FlowWorkManager(mPaperBean);
		wasPreFinshed = intent.getBooleanExtra("was_pre_finshed", true);
	}

	/**
	 * Sets the first state before onResume runs, with a failure marker winning over an in-progress
	 * flag. When the caller asked for it through the extra, scoring is retried at once.
	 */
	private void initView() {
		initTitle("", mExamTitle, "");

		view_status_bar = findViewById(R.id.view_status_bar);

		// On KitKat and later the spacer view is resized to the system status bar height so that
		// content sits below the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSystemStatusBarHeight());
			view_status_bar.setLayoutParams(layoutParams);

		}

		mRlTopBar.setBackgroundColor(Color.TRANSPARENT);
		mTvRight.setVisibility(View.INVISIBLE);
		mLvExamSubject = (ListView) findViewById(R.id.lv_eaxm_subject_item);
		mExamGetScoreListAdapter = new ExamGetScoreListAdapter(mCardItems);
		mVGetScoreProg = findViewById(R.id.v_get_score_prog);
		mLvExamSubject.setAdapter(mExamGetScoreListAdapter);

		mBtnResetGetScore = (Button) findViewById(R.id.btn_reset_get_score);
		mFlGetScoreLayout = (FrameLayout) findViewById(R.id.fl_show_get_score);
		mTvNormalTips = (TextView) findViewById(R.id.tv_score_normal_tips);
		mTvNormalTips2 = (TextView) findViewById(R.id.tv_score_normal_tips2);
		mBtnCancleGetScore = (Button) findViewById(R.id.btn_cancle_get_score);
		mFlBtns = findViewById(R.id.fl_btns);
		if (StringUtils.wasExistScoreFail(mPaperId)) {
			showFailScore();
		} else if (StringUtils.wasGetScore(mPaperId)) {
			showGetScoreProg();
		}

		if (needExecuteResetGetScore) {
			resetGetScore();
		}
	}

	/**
	 * When offline it shows a toast and returns early, leaving the current layout in place.
	 * Otherwise it hides the buttons and starts a rotation around the view's centre (0.5 relative
	 * pivots): one full turn every 600 ms, at a constant speed, repeating until hideGetScoreProg
	 * clears it.
	 */
	private void showGetScoreProg() {
		if (!NetworkUtils.isNetworkConnected(EtsApplication.getContext())) {
			UIUtils.showShortToast("网络异常，请检查！");
			return;
		}

		mBtnResetGetScore.setVisibility(View.GONE);// 重新获得评分
		mBtnCancleGetScore.setVisibility(View.GONE);// 取消
		mFlBtns.setVisibility(View.GONE);
		mFlGetScoreLayout.setVisibility(View.VISIBLE);

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(600);
		rotateAnimation.setFillAfter(false);
		rotateAnimation.setRepeatCount(Animation.INFINITE);// 无限重复

		rotateAnimation.setInterpolator(new LinearInterpolator());// 匀速

		mVGetScoreProg.startAnimation(rotateAnimation);
		mTvNormalTips.setVisibility(View.VISIBLE);
		mTvNormalTips2.setVisibility(View.GONE);
	}

	private boolean currPaperWasWork() {
		HomeworkListItemRes res = ResourceDataCache.getInstance().getHomeworkBean(mPaperBean.getmId());
		return res != null;
	}

	// 试卷是否完成
	private boolean wasPaperRealFinshed() {
		boolean result = false;
		if (mPaperBean == null) {
			return result;
		}
		result = true;
		for (SectionBean sectionBean : mPaperBean.getmSectionBeanList()) {
			for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
				if (SchemaUtils.isSubItem(sectionItemBean.getmCaption())) {
					if (sectionItemBean.getmHistoryAnswerBeanList() == null || sectionItemBean.getmHistoryAnswerBeanList().size() < sectionItemBean.getmItemCount()) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only stops the rotation; the callers decide what is visible.
	 */
	private void hideGetScoreProg() {
		mVGetScoreProg.clearAnimation();
	}

	@Override
	public void back() {
		jumpMainOrCourse();
	}

	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收者
		if (mExamFinshedReciver != null) {
			unregisterReceiver(mExamFinshedReciver);
		}

		SysSharePrefUtils.remove(mPaperId + "_get_score");
	}

	/**
	 * A jump-from value of 0 means the user came from home; any other value opens CourseActivity
	 * with type "1".
	 */
	public void jumpMainOrCourse() {
		Intent intent;
		if (EtsUtils.getJumpPracticeForm() == 0) {// home
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, CourseActivity.class);
			intent.putExtra("type", "1");
		}
		startActivity(intent);
	}

}
