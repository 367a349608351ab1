/*
 * Drives a homework tab that shows a resource card's homework in three swipeable pages
 * (unfinished, finished, expired), or a prompt to add a card or a teacher when either is missing.
 * initTaskView wires the views and needs to run before initTaskData, which creates mMainHandler,
 * shows any cached list, reads state flags and draws the page. After that, refreshData (on resume,
 * on unhide, or through updateUIData) uses flags from EtsUtils to choose a full reload, a
 * network-only reload, a cache reload or a plain redraw. Responses are split into the three
 * WorkBean lists and redrawn through handler message 1, which reaches flushWorkPage, so the lists
 * and mTaskBeanAdapterList are the state all paths share.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.TaskAdapter;
import com.zaltator.ets.adapter.TaskVpAdapter;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.database.PaperDBHelper;
import com.zaltator.ets.holder.WorkTimeLineHolder;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.model.bean.TaskBean;
import com.zaltator.ets.model.bean.WorkBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkListRequest;
import com.zaltator.ets.request.homework.HomeworkListRes;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.ui.addteacher.AddTeacherActivity;
import com.zaltator.ets.ui.addteacher.MyStudyResourceAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.TaskViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 作业tab页面
 */
public class TaskFragment extends BaseFragment {

    /**
     * Work-type codes stored in each TaskBean; getTaskBeanList puts them on pages 0, 1 and 2 in
     * this order, and updateSelectTitleColor picks the pointer slot from them.
     */
    public static final int WORK_TYPE_ON_UNFINSHED=1;//待完成
    public static final int WORK_TYPE_ON_FINSHED=2;//已完成
    public static final int WORK_TYPE_ON_EXPIRE=3;//已过期


    /**
     * Read from EtsUtils per card in checkResource; doNetErrorData sets it false when the server
     * answers with code "80004".
     */
    private boolean isAddTeacher=false;//是否添加老师
    /**
     * True when EtsUtils reports a current card id of 0 or more.
     */
    private boolean isAddRes=false;//是否添加了资源卡

    /**
     * Set by checkResource; when true, refreshData reloads card details and then homework.
     */
    private boolean isRefresh=false;//是否刷新数据
    /**
     * When true and no full reload is needed, refreshData fetches only the homework list for the
     * current card.
     */
    private boolean isRefreshCard=false;//是否刷新卡信息

    /**
     * Card whose homework the three lists currently hold; doNetSuccessData sets it, doNetErrorData
     * resets it to -3, and the starting -3 makes the first checkResource with a card count as a
     * card switch.
     */
    private int loadResId=-3;//上一次加载出来得资源卡Id,如果小于0，则表示没有资源卡

    private int currentResId=-1;//当前使用的资源卡Id,小于0表示没有
    /**
     * Kept in step with the pager by onPageSelected and by the title click handlers; the pointer
     * position and TaskVpViewHelper.getShowWorKType read it.
     */
    private int mCurrentShowWorkType=WORK_TYPE_ON_UNFINSHED;//当前的显示哪个列表

    private LinearLayout layout_no_teacher, layout_no_res;
    private Button btn_add_teacher, btn_add_res;

    private ResourceDataCache mResourceDataCache;

    private TextView mTvUnFinshed, mTvFinshed, mTvExpaire;//待完成、已完成、已过期
    private View mViewAnimation;//显示loading动画
    private TextView mTvTips;//显示tips文字
    private AnimationDrawable mAnimationDrawable;
    /**
     * Full-screen overlay for the center loading animation; its touch listener swallows every
     * touch while it is visible.
     */
    private LinearLayout layout_loading;//整个认为忙的View


    private Handler mMainHandler;//主线程的消息执行

    private List<WorkBean> mUnFinshedWorkBeanList;//待完成的作业集合
    private List<WorkBean> mFinshedWorkBeanList;//已完成的作业集合
    private List<WorkBean> mExpireWorkBeanList;//已过期的作业集合

    /**
     * Backing list of the pager adapter; flushWorkPage and updateVpSelectShow change it in place,
     * so the adapter keeps the same instance.
     */
    private List<TaskBean> mTaskBeanAdapterList;//ViewPager中的Adapter适配器显示的数据

    private TaskViewPager mTaskViewPager;
    private TaskVpAdapter mTaskVpAdapter;
    private PaperDBHelper mPaperDBHelper;

    //资源卡的一些信息
    private boolean isTestEcard;//测试卡
    private boolean isExpiredEcard;//过期卡


    private View mWorkPointer;//指示员
    private int mPointerWidth;//指示员的宽度
    /**
     * Measured once from the unfinished title and used for all three titles, so the pointer math
     * assumes the titles are the same width.
     */
    private int mTitleWidth;//标题的宽度：根据三个标题设定
    /**
     * Left offset of the first title when the three titles are centered together: (display width -
     * 3 * title width) / 2, for example (1080 - 900) / 2 = 90.
     */
    private int mMinPadding;//最小间距


    /**
     * Message codes for mMainHandler; dispatchMsg maps 4 to turning on every page's
     * pull-to-refresh spinner and 5 to turning it off, and the literal 1 means redraw.
     */
    public static final int SHOW_LOAD_DATA_WIDGET = 4;//显示加载数据的View
    public static final int HIDDEN_LOAD_DATA_WIDGET = 5;//隐藏加载数据的View

