/*
 * Builds the learn screen: a RadioGroup of tabs over a ViewPager whose pages are either the shared
 * practice pages or AddResourcePage placeholders, chosen by a per-user preference flag. init runs
 * initData, which reads the stored resource id and flag and builds the tab list, then initView,
 * which shows only tabs with cached content and creates the adapter, then iniListener, which keeps
 * the tabs and pager in step. On resume, or when unhidden, loadAndFlushView reloads
 * ResourceDataCache if the stored resource id differs from the last one loaded, then rebuilds and
 * refreshes. Score data is fetched from the network, or taken from the cache when offline, and its
 * ratios are written to card status beans through PaperDBHelper. Every preference key ends with
 * the logged-in user's phone, so the state is kept per user.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.database.PaperDBHelper;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceDetailRequest;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.request.resource.ResourceDetailResScoreBean;
import com.zaltator.ets.ui.addteacher.MyStudyResourceAct;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.TextImgView;

import java.util.ArrayList;
import java.util.List;

public class LearnFragment1 extends BaseFragment
{
    /**
     * Set from getActivity() in onCreate and passed to the shared pages and to the network checks.
     */
    private Context context;
    public RadioGroup mRadioGroup;
    /**
     * Page views for the pager, filled by initShowTab with only the tabs that are shown;
     * initShowTab does nothing while this is null.
     */
    private ArrayList<View> mViews;
    private MyPagerAdapter mMyPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the selected tab, restored by initContentShow, updated on page selection and reset
     * to 0 by initData when the resource id changes.
     */
    private int selectRadioPosition = 0;
    /**
     * Read from the "add_aleard_res" preference; when false, every tab shows an AddResourcePage
     * instead of a real page.
     */
    private boolean isAddRes;
    
    private List< PageBase > pages = new ArrayList< PageBase >();

    /**
     * Last resource id seen; initData compares the stored id with it to decide whether the tab
     * selection must be reset.
     */
    private int mPreResId;
    private List<TabClass> mTabClassList;
    private TextImgView mTvResourceName;
    /**
     * Number of tabs made visible by the last initShowTab run.
     */
    private int tabCount = 0;
    
    /**
     * Resource id whose data last loaded as non-null; it starts at 0, so the first visible load
     * always differs from any stored id except 0.
     */
    private int loadResId = 0;
    
    /**
     * True from showCenterLoadProg until the loading view is hidden; onHiddenChanged reads it to
     * show or hide the loading view again.
     */
    private boolean isShowLoadingView = false;
    
    /**
     * Its handleMessage is empty; it is used only to post the delayed hide in hidenCenterLoadProg.
     */
    private Handler mMainHandler ;
    
    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mTabClassList = new ArrayList<TabClass>();
        
        mMainHandler = new Handler()
        {
            @Override
            public void handleMessage( Message msg )
            {
            }
        };
        
        isShowLoadingView = false;
        
        // Read before init so that initData sees no change on the first build.
        mPreResId =
                SysSharePrefUtils.getInt("key_resource_id"
                        + EtsApplication.userLoginInfo.getPhone(), -1);
        // The root view and the cache must both be ready before init, because initShowTab queries
        // ResourceDataCache and the views are looked up in mRootView.
        mRootView = UIUtils.getViewByLayoutId(R.layout.fragment_learn);
        ResourceDataCache.getInstance().initCacheData();
        init(mRootView);
    }
    
    private void initTabViews(){
        // Both lists are cleared first so repeated init calls rebuild them instead of appending.
        pages.clear();
        pages.add(SyncPracticePage.getInstance(context));
        pages.add(SpecialTrainingPage.getInstance(context));
        pages.add(PracticeExamPage.getInstance(context));
        
        mTabClassList.clear();
        // Keys "4", "3" and "1" are passed to ResourceDataCache.isExistContent by initShowTab to
        // decide whether each tab is shown.
        if(isAddRes)
        {
            mTabClassList.add(new TabClass("同步练习", "4", false, pages.get(0).getView()));
            mTabClassList.add(new TabClass("专项训练", "3", false, pages.get(1).getView()));
            mTabClassList.add(new TabClass("模拟考试", "1", false, pages.get(2).getView()));
            // Starts the score fetch only when a resource has been added; placeholders have no
            // cards to update.
            initCardStatu();
        }else{
            mTabClassList.add(new TabClass("同步练习", "4", false, new AddResourcePage(
                    mActivity).getView()));
            mTabClassList.add(new TabClass("专项训练", "3", false, new AddResourcePage(
                    mActivity).getView()));
            mTabClassList.add(new TabClass("模拟考试", "1", false, new AddResourcePage(
                    mActivity).getView()));
        }
        
    }
    
    private void init(View view){
        // The order matters: initView reads mViews and mTabClassList built by initData, and
        // iniListener needs the mRadioGroup and mViewPager found by initView.
        initData();
        initView(view);
        iniListener();
    }
    
    public void init(){
        init(mRootView);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, restore the loading view's previous state and then reload; the hide
        // is immediate because no minimum display time applies here.
        if(!hidden)  
        {  
           
            if(isShowLoadingView){
                showCenterLoadProg();
            }else{
                hidenCenterLoadProg(false);
            }
            loadAndFlushView();
        }
        
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        loadAndFlushView();
    }
    
    private void loadAndFlushView(){
        // Hands this fragment's context to the page objects before they are used again.
        SyncPracticePage.getInstance(context).setContext(context);
        SpecialTrainingPage.getInstance(context).setContext(context);
        PracticeExamPage.getInstance(context).setContext(context);
        isAddRes =
                SysSharePrefUtils.getBoolean("add_aleard_res"
                        + EtsApplication.userLoginInfo.getPhone(), false);
        final int resId = SysSharePrefUtils.getInt(
                "key_resource_id"
                        + EtsApplication.userLoginInfo.getPhone(), -1);
        if(isAddRes)
        {
            // Loads only when the stored id differs from the loaded one and the fragment is
            // visible. For example, with loadResId 5 and a stored 7, it loads; loadResId becomes 7
            // only if data is non-null, so a failed load is tried again on the next resume.
            if(loadResId != resId && !isHidden()){
                showCenterLoadProg();
                ResourceDataCache.getInstance().loadData(resId, new ResourceDataCache.DataLoadFinshed()
                {
                    
                    @Override
                    public void loadDataFinshed( ResourceDetailRes data )
                    {
                        if(data != null){
                            loadResId = resId;
                        }
                        // After loading, rebuild the tabs and views, refresh the page grids, then
                        // hide the loading view, held for at least minLoadDialogTime.
                        initShowTab();
                        init(mRootView);
                        refresh();
                        hidenCenterLoadProg(true);
                    }
                }, getContext());
            }else{
                // When the resource is unchanged, grids are refreshed only if the flag is set, and
                // the flag is cleared so the refresh happens once.
                if (SysSharePrefUtils.getBoolean("learn_flush_card_data", false)) {
                    refresh();
                    SysSharePrefUtils.putBoolean("learn_flush_card_data", false);
                }
            }
            mPreResId = resId;
        }else{
            // Without a resource, rebuild so the placeholder pages show.
            init(mRootView);
        }
    }
    
    /**
     * Loads and rebuilds like loadAndFlushView, but with no visibility or id comparison and no
     * loading view; it does nothing when no resource id is stored (-1).
     */
    public void updateUIData(){
        final int resId = SysSharePrefUtils.getInt(
                "key_resource_id"
                        + EtsApplication.userLoginInfo.getPhone(), -1);
        if(resId != -1)
        {
            ResourceDataCache.getInstance().loadData(resId, new ResourceDataCache.DataLoadFinshed()
            {
                
                @Override
                public void loadDataFinshed( ResourceDetailRes data )
                {
                    if(data != null){
                        loadResId = resId;
                    }
                    initShowTab();
                    init(mRootView);
                    refresh();
                }
            }, getContext());
            mPreResId = resId;
        }
        
    }

    private void showCenterLoadProg()
    {
        // When detached, getContext() returns null, so neither the flag nor the start time is set;
        // the cast needs the host activity to be a MainActivity.
        Context context = getContext();
        if(context != null){
            isShowLoadingView = true;
            mShowLoadingStartTime = System.currentTimeMillis();
            ((MainActivity)context).showLoadingView();
            
        }
    }
    
    private void hidenCenterLoadProg(boolean isDelayed){
        // Enforces a minimum display time when isDelayed is true. For example, if the view was
        // shown at 0 ms and this runs at 300 ms, the hide is posted 500 ms later; at 900 ms it
        // hides at once.
        long space = System.currentTimeMillis()
                - mShowLoadingStartTime;
        if(mMainHandler != null && isDelayed && space < minLoadDialogTime){
             mMainHandler.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    isShowLoadingView =false;
                    // The context is looked up when the delayed hide runs, since the fragment may
                    // have been detached during the wait.
                    Context context = getContext();
                    if(context != null){
                        ((MainActivity)context).hideLoadingView();
                    }
                }
            }, minLoadDialogTime - space);
        }else{
            
            isShowLoadingView =false;
            Context context = getContext();
            if(context != null){
                ((MainActivity)context).hideLoadingView();
            }
        }
    }
    
    
    @Override
    public View getView()
    {
        // Inflates a new copy of the layout on each call rather than returning mRootView.
        return UIUtils.getViewByLayoutId(R.layout.fragment_learn);
    }
    
    private long mShowLoadingStartTime = 0;
    
    /**
     * Minimum time, in milliseconds, that the loading view stays up when a delayed hide is asked
     * for.
     */
    private int minLoadDialogTime = 800;
    
    private void initData()
    {
        final int currResId = SysSharePrefUtils.getInt(
                "key_resource_id"
                        + EtsApplication.userLoginInfo.getPhone(), -1);
        // The tab selection goes back to the first tab only when the stored resource differs from
        // the last one seen.
        if(currResId != mPreResId)
        {
            mPreResId = currResId;
            selectRadioPosition = 0;
        }
        
        isAddRes =
                SysSharePrefUtils.getBoolean("add_aleard_res"
                        + EtsApplication.userLoginInfo.getPhone(), false);
        // A fresh list on each init; initShowTab fills it and initContentShow copies it into the
        // adapter.
        mViews = new ArrayList< View >();
        initTabViews();
    }
    
    private void initCardStatu()
    {
        // When offline, dealCardStatu(null) falls back to the last cached resource data.
        if(!NetworkUtils.isNetworkConnected(context)){
            dealCardStatu(null);
            return;
        }
        ResourceDetailRequest resourceDetailRequest =
                new ResourceDetailRequest(getContext());
        String resId =
                SysSharePrefUtils.getInt("key_resource_id"
                        + EtsApplication.userLoginInfo.getPhone(), -1) + "";
        resourceDetailRequest.setResource_id(resId);
        resourceDetailRequest.setUiDataListener(new UIDataListener< ResourceDetailRes >()
        {
            @Override
            public void onSuccess( ResourceDetailRes data )
            {
                // An empty response is ignored and leaves the cards unchanged, unlike an error,
                // which falls back to the cache.
                if(!data.isEmpty()){
                    dealCardStatu(data);
                }
            }
            
            @Override
            public void onError( String errorCode, String errorMessage )
            {
                Log.e("", "get card statu error: errorCode = " + errorCode
                        + ", errorMessage = " + errorMessage);
                dealCardStatu(null);
            }
        });
        resourceDetailRequest.sendPostRequest();
        
    }
    
    private void dealCardStatu( ResourceDetailRes data )
    {
        // A null argument means "use the cache"; if there is no cached data either, nothing is
        // updated.
        if(data == null)
        {
            data = ResourceDataCache.getInstance().getLastResData();
            if(data == null)
            {
                return;
            }
        }
        // The cache is updated and the grids refreshed before the per-paper ratios are written;
        // scores with an empty set id are skipped.
        ResourceDataCache.getInstance().handleResourceDetailRes(data, true, false);
        refresh();
        List< ResourceDetailResScoreBean > resourceDetailResScoreBeans =
                data.getScore();
        for(int i = 0; i < resourceDetailResScoreBeans.size(); i++)
        {
            ResourceDetailResScoreBean resourceDetailResScoreBean =
                    resourceDetailResScoreBeans.get(i);
            String setId = resourceDetailResScoreBean.getSet_id();
            if(!StringUtils.strEmpty(setId))
            {
                updateCardStatu(setId, resourceDetailResScoreBean);
            }
        }
    }
    
    private void updateCardStatu( String paperId,
            ResourceDetailResScoreBean resourceDetailResScoreBean )
    {
        
        // Looks in the three pages' maps in order: sync practice, special training, then practice
        // exam. The first match is changed in place, so the page map holding it sees the new
        // ratios; if none match, a new bean is made for this paper id.
        MockExamItemCardStatuBean mockExamItemCardStatuBean =
                SyncPracticePage.mPaperId_MockExamItemCardStatuBeanMap.get(paperId);
        if(mockExamItemCardStatuBean == null)
        {
            mockExamItemCardStatuBean =
                    SpecialTrainingPage.mPaperId_MockExamItemCardStatuBeanMap.get(paperId);
        }
        if(mockExamItemCardStatuBean == null)
        {
            mockExamItemCardStatuBean =
                    PracticeExamPage.mMockExamItemCardStatuBeanMap.get(paperId);
        }
        if(mockExamItemCardStatuBean == null)
        {
            mockExamItemCardStatuBean = new MockExamItemCardStatuBean();
            mockExamItemCardStatuBean.mPaperId = paperId;
        }
        mockExamItemCardStatuBean.mScoreRatio = StringUtils.parseFloat(resourceDetailResScoreBean.getAvg_point(), 1);
        mockExamItemCardStatuBean.mSubjectRatio =         StringUtils.parseFloat(resourceDetailResScoreBean.getComplete(), 1);
          
        // Persists the bean keyed by paper id, whether it was found in a map or newly made.
        PaperDBHelper.getInstance(getContext()).updateMockExamItemCardStatuBean(mockExamItemCardStatuBean, paperId);
    }
    
    private void initView( View v )
    {
        // initTopTabs must run first: it fills mViews through initShowTab and sets mRadioGroup,
        // which initContentShow then reads.
        initTopTabs(v);
        initContentShow(v);
    }
    
    public void refresh()
    {
        // Asks each page to flush its grid; does nothing before initTabViews has filled the list.
        if(pages != null && pages.size() > 0)
        {
            for(PageBase pb : pages)
            {
                pb.flushGridView();
            }
            
        }
        
    }
    
    private void initContentShow( View v )
    {
        
        mViewPager = ( ViewPager )v.findViewById(R.id.pager);
        mTvMsgNum = ( TextView )v.findViewById(R.id.tv_msg_num);
        if(mViews != null)
        {
            // The adapter gets a copy of mViews as an array, so later changes to mViews show only
            // once a new adapter is set.
            mMyPagerAdapter = new MyPagerAdapter(mViews.toArray(new View[mViews.size()]));
            mViewPager.setAdapter(mMyPagerAdapter);
        }
        // Restores the saved tab; if a check listener from an earlier init is attached, setChecked
        // also restyles the tabs through it.
        mViewPager.setCurrentItem(selectRadioPosition);
        View view = mRadioGroup.getChildAt(selectRadioPosition);
        if(view != null)
        {
            ( ( RadioButton )view ).setChecked(true);
        }
    }

    private void initTopTabs( View v )
    {
        mRadioGroup = ( RadioGroup )v.findViewById(R.id.radioGroup);
        initShowTab();
        mTvResourceName = (TextImgView)v.findViewById(R.id.tv_resource_name);
        String resName = SysSharePrefUtils.getStrVal("key_resource_name"
                + EtsApplication.userLoginInfo.getPhone());
        mTvResourceName.setText(resName);
        // INVISIBLE rather than GONE, so an empty name still keeps its layout space.
        mTvResourceName.setVisibility(StringUtils.strEmpty(resName) ? View.INVISIBLE : View.VISIBLE);
        mTvResourceName.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick( View v )
            {
                clickResourceName();
            }
        });
    }
    
    private void clickResourceName(){
        // Opens the resource chooser only when a network connection is present; otherwise it shows
        // a toast.
        if(NetworkUtils.isNetworkConnected(context))
        {
            Intent intent = new Intent(getContext(), MyStudyResourceAct.class);
            startActivityForResult(intent, 0);
        }
        else
        {
            UIUtils.showShortToast("网络异常，请检查");
        }
    }
    
    private void initShowTab()
    {
        
        if(mViews != null)
        {
            
            mViews.clear();
            tabCount = 0;
            // tabIndex advances only for shown tabs, so visible tabs fill the radio buttons from
            // the left. For example, if key "4" has no content but "3" and "1" do, buttons 0 and 1
            // get their titles, tabCount is 2 and button 2 is made invisible. The group needs at
            // least as many RadioButton children as there are tabs.
            for(int i= 0, tabIndex = 0; i < mTabClassList.size(); i++)
            {
                TabClass tabClass = mTabClassList.get(i);
                boolean isExist =
                        ResourceDataCache.getInstance().isExistContent(tabClass.mKey);
                RadioButton radioButton =
                        ( RadioButton )mRadioGroup.getChildAt(tabIndex);
                RadioGroup.LayoutParams layoutParams =
                        ( RadioGroup.LayoutParams )radioButton.getLayoutParams();
                layoutParams.leftMargin = UIUtils.dip2px(22);
                // A tab is hidden only when a resource is added and the cache has no content for
                // its key; placeholder tabs are always shown.
                if(!isExist && isAddRes)
                {
                    tabClass.isContain = false;
                }
                else
                {
                    tabCount++;
                    tabIndex++;
                    // With the first tab selected, shown tabs get translucent white text, and the
                    // first one gets bold solid white.
                    if(selectRadioPosition <= 0){
                        radioButton.setTextColor(0xccffffff);
                        if(tabCount <= 1){
                            TextPaint textPaint = radioButton.getPaint();      
                            textPaint.setFakeBoldText(true);//false为不加粗，true为粗体          
                            radioButton.setTextColor(0xffffffff);
                        }
                    }
                    if(tabCount == 1){
                        // The first shown tab gets a 10dp left margin and the others 22dp.
                        layoutParams.leftMargin = UIUtils.dip2px(10);
                    }
                    
                    radioButton.setVisibility(View.VISIBLE);
                    radioButton.setText(tabClass.mTitle);
                    tabClass.isContain = true;
                    mViews.add(tabClass.mRootView);
                }
            }
            
            // If no tab has content, every button still shows its title, but the pager has no
            // pages.
            if(tabCount == 0)
            {
                for(int i = 0, size = mTabClassList.size(); i < size; i++)
                {
                    RadioButton radioButton =
                            ( RadioButton )mRadioGroup.getChildAt(i);
                    radioButton.setVisibility(View.VISIBLE);
                    radioButton.setText(mTabClassList.get(i).mTitle);
                }
            }
            else
            {
                for(int i = 0, count =
                        mRadioGroup.getChildCount(); i < count; i++)
                {
                    if(i <= tabCount - 1)
                    {
                        mRadioGroup.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mRadioGroup.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
            
        }
    }
    
    private void iniListener()
    {
        // Resets every button to the normal style, then makes the checked one bold and white and
        // moves the pager to its index. Setting the same text again makes the button redraw with
        // the changed paint. If no id matches, the pager goes to page 0.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId )
            {
                int radioButtonCount = mRadioGroup.getChildCount();
                int selectPosi = 0;
                for(int i = 0; i < radioButtonCount; i++)
                {
                    RadioButton radioButton =
                            ( RadioButton )mRadioGroup.getChildAt(i);
                    TextPaint textPaint = radioButton.getPaint();      
                    textPaint.setFakeBoldText(false);//false为不加粗，true为粗体          
                    radioButton.setTextColor(0xccffffff);
                    radioButton.setText(radioButton.getText());
                    if(checkedId == radioButton.getId())
                    {
                        textPaint.setFakeBoldText(true);//false为不加粗，true为粗体 
                        radioButton.setTextColor(0xffffffff);
                       
                        radioButton.setText(radioButton.getText());
                        selectPosi = i;
                    }
                    
                }
                mViewPager.setCurrentItem(selectPosi);
            }
        });
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged( int arg0 )
            {
                
            }
            
            @Override
            public void onPageScrolled( int arg0, float arg1, int arg2 )
            {
                
            }
            
            @Override
            public void onPageSelected( int position )
            {
                // Records the page and clicks the matching radio button so the tab style follows
                // swipes; the check listener then sets the same page again, which is already
                // current.
                mViewPager.setCurrentItem(position);
                selectRadioPosition = position;
                View view = mRadioGroup.getChildAt(position);
                if(view instanceof RadioButton)
                {
                    RadioButton radioButton = ( RadioButton )view;
                    radioButton.performClick();
                }
            }
        });
    }
    /**
     * One tab: title, ResourceDataCache key, whether initShowTab showed it, and the page view
     * shown for it.
     */
    private class TabClass{
        public TabClass(String title, String key, boolean isContain, View rootView){
            mTitle = title;
            mKey = key;
            this.isContain = isContain;
            mRootView = rootView;
        }
        public String mTitle;
        public String mKey;
        
        public View mRootView;
        
        public boolean isContain;
    }
    
    /**
     * Serves a fixed array of existing views. destroyItem removes the view from the container so
     * the same instance can be added again later, and isViewFromObject compares by identity
     * because the view itself is the page key.
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        private View[] mMyViews;
        
        public MyPagerAdapter( View[] data )
        {
            mMyViews = data;
        }
        
        @Override
        public void destroyItem( ViewGroup container, int position, Object object )
        {
            container.removeView(( View )object);
        }
        
        @Override
        public int getCount()
        {
            return mMyViews == null ? 0 : mMyViews.length;
        }
        
        @Override
        public Object instantiateItem( ViewGroup container, int position )
        {
            View view = mMyViews[position];
            container.addView(view);
            return view;
        }
        
        @Override
        public boolean isViewFromObject( View view, Object object )
        {
            return view == object;
        }
    }
}
