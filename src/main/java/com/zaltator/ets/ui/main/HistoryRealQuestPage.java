/*
 * Shows a single page that lists exam papers under tabs, downloads a paper's zip on tap, unpacks
 * it and then opens the paper's subject list. getView inflates the layout and binds the list and
 * tab bar. initData and getData then rebuild the tab titles and fill the list with the selected
 * tab's cards, and flushGridView recomputes each paper's status and rebinds the adapter. A tap
 * either opens an unpacked paper or starts a download. That download's MyDownloadFileListener
 * updates the card's progress widgets and stores the unpack result in shared preferences under the
 * paper's folder name. The status map, the listener map and the selected tab index are static, so
 * they outlive each inflated view and are read by both the click path and DataAdapter.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.logic.MainDataManager;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamSubjectListAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.utils.ZipUtil;
import com.zaltator.ets.widget.CircleProgressView;
import com.zaltator.ets.widget.RatingbarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryRealQuestPage {
	/**
	 * 同步练习界面：1
	 */
	public static final int SYN_TEST       = 1;
	
	/**
	 * 月考－阶段考试：2
	 */
	public static final int STAGE_TEST     = 2;
	
	/**
	 * 模拟考试 ：3
	 */
	public static final int SIMULATION_TEST= 3;
	
	/**
	 * 期中、期末考试：4
	 */
	public static final int PERIOD_TEST    = 4;
	
	/**
	 * 学期考试：5
	 */
	public static final int TERM_END_TEST  = 5;
	
	/**
	 * Status per paper id for the cards now in the list. initMockCardStatu clears and refills it
	 * on every flushGridView, and it is handed to DataAdapter by reference, so the click path and
	 * row binding see the same beans.
	 */
	private static Map<String,MockExamItemCardStatuBean> mMockExamItemCardStatuBeanMap = 
			new HashMap<String, MockExamItemCardStatuBean>();
	
	/**
	 * 试卷下载监听器
	 */
	private static Map<String,MyDownloadFileListener> mMockExamDownloadListenerMap = 
			new HashMap<String, HistoryRealQuestPage.MyDownloadFileListener>();
	
	/**
	 * 测试类型
	 */
	public int mCurrTestType;
	
	/**
	 * Cards of the selected tab. Each initData replaces it with a fresh list, and updateColumn
	 * empties and refills it in place.
	 */
	private List<MockExamItemCardBean> mMockExamItemCardBeanList;
	
	private View mRootView;
	private ListView mGvPracticeExam;
	private DataAdapter mGvAdapter;
	private MainDataManager mMainDataManager;
	private LinearLayout mLlFunTitleList;
	private Context context;
	
	/**
	 * Tab titles, one per sub column of the practice exam tab. Its indices match the TextView tags
	 * in mLlFunTitleList and mCurrentChildIndex.
	 */
	private List<String> columnList = new ArrayList<String>();
	
	private HistoryRealQuestPage(Context context){
		mCurrTestType=SYN_TEST;
		this.context = context;
		mMainDataManager = MainDataManager.getInstance();
		// Remembers the resource id stored for the logged-in user's phone, so initData can detect
		// a change and reset the selected tab.
		mPreResId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(),-1);
	}
	
	private static HistoryRealQuestPage _instance = null;
	/**
	 * Lazily creates the single instance. The Context given on the first call is kept for intents
	 * and tab views, and the Context of later calls is ignored.
	 */
	public static HistoryRealQuestPage getInstance(Context context){
		if(_instance == null){
			_instance = new HistoryRealQuestPage(context);
		}
		return _instance;
	}
	
	public View getView(){
		// Inflates a new root on each call. initView must run before initData, because getData
		// writes into the tab bar and list that initView finds.
		mRootView = UIUtils.getViewByLayoutId(R.layout.page_sync_practice);
		initView(mRootView);
		initData();
		return mRootView;
	}
	private int mPreResId;
	private void initData() {
		// When the stored resource id differs from the one last seen, the tab index goes back to
		// 0. For example, a stored id changing from 3 to 5 resets the selection to the first tab.
		int currResId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(),-1);
		if (currResId != mPreResId) {
			mPreResId=currResId;
			mCurrentChildIndex=0;
		}
		// On the first getView the adapter was built in initView before this list existed;
		// flushGridView later passes it this list through setData.
		mMockExamItemCardBeanList = new ArrayList<MockExamItemCardBean>();
		getData();
	}
	

	public void getData() {
		// Order matters here. The tab titles must exist before the tab bar is built, and
		// updateColumn reads them through getColumn using the current index.
		initColumnList();
		initChildFunList();
		updateColumn();
	}

	private void updateColumn() {
		String column = getColumn();
		mMockExamItemCardBeanList.clear();
		ResourceDataTabBean mHistoryRealQuestionTabBean = ResourceDataCache.getInstance().getHistoryRealQuestionTabBean();
		// Copies only the first sub column of the history real question tab whose name equals the
		// selected tab title. If none matches, the list stays empty.
		for (ResourceDataSubColumnBean subColumnBean : mHistoryRealQuestionTabBean.getSubColumnBeanList()) {
			if (subColumnBean.getColumn_name().equals(column)) {
				mMockExamItemCardBeanList.addAll(subColumnBean.getItemCardBeanList());
				break;
			}
		}
		flushGridView();
	}
	
	private void initMockCardStatu(){
		mMockExamItemCardStatuBeanMap.clear();
		int len = mMockExamItemCardBeanList.size();
		// On duplicate paper ids, the later card's status bean replaces the earlier one in the
		// map.
		for(int i=0;i < len;i++){
			MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
			String paperId = mockExamItemCardBean.getmId();
			MockExamItemCardStatuBean mockExamItemCardStatuBean = mMainDataManager.getMockExamItemCardStatuBean(mockExamItemCardBean);
			mMockExamItemCardStatuBeanMap.put(paperId, mockExamItemCardStatuBean);
		}
	}
	
	private void initColumnList() {
		// Titles come from the practice exam tab, while updateColumn looks cards up in the history
		// real question tab by name. A tab therefore shows cards only when both tabs use the same
		// column name.
		ResourceDataTabBean mPracticeExamTabBean = ResourceDataCache.getInstance().getPracticeExamTabBean();
		columnList.clear();
		for (ResourceDataSubColumnBean subColumnBean : mPracticeExamTabBean.getSubColumnBeanList()) {
			columnList.add(subColumnBean.getColumn_name());
		}
	}

	private void initView(View v){
		mGvPracticeExam = (ListView) v.findViewById(R.id.gv_sync_practice);
		// The adapter shares the static status map. The list passed here is null on the very first
		// call, which getCount treats as zero rows.
		mGvAdapter = new DataAdapter(mMockExamItemCardBeanList,mMockExamItemCardStatuBeanMap);
		mLlFunTitleList = (LinearLayout) v.findViewById(R.id.ll_fun_title_list);
		
		mGvPracticeExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				examCardItemClick(view,position);
			}
		});
	}
	
	private void flushGridView(){
		// Does nothing until initView has created the adapter. Status is rebuilt before rebinding
		// so each row's bean matches the current list, and setAdapter makes every visible row bind
		// again.
		if(mGvAdapter != null){
			initMockCardStatu();
			mGvAdapter.setStatuMap(mMockExamItemCardStatuBeanMap);
			mGvAdapter.setData(mMockExamItemCardBeanList);
			mGvPracticeExam.setAdapter(mGvAdapter);
		}
	}
	
	/**
	 * 下载资源
	 * @param mockExamItemCardBean
	 * @param view
	 */
	private void downloadResourceFile(MockExamItemCardBean mockExamItemCardBean, View view){
		// Zips go to a per-user download folder.
		String destPath = SystemConstant.APP_BASE_USER_DIR + "/download/zip/";
		String zipUrl = mockExamItemCardBean.getmZipUrl();
		if(StringUtils.strEmpty(zipUrl)){
			UIUtils.showShortToast("服务端文件不存在");
			return;
		}
		String paperId = mockExamItemCardBean.getmId();
		MockExamItemCardStatuBean mockExamItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(paperId);
		// Uses the listener that examCardItemClick has just set on the paper's status bean, so
		// that step must come before this call.
		DownloadFileHelper.getInstance().downloadFileWithoutToast(zipUrl, destPath, mockExamItemCardStatuBean.getDownloadFileListener());
	}
	
	private void startPracticeExamSubjectListAct(MockExamItemCardBean subjectCardBean){
		Intent intent = new Intent(context,PracticeExamSubjectListAct.class);
		Bundle bundle = new Bundle();
		// The card is stored as a Serializable inside a Bundle, and the Bundle is stored under the
		// same key as the extra. The receiving activity must unwrap the Bundle first.
		bundle.putSerializable("exam_bean_key", subjectCardBean);
		intent.putExtra("exam_bean_key", bundle);
		context.startActivity(intent);
	}
	
	private void examCardItemClick(View view,int position){
		MockExamItemCardBean examBean = mMockExamItemCardBeanList.get(position);
		// A registered listener for this paper id means a download is in flight, so a second tap
		// only shows a toast and starts nothing.
		MyDownloadFileListener myDownloadFileListener = mMockExamDownloadListenerMap.get(examBean.getmId());
		if(myDownloadFileListener != null){
			UIUtils.showShortToast("文件正在下载中");
		}else{
			if(StringUtils.strEmpty(examBean.getmZipUrl())){
				UIUtils.showShortToast("服务端文件不存在");
				return;
			}
			// Unpack status is kept per folder name. A value of 1 opens the paper, and 0 means
			// unpacking is still running. A value of -1, which is also the default when nothing
			// was stored, removes a leftover folder before downloading again. Any other value, or
			// exists() returning false, falls through to a new download.
			int statu = SysSharePrefUtils.getInt(examBean.getmFoldName(),-1);
			if(examBean.exists()){
				if(statu == 1){
					startPracticeExamSubjectListAct(examBean);
					return;
				}else if(statu == 0){
					UIUtils.showShortToast("压缩包处理中");
					return;
				}else if(statu == -1){
					//解压失败
					File file = new File(SystemConstant.APP_BASE_USER_DIR,examBean.getmFoldName());
					FileUtils.deleteFile(file);
				}
			}
			MockExamItemCardStatuBean examItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(examBean.getmId());
			
			// The row's holder is read from the tag that SubjectCardHolder set on the row root.
			DataAdapter.SubjectCardHolder subjectCardHolder = (DataAdapter.SubjectCardHolder) view.getTag();
			myDownloadFileListener = new MyDownloadFileListener(subjectCardHolder, examBean, examItemCardStatuBean);
			// Stored on the status bean before the download starts, because downloadResourceFile
			// reads the listener back from there.
			examItemCardStatuBean.setDownloadFileListener(myDownloadFileListener);
			
			// Resets the circle to 0 of 100 and shows the download widgets, so the tap gives
			// feedback before the first progress callback.
			subjectCardHolder.mCpvDownload.setProg(100.0f, 0.0f);
			
			subjectCardHolder.mIvDownload.setVisibility(View.VISIBLE);
			subjectCardHolder.mCpvDownload.setVisibility(View.VISIBLE);
			subjectCardHolder.mTvDownloadProg.setVisibility(View.VISIBLE);
			
			// Registered before the download starts so completion or failure can remove it. Rows
			// that rebind in the meantime treat the card as downloading.
			mMockExamDownloadListenerMap.put(examBean.getmId(),myDownloadFileListener);
			downloadResourceFile(examBean,view);
		}
	}
	
	/**
	 * Carries one paper's download. It updates the card holder it is bound to, the paper's status
	 * bean and the shared listener map. setmSubjectCardHolder swaps the holder when the ListView
	 * recycles rows, so callbacks draw on the row last bound to this paper.
	 */
	public class MyDownloadFileListener implements DownloadFileHelper.DownloadFileListener{
		private DataAdapter.SubjectCardHolder mSubjectCardHolder;
		private MockExamItemCardStatuBean mMockExamItemCardStatuBean;
		private MockExamItemCardBean mMockExamItemCardBean;
		
		public MyDownloadFileListener(DataAdapter.SubjectCardHolder subjectCardHolder,MockExamItemCardBean mockExamItemCardBean,MockExamItemCardStatuBean mockExamItemCardStatuBean){
			mSubjectCardHolder = subjectCardHolder;
			mMockExamItemCardBean = mockExamItemCardBean;
			mMockExamItemCardStatuBean = mockExamItemCardStatuBean;
		}
		
		public void setmSubjectCardHolder(DataAdapter.SubjectCardHolder subjectCardHolder) {
			this.mSubjectCardHolder = subjectCardHolder;
		}

		@Override
		public void onProgress(final long read, final long total) {
			mSubjectCardHolder.mCpvDownload.setProg(total,read);
			// Status 2 marks the bean as downloading. The percent uses integer math on byte
			// counts: read 512 of total 2048 gives 51200 / 2048 = 25. A total of 0 or less leaves
			// the text unchanged instead of dividing by zero.
			mMockExamItemCardStatuBean.setmCurrStatu(2);
			UIUtils.runUiThread(new Runnable() {
				public void run() {
					if(total > 0){
						mSubjectCardHolder.mTvDownloadProg.setText(""+(int)((read * 100) / total));
					}
				}
			});
		}

		@Override
		public void onFailure(String msg) {
			// Status 1 plus removal from the map lets the next tap start a new download. The card
			// widgets are left as they were.
			mMockExamItemCardStatuBean.setmCurrStatu(1);
			mMockExamDownloadListenerMap.remove(mMockExamItemCardBean.getmId());
		}

		@Override
		public void onResponse(final String filePath) {
			String fileName = mMockExamItemCardBean.getmFoldName();//获取zip 解压文件夹名字
			String paperId = mMockExamItemCardBean.getmId();
			try {
				// Removed first so that a tap during unpacking reaches the preference-status-0
				// branch instead of the downloading toast.
				mMockExamDownloadListenerMap.remove(mMockExamItemCardBean.getmId());
				SysSharePrefUtils.putInt(mMockExamItemCardBean.getmFoldName(),0);//0代表压缩包正在解压中
				// Unpacks into the user base folder under the paper's folder name. Status 3 and
				// preference 1 are written only if this returns without throwing.
				ZipUtil.unExamZip(filePath, SystemConstant.APP_BASE_USER_DIR + fileName);
				mMockExamItemCardStatuBean.setmCurrStatu(3);
				UIUtils.runUiThread(new Runnable() {
					public void run() {
						mSubjectCardHolder.mCpvDownload.setProg(100.0f,100.0f);
						mSubjectCardHolder.mCpvDownload.setVisibility(View.INVISIBLE);
						mSubjectCardHolder.mIvDownload.setVisibility(View.INVISIBLE);
						mSubjectCardHolder.mTvDownloadProg.setVisibility(View.INVISIBLE);
					}
				});
				SysSharePrefUtils.putInt(mMockExamItemCardBean.getmFoldName(),1);//1代表解压成功
			} catch (Exception e) {
				// Any exception while unpacking resets the card to its download state and sets
				// preference -1. It also deletes both the zip and the partial folder, so the next
				// tap downloads afresh.
				UIUtils.runUiThread(new Runnable() {
					public void run() {
						mSubjectCardHolder.mCpvDownload.setProg(100.0f,0.0f);
						mSubjectCardHolder.mCpvDownload.setVisibility(View.VISIBLE);
						mSubjectCardHolder.mIvDownload.setVisibility(View.VISIBLE);
						mSubjectCardHolder.mTvDownloadProg.setText(0+"");
						mSubjectCardHolder.mTvDownloadProg.setVisibility(View.INVISIBLE);
					}
				});
				mMockExamItemCardStatuBean.setmCurrStatu(1);
				LogUtils.e("MyDownloadFileListener:", "onResponse["+filePath+"]",e);
				SysSharePrefUtils.putInt(mMockExamItemCardBean.getmFoldName(),-1);//-1:解压zip包失败
				FileUtils.deleteFile(filePath);
				FileUtils.deleteFile(SystemConstant.APP_BASE_USER_DIR + fileName);
				UIUtils.showShortToast("压缩包下载失败,请重新下载.");
			}
		}
	}
	
	/**
	 * Binds each card from its list and the shared status map. Rows are recycled and find their
	 * widgets through the SubjectCardHolder tag.
	 */
	public class DataAdapter extends BaseAdapter{
		private List<MockExamItemCardBean> mMockExamItemCardBeanList;
		private Map<String,MockExamItemCardStatuBean> mMockExamItemCardStatuBeanMap;
		
		private void setData(List<MockExamItemCardBean> mockExamItemCardBeanList){
			this.mMockExamItemCardBeanList = mockExamItemCardBeanList;
		}
		
		public DataAdapter(List<MockExamItemCardBean> mockExamItemCardBeanList,Map<String,MockExamItemCardStatuBean> mockExamItemCardStatuBeanMap){
			this.mMockExamItemCardBeanList = mockExamItemCardBeanList;
			this.mMockExamItemCardStatuBeanMap = mockExamItemCardStatuBeanMap;
		}
		
		public void setStatuMap(Map<String,MockExamItemCardStatuBean> mockExamItemCardStatuBeanMap){
			this.mMockExamItemCardStatuBeanMap = mockExamItemCardStatuBeanMap;
		}
		
		@Override
		public int getCount() {
			// A null list, as on the first getView before data is set, reports zero rows.
			return (mMockExamItemCardBeanList == null)?0:mMockExamItemCardBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return (mMockExamItemCardBeanList == null)?null:mMockExamItemCardBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubjectCardHolder subjectCardHolder = null;
			// A new row creates a holder, which tags itself on the root; a recycled row reuses
			// that tag.
			if (convertView == null) {
				convertView = UIUtils.getViewByLayoutId(R.layout.item_sync_practice);
				subjectCardHolder = new SubjectCardHolder(convertView);
			} else {
				subjectCardHolder = (SubjectCardHolder) convertView.getTag();
			}
			initCard(position,subjectCardHolder);
			return convertView;
		}

		private void initCard(int position, SubjectCardHolder subjectCardHolder) {
			MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(position);
			subjectCardHolder.mTvTitle.setText(mockExamItemCardBean.getmTitle());
			String paperId = mockExamItemCardBean.getmId();
			MockExamItemCardStatuBean mockExamItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(paperId);
			boolean isCompleteDownload;
			MyDownloadFileListener myDownloadFileListener = mMockExamDownloadListenerMap.get(mockExamItemCardBean.getmId());
			// A card takes the complete path when its preference says unpacked (1) or when a
			// download listener is registered. Any other value, including the default -1, shows
			// the plain download card.
			int local_zip_statu = SysSharePrefUtils.getInt(mockExamItemCardBean.getmFoldName(),-1);
			if(local_zip_statu == 1){//解压成功，解压有耗时
				isCompleteDownload = true;
			}else if(myDownloadFileListener != null){//zip包正在下载
				isCompleteDownload = true;
			}else{
				isCompleteDownload = false;
			}
			// Tags the card view with the paper id under a resource-id key, so it does not
			// overwrite the view's plain tag.
			subjectCardHolder.mFlCardView.setTag(R.layout.act_add_card, mockExamItemCardBean.getmId());
			if (isCompleteDownload) {//已解压或正在下载
				cardOnCompleteDownload(mockExamItemCardStatuBean, subjectCardHolder, mockExamItemCardBean, myDownloadFileListener);
			} else {//没有下载完成
				cardOnInCompleteDownload(mockExamItemCardStatuBean,subjectCardHolder,mockExamItemCardBean);
			}
		}
		
		private void cardOnInCompleteDownload(MockExamItemCardStatuBean mockExamItemCardStatuBean,SubjectCardHolder subjectCardHolder,MockExamItemCardBean mockExamItemCardBean){
			initDownloadCard(subjectCardHolder);
			subjectCardHolder.mCpvDownload.setProg(100.0f,0.0f);
		}
		
		private void cardOnCompleteDownload(MockExamItemCardStatuBean mockExamItemCardStatuBean,SubjectCardHolder subjectCardHolder,MockExamItemCardBean mockExamItemCardBean,MyDownloadFileListener myDownloadFileListener){
			boolean isDownloading;
			if(myDownloadFileListener != null){
				isDownloading = true;
			}else{
				isDownloading = false;
			}
			
			// While downloading, the listener is rebound to this holder so its progress reaches
			// the recycled row. The saved progress from the status bean is redrawn, with the
			// percent text computed only when the max is positive.
			if(isDownloading){
				initDownloadCard(subjectCardHolder);
				myDownloadFileListener.setmSubjectCardHolder(subjectCardHolder);
				subjectCardHolder.mCpvDownload.setProg(mockExamItemCardStatuBean.getmMaxProg(),mockExamItemCardStatuBean.getmCurrProg());
				if (mockExamItemCardStatuBean.getmMaxProg() > 0) {
					subjectCardHolder.mTvDownloadProg.setText(""+(mockExamItemCardStatuBean.getmCurrProg() * 100)/mockExamItemCardStatuBean.getmMaxProg());
				}
			}else{
				// Reached only for an unpacked paper with no listener, so any stale listener on
				// the bean and in the map is dropped.
				mockExamItemCardStatuBean.setDownloadFileListener(null);
				mMockExamDownloadListenerMap.remove(mockExamItemCardBean.getmId());
				float score_ratio = mockExamItemCardStatuBean.getmScoreRatio();
				// Ratios below 1e-8, which include zero and negatives, count as not practiced. The
				// card keeps its not-practiced look with the download widgets hidden, because the
				// paper is already unpacked.
				if(score_ratio < 0 || score_ratio < 1e-8){
					initDownloadCard(subjectCardHolder);
					subjectCardHolder.mCpvDownload.setVisibility(View.INVISIBLE);
					subjectCardHolder.mIvDownload.setVisibility(View.INVISIBLE);
					subjectCardHolder.mRbvScoreProg.setProg(100.0f,0);
					subjectCardHolder.mTvDownloadProg.setVisibility(View.INVISIBLE);
					subjectCardHolder.mTvDownloadProg.setText(0+"");
				}else{
					initCardExercise(subjectCardHolder,mockExamItemCardStatuBean);
				}
			}
		}
		
		private void initCardExercise(SubjectCardHolder subjectCardHolder,MockExamItemCardStatuBean mockExamItemCardStatuBean){
			float score_ratio = mockExamItemCardStatuBean.getmScoreRatio();
			int ivBg;
			int iv_ware;
			// Score bands choose the background and wave: below 0.6 is bad, below 0.8 is normal,
			// and anything else is better. For example, 0.75 falls in the normal band.
			if (score_ratio < 0.6) {
				//60%以下
				ivBg = R.mipmap.card_bad_bg;
				iv_ware = R.drawable.card_bad_wave;
				subjectCardHolder.mFlCardView.setBackgroundResource(ivBg);
			}else if (score_ratio < 0.8) {
				//60%--80%
				ivBg = R.mipmap.card_normal_bg;
				iv_ware = R.drawable.card_normal_ware;
				subjectCardHolder.mFlCardView.setBackgroundResource(ivBg);
			}else{
				//80%以上
				ivBg = R.mipmap.card_better_bg;
				iv_ware = R.drawable.card_better_ware;
				subjectCardHolder.mFlCardView.setBackgroundResource(ivBg);
			}
			float ratio = mockExamItemCardStatuBean.getmSubjectRatio();
			// Rounds the subject ratio to a whole percent: 0.456 gives 45.6 + 0.5 = 46.1, which is
			// cast to 46 and shown as 46%.
			int progress = (int) (ratio * 100 + 0.5f );
			// The rating bar uses a max of 1.0 here, so the raw score ratio sets the fill.
			subjectCardHolder.mRbvScoreProg.setProg(1.0f,mockExamItemCardStatuBean.getmScoreRatio());
			subjectCardHolder.mTvSubjectProg.setText(progress+"%");
			subjectCardHolder.mIvWareProg.setBackgroundResource(iv_ware);
			subjectCardHolder.mCpvDownload.setVisibility(View.INVISIBLE);
			subjectCardHolder.mIvDownload.setVisibility(View.INVISIBLE);
			subjectCardHolder.mTvDownloadProg.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * Resets a recycled row to the not-practiced state, with the download icon and circle
		 * shown but the percent text hidden. Callers then hide or fill parts as needed.
		 */
		public void initDownloadCard(SubjectCardHolder subjectCardHolder){
			subjectCardHolder.mRbvScoreProg.setProg(100.0f,0);
			subjectCardHolder.mTvSubjectProg.setText("未练习");
			subjectCardHolder.mFlCardView.setBackgroundResource(R.mipmap.main_card_bg0);
			subjectCardHolder.mIvWareProg.setVisibility(View.INVISIBLE);
			subjectCardHolder.mCpvDownload.setVisibility(View.VISIBLE);
			subjectCardHolder.mIvDownload.setVisibility(View.VISIBLE);
			subjectCardHolder.mTvDownloadProg.setVisibility(View.INVISIBLE);
		}
		
		private class SubjectCardHolder{
			public FrameLayout mFlCardView;
			public TextView mTvTitle;
			public RatingbarView mRbvScoreProg;
			public View mIvWareProg;
			public CircleProgressView mCpvDownload;
			public ImageView mIvDownload;
			public TextView mTvSubjectProg;
			public TextView mTvDownloadProg;
			public SubjectCardHolder(View rootView){
				mFlCardView = (FrameLayout) rootView.findViewById(R.id.fl_card_root);
				mTvTitle = (TextView) rootView.findViewById(R.id.tv_exam_title);
				mCpvDownload = (CircleProgressView) rootView.findViewById(R.id.cpv_download_prog);
				mIvDownload = (ImageView) rootView.findViewById(R.id.iv_download_icon);
				mRbvScoreProg = (RatingbarView) rootView.findViewById(R.id.rbv_score_prog);
				mTvSubjectProg = (TextView) rootView.findViewById(R.id.tv_finshed_subject_prog);
				mIvWareProg = rootView.findViewById(R.id.iv_subject_ware);
				mTvDownloadProg = (TextView) rootView.findViewById(R.id.tv_download_progress);
				// getView and examCardItemClick use this tag to find the holder from a row view.
				rootView.setTag(this);
			}
		}
	}

	/**
	 * Static, so the selected tab survives new layouts. initData resets it on a resource change,
	 * and initChildFunList resets it when it is out of range.
	 */
	private static int mCurrentChildIndex = 0;
	
	private void initChildFunList() {
		int padding = DisplayUtils.dp2Px(8.0f);

		// Old tabs are removed first so that calling getData again does not duplicate them.
		mLlFunTitleList.removeAllViews();
		
		TextView textView = null;
		for (int i = 0; i < columnList.size(); i++) {
			String funName = columnList.get(i);
			textView = new TextView(context);
			textView.setTextSize(14f);
			textView.setText(funName);
			textView.setTextColor(0xff3c3c3c);
			// childItemClick reads this index tag to know which tab was tapped.
			textView.setTag(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			textView.setLayoutParams(layoutParams);
			textView.setPadding(padding, padding, padding, padding);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					childItemClick(v);
				}
			});
			mLlFunTitleList.addView(textView);
		}
		// textView is non-null only if at least one tab was added. An index out of range goes back
		// to the first tab.
		if (textView != null) {
			if (mCurrentChildIndex >= columnList.size()) {
				mCurrentChildIndex = 0;
			}
			textView = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
			textView.setTextColor(0xff25b5ec);
		}
	}
	
	private void childItemClick(View v){
		int index = (Integer) v.getTag();
		// Unhighlights the old tab by index before highlighting the new one. Tapping the selected
		// tab just recolors it and reloads the same column.
		TextView textView = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
		textView.setTextColor(0xff3c3c3c);
		textView = (TextView) mLlFunTitleList.getChildAt(index);
		textView.setTextColor(0xff25b5ec);
		
		mCurrentChildIndex = index;
		updateColumn();
	}

	public String getColumn() {
		// With no tabs it returns an empty name instead of indexing into an empty list.
		if (columnList.size() > 0) {
			return columnList.get(mCurrentChildIndex);
		}
		return "";
	}
	
}