    private boolean isShowLoadingView=false;//当前是否显示了loading动画
    /**
     * Set by showCenterLoadProg; hidenCenterLoadProg compares it with minLoadDialogTime so the
     * overlay stays up at least 800 ms when a delayed hide is requested.
     */
    private long mShowLoadingStartTime=0;//显示loading动画的时间，用于确定loading的最低显示时间

    private int minLoadDialogTime=800;//最低显示的时间
    /**
     * Cleared after the first network answer; until then checkResource forces isRefreshCard so the
     * first visit always fetches.
     */
    private boolean wasFirstLoadData=true;//是否刚刚开始加载数据


    @Override
    public View getView() {
        return UIUtils.getViewByLayoutId(R.layout.fragment_task);
    }

    @Override
    public void initTaskView() {
        super.initTaskView();
        mFinshedWorkBeanList = new ArrayList<WorkBean>();
        mUnFinshedWorkBeanList = new ArrayList<WorkBean>();
        mTaskBeanAdapterList = new ArrayList<TaskBean>();
        mExpireWorkBeanList=new ArrayList<WorkBean>();

        mCurrentShowWorkType=WORK_TYPE_ON_UNFINSHED;//初始化界面显示未完成的列表
        {//没有老师，资源卡
            layout_no_teacher = (LinearLayout) mRootView.findViewById(R.id.layout_no_teacher);
            layout_no_res = (LinearLayout) mRootView.findViewById(R.id.layout_no_res);
            btn_add_teacher = (Button) mRootView.findViewById(R.id.btn_add_teacher);
            btn_add_res = (Button) mRootView.findViewById(R.id.btn_add_res);

        }
        {//加载数据部分
            layout_loading = (LinearLayout) mRootView.findViewById(R.id.loading_layout);
            mViewAnimation = mRootView.findViewById(R.id.loading_process_dialog_progressBar);
            mTvTips=(TextView)mRootView.findViewById(R.id.tv_load_tips);

            mViewAnimation.setBackgroundResource(R.drawable.load_data_progress);
            mAnimationDrawable = (AnimationDrawable) mViewAnimation.getBackground();
            // Returning true consumes all touches so nothing under the loading overlay reacts
            // while it is shown.
            layout_loading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        mTaskViewPager=(TaskViewPager)mRootView.findViewById(R.id.tvp_task_content);//初始化任务的ViewPager
        // With three pages, a limit of 3 keeps every page created and attached, which
        // getViewByworkType, getVpViewByPosition and the spinner toggles depend on because they
        // only scan current pager children.
        mTaskViewPager.setOffscreenPageLimit(3);//设置左右两边的为加载数据的页面

        {//初始化点击事件
            btn_add_res.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRes();
                }
            });
            btn_add_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTeacher();
                }
            });

            //初始化标题的三个按钮
            mTvUnFinshed=(TextView)mRootView.findViewById(R.id.tv_unfinshed_work);
            mTvFinshed=(TextView)mRootView.findViewById(R.id.tv_finshed_work);
            mTvExpaire=(TextView)mRootView.findViewById(R.id.tv_expire_work);

            //指示员
            mWorkPointer=mRootView.findViewById(R.id.view_work_pointer);

            //标题的点击事件
            mTvUnFinshed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnFinshedWork();
                }
            });
            mTvFinshed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFinshedWork();
                }
            });
            mTvExpaire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExpaireWork();
                }
            });

            //获取宽度，默认都是0
            mTvUnFinshed.measure(0,0);
            mTitleWidth=mTvUnFinshed.getMeasuredWidth();

            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) mWorkPointer.getLayoutParams();
            // Pointer width comes from its layout params, so the layout needs an exact width
            // there; a match_parent or wrap_content value would be negative.
            mPointerWidth=layoutParams.width;
            mMinPadding=(DisplayUtils.getDisplayWidth()-mTitleWidth*3)/2;
            //切换左右，指示器移动
            mTaskViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //设置指示员的位置
                    int leftPadding=(int)(mMinPadding+(position*mTitleWidth)+(mTitleWidth-mPointerWidth)/2+mTitleWidth*positionOffset+0.5f);
                    FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) mWorkPointer.getLayoutParams();
                    layoutParams.leftMargin=leftPadding;
                    mWorkPointer.setLayoutParams(layoutParams);
                }

                @Override
                public void onPageSelected(int position) {
                    // Guards against positions outside the current list, then syncs the selected
                    // type and refreshes the visible rows' buttons on the new page.
                    if(mTaskBeanAdapterList!=null&&mTaskBeanAdapterList.size()>position&&position>-1){
                        TaskBean taskBean=mTaskBeanAdapterList.get(position);
                       mCurrentShowWorkType=taskBean.getmWorkType();
                        resetWorkItemListener(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        updateSelectTitleColor();//更新指示员位置
    }

    /**
     * 刷新指定页面中可见作业项的操作按钮
     */
    private void resetWorkItemListener(int position){
        // Re-runs TaskAdapter.dealOperBtn for each visible row of one page so operation buttons
        // show current state, for example whether a download has finished.
        View viewPageConent=getVpViewByPosition(position);
        if(viewPageConent!=null) {
            ListView mListWork = (ListView) viewPageConent.findViewById(R.id.lv_work);
            ListAdapter baseAdapter=mListWork.getAdapter();
            if(baseAdapter instanceof TaskAdapter){
                TaskAdapter taskAdapter=(TaskAdapter)baseAdapter;
                for (int i = 0; i < mListWork.getChildCount(); i++) {
                    // Each row view's tag needs to be a WorkTimeLineHolder whose operation button
                    // is tagged with its adapter position; positions outside 0 to count - 1 are
                    // skipped.
                    WorkTimeLineHolder holder=(WorkTimeLineHolder)mListWork.getChildAt(i).getTag();
                    int posi=(Integer)holder.mBtnWorkOper.getTag();
                    if (posi < taskAdapter.getCount()&&posi>-1) {
                        taskAdapter.dealOperBtn(posi,holder);
                    }
                }
            }
        }
    }

    /**
     * 通过指定的页面获取view
     */
    private View getVpViewByPosition(int position){
        // Returns the attached page whose plain tag equals the page index, or null when that page
        // has no view; a child without an Integer tag throws on unboxing.
        int posi;
        for(int j=0;j<mTaskViewPager.getChildCount();j++){
            View childAt=mTaskViewPager.getChildAt(j);
            posi=(int)childAt.getTag();
            if(position==posi){
                return childAt;
            }
        }
        return null;
    }

    /**
     * 显示已过期的作业：切换ViewPager
     */
    private void showExpaireWork(){
        // Does nothing when the type is already shown; otherwise moves the pointer first, then
        // scrolls the pager, which also fires onPageSelected.
        if(mCurrentShowWorkType!=WORK_TYPE_ON_EXPIRE) {
            mCurrentShowWorkType=WORK_TYPE_ON_EXPIRE;
            updateSelectTitleColor();
            chanageTaskPager(WORK_TYPE_ON_EXPIRE);
        }
    }

    /**
     * 显示已完成的作业：切换ViewPager
     */
    private void showFinshedWork(){
        if(mCurrentShowWorkType!=WORK_TYPE_ON_FINSHED){
            mCurrentShowWorkType=WORK_TYPE_ON_FINSHED;
            updateSelectTitleColor();
            chanageTaskPager(WORK_TYPE_ON_FINSHED);
        }
    }

    /**
     * 显示待完成的作业：切换ViewPager
     */
    private void showUnFinshedWork(){
        if(mCurrentShowWorkType!=WORK_TYPE_ON_UNFINSHED){
            mCurrentShowWorkType=WORK_TYPE_ON_UNFINSHED;
            updateSelectTitleColor();
            chanageTaskPager(WORK_TYPE_ON_UNFINSHED);
        }
    }
    /**
     * 切换ViewPage页面
     */
    private void chanageTaskPager(int workType){
        if(mTaskBeanAdapterList!=null&&mTaskViewPager!=null){
            int i;
            TaskBean taskBean;
            for( i=0;i<mTaskBeanAdapterList.size();i++){
                taskBean=mTaskBeanAdapterList.get(i);
                if(workType==taskBean.getmWorkType()){
                    mTaskViewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void initTaskData() {
        super.initTaskData();
        isShowLoadingView=false;//初始设置没有显示loading动画

        mResourceDataCache = ResourceDataCache.getInstance();
        mPaperDBHelper=PaperDBHelper.getInstance(getContext());

        // The no-argument Handler binds to the looper of the thread running this method; network
        // callbacks post here so view updates run on that thread.
        mMainHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                dispatchMsg(msg);
            }
        };
        loadLocalAndFlushView();//本地有缓存就显示缓存数据
        checkResource();//检查数据状态，决定显示数据
        flushWorkPage();//显示作业
    }

    /**
     * 刷新页面
     */
    public void loadLocalAndFlushView() {
        int currResid = EtsUtils.getResCurrId();
        // Uses the cached list only when it belongs to the current card or when nothing has been
        // loaded yet (negative loadResId).
        if (currResid == loadResId||loadResId<0) {//资源卡是否改变
            HomeworkListRes data = ResourceDataCache.getInstance().getHomeWorkListCacheData();
            if (data != null && !data.isEmpty()) {
                doNetSuccessData(data, currResid);
            }
        }
    }

    //检查资源的状态，做优先级别的显示
    public void checkResource() {
        //检查当前是否有老师和资源卡
        currentResId=EtsUtils.getResCurrId();
        isAddTeacher=EtsUtils.getIsAddTeacher(currentResId);//是否有老师
        isAddRes=currentResId>-1;//是否有资源卡

        if(isAddRes&&isAddTeacher){//如果有资源卡、老师
            if(loadResId!=currentResId){//切换了卡
                isRefresh=true;
                // Only when a card with a positive id was loaded before: its lists are cleared and
                // a redraw is queued so the old card's homework does not show while the new card
                // loads.
                if(loadResId>0){//从有自由卡到别的卡,OR反过来
                    //清空数据：完全清空数据
                    mExpireWorkBeanList.clear();
                    mUnFinshedWorkBeanList.clear();
                    mFinshedWorkBeanList.clear();
                    refreshNetDataOver(true);//刷新界面
                }
                showUnFinshedWork();//切换成未完成作业显示
            }else {
                if(EtsUtils.getWorkTabFlushFlag()){//数据刷新了
                    isRefresh=true;
                }else {
                    isRefresh=false;
                }

                // On the first visit, or when the card flag is set, the same card is fetched again
                // from the network.
                if(EtsUtils.getWorkTabCardFlushFlag()||wasFirstLoadData){//刚开始进来
                    isRefreshCard=true;
                }else {
                    isRefreshCard=false;
                }
            }
        }else {//没有资源卡或老师
            // With no card or no teacher, recording the current id makes a later switch back count
            // as a card change and trigger a full reload.
            loadResId=currentResId;
            isRefresh=false;
            isRefreshCard=false;
        }

        // The tab flag is read again before being cleared, so it also requests a card fetch when
        // the no-card branch ran.
        if(EtsUtils.getWorkTabFlushFlag()){
            isRefreshCard=true;
        }

        //初始化flag,防止多次刷新
        EtsUtils.setWorkTabFlushFlag(false);
        EtsUtils.setWorkTabCardFlushFlag(false);
    }


    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        //tab切换，刷新页面
        if (!isHidden()) {
            if(isShowLoadingView){//当前显示了loading加载框
                showCenterLoadProg();
            }else {
                hidenCenterLoadProg(false);
            }
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshData();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Branches are checked in priority order: card switch or tab flag (details and homework),
        // card flag with a valid id (homework only), learner switch (cached list), otherwise just
        // redraw. The learner flag is cleared in the first three branches.
        checkResource();
        if (isRefresh) {//需要重新刷新数据，刚切换卡
            refreshLocalData();//获取本地数据，在获取网络数据
            //消除flag
            EtsUtils.removeLearUpdate();
        } else if (isRefreshCard &&currentResId>0) {//获取网络数据
            getNetData(currentResId);
            //消除flag
            EtsUtils.removeLearUpdate();
        } else if (EtsUtils.getLearUpdate()) {//有学员切换，重新获取数据
            loadLocalAndFlushView();
            //消除flag
            EtsUtils.removeLearUpdate();
        } else {
           //不要加载数据，直接刷新
            flushWorkPage();
        }

        //更新当前显示页面的这对状态：例如：如果一个作业在下载，判断是否下载完成
        updateDownloadPage();
    }


    /**
     * 当前显示页面的这对状态：例如：如果一个作业在下载，判断是否下载完成
     */
    private void updateDownloadPage(){
        if(mTaskViewPager!=null){
            resetWorkItemListener(mTaskViewPager.getCurrentItem());
        }

    }

    /**
     * 根据当前显示的列表移动指示员位置
     */
    private void updateSelectTitleColor(){
        //设置指示员的位置
        int leftPadding=0;
        if(mCurrentShowWorkType==WORK_TYPE_ON_EXPIRE){
            leftPadding=mMinPadding+(mTitleWidth-mPointerWidth)/2+2*mTitleWidth;
        }else if(mCurrentShowWorkType==WORK_TYPE_ON_FINSHED){
            leftPadding=mMinPadding+(mTitleWidth-mPointerWidth)/2+mTitleWidth;
        }else {
            leftPadding=mMinPadding+(mTitleWidth-mPointerWidth)/2;
        }
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) mWorkPointer.getLayoutParams();
        layoutParams.leftMargin=leftPadding;
        mWorkPointer.setLayoutParams(layoutParams);
    }

    /**
     * 添加老师按钮
     */
    public void addTeacher() {
        //测量卡不能添加老师
        String dataJson = ETSCache.getTempCache().getAsString("ResourceListRes0" + EtsApplication.userLoginInfo.getPhone());
        ResourceListRes holeResourceListRes = JsonUtils.fromJson(dataJson, ResourceListRes.class);
        if(holeResourceListRes==null||holeResourceListRes.getData()==null||holeResourceListRes.getData().size()<=0){
            Intent intent=new Intent(getContext(), MyStudyResourceAct.class);
            startActivity(intent);
            return;
        }

        List<StudyResourceBean> studyResourceBeans = holeResourceListRes.getData();//所有的资源卡集合
        StudyResourceBean studyResourceBean=null;//当前展示的资源卡

        //遍历查找出当前资源卡
        for (StudyResourceBean bean : studyResourceBeans) {
            if (bean.getmResId()==currentResId) {
                studyResourceBean =bean;
                break;
            }
        }
        //是否还可以绑定老师
        if(studyResourceBean!=null) {
            // A test card that does not allow more classes gets the buy dialog instead of the
            // add-teacher screen.
            if(EtsUtils.isTestEcardType()&&!studyResourceBean.canAddClass()) {
                DialogUtils.showBuyEcardDialog(getContext(), 5, 2, studyResourceBean.getmResId(), null, null);
                return;
            }
            Bundle bundle = new Bundle();
            // AddTeacherActivity receives the whole card bean under the key "StudyResourceBean"
            // and is started with request code 0.
            bundle.putSerializable("StudyResourceBean", studyResourceBean);
            Intent intent=new Intent(getContext(), AddTeacherActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * 添加资源卡页面
     */
    public void addRes() {
        // When EtsUtils.getIsAddRes allows it, the card screen opens for a result; otherwise the
        // buy dialog is shown with arguments 1, 1 and card id -1.
        if(EtsUtils.getIsAddRes()) {
            Intent intent = new Intent(getContext(), MyStudyResourceAct.class);
            startActivityForResult(intent, 0);
        }else {
            DialogUtils.showBuyEcardDialog(mActivity,1,1,-1,null,null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 显示要添加老师
     */
    public void showAddTeacher() {
        // showAddTeacher, showAddRes and showWorkList each make one of the three panels visible
        // and hide the other two; flushWorkPage picks one of them.
        layout_no_teacher.setVisibility(View.VISIBLE);
        layout_no_res.setVisibility(View.GONE);
        mTaskViewPager.setVisibility(View.GONE);
    }

    /**
     * 显示要添加资源卡
     */
    public void showAddRes() {
        layout_no_teacher.setVisibility(View.GONE);
        layout_no_res.setVisibility(View.VISIBLE);
        mTaskViewPager.setVisibility(View.GONE);
    }

    /**
     * 显示作业列表
     */
    public void showWorkList() {
        layout_no_teacher.setVisibility(View.GONE);
        layout_no_res.setVisibility(View.GONE);
        mTaskViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * 重新加载本地一些数据，加载网络数据
     */
    public void refreshLocalData() {
        //显示加载数据提示
        mMainHandler.sendEmptyMessage(SHOW_LOAD_DATA_WIDGET);
        //异步加载数据
        mResourceDataCache.loadData(currentResId, new ResourceDataCache.DataLoadFinshed() {

            //加载完成
            @Override
            public void loadDataFinshed(ResourceDetailRes data) {
                //加载网络数据
                getNetData(currentResId);
            }
        }, getContext());
    }

    /**
     * 加载网络数据
     */
    public void getNetData(final int resId) {
        // Spinner on first, then new empty lists. Pager TaskBeans built earlier still point at the
        // old list objects until updateVpSelectShow copies or swaps in the new contents.
        mMainHandler.sendEmptyMessage(SHOW_LOAD_DATA_WIDGET);//显示加载数据

        mUnFinshedWorkBeanList = new ArrayList<WorkBean>();
        mFinshedWorkBeanList = new ArrayList<WorkBean>();
        mExpireWorkBeanList=new ArrayList<WorkBean>();

        //发起网络请求加载作业数据
        HomeworkListRequest homeworkListRequest = new HomeworkListRequest(getContext());
        homeworkListRequest.setResource_id(resId);
        // Both callbacks clear wasFirstLoadData and post HIDDEN_LOAD_DATA_WIDGET; the error path
        // records 0 unfinished homework after doNetErrorData has run.
        homeworkListRequest.setUiDataListener(new UIDataListener<HomeworkListRes>() {
            @Override
            public void onSuccess(HomeworkListRes data) {
                doNetSuccessData(data, resId);
                wasFirstLoadData=false;//当前未刚开始加载数据
                mMainHandler.sendEmptyMessage(HIDDEN_LOAD_DATA_WIDGET);//隐藏加载提示

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                //错误处理
                doNetErrorData(resId, errorCode, errorMessage);
                //记录当前的作业数量
                EtsUtils.setResUnFinishedWorkNum(0);
                wasFirstLoadData=false;//当前未刚开始加载数据
                mMainHandler.sendEmptyMessage(HIDDEN_LOAD_DATA_WIDGET);//隐藏加载提示
            }
        });
        homeworkListRequest.sendPostRequest();
    }

    /**
     *  网络加载数据成功处理
     */
    public void doNetSuccessData(HomeworkListRes data,int resId){
        // Marks the lists as belonging to resId; loadLocalAndFlushView compares this with the
        // current card to decide whether the cache can be shown.
        loadResId = resId;
        mUnFinshedWorkBeanList.clear();
        mFinshedWorkBeanList.clear();
        mExpireWorkBeanList.clear();
        if (data != null && !data.isEmpty()) {
            // dealHomeWorkListRes returns three lists that are read by index: 0 unfinished, 1
            // finished, 2 expired.
            List<List<WorkBean>> lists= EtsUtils.dealHomeWorkListRes(data);
            mUnFinshedWorkBeanList.addAll(lists.get(0));
            mFinshedWorkBeanList.addAll(lists.get(1));
            mExpireWorkBeanList.addAll(lists.get(2));
        }
        refreshNetDataOver(true);//刷新页面
        //记录当前的作业数量
        EtsUtils.setResUnFinishedWorkNum(mUnFinshedWorkBeanList.size());
        // The response is cached as given, so loadLocalAndFlushView can show it on the next start.
        ResourceDataCache.getInstance().cacheHomeWorkListData(data);
    }

    /**
     *  网络数据加载完成
     */
    private void refreshNetDataOver(boolean isSuccess){
        mMainHandler.sendEmptyMessage(1);
    }

    /**
     * 网络加载数据失败
     */
    public void doNetErrorData(int resId, String errorCode, String errorMessage){
        // -3 marks that nothing valid is loaded, so the next checkResource treats the card as
        // switched and loadLocalAndFlushView may use the cache again.
        loadResId = -3;//加载错误就显示是-3
        mUnFinshedWorkBeanList.clear();
        mFinshedWorkBeanList.clear();
        mExpireWorkBeanList.clear();
        // Server code "80004" means the card has no teacher: the flag is saved for the card, and
        // the redraw then shows the add-teacher panel.
        if(TextUtils.equals(errorCode,"80004")){//没有老师
            EtsUtils.setIsAddTeacher(resId,false);
            isAddTeacher=false;
        }else {
            UIUtils.showErrorMsg(errorCode);

            // On other errors the message is shown and the last cached list is used. For a test or
            // expired card the cached data is first passed to setHomeWorkListResLock and then
            // cached again.
            HomeworkListRes homeworkListRes=ResourceDataCache.getInstance().getHomeWorkListCacheData();
            if (homeworkListRes != null && !homeworkListRes.isEmpty()) {
                isTestEcard = EtsUtils.isTestEcardType();
                isExpiredEcard = EtsUtils.eCardWasExpaire();
                if(isTestEcard||isExpiredEcard){//是否需要锁定
                    EtsUtils.setHomeWorkListResLock(homeworkListRes);
                }
                List<List<WorkBean>> lists=EtsUtils.dealHomeWorkListRes(homeworkListRes);
                mUnFinshedWorkBeanList.addAll(lists.get(0));
                mFinshedWorkBeanList.addAll(lists.get(1));
                mExpireWorkBeanList.addAll(lists.get(2));
                ResourceDataCache.getInstance().cacheHomeWorkListData(homeworkListRes);
            }
        }
        refreshNetDataOver(false);//刷新页面
    }

    private void dispatchMsg(Message msg){
        // 1 redraws and stops the spinners; 4 and 5 only toggle the pull-to-refresh spinners on
        // every page; other codes are ignored.
        switch (msg.what){
            case 1://刷新页面
                flushWorkPage();
                hiddenPullRefresh();//隐藏--下拉刷新
                break;
            case SHOW_LOAD_DATA_WIDGET://显示下拉刷新
                showPullRefresh();
                break;
            case HIDDEN_LOAD_DATA_WIDGET://隐藏下拉刷新
                hiddenPullRefresh();
                break;
        }
    }

    /**
     * 刷新本地数据
     */
    public void flushWorkOnLocal() {
        //切换至待完成作业
        showUnFinshedWork();
    }

    /**
     * 页面未隐藏时更新数据
     */
    public void updateUIData() {
        // Runs refreshData only while the tab is visible.
        if (!isHidden()) {
            refreshData();
        }
    }

    /**
     * tab页面显示在前端刷新一下页面
     */
    public void flushWorkPage() {
        // Card state is read fresh on every redraw and passed down to the adapters.
        isTestEcard = EtsUtils.isTestEcardType();
        isExpiredEcard = EtsUtils.eCardWasExpaire();
        if (isAddRes && isAddTeacher) {
            List<TaskBean> tmpTaskBeanList=getTaskBeanList();
            // First draw: fills mTaskBeanAdapterList and creates the adapter with a
            // TaskVpViewHelper so pages can call back into this fragment.
            if (mTaskVpAdapter == null) {//第一初始化数据
                mTaskBeanAdapterList.clear();
                mTaskBeanAdapterList.addAll(tmpTaskBeanList);
                mTaskVpAdapter=new TaskVpAdapter(mTaskBeanAdapterList,new TaskVpViewHelper(),getContext());
                mTaskVpAdapter.setTestEcard(isTestEcard);
                mTaskVpAdapter.setExpiredEcard(isExpiredEcard);
                mTaskViewPager.setAdapter(mTaskVpAdapter);
            } else {
                // Adapter exists but no page views are attached yet: the adapter is rebuilt and
                // lists are bound only to page views that can already be found. The early return
                // skips showWorkList, so the visible panel stays as before.
                if(mTaskViewPager.getChildCount()<1){//只有适配器，没有填充过数据
                    mTaskBeanAdapterList.clear();
                    mTaskBeanAdapterList.addAll(tmpTaskBeanList);
                    mTaskVpAdapter=new TaskVpAdapter(mTaskBeanAdapterList,new TaskVpViewHelper(),getContext());
                    mTaskVpAdapter.setTestEcard(isTestEcard);
                    mTaskVpAdapter.setExpiredEcard(isExpiredEcard);
                    mTaskViewPager.setAdapter(mTaskVpAdapter);
                    for(TaskBean taskBean:tmpTaskBeanList){
                        int workType=taskBean.getmWorkType();
                        View targetView= getViewByworkType(workType);
                        if(targetView!=null){
                            targetView=targetView.findViewById(R.id.lv_work);
                            if(targetView!=null) {
                                ListView listView=(ListView)targetView;
                                mTaskVpAdapter.setWorkListAdapter(taskBean.getmWorkList(), listView, workType);
                            }
                        }
                    }
                    return;
                }else {
                    // Normal case: page views exist, so the data is updated in place and no new
                    // adapter is set.
                    mTaskVpAdapter.setTestEcard(isTestEcard);
                    mTaskVpAdapter.setExpiredEcard(isExpiredEcard);
                    //只需更新数据即可
                    updateVpSelectShow(tmpTaskBeanList);
                    //隐藏下拉刷新动画
                    hiddenPullRefresh();
                }
            }
            showWorkList();//显示作业
        } else {
            // Missing card is checked before missing teacher, so a user with neither sees the
            // add-card panel.
            if (!isAddRes) {
                showAddRes();
            } else if (!isAddTeacher) {
                showAddTeacher();
            }
        }

    }

    /**
     * 更新已经创建的VP
     */
    private void updateVpSelectShow(List<TaskBean> tmpTaskBeanList){
        int len=tmpTaskBeanList==null?0:tmpTaskBeanList.size();
        if(len==mTaskVpAdapter.getCount()){
            ListView refreshListView;
            BaseAdapter baseAdapter;
            int workType;
            View targetView;
            TaskBean srcTaskBean;//根据类型获取对应的源taskBean数据
            for(TaskBean taskBean:mTaskBeanAdapterList){//获取已经创建的VP集合
                targetView= getViewByworkType(taskBean.getmWorkType());
                workType=taskBean.getmWorkType();
                if(targetView!=null){//刷新ListView
                    refreshListView=(ListView)targetView.findViewById(R.id.lv_work);
                    baseAdapter=(BaseAdapter)refreshListView.getAdapter();
                    srcTaskBean=getTaskBeanByType(workType,tmpTaskBeanList);
                    if(srcTaskBean!=null&&srcTaskBean.getmWorkList()!=null&&!srcTaskBean.getmWorkList().isEmpty()){
                        //替换数据
                        if(taskBean.getmWorkList()!=srcTaskBean.getmWorkList()){
                            taskBean.getmWorkList().clear();
                            taskBean.getmWorkList().addAll(srcTaskBean.getmWorkList());
                        }
                        if(baseAdapter instanceof TaskAdapter||srcTaskBean.getmWorkList()==null||srcTaskBean.getmWorkList().isEmpty()){//适配器已经存在
                            TaskAdapter taskAdapter=(TaskAdapter)baseAdapter;
                            taskAdapter.setTestEcard(isTestEcard);
                            taskAdapter.setExpiredEcard(isExpiredEcard);
                            taskAdapter.notifyDataSetChanged();
                        }else {
                            mTaskVpAdapter.setWorkListAdapter(taskBean.getmWorkList(), refreshListView, workType);
                        }
                    }else if(srcTaskBean!=null){//没有数据,需要显示空适配器
                        mTaskVpAdapter.setWorkEmptyListAdapter(refreshListView,workType);
                    }
                }else {//没有创建ListView，那么只需要更换数据集合即可
                    srcTaskBean=getTaskBeanByType(workType,tmpTaskBeanList);
                    if(srcTaskBean!=null) {
                        //替换数据
                        taskBean.setmWorkList(srcTaskBean.getmWorkList());
                    }
                }
            }
        }else {
            mTaskBeanAdapterList.clear();
            mTaskBeanAdapterList.addAll(tmpTaskBeanList);
            mTaskVpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 通过关联的类型找到指定的view
     */
    private View getViewByworkType(int workType){
        int tmpWorkType;
        for(int i=0;i<mTaskViewPager.getChildCount();i++) {
            View childAt=mTaskViewPager.getChildAt(i);
            // Page views are found by a keyed tag (R.layout.item_task_pager) holding the work
            // type; this key is separate from the plain tag that holds the page index.
            tmpWorkType = (int) childAt.getTag(R.layout.item_task_pager);
            if (tmpWorkType == workType) {//查找到了
                return childAt;
            }
        }
        return null;
    }

    /**
     * 通过类型查找到对应的taskBean
     */
    private TaskBean getTaskBeanByType(int workType,List<TaskBean> mTaskBeanAdapterList){
        // Returns the first bean with the given type, or null when none matches or the list is
        // null or empty.
        if(mTaskBeanAdapterList!=null&&!mTaskBeanAdapterList.isEmpty()){
            for(TaskBean taskBean:mTaskBeanAdapterList){
                if(workType==taskBean.getmWorkType()){
                    return taskBean;
                }
            }
        }
        return null;
    }

    /**
     * 获取taskBean集合
     */
    private List<TaskBean> getTaskBeanList(){
        // Always builds three beans in the fixed order unfinished, finished, expired, each
        // wrapping the fragment's current list, so page index i holds work type i + 1.
        TaskBean taskBean;
        List<TaskBean> taskBeanList=new ArrayList<TaskBean>();
        //待完成
        taskBean=new TaskBean();
        taskBean.setmWorkType(WORK_TYPE_ON_UNFINSHED);
        taskBean.setmWorkTypeName("待完成");
        taskBean.setmWorkList(mUnFinshedWorkBeanList);
        taskBeanList.add(taskBean);

        //已完成
        taskBean=new TaskBean();
        taskBean.setmWorkType(WORK_TYPE_ON_FINSHED);
        taskBean.setmWorkTypeName("已完成");
        taskBean.setmWorkList(mFinshedWorkBeanList);
        taskBeanList.add(taskBean);

        //已过期
        taskBean=new TaskBean();
        taskBean.setmWorkType(WORK_TYPE_ON_EXPIRE);
        taskBean.setmWorkTypeName("已过期");
        taskBean.setmWorkList(mExpireWorkBeanList);
        taskBeanList.add(taskBean);
        return taskBeanList;

    }

    /**
     * VP页面的辅助操作
     */
    public class TaskVpViewHelper{

        /**
         * 通过指定的页面获取view
         */
        public View getViewByPosition(int position){
            // Same lookup as getVpViewByPosition, but returns null instead of failing when the
            // pager does not exist yet.
            if(mTaskViewPager!=null){
                int posi;
                for(int j=0;j<mTaskViewPager.getChildCount();j++){
                    View childAt=mTaskViewPager.getChildAt(j);
                    posi=(int)childAt.getTag();
                    if(position==posi){
                        return childAt;
                    }
                }
            }
            return  null;
        }

        /**
         * 是否被隐藏了
         */
        public boolean isHidden(){
            return TaskFragment.this.isHidden();
        }

        //刷新页面，显示加载中页面--动画
        public void showCenterLoadProg(){
            // Hands the overlay start to UIUtils.runUiThread because callers may not be on the
            // thread that owns the views.
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    TaskFragment.this.showCenterLoadProg();
                }
            });
        }

        /**
         * 隐藏加载中动画
         */
        public void hidenCenterLoadProg(boolean isDelayed){
            TaskFragment.this.hidenCenterLoadProg(isDelayed);
        }


        //下拉刷新页面
        public void onRefresh(){
            // Pull-to-refresh reloads only for a positive card id; otherwise nothing is done.
            if(TaskFragment.this.currentResId>0) {
                TaskFragment.this.refreshLocalData();
            }
        }

        //当前显示哪个列表
        public int getShowWorKType(){
            return TaskFragment.this.mCurrentShowWorkType;
        }
    }

    /**
     * 显示中间加载动画
     */
    private void showCenterLoadProg(){
        // Skipped once the fragment is detached (no context). The start time is recorded for the
        // minimum display time, and the drawable is rebuilt if it was lost.
        Context activity = getContext();
        if (activity != null) {
            if (mViewAnimation != null) {
                isShowLoadingView=true;
                mShowLoadingStartTime=System.currentTimeMillis();
                if (mAnimationDrawable == null) {
                    mViewAnimation.setBackgroundResource(R.drawable.load_data_progress);
                    mAnimationDrawable = (AnimationDrawable) mViewAnimation.getBackground();
                }
                if(layout_loading.getVisibility()!=View.VISIBLE) {
                    layout_loading.setVisibility(View.VISIBLE);
                }

                //开启动画播放
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
                ((MainActivity)getContext()).hideLoadingView();
            }
        }
    }


    /**
     * 隐藏加载中的动画
     */
    private void hidenCenterLoadProg(boolean isDelayed){
        // Elapsed time since the overlay appeared. Example: shown 300 ms ago with a delayed hide
        // requested, the hide is posted 800 - 300 = 500 ms later; a non-delayed hide or 800 ms or
        // more already shown hides at once.
        long space=System.currentTimeMillis()-mShowLoadingStartTime;//相差的时间

        //不足我们所要求的最低显示时间，需要延迟关闭
       if(mMainHandler != null&&isDelayed&&space<minLoadDialogTime){
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared even when detached, so onHiddenChanged will not restore
                    // an overlay that was meant to be hidden.
                    isShowLoadingView=false;
                    Context activity = getContext();
                    if (activity != null) {
                        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                            mAnimationDrawable.stop();
                        }
                        if(layout_loading.getVisibility()!=View.GONE) {
                            layout_loading.setVisibility(View.GONE);
                        }
                    }
                }
            },minLoadDialogTime-space);
        }else {
           UIUtils.runUiThread(new Runnable() {
               @Override
               public void run() {
                   isShowLoadingView=false;
                   Context activity = getContext();
                   if (activity != null) {
                       if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                           mAnimationDrawable.stop();
                       }
                       if(layout_loading.getVisibility()!=View.GONE) {
                           layout_loading.setVisibility(View.GONE);
                       }
                   }
               }
           });
        }
    }

    //隐藏下拉刷新
    private void hiddenPullRefresh(){
        // Stops the spinner on every attached page that has a SwipeRefreshLayout with id
        // pfll_refresh; pages without one are skipped.
        if (mTaskViewPager != null) {
            SwipeRefreshLayout refreshLayout;
            for(int j=0;j<mTaskViewPager.getChildCount();j++) {
                if (( refreshLayout= (SwipeRefreshLayout) mTaskViewPager.getChildAt(j).findViewById(R.id.pfll_refresh)) != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }
    //显示下拉刷新
    private void showPullRefresh(){
        // Starts the spinner on every attached page that has one, so the page the user is looking
        // at shows it whichever it is.
        if (mTaskViewPager != null) {
            SwipeRefreshLayout refreshLayout;
            for(int j=0;j<mTaskViewPager.getChildCount();j++) {
                if (( refreshLayout= (SwipeRefreshLayout) mTaskViewPager.getChildAt(j).findViewById(R.id.pfll_refresh)) != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }
    }

}
