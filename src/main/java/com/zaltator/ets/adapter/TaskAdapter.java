/*
 * Binds a list of WorkBean homework items to timeline rows, and sends a tap on a row's button or
 * score area either to a download of the item's exam zip or to the matching practice, composition,
 * read-write or score activity. getView fills each recycled WorkTimeLineHolder through
 * dealTitleVisibiable, dealWorkStatus and dealOperBtn. dealOperBtnShow picks the button label and
 * enabled state from the status the TaskOperViewHelper reports and from the download or unzip
 * state of the item's MockExamItemCardBean. A tap runs startReExcise, then downloadWorkZip or
 * startFinshWork, then jumpPraticeActivity and jumpExamPraticePage, with mLastTabType recording
 * whether the button or the score area started it. Download listeners shared through DataAdapter
 * keep a holder and a TaskAdapterViewOperHelper so they can refresh the row after an unzip or a
 * failure.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.holder.WorkTimeLineHolder;
import com.zaltator.ets.listener.MyDownloadListener;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.logic.FlowWorkFileManager;
import com.zaltator.ets.model.PaperParseBean;
import com.zaltator.ets.model.bean.MobileStudyItem;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.WorkBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.UpdateUIDataEvent;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionDataBean;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatScoreDetailAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatStudyAct;
import com.zaltator.ets.ui.learn.booksync.BookSyncAct;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.learn.composition.CompositionScoreDetailAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramStudyAct;
import com.zaltator.ets.ui.learn.phonogram.TrophyAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamHistoryScoreAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamSubjectListAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamWaitScoreAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteAnswerAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteWorkDetailAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeAct;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeSelectUnitAct;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ExamFileUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter
{
	/**
	 * Tag written with FileLogUtils entries when this adapter posts EventBus events.
	 */
	private static final String LOG_TAG = "TaskAdapter";
	
	/**
	 * Upper bound for the title width in pixels, taken once in the constructor as display width
	 * minus 160dp; for example, if dip2px(160) gives 480 on a 1080-pixel-wide display, titles are
	 * capped at 600 pixels.
	 */
	private int mTitleMaxWidth;
	/**
	 * Values stored in mLastTabType: BTN for a tap on the operation button, SCORE for a tap on the
	 * score area, which sends items to score, history or trophy pages instead of practice.
	 */
	private static final int START_EXECISE_ON_BTN = 1;
	private static final int START_EXECISE_ON_SCORE = 2;
	
	/**
	 * The constructor replaces this initial list with the caller's own list, so setmData clears
	 * and refills that caller-owned object rather than a private copy.
	 */
	private List<WorkBean> mData = new ArrayList<WorkBean>();
	private Context mContext;
	/**
	 * Tab type the list is showing; dealWorkStatus lays rows out for 3 (progress only), for 2
	 * (score) or for anything else, and examUnzipFinshed compares it with the helper's work
	 * status.
	 */
	private int mCurrentType = 1;
	/**
	 * Supplies each item's work status, the work type currently shown, the holder for a homework
	 * id and the loading indicator; some paths check it for null, and getView, dealOperBtn and the
	 * inner helper call it directly.
	 */
	private TaskVpAdapter.TaskOperViewHelper mTaskOperViewHelper;
	/**
	 * Picks the dialog variant given to showBuyEcardDialog for locked items: 3 when set, 4
	 * otherwise.
	 */
	private boolean isTestEcard;
	private boolean isExpiredEcard;
	/**
	 * Reloaded from EtsUtils in the constructor and before every notifyDataSetChanged;
	 * dealTitleVisibiable uses it to turn a work type into the title shown on the row.
	 */
	private List<MobileStudyItem> mobileStudyItems = null;
	/**
	 * Origin of the most recent accepted tap, set in startReExcise before any download or
	 * navigation and read later by jumpPraticeActivity and jumpExamPraticePage, which can run
	 * after an asynchronous file check.
	 */
	private int mLastTabType;
	public void setTestEcard(boolean testEcard) {
		isTestEcard = testEcard;
	}

	public void setExpiredEcard(boolean expiredEcard) {
		isExpiredEcard = expiredEcard;
	}

	public TaskAdapter(List<WorkBean> data, Context context, TaskVpAdapter.TaskOperViewHelper taskOperViewHelper)
	{
		this.mData = data;
		this.mContext = context;
		this.mTaskOperViewHelper = taskOperViewHelper;
		
		// Computed only here, so a later change in display width does not update the title bound.
		mTitleMaxWidth = DisplayUtils.getDisplayWidth() - UIUtils.dip2px(160);
		
		// Loads the study items now so titles resolve on the first getView, before any
		// notifyDataSetChanged.
		setMobileStudyItem();
	}
	
	/**
	 * Does not notify the list view; callers call notifyDataSetChanged afterwards. The argument
	 * must not be this adapter's own list, because clear() runs before addAll().
	 */
	public void setmData(List<WorkBean> list)
	{
		this.mData.clear();
		this.mData.addAll(list);
	}
	
	public void setmCurrentType(int type)
	{
		this.mCurrentType = type;
	}

	public void setMobileStudyItem()
	{
		mobileStudyItems = EtsUtils.getMobileStudyItems();
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Study items are refreshed before the super call so the redraw it triggers uses the
		// newest type titles.
		setMobileStudyItem();

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Only this method tolerates a null list; getItem and the bind methods assume mData is
		// set.
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No range check: an out-of-range position throws IndexOutOfBoundsException from List.get.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions serve as ids, so ids are not stable when mData is reordered or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final WorkTimeLineHolder holder;

		// Only a new view gets a new holder. The recycled branch expects the view's plain tag to
		// hold the holder; this method itself sets only the keyed tag below.
		if (convertView == null)
		{
			convertView = UIUtils
					.getViewByLayoutId(R.layout.item_time_work);
			holder = new WorkTimeLineHolder(convertView);
		} else
		{
			holder = (WorkTimeLineHolder) convertView.getTag();
		}

		// Positions past the end leave the view unbound instead of throwing, which matters when
		// the list shrinks between a layout pass and getView.
		if (position < mData.size())
		{
			final WorkBean workBean = mData.get(position);
			
			if (workBean.isLock()) {
				holder.mIvClock.setVisibility(View.VISIBLE);
			} else {
				holder.mIvClock.setVisibility(View.GONE);
			}
			
			// Keyed tag, using the layout id as key, stores the homework id without replacing the
			// plain tag that holds the holder.
			convertView.setTag(R.layout.item_time_work, workBean.getmId());
			
			// Order matters: dealWorkStatus sets layout and progress text, and dealOperBtn runs
			// last, so its progress text for in-progress items replaces what dealWorkStatus wrote.
			dealTitleVisibiable(position, holder);
			
			/** 这里是为了尽量保证 position 的tag 是 homeworkId */
			holder.mTvWorkType.setTag(workBean.getmId());
			
			// Resets the text color here because a recycled row may still carry the grey
			// 0xFF797979 used for download states.
			ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.selector_nor_blue_pre_gray);
			holder.mBtnWorkOper.setTextColor(colorStateList);
			
			/** 直接取得 mData position 的数据 */
			holder.mBtnWorkOper.setTag(Integer.valueOf(position));
			
			// Called before the title text is set; it chooses layout, background, height and score
			// or progress content from mCurrentType.
			dealWorkStatus(position, holder);
			
			holder.mTvWorkTitle.setText(workBean.getmWorkName());
			
			dealOperBtn(position, holder);
			
		} 
		return convertView;
	}
	
	/**
	 * Shows the button state, points any running download listener at this row, and installs the
	 * click handler; getView calls it, and it is public so other callers can refresh a single row.
	 */
	public void dealOperBtn(final int position, final WorkTimeLineHolder holder) {
		
		if (position < mData.size())
		{
			final WorkBean workBean = mData.get(position);
			
			dealOperBtnShow(workBean, holder, position);
			
			// A card with a download listener registered in DataAdapter is being downloaded or was
			// downloaded through downloadWorkZip; the listener is re-pointed at this holder so
			// updates reach the row now showing the item.
			MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
			if (mockExamItemCardBean != null) {
				MyDownloadListener myDownloadListener = DataAdapter.getDownloadListener(mockExamItemCardBean);
				if (myDownloadListener != null) {
					myDownloadListener.getmWorkBean();
					// The listener is rebound only when the item's status matches the work type
					// the helper is showing, so a row bound in another tab does not take over the
					// listener.
					if (getWorkType(workBean) == mTaskOperViewHelper.getShowWorKType()) {
						myDownloadListener.setHolder(holder);
						myDownloadListener.setmWorkBean(mData.get(position));
						myDownloadListener.setmTaskAdapterViewOperHelper(new TaskAdapterViewOperHelper());
					}
				}
			}

			// Replaced on every bind so the handler captures the current position and holder
			// rather than those of a recycled row's previous item.
			holder.mBtnWorkOper.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startReExcise(position, holder, START_EXECISE_ON_BTN);
				}
			});
		}
	}
	
	/**
	 * Status from the item alone: complate 100 gives 2 even when expired, complate 40 with expiry
	 * gives 3, complate 40 without expiry gives 1, and a null bean gives -1.
	 */
	private int getWorkType(WorkBean workBean) {
		int workType = -1;
		if (workBean != null) {
			if (workBean.getmComplate() >= 100.0F) {   // 已完成
				workType = 2;
			} else if (workBean.isWasExpaire()) { // 已结束
				workType = 3;
			} else {
				workType = 1;                     // 进行中 || 新配
			}
		}
		return workType;
	}
	
	private void dealOperBtnShow(WorkBean workBean, WorkTimeLineHolder holder, final int position) {
		// Guards come first because examUnzipFinshed and downloadFail-style callers can reach this
		// with stale positions or no helper.
		if (workBean == null || holder == null) return;
		
		if (position >= mData.size()) return;
		
		if (mTaskOperViewHelper == null) {
			return;
		}
		
		// Color reset again here so calls from examUnzipFinshed, which skip getView, also clear
		// the grey download color.
		ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.selector_nor_blue_pre_gray);
		holder.mBtnWorkOper.setTextColor(colorStateList);
		
		// A -1 status returns before any label is set, so the button keeps whatever text and state
		// it last had.
		int currType = mTaskOperViewHelper.getWorkStatu(workBean);
		if (currType == -1) {
			return;
		}
		// Completed items make the score area tappable; it goes through startReExcise with the
		// SCORE origin, so the same lock and download checks apply.
		if (currType == 2) {   // 已完成
			
			holder.mLlWorkScore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startReExcise(position, holder, START_EXECISE_ON_SCORE);
				}
			});
			
		}
		// Ended status always disables the button, whatever the download state.
		if (currType == 3) {   // 已结束
			holder.mBtnWorkOper.setBackgroundColor(Color.RED);
			holder.mBtnWorkOper.setBackgroundResource(R.drawable.selector_nor_blue_pre_gray_solid_rect);
			holder.mBtnWorkOper.setText("已过期");
			holder.mBtnWorkOper.setEnabled(false);
		} else {  // 新配  进行中		
			// Items the helper reports as 1 or 2 but whose bean is expired also get a disabled
			// button here.
			if (workBean.isWasExpaire()) { // 已结束
				holder.mBtnWorkOper.setText("\u5df2\u7ed3\u675f"); 
				holder.mBtnWorkOper.setBackgroundColor(Color.GREEN);
				holder.mBtnWorkOper.setBackgroundResource(R.drawable.selector_nor_blue_pre_gray_solid_rect);
				holder.mBtnWorkOper.setEnabled(false);
			} else {
				// Enabled first; each download-stage branch below disables it again.
				holder.mBtnWorkOper.setEnabled(true);
				
				// Download stages are checked before the practice labels: waiting, then unzipping,
				// then downloading, so an item in any stage shows a grey disabled button instead
				// of start or continue.
				if (wasExamStatuOnWaitDownload(position)) {     // 待下载	
					holder.mBtnWorkOper.setEnabled(false);
					holder.mBtnWorkOper.setTextColor(0xFF797979);
					holder.mBtnWorkOper.setText("待下载");
				} else if (wasExamStatusOnUnZip(position)) {    // 解压中
					holder.mBtnWorkOper.setEnabled(false);
					holder.mBtnWorkOper.setTextColor(0xFF797979);
					holder.mBtnWorkOper.setText("解压中");
				} else if (wasExamStatuOnDownload(position)) {  // 下载中
					holder.mBtnWorkOper.setEnabled(false);
					holder.mBtnWorkOper.setTextColor(0xFF797979);
					// Keeps any text already on the button during a download and writes the label
					// only when the button text is empty.
					if (StringUtils.strEmpty(holder.mBtnWorkOper.getText())) {
						holder.mBtnWorkOper.setText("下载中");
					}
				} else if (currType == 1){
					// wasExcise chooses between the continue and start labels; the progress line
					// gets ",未交卷" at 100, e.g. 100 gives "完成度 : 100%,未交卷" and 60 gives "完成度 :
					// 60%".
					if (workBean.wasExcise()) {  
						holder.mBtnWorkOper.setText("\u7ee7\u7eed\u7ec3\u4e60");   // 进行中  完成度不等于 0
						if (workBean.getExamFinshedProg() >= 100) {
							holder.mTvWorkProg.setText("完成度 : " + workBean.getExamFinshedProg() + "%,未交卷");
						} else {
							holder.mTvWorkProg.setText("完成度 : " + workBean.getExamFinshedProg() + "%");
						}
					} else {
						holder.mBtnWorkOper.setText("\u5f00\u59cb\u7ec3\u4e60");     // 进行中  完成度 等于 0
						holder.mTvWorkProg.setText("完成度 : 0%");
					}
				} else if (currType == 2) {
					// Completed and expired gives a grey disabled button; completed and open
					// offers practice again.
					if (workBean.isWasExpaire()) {
						holder.mBtnWorkOper.setBackgroundResource(R.drawable.shape_gray_solid_rect);
						holder.mBtnWorkOper.setText("\u5df2\u7ed3\u675f");    // 已完成已结束
						holder.mBtnWorkOper.setEnabled(false);
					} else {
						holder.mBtnWorkOper.setText("\u91cd\u65b0\u7ec3\u4e60");
					}
				}
			}
		}
	}
	
	/**
	 * True only when the item has a cached card and DownloadFileHelper lists its zip URL as
	 * queued; an item without a card never counts as waiting.
	 */
	private boolean wasExamStatuOnWaitDownload(int position) {
		boolean isWaitDownload = false;
		if (position < mData.size()) {
			WorkBean workBean = mData.get(position);
			MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
			if (mockExamItemCardBean != null) {
				isWaitDownload = DownloadFileHelper.getInstance().isWaitDownload(mockExamItemCardBean.getmZipUrl());
			}
		}
		return isWaitDownload;
	}
	
	/**
	 * Unzipping is read from the zip flag of the card's folder name, where 0 means in progress;
	 * without a card this is false.
	 */
	private boolean wasExamStatusOnUnZip(int position) {
		boolean isUnZipFlag = false;
		if (position < mData.size()) {
			WorkBean workBean = mData.get(position);
			MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
			if (mockExamItemCardBean != null) {
				isUnZipFlag = (EtsUtils.getZipFlag(mockExamItemCardBean.getmFoldName()) == 0);
			}
		}
		return isUnZipFlag;
	}
	
	/**
	 * Asks DownloadFileHelper whether the card's zip URL is downloading; false when no card is
	 * cached.
	 */
	private boolean wasExamStatuOnDownload(int position) {
		boolean isDownLoading = false;
		if (position < mData.size()) {
			WorkBean workBean = mData.get(position);
			MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
			if (mockExamItemCardBean != null) {
				isDownLoading = DownloadFileHelper.getInstance().isDownloading(mockExamItemCardBean.getmZipUrl());
			}
		}
		return isDownLoading;
	}
	
	/**
	 * Shared entry for button and score taps; the third argument becomes mLastTabType.
	 */
	private void startReExcise(int position, WorkTimeLineHolder holder, int startExeciseOnBtn)
	{
		if (position < mData.size()) {
			WorkBean workBean = mData.get(position);
			
			// Locked items stop here with the purchase dialog; startFinshWork repeats this check
			// because it is public and can be called directly.
			if (workBean.isLock()) {
				DialogUtils.showBuyEcardDialog(mContext, isTestEcard ? 3 : 4, 2, EtsUtils.getResCurrId(), null, null);
				return;
			}

			// Taps during any download stage are ignored, so a second tap cannot start a second
			// download or open an unfinished package.
			if (wasExamStatuOnWaitDownload(position) || wasExamStatusOnUnZip(position)
					|| wasExamStatuOnDownload(position)) {
				return;
			}
			
			// Recorded before the branches below so later steps, including those after the
			// asynchronous file check, see this tap's origin.
			mLastTabType = startExeciseOnBtn;
			EtsUtils.setJumpPracticeForm(0);

			MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
			// For zip-based types, a non-empty update link makes the card refresh its zip URL
			// before the existence check and any download below use it.
			if (!StringUtils.isComposition(workBean.getmWorkType())
			    && !StringUtils.isReadWrite(workBean.getmWorkType())
			    && !StringUtils.isRwSimulation(workBean.getmWorkType())
			    && mockExamItemCardBean != null) {
				String newLink = mockExamItemCardBean.hasUpdateLink();
				if (!StringUtils.strEmpty(newLink)) {
					mockExamItemCardBean.updateZipUrl();
				}
			}
			// Composition and read-write types need no local package and go straight on; other
			// types go on only when the card's exam files exist, otherwise their zip is
			// downloaded.
			if (StringUtils.isComposition(workBean.getmWorkType())
			    || StringUtils.isReadWrite(workBean.getmWorkType())
			    || StringUtils.isRwSimulation(workBean.getmWorkType())
			    || examWasExist(position)) {
				startFinshWork(holder, position);
			}
			else {
				if (position < mData.size()) {
					WorkBean mWorkBean = mData.get(position);
					downloadWorkZip(holder, position, mWorkBean);	
				}
			}
		}
	}
	
	/**
	 * True only when a card is cached for the item and reports its files as present.
	 */
	private boolean examWasExist(int position) {
		boolean wasExist = false;
		if (position < mData.size()) {
			WorkBean workBean = mData.get(position);
			MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
			if (mockExamItemCardBean != null) {
				wasExist = mockExamItemCardBean.exists();
			}
		}
		return wasExist;
	}
	
	/**
	 * Three layouts: tab 3 shows progress only when complate is above 0, tab 2 shows the score
	 * ring and text, and any other tab shows progress except for book-repeat items.
	 */
	private void dealWorkStatus(int position, WorkTimeLineHolder holder)
	{
		if (position < mData.size()) {
			WorkBean workBean = mData.get(position);
			// Tab 3 with progress uses background 2 at 80dp; without progress it collapses to
			// background 1 at 88dp and hides the bottom content.
			if (mCurrentType == 3) {
				if (workBean.getmComplate() > 0.0F)
				{
					holder.mTvWorkProg.setVisibility(View.VISIBLE);
					holder.mLlWorkScore.setVisibility(View.GONE);
					holder.mFlBottomContent.setVisibility(View.VISIBLE);
					
					if (workBean.getExamFinshedProg() >= 100) {
						holder.mTvWorkProg.setText("完成度 : " + workBean.getExamFinshedProg() + "%,未交卷");
					} else {
						holder.mTvWorkProg.setText("完成度 : " + workBean.getExamFinshedProg() + "%");
					}
					holder.mTvWorkProg.setTextColor(0xFFBBBBBB);
					holder.mFlWorkContent.setBackgroundResource(R.mipmap.work_item_bg2);
					holder.mFlWorkContent.getLayoutParams().height = UIUtils.dip2px(80);
					
				} else {
					holder.mTvWorkProg.setVisibility(View.GONE);
					holder.mLlWorkScore.setVisibility(View.GONE);
					holder.mFlBottomContent.setVisibility(View.GONE);
					
					holder.mFlWorkContent.setBackgroundResource(R.mipmap.work_item_bg1);
					holder.mFlWorkContent.getLayoutParams().height = UIUtils.dip2px(88);
				}
			} else if (mCurrentType == 2) {
				
				holder.mTvWorkProg.setVisibility(View.GONE);
				
				holder.mLlWorkScore.setVisibility(View.VISIBLE);
				
				holder.mFlBottomContent.setVisibility(View.VISIBLE);
				
				holder.mRbvScoreProg.setVisibility(View.VISIBLE);
				
				holder.mRbvScoreProg.setProg(100f, workBean.getmScoreRatio());
				
				// Score ratio is scaled to 0..1 before the color lookup, e.g. a ratio of 85 is
				// passed as 0.85.
				int color = StringUtils.getColorByScoreRate(workBean.getmScoreRatio() / 100.0F);
				
				holder.mTvWorkScore.setTextColor(color);
				holder.mTvWorkScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
				
				// Score text depends on the work type: practice exams and special training show
				// the parsed engine score, compositions use parseInt5, read-write compositions
				// show a score only when marked is "1", and other types show the score ratio.
				if (StringUtils.isParcticeExam(workBean.getmWorkType()) ||
						StringUtils.isSpecialTraining(workBean.getmWorkType()))
				{
					holder.mTvWorkScore.setText(StringUtils.removeLastZero(
							ScoreUtils.parseEngineScore(Float.valueOf(workBean.getmScore())) + "") + "分");
				} else if (StringUtils.isComposition(workBean.getmWorkType()))
				{
					holder.mTvWorkScore.setText(StringUtils.parseInt5(Float.valueOf(workBean.getmScore())) + "分");
				} else if (StringUtils.isReadWrite(workBean.getmWorkType()) || StringUtils.isRwSimulation(workBean.getmWorkType())) {
					if (workBean.isRwComposition()) {  // 读写 作文
						if (StringUtils.equals2Str(workBean.getMarked(), "1")) { // 已批阅
							holder.mTvWorkScore.setText(StringUtils.parseInt5(Float.valueOf(workBean.getmScore())) + "分");
						} else {                    // 待批阅
							// An unmarked read-write composition hides the ring and shows the
							// waiting label in smaller dark text instead of a score.
							holder.mRbvScoreProg.setVisibility(View.GONE);
							holder.mTvWorkScore.setTextColor(0xFF3C3C3C);
							holder.mTvWorkScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
							holder.mTvWorkScore.setText("\u7b49\u5f85\u8001\u5e08\u6279\u9605");
						}
					} else {  // 读写 非作文
						holder.mTvWorkScore.setText(StringUtils.removeLastZero(
								ScoreUtils.parseEngineScore(Float.valueOf(workBean.getmScore())) + "") + "分");
					}
				}
				else
				{
					holder.mTvWorkScore.setText(StringUtils.removeLastZero(workBean.getmScoreRatio() + "") + "分");
				}
				holder.mFlWorkContent.setBackgroundResource(R.mipmap.work_item_bg2);
				holder.mFlWorkContent.getLayoutParams().height = UIUtils.dip2px(80);
				
			} else
			{
				holder.mTvWorkProg.setVisibility(View.VISIBLE);
				holder.mLlWorkScore.setVisibility(View.GONE);
				
				// Book-repeat items outside tabs 2 and 3 keep the progress view visible but
				// collapse the row and hide its bottom content.
				if (StringUtils.isBookRepeat(workBean.getmWorkType())) {
					holder.mFlWorkContent.setBackgroundResource(R.mipmap.work_item_bg1);
					holder.mFlWorkContent.getLayoutParams().height = UIUtils.dip2px(88);
					
					holder.mFlBottomContent.setVisibility(View.GONE);
					
				} else {
					holder.mTvWorkProg.setTextColor(0xFF51B0E6);
					
					/** 左侧状态 */
					if (workBean.getmComplate() > 0.0F)
					{
						holder.mFlBottomContent.setVisibility(View.VISIBLE);
						
						holder.mRbvScoreProg.setProg(1f, workBean.getmScoreRatio());
						
						if (workBean.getExamFinshedProg() >= 100) {
							holder.mTvWorkProg.setText("完成度 : " + workBean.getExamFinshedProg() + "%,未交卷");
						} else {
							holder.mTvWorkProg.setText("完成度 : " + workBean.getExamFinshedProg() + "%");
						}
						
						holder.mFlWorkContent.setBackgroundResource(R.mipmap.work_item_bg2);
						holder.mFlWorkContent.getLayoutParams().height = UIUtils.dip2px(80);
					} else
					{
						holder.mFlBottomContent.setVisibility(View.GONE);
						
						holder.mFlWorkContent.setBackgroundResource(R.mipmap.work_item_bg1);
						holder.mFlWorkContent.getLayoutParams().height = UIUtils.dip2px(88);
					}
				}
				
			}
		}
	}
	
	/**
	 * Binds the type label, the title width, the remark marker and the deadline header; rows whose
	 * deadline matches the previous row to the minute share one header.
	 */
	public void dealTitleVisibiable(final int position, final WorkTimeLineHolder holder)
	{
		if (position < mData.size()) {
			final WorkBean workBean = mData.get(position);
			// End time is stored in seconds and converted to milliseconds for formatting, e.g. 600
			// becomes 600000.
			long endTime = workBean.getmEndTime() * 1000l;
			
			String workExamType = workBean.getmWorkType();
			// Title lookup uses mobileStudyItems, which is only as fresh as the last constructor
			// or notifyDataSetChanged call.
			String mExamTypeTitle = EtsUtils.getExamTitleByType(mobileStudyItems, workExamType);
			Drawable drawableLeft = EtsUtils.getWorkExamLeftDrawableByType(mContext, workExamType);
			
			holder.mTvWorkType.setText(mExamTypeTitle);
			holder.mTvWorkType.setCompoundDrawables(drawableLeft, null, null, null);
			
			// Both the max width and the layout width are set so every title uses the same fixed
			// width.
			holder.mTvWorkTitle.setMaxWidth(mTitleMaxWidth);
			holder.mTvWorkTitle.getLayoutParams().width = mTitleMaxWidth;
			
			/** deal remark */
			if (!StringUtils.strEmpty(workBean.getmRemark())) {
				holder.mLayoutRemark.setVisibility(View.VISIBLE);
				// The red dot appears only on tab 1 and only while the remark is unread; opening
				// the remark marks it read and hides the dot at once.
				if (mCurrentType == 1 && !EtsUtils.isReadWorkRemark(workBean.getmId())) {  // 待完成需要有红点， 新批阅作业
					holder.mVRedCircle.setVisibility(View.VISIBLE);
				} else {
					holder.mVRedCircle.setVisibility(View.GONE);
				}
				holder.mLayoutRemark.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showWorkRemarkDialog(mContext, workBean.getmRemark(), EtsUtils.getTeacherAvatarUrl());
						EtsUtils.setIsReadWorkRemark(workBean.getmId(), true);
						holder.mVRedCircle.setVisibility(View.GONE);
					}
				});
			} else {
				holder.mLayoutRemark.setVisibility(View.GONE);
			}
			
			// Only the item directly above is compared, so equal deadlines merge into one header
			// only when the items are adjacent in mData.
			if (position > 0)
			{
				WorkBean leftWorkBean = mData.get(position - 1);
				long preEndTime = leftWorkBean.getmEndTime() * 1000l;
				
				/** 精确到分钟 */
				String tmpMinuteDate = DateUtils.formatDate(endTime, "yyyy-MM-dd HH:mm");
				String preMinuteDate = DateUtils.formatDate(preEndTime, "yyyy-MM-dd HH:mm");
				
				
				// Minute precision: two end times a few seconds apart within the same minute
				// format to the same string, so the header is hidden and the spacer shown.
				if (tmpMinuteDate != null && tmpMinuteDate.equals(preMinuteDate))
				{
					holder.mTvWorkExpaireLastTime.setVisibility(View.GONE);
					holder.mViewItemSpace.setVisibility(View.VISIBLE);
					// Returns early, so a row in a group keeps its header text and color
					// unchanged; only the visibility is changed.
					return;
				}

			}
			
			holder.mTvWorkExpaireLastTime.setVisibility(View.VISIBLE);
			holder.mViewItemSpace.setVisibility(View.GONE);
			
			// Today's deadlines get green text and others grey.
			if (DateUtils.isToDay(workBean.getmEndTime()))
			{
				holder.mTvWorkExpaireLastTime.setTextColor(0xFF43CB75);
			} else
			{
				holder.mTvWorkExpaireLastTime.setTextColor(0xFF979797);
			}
			holder.mTvWorkExpaireLastTime.setText(StringUtils.getWorkTitle(endTime));
		}
	}
	
	/**
	 * 下载作业包
	 */
	public void downloadWorkZip(final WorkTimeLineHolder holder, final int position, final WorkBean workBean) {
		
		// Starts the zip download for an item whose package is missing; it needs a cached card
		// with a non-empty zip URL, and otherwise only shows a toast.
		MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(workBean);
		
		if (mockExamItemCardBean == null) {
			UIUtils.showShortToast("服务端文件不存在");
			return;
		} else {
			String zipUrl = mockExamItemCardBean.getmZipUrl();
			if (StringUtils.strEmpty(zipUrl)) {
				UIUtils.showShortToast("服务端文件不存在");
				return;
			}
			// Zips go to a fixed folder under the user base directory; the download helper is told
			// only the folder, not a file name.
			String destPath = SystemConstant.APP_BASE_USER_DIR + "/download/zip/";
			// The button is disabled at once, before the download is queued, so it cannot be
			// tapped again in the meantime.
			holder.mBtnWorkOper.setText("\u5f85\u4e0b\u8f7d");
			holder.mBtnWorkOper.setEnabled(false);
			
			// One listener per card is kept in DataAdapter, so rebinding a row reuses the running
			// download's listener instead of creating a second one.
			MyDownloadListener myDownloadListener = DataAdapter.getDownloadListener(mockExamItemCardBean);
			if (myDownloadListener == null) {
				myDownloadListener = new MyDownloadListener();
				DataAdapter.putDownloadListener(mockExamItemCardBean, myDownloadListener);
			}
			
			holder.mBtnWorkOper.setTextColor(0xFF797979);
			holder.mBtnWorkOper.setText("待下载");
			// The listener gets the bean, position, holder, card and a fresh
			// TaskAdapterViewOperHelper so it can update this row and call back into the adapter
			// later.
			myDownloadListener.setmWorkBean(workBean);
			myDownloadListener.setPosition(position);
			myDownloadListener.setmTaskAdapterViewOperHelper(new TaskAdapterViewOperHelper());
			myDownloadListener.setHolder(holder);
			myDownloadListener.setmMockExamItemCardBean(mockExamItemCardBean);
			String res_id = "" + EtsUtils.getResCurrId();
			// Records the click against the current resource id and the card id before the
			// download begins.
			LogCollectorReportRequest.init().setResIdAndSetId(res_id, mockExamItemCardBean.getmId())
				.setType("download_zip_on_click").sendReport();
			DownloadFileHelper.getInstance().downloadZipFile(zipUrl, destPath, myDownloadListener);
			FileLogUtils.i(LOG_TAG, "downloadWorkZip : post UpdateUIDataEvent");
			// Posted after the download is queued so other screens can refresh and pick up the new
			// waiting state.
			EventBus.getDefault().post(new UpdateUIDataEvent());
		}
	}	
	
	/**
	 * Before opening any page, checks common files when online and shows the helper's loading
	 * indicator meanwhile; offline it jumps at once without the check.
	 */
	public void startFinshWork(final WorkTimeLineHolder holder, final int position)
	{
		if (position < mData.size()) {
			final WorkBean workBean = mData.get(position);
			if (workBean.isLock()) {
				DialogUtils.showBuyEcardDialog(mContext, isTestEcard ? 3 : 4, 2, EtsUtils.getResCurrId(), null, null);
				return;
			}
			
			if (NetworkUtils.isNetworkConnected()) {
				DownloadCommonUtils.getInstance().clickCheckCommonFile(mContext, new OnCommonDownloadListener() {
					@Override
					public void onDownloadStart() {
						if (mTaskOperViewHelper != null) {
							mTaskOperViewHelper.showLoading();
						}
					}
					
					@Override
					public void onFinish() {
						if (mTaskOperViewHelper != null) {
							mTaskOperViewHelper.hideLoading();
						}
						// The jump is posted to the UI thread because onFinish may be called from
						// another thread, and it starts activities.
						UIUtils.runUiThread(new Runnable() {
							@Override
							public void run() {
								jumpPraticeActivity(position, holder);
							}
						});
					}
				});
			} else {
				jumpPraticeActivity(position, holder);
			}
		}
	}
	
	/**
	 * Items with work exam type 1 tapped from the button go through a confirmation dialog, or a
	 * no-retake dialog when already pre-finished and finished; every other case jumps directly.
	 */
	public void jumpPraticeActivity(final int position, final WorkTimeLineHolder holder) {
		if (position < mData.size()) {
			final WorkBean mWorkBean = mData.get(position);
			
			if ((mLastTabType != START_EXECISE_ON_SCORE) && mWorkBean.getmWorkExamType() == 1) {
				if (mWorkBean.wasPreFinshed() && mWorkBean.isFinishedList()) {
					DialogUtils.showWorkNoReExamDialog(mContext);
					return;
				}
				boolean isContinuePractice = mWorkBean.wasExcise();
				// isContinuePractice lets the dialog tell a new start from a continuation; only
				// its positive click proceeds, and the null second listener means cancel does
				// nothing further.
				DialogUtils.showWorkExamDialog(mContext, isContinuePractice, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						jumpExamPraticePage(position, holder);
					}

				}, null);
			} else {
				jumpExamPraticePage(position, holder);
			}
			
		}
	}

	/**
	 * Chooses the activity from the work type and mLastTabType and passes the item's ids, progress
	 * and score as extras.
	 */
	private void jumpExamPraticePage(int position, WorkTimeLineHolder holder) {
		if (position < mData.size()) {
			/** 跳转到练习详情页 */
			EtsUtils.setJumpPracticeForm(0);
			final WorkBean mWorkBean = mData.get(position);
			/** 记录是哪一个作业 */
			PointRequestHelper.getInstance().initData(mWorkBean.getmId());
			
			String work_exam_type = mWorkBean.getmWorkType();
			if (StringUtils.isComposition(work_exam_type)) {  // 作文
				
				// Composition score details need the network; offline the user only gets a toast.
				if (mLastTabType == START_EXECISE_ON_SCORE) {  // 点击的是分数进入详情页面
					if (NetworkUtils.isNetworkConnected()) {
						Intent intent = new Intent(mContext, CompositionScoreDetailAct.class);
						intent.putExtra("work_complate_key", mWorkBean.getmComplate());
						intent.putExtra("work_id_key", mWorkBean.getmId());
						intent.putExtra("composition_seq_id", "" + mWorkBean.getmSeqId());
						mContext.startActivity(intent);
					} else {
						UIUtils.showShortToast("请检查网络后重试");
					}
				} else {  /** 进入练习页面 */
					ResourceDataCache resourceDataCache = ResourceDataCache.getInstance();
					// The composition page opens only when a detail bean is cached for the paper
					// id; otherwise the tap does nothing.
					ResourceDetailResCompositionDataBean resourceDetailResCompositionDataBean = resourceDataCache
							.getCompositionDetailBeanBySetId(mWorkBean.getmPaperId(), new WorkBean());
					
					if (resourceDetailResCompositionDataBean != null)
					{
						Intent intent = new Intent(mContext, CompositionAct.class);
						intent.putExtra("composition_title", mWorkBean.getmWorkName());
						intent.putExtra("composition_id", mWorkBean.getmPaperId());
						intent.putExtra("work_id_key", mWorkBean.getmId());
						intent.putExtra("work_complate_key", mWorkBean.getmComplate());
						intent.putExtra("work_score_key", mWorkBean.getmScore());
						intent.putExtra("work_totalscore_key", mWorkBean.getmTotalScore());
						intent.putExtra("work_score_seqid_key", mWorkBean.getmSeqId());

						intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
						mContext.startActivity(intent);
					}
				}
			} else if (StringUtils.isReadWrite(work_exam_type) || StringUtils.isRwSimulation(work_exam_type)) { // 读写
				
				if (mWorkBean.isRwComposition()) {   // 读写 作文
					if (mLastTabType == START_EXECISE_ON_SCORE) {  // 点击的是分数进入详情页面
						if (NetworkUtils.isNetworkConnected()) {
							Intent intent = new Intent(mContext, CompositionScoreDetailAct.class);
							intent.putExtra("work_complate_key", mWorkBean.getmComplate());
							intent.putExtra("work_id_key", mWorkBean.getmId());
							intent.putExtra("composition_seq_id", "" + mWorkBean.getmSeqId());
							mContext.startActivity(intent);
						} else {
							UIUtils.showShortToast("请检查网络后重试");
						}
					} else {  /** 进入练习或者查看作文页面 */
						
						// A finished read-write composition already marked with "1" cannot be
						// redone, so the dialog replaces navigation.
						if (mWorkBean.isFinishedList() && TextUtils.equals("1", mWorkBean.getMarked())) {
							DialogUtils.showOkNotCancleDlg(mContext, "该作业老师已经批改过，不可以重复练习哦~", "我知道了", null);
							return;
						}
						
						Intent intent = new Intent(mContext, CompositionAct.class);
						intent.putExtra("composition_title", mWorkBean.getmWorkName());
						intent.putExtra("work_id_key", mWorkBean.getmId());
						intent.putExtra("work_complate_key", mWorkBean.getmComplate());
						intent.putExtra("work_score_key", mWorkBean.getmScore());
						intent.putExtra("work_totalscore_key", mWorkBean.getmTotalScore());
						intent.putExtra("work_score_seqid_key", mWorkBean.getmSeqId());

						intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
						intent.putExtra("composition_need_mark", mWorkBean.getNeed_mark());
						intent.putExtra("composition_marked", mWorkBean.getMarked());
						intent.putExtra("composition_is_rw", mWorkBean.isRwComposition());
						intent.putExtra("composition_id", mWorkBean.getmPaperId());
						mContext.startActivity(intent);
					}
					
				} else {   // 读写 非作文
					
					if (mLastTabType == START_EXECISE_ON_SCORE) {  // 点击的是分数进入详情页面
						Intent intent = new Intent(mContext, ReadWriteAnswerAct.class);
						// Both read-write pages receive the homework bean cached for the paper id.
						intent.putExtra("key_homework_item_bean", ResourceDataCache.getInstance().getHomeworkBean(mWorkBean.getmPaperId()));
						mContext.startActivity(intent);
					} else {   //进入详情页面
						Intent intent = new Intent(mContext, ReadWriteWorkDetailAct.class);
						intent.putExtra("key_homework_item_bean", ResourceDataCache.getInstance().getHomeworkBean(mWorkBean.getmPaperId()));
						mContext.startActivity(intent);
						
						// The red dot is hidden only while the remark is still unread; the
						// exception is caught so a missing view cannot break navigation.
						if (!EtsUtils.isReadWorkRemark(mWorkBean.getmId())) {
							try {
								holder.mVRedCircle.setVisibility(View.GONE);
							} catch (Exception e) {
								
							}
						}
					}
				}
				
				
			} else {
				
				// All zip-based types require a cached card whose files exist and pass
				// checkExamFile; if any check fails, nothing opens.
				MockExamItemCardBean mockExamItemCardBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(mWorkBean);
				if (mockExamItemCardBean != null && mockExamItemCardBean.exists() 
						&& ExamFileUtils.checkExamFile(mContext, mockExamItemCardBean.getmFoldName())) {
					
					if (StringUtils.isParcticeExam(work_exam_type)) {
						
						/** 点击的是分数进入历史成绩 */
						if (mLastTabType == START_EXECISE_ON_SCORE) {
							
							// getPaperBean is called here only to check that the paper parses,
							// which also counts failed attempts; history opens only when it
							// returns a bean.
							PaperBean paperBean = getPaperBean(mWorkBean, mockExamItemCardBean);
							if (paperBean != null) {
								enterExamPraciticeHistoryScorePage(mWorkBean, mockExamItemCardBean);
							}
							
						} else {
							/** 点击的是按钮进入练习页面 */
							/** 判断是否有历史评测 */
							if (StringUtils.wasGetScore(mWorkBean.getmPaperId()) ||
									PointRequestHelper.getInstance().isPointFailedByPaperId(mWorkBean.getmPaperId())) {
								enterExamPraciticeGetScorePage(mWorkBean, mockExamItemCardBean);
							} else {
								enterExamPraciticeItemListPage(mockExamItemCardBean, mWorkBean);
								
							}
						}
					} else if (StringUtils.isSyncPractice(work_exam_type)) {
						
						// New exams open the practice page directly; others open unit selection
						// first, both flagged with whether the score area was tapped.
						if (mockExamItemCardBean.isNewExam()) {
							Intent intent = new Intent(mContext, SyncPracticeAct.class);
							intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
							intent.putExtra("exam_title", mockExamItemCardBean.getmTitle());
							intent.putExtra("jump_type_key", 1);
							intent.putExtra("work_id_key", mWorkBean.getmId());
							intent.putExtra("work_complate_key", mWorkBean.getmComplate());
							boolean isClickScore = (mLastTabType == START_EXECISE_ON_SCORE);
							intent.putExtra("work_score_was_click", isClickScore);
							intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
							mContext.startActivity(intent);
						} else {
							boolean isClickScore = (mLastTabType == START_EXECISE_ON_SCORE);
							Intent intent = new Intent(mContext, SyncPracticeSelectUnitAct.class);
							intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
							intent.putExtra("exam_title", mockExamItemCardBean.getmTitle());
							intent.putExtra("jump_type_key", 1);
							intent.putExtra("work_id_key", mWorkBean.getmId());
							intent.putExtra("work_complate_key", mWorkBean.getmComplate());
							intent.putExtra("work_score_was_click", isClickScore);
							intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
							mContext.startActivity(intent);
						}
						
					} else if (StringUtils.isSpecialTraining(work_exam_type)) {
						Intent intent = new Intent(mContext, SpecialTrainingSelectUnitAct.class);
						intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
						intent.putExtra("jump_type_key", 1);
						intent.putExtra("work_id_key", mWorkBean.getmId());
						intent.putExtra("work_type", mCurrentType);
						intent.putExtra("work_expaire_key", mWorkBean.isWasExpaire());
						intent.putExtra("work_complate_key", mWorkBean.getmComplate());
						intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
						mContext.startActivity(intent);
					} 
					else if (StringUtils.isBookSync(work_exam_type)) {
						
						/** 教材同步 */
						boolean isClickScore = (mLastTabType == START_EXECISE_ON_SCORE);
						Intent intent = new Intent(mContext, BookSyncAct.class);
						intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
						intent.putExtra("jump_type_key", 1);
						intent.putExtra("work_id_key", mWorkBean.getmId());
						intent.putExtra("work_score_was_click", isClickScore);
						intent.putExtra("work_complate_key", mWorkBean.getmComplate());
						intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    		mContext.startActivity(intent);
					}
					else if (StringUtils.isPhonogramStudy(work_exam_type)) {
						
						/** 自然拼读 */
						if (mLastTabType == START_EXECISE_ON_SCORE) {
							Intent intent = new Intent(mContext, TrophyAct.class);
							intent.putExtra("phonogram_study_title_name", mockExamItemCardBean.getmTitle());
							intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
							intent.putExtra("jump_type_key", 1);
							intent.putExtra("work_id_key", mWorkBean.getmId());
							intent.putExtra("work_complate_key", mWorkBean.getmComplate());
							boolean isClickScore = (mLastTabType == START_EXECISE_ON_SCORE);
							intent.putExtra("work_score_was_click", isClickScore);
							intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, PhonogramStudyAct.class);
							intent.putExtra("mock_exam_card_bean", mockExamItemCardBean);
							intent.putExtra("jump_type_key", 1);
							intent.putExtra("work_id_key", mWorkBean.getmId());
							intent.putExtra("work_complate_key", mWorkBean.getmComplate());
							intent.putExtra("work_score_key", mWorkBean.getmScoreRatio());
							boolean isClickScore = false;
							intent.putExtra("work_score_was_click", isClickScore);
							intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    		mContext.startActivity(intent);
						}
						
					} else if (StringUtils.isBookRepeat(work_exam_type)) {
						
						// Only follow types 1 and 2 open a page; any other value ends the tap with
						// nothing shown.
						int follow_type = mockExamItemCardBean.getFollow_type();
						if (follow_type == 1 || follow_type == 2) {
							if (mLastTabType == START_EXECISE_ON_SCORE) {
								Intent intent = new Intent(mContext, BookRepeatScoreDetailAct.class);
								intent.putExtra("jump_type_key", 1);
								intent.putExtra("work_id_key", mWorkBean.getmId());
								intent.putExtra("work_complate_key", mWorkBean.getmComplate());
								// The score ratio is cast to int, which drops the fraction, e.g.
								// 87.6 becomes 87.
								intent.putExtra("mock_exam_card_score_key", (int)mWorkBean.getmScoreRatio());
								intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
								mContext.startActivity(intent);
								
							} else {
								Intent intent = new Intent(mContext, BookRepeatStudyAct.class);
								intent.putExtra("jump_type_key", 1);
								intent.putExtra("work_score_key", mWorkBean.getmScoreRatio());
								intent.putExtra("work_id_key", mWorkBean.getmId());
								intent.putExtra("work_complate_key", mWorkBean.getmComplate());
								intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
								intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
								mContext.startActivity(intent);
							}
						}
						
					}
				}
				
			}
		}
	}
	
	/**
	 * 历史成绩
	 */
	private void enterExamPraciticeHistoryScorePage(WorkBean mWorkBean, MockExamItemCardBean mockExamItemCardBean) {
		
		// Null inputs return without opening anything.
		if (mWorkBean == null || mockExamItemCardBean == null) {
			return;
		}
		
		// Stores false under a key made from the page name and paper id before opening the history
		// page.
		SysSharePrefUtils.putBoolean("PracticeExamHistoryScoreAct_" + mWorkBean.getmPaperId(), false);
		
		Intent intent = new Intent(mContext, PracticeExamHistoryScoreAct.class); 
		intent.putExtra("mock_exam_card_bean_key", mockExamItemCardBean);
		intent.putExtra("exam_title", mWorkBean.getmWorkName());
		intent.putExtra("jump_type_key", 1);
		intent.putExtra("work_id_key", mWorkBean.getmId());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}
	
	/**
	 * The card is wrapped in a Bundle under the same key as the extra that carries it.
	 */
	private void enterExamPraciticeItemListPage(Serializable mockExamItemCardBean, WorkBean mWorkBean) {
		Intent intent = new Intent(mContext, PracticeExamSubjectListAct.class); 
		Bundle bundle = new Bundle();
		bundle.putSerializable("exam_bean_key", mockExamItemCardBean);
		intent.putExtra("exam_bean_key", bundle);
		intent.putExtra("jump_type_key", 1);
		intent.putExtra("work_id_key", mWorkBean.getmId());
		intent.putExtra("work_complate_key", mWorkBean.getmComplate());
		// The raw score string goes through parseEngineScore, as for the row's score text.
		intent.putExtra("work_score_key", ScoreUtils.parseEngineScore(Float.valueOf(mWorkBean.getmScore())));
		intent.putExtra("key_work_exam_type", mWorkBean.getmWorkExamType());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}
	
	/**
	 *  题型等待评测界面
	 */
	private void enterExamPraciticeGetScorePage(WorkBean mWorkBean, MockExamItemCardBean mockExamItemCardBean) {
		
		if (mWorkBean == null || mockExamItemCardBean == null) {
			return;
		}
		
		// Clears the per-paper history-page marker before the waiting-score page opens.
		EtsUtils.removeIsOpenExamHistoryScoreAct(mWorkBean.getmPaperId());
		
		PaperBean paperBean = getPaperBean(mWorkBean, mockExamItemCardBean);
		
		// Nothing opens when parsing fails; that failure has already been counted by getPaperBean.
		if (paperBean != null) {
			// A successful parse resets the failure counter.
			mockExamItemCardBean.setmClickCount(0);

			// Section captions are copied in section order into an array for the waiting page.
			String[] strings = new String[paperBean.getmSectionBeanList().size()];
			for (int i = 0; i < paperBean.getmSectionBeanList().size(); i++) {
				SectionBean sectionBean = paperBean.getmSectionBeanList().get(i);
				strings[i] = sectionBean.getmCaption();
			}

			Intent intent = new Intent(mContext, PracticeExamWaitScoreAct.class); 
			intent.putExtra("exam_paper_id", paperBean.getmId());
			intent.putExtra("paper_base_dir_path", paperBean.getmPaperFileDir().getAbsolutePath());
			intent.putExtra("paper_bean", paperBean);
			intent.putExtra("exam_title", mWorkBean.getmWorkName());
			intent.putExtra("work_id_key", mWorkBean.getmId());
			intent.putExtra("exam_on_column", mockExamItemCardBean.getColumn());
			intent.putExtra("exam_item_list_content", strings);

			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Parses the local paper via FlowWorkDataManager with mode "1", using the card's folder and
	 * zip URL. A null bean, null sections or zero sections counts as a failure.
	 */
	private PaperBean getPaperBean(WorkBean mWorkBean, MockExamItemCardBean mockExamItemCardBean) {
		
		PaperParseBean paperParseBean = new PaperParseBean();
		paperParseBean.setmPaperId(mWorkBean.getmPaperId());
		paperParseBean.setmPaperFolderName(mockExamItemCardBean.getmFoldName());
		paperParseBean.setmZipUrl(mockExamItemCardBean.getmZipUrl());
		paperParseBean.setmPaperName(mWorkBean.getmWorkName());
		
		PaperBean paperBean = FlowWorkDataManager.getInstance().getPaperBean(paperParseBean, "1");
		
		/** 试卷解析失败时累计点击次数，超过 3 次删除本地试卷目录 */
		if (paperBean == null || paperBean.getmSectionBeanList() == null || paperBean.getmSectionBeanList().size() <= 0) {
			// Failed calls with click counts 0, 1 and 2 raise the count to 3; the next failure
			// deletes the exam folder, resets the count to 0 and posts PointFinishedEvent, so the
			// item looks missing and the next tap downloads it again.
			if (mockExamItemCardBean.getmClickCount() < 3) {
				
				mockExamItemCardBean.setmClickCount(mockExamItemCardBean.getmClickCount() + 1);
			} else {
				File foldNameFile = FlowWorkFileManager.getInstance().getExamBaseFile(paperParseBean);
				FileUtils.deleteFile(foldNameFile);
				mockExamItemCardBean.setmClickCount(0);
				FileLogUtils.i(LOG_TAG, "getPaperBean : post PointFinishedEvent");
				EventBus.getDefault().post(new PointFinishedEvent());
			}
		}
		
		// The bean is returned even when its section list is empty; callers that use sections must
		// check it themselves.
		return paperBean;
	}
	
	/**
	 * Handed to download listeners so they can find a row's holder and ask the adapter to redraw
	 * it after unzip or failure.
	 */
	public class TaskAdapterViewOperHelper {
		
		public WorkTimeLineHolder getHolderOnHelper(String homeworkId)
		{
			// Looks the holder up by homework id, so a row recycled for another item is not
			// returned.
			return mTaskOperViewHelper.getHolderOnView(homeworkId);
		}
		
		public void examUnzipFinshedOnHelper (final int position, String homeworkId, WorkBean mWorkBean)
		{
			TaskAdapter.this.examUnzipFinshed(position, homeworkId, mWorkBean);
		}
		
		/**
		 * Restores a row after a failed download: finds the item by indexOf, which relies on
		 * WorkBean equality, and skips items no longer listed or not on screen.
		 */
		public void downloadFail(WorkBean workBean) {
			
			if (workBean == null || mData == null || mData.isEmpty()) {
				return;
			}
			int position = mData.indexOf(workBean);
			
			if (position == -1) {
				return;
			}
			
			WorkTimeLineHolder holder = mTaskOperViewHelper.getHolderOnView(workBean.getmId());
			if (holder == null) {   // 当前不在界面时，不处理
				return;
			}
			
			ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.selector_nor_blue_pre_gray);
			holder.mBtnWorkOper.setTextColor(colorStateList);

			// Expired items stay disabled; all others can be tapped again to retry.
			if (workBean.isWasExpaire()) { // 已结束
				holder.mBtnWorkOper.setEnabled(false);
			} else {
				holder.mBtnWorkOper.setEnabled(true);
			}
			
			int currType = mTaskOperViewHelper.getWorkStatu(workBean);
			
			// Statuses -1 and 3 keep the current label; only the color and enabled state were
			// reset.
			if (currType == -1 || currType == 3) {
				
			} else if (currType == 2) {
				
				if (workBean.isWasExpaire()) {
					holder.mBtnWorkOper.setText("\u5df2\u7ed3\u675f");
				} else {
					holder.mBtnWorkOper.setText("\u91cd\u65b0\u7ec3\u4e60");
				}
				
			} else {
				if (workBean.wasExcise()) {  
					holder.mBtnWorkOper.setText("\u7ee7\u7eed\u7ec3\u4e60");   // 进行中  完成度不等于 0
				} else {
					holder.mBtnWorkOper.setText("\u5f00\u59cb\u7ec3\u4e60");     // 进行中  完成度 等于 0
				}
			}
		}
	}
	
	/**
	 * Redraws a row's button after its package is unzipped, but only when a holder is on screen
	 * for the homework id and the item's status matches the tab being shown.
	 */
	private void examUnzipFinshed(int position, String homeworkId, WorkBean mWorkBean)
	{
		if (mTaskOperViewHelper == null || StringUtils.strEmpty(homeworkId)) {
			return;
		}

		WorkTimeLineHolder holder = mTaskOperViewHelper.getHolderOnView(homeworkId);
		if (holder == null) {
			return;
		}
		
		/** 如果不和当前rb 类型一样，返回 */
		int type = mTaskOperViewHelper.getWorkStatu(mWorkBean);
		if (type == -1 || type != mCurrentType) {
			return;
		}

		// The position is used again inside dealOperBtnShow for the download-state checks, so it
		// must still point at this item in mData.
		dealOperBtnShow(mWorkBean, holder, position);
	}
}
