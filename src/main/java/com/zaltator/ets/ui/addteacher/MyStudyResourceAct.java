/*
 * Lists the user's E-card resources and lets the user pick the default card, add a teacher to a
 * card or buy a new one. It keeps the stored default card consistent with the server's list. On
 * start it renders the cached response stored under the user's phone, then requests a fresh list
 * and retries on errors. Each successful response is cached and rendered again.
 * dealResourceListResData is the one place where the list, the empty add-resource page and the
 * default card are reconciled. The result code set in back(), together with onPause's check
 * against mScrResId, tells other screens whether to refresh.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.StudyResourceAdapter;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceListRequest;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.ui.main.AddResourcePage;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的E卡资源页面
 */
public class MyStudyResourceAct extends BaseActivity {

    private static final String LOG_TAG = "MyStudyResourceAct";

    private FrameLayout mFlContent;

    private ListView mLvStudyResource;

    private LinearLayout mLlAddPageRes;

    private List<StudyResourceBean> mStudyResourceBeanList;

    private StudyResourceAdapter mStudyResourceAdapter;

    /**
     * Stays 0 until something changes. A list pick sets 8, child results can set 8 or 10, and
     * back() turns a remaining 0 into -3.
     */
    private int result_code = 0;

    private SwipeRefreshLayout swipeRefreshView;

    /**
     * Counts the retries still allowed after an error. It is set to updateMax before each fresh
     * request and reset to 0 on success, so each request makes at most 4 attempts.
     */
    private int updateCurrentNum = 0;

    private int updateMax = 3;

    /**
     * Read from the "key_jumpType" extra and 0 when absent. A value of 6 makes back() flag the
     * learn and work tabs for refresh.
     */
    private int mJumpType;

    /**
     * Holds the default card id captured once in initData. onPause compares against it, and
     * reloads from onActivityResult do not update it.
     */
    private int mScrResId;

    //点击当前使用项
    private StudyResourceAdapter.SelectDefResourceListener selectDefResourceListener = new StudyResourceAdapter.SelectDefResourceListener() {
        @Override
        public void chanageDefResource(int position) {
            // position indexes the same list instance the adapter displays. The new default is
            // stored at once, and result_code 8 reports the change on back().
            StudyResourceBean curStudyResourceBean = mStudyResourceBeanList.get(position);
            EtsUtils.setEcardBeanInfo(curStudyResourceBean);
            result_code = 8;
        }

        @Override
        public void resAddTeacher(int currentDefIndex) {
            // Uses the same shared list, so the index must come from the adapter's current data.
            StudyResourceBean studyResourceBean = mStudyResourceBeanList.get(currentDefIndex);
            if (studyResourceBean != null) {
                jumpAddTeacherAct(studyResourceBean);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.i(LOG_TAG, "onCreate");
        setContentView(R.layout.act_mystudy_resource);
        Intent intent = getIntent();
        if (intent != null) {
            mJumpType = intent.getIntExtra("key_jumpType", 0);
        }
        // initView must run first, because initData renders straight into the list, adapter and
        // add page that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        FileLogUtils.i(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    private void initView() {
        initTitle();
        mStudyResourceBeanList = new ArrayList<>();
        mLvStudyResource = (ListView) findViewById(R.id.lv_content);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshView);
        // Pull-to-refresh is switched off, so the layout serves only as a container.
        swipeRefreshView.setEnabled(false);
        AddResourcePage addResourcePage = new AddResourcePage(this);
        View view = addResourcePage.getView();
        // This add-resource page is overlaid in mFlContent. It is shown when the list is empty and
        // hidden otherwise.
        mLlAddPageRes = (LinearLayout) view.findViewById(R.id.ll_page_add_res);
        mFlContent.addView(view);
        // The adapter keeps the same list object, so the clear, addAll and notifyDataSetChanged
        // calls below update the list in place.
        mStudyResourceAdapter = new StudyResourceAdapter(this, mStudyResourceBeanList, selectDefResourceListener);
        mLvStudyResource.setAdapter(mStudyResourceAdapter);
    }

    private void initTitle() {
        initTitle("", "我的E卡", "E卡");
        final Drawable topDraw = ContextCompat.getDrawable(this, R.mipmap.add_res_top_bar_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set or
        // the icon would not appear. Here they are 24 by 18 dp.
        topDraw.setBounds(0, 0, DisplayUtils.dp2Px(24), DisplayUtils.dp2Px(18));
        mTvRight.setCompoundDrawables(topDraw, null, null, null);
        mTvRight.setCompoundDrawablePadding(UIUtils.dip2px(4));
        mTvRight.setTextSize(16);
        ColorStateList colorStateList = getBaseContext().getResources()
                .getColorStateList(R.color.selector_white);
        mTvRight.setTextColor(colorStateList);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewRes();
            }
        });
    }

    public void initData() {
        mScrResId = EtsUtils.getResCurrId();
        updateCurrentNum = 0;
        // The cache key is built the same way as the key written in onSuccess. If there is no
        // cached entry and parsing yields null, the empty add-resource page is shown.
        String cacheImg = ETSCache.getTempCache()
                .getAsString("ResourceListRes0" + EtsApplication.userLoginInfo.getPhone());
        ResourceListRes data = JsonUtils.fromJson(cacheImg, ResourceListRes.class);
        // When isUpdate is false, cached data can refresh a usable stored default but never picks
        // a replacement or raises the empty flag.
        dealResourceListResData(data, false);
        // Sets the retry budget for the network request that follows.
        updateCurrentNum = updateMax;
        resourceListRequest();
    }

    /**
     * Ecard请求
     */
    private void resourceListRequest() {
        showLoadProgress();
        ResourceListRequest resourceListRequest = new ResourceListRequest(this);
        resourceListRequest.setUiDataListener(new UIDataListener<ResourceListRes>() {
            @Override
            public void onSuccess(final ResourceListRes data) {
                updateCurrentNum = 0;
                //缓存资源请求数据
                ETSCache.getTempCache()
                        .put("ResourceListRes0" + EtsApplication.userLoginInfo.getPhone(), JsonUtils.toJson(data));
                // The list and views are touched only inside this Runnable, which is posted
                // through UIUtils.runUiThread.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealResourceListResData(data, true);
                        hidenLoadProgress();
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // With updateMax 3, errors count down 3, 2, 1, 0, and the fourth error shows the
                // message. SystemClock.sleep blocks the calling thread for 300 ms between
                // attempts.
                if (updateCurrentNum > 0) {
                    updateCurrentNum--;
                    SystemClock.sleep(300);
                    resourceListRequest();
                } else {
                    UIUtils.showErrorMsg(errorCode);
                    hidenLoadProgress();
                }
            }
        });
        resourceListRequest.sendPostRequest();
    }

    /**
     * 处理Ecard请求结果
     */
    private void dealResourceListResData(ResourceListRes data, boolean isUpdate) {
        if (data != null && data.getData() != null && data.getData()
                .size() > 0) {
            List<StudyResourceBean> studyResourceBeanList = data.getData();
            //查看当前默认资源，是否还在Ecard列表中
            int mResId = EtsUtils.getResCurrId();
            boolean isHasRes = false;
            for (StudyResourceBean studyResourceBean : studyResourceBeanList) {
                if (mResId == studyResourceBean.getmResId()) {
                    if (EtsUtils.getIsEcardUsable(studyResourceBean)) {
                        isHasRes = true;
                        break;
                    }
                }
            }
            // Only fresh server data can replace the default. The first usable card in server
            // order becomes the default, and if no card is usable the empty E-card refresh flag is
            // set.
            if (!isHasRes && isUpdate) {
                StudyResourceBean mTempResBean = null;
                for (StudyResourceBean studyResourceBean : studyResourceBeanList) {
                    if (EtsUtils.getIsEcardUsable(studyResourceBean)) {
                        mTempResBean = studyResourceBean;
                        break;
                    }
                }
                if (mTempResBean != null) {
                    EtsUtils.setEcardBeanInfo(mTempResBean);
                } else {
                    EtsUtils.setEmptyEcardFlush(true);
                }
            }
            mLlAddPageRes.setVisibility(View.INVISIBLE);
            mStudyResourceBeanList.clear();
            mStudyResourceBeanList.addAll(studyResourceBeanList);
            mStudyResourceAdapter.notifyDataSetChanged();
            mLvStudyResource.setVisibility(View.VISIBLE);
            // The current id is read again because the branch above may just have changed it.
            // Among entries with this id, the loop keeps the first usable one, or the last match
            // if none is usable. For example, ids [5 unusable, 5 usable] end with the second entry
            // and the flag set to true.
            int selectResourceId = EtsUtils.getResCurrId();
            boolean isCheckResAvailable = false;
            StudyResourceBean studyResourceBeanTemp = null;
            for (StudyResourceBean studyResourceBean : mStudyResourceBeanList) {
                if (selectResourceId == studyResourceBean.getmResId()) {
                    if (isCheckResAvailable) {
                        break;
                    }
                    studyResourceBeanTemp = studyResourceBean;
                    if (EtsUtils.getIsEcardUsable(studyResourceBean)) {
                        isCheckResAvailable = true;
                    }
                }
            }
            if (isCheckResAvailable && studyResourceBeanTemp != null) {
                // Stores the matched bean again, so the saved card info follows the latest list
                // data.
                EtsUtils.setEcardBeanInfo(studyResourceBeanTemp);
            } else {
                if (isUpdate) {
                    EtsUtils.setEmptyEcardFlush(true);
                }
            }
        } else {
            // A null, dataless or empty response clears the list and shows the add-resource page
            // instead.
            mStudyResourceBeanList.clear();
            mStudyResourceAdapter.notifyDataSetChanged();
            mLlAddPageRes.setVisibility(View.VISIBLE);
            mLvStudyResource.setVisibility(View.GONE);
            if (isUpdate) {
                EtsUtils.setEmptyEcardFlush(true);
            }
        }
    }

    /**
     * 跳转添加老师页面
     */
    public void jumpAddTeacherAct(StudyResourceBean studyResourceBean) {
        // A trial card that cannot add a class opens the buy-E-card dialog instead of the
        // add-teacher screen.
        if (studyResourceBean.isTestEcard() && !studyResourceBean.canAddClass()) {
            DialogUtils.showBuyEcardDialog(this, 5, 3,
                    studyResourceBean.getmResId(), null, null);
        } else {
            Intent intent = new Intent(this, AddTeacherActivity.class);
            Bundle bundle = new Bundle();
            // Request code 0 is not used later. onActivityResult switches only on the result code.
            bundle.putSerializable("StudyResourceBean", studyResourceBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 添加新的资源
     */
    private void addNewRes() {
        // Reached from the right-hand title-bar button set up in initTitle.
        DialogUtils.showBuyEcardDialog(this, 1, 3, -1, null, null);
    }

    @Override
    protected void onPause() {
        // Any change to the default card flags the learn and work tabs, whether it came from a
        // list pick or from server reconciliation.
        int destScrResId = EtsUtils.getResCurrId();
        if (destScrResId != mScrResId) {
            EtsUtils.setLearnTabFlushFlag(true);
            EtsUtils.setWorkTabFlushFlag(true);
        }
        super.onPause();
    }

    @Override
    public void back() {
        if (mJumpType == 6) {
            EtsUtils.setLearnTabFlushFlag(true);
            EtsUtils.setWorkTabFlushFlag(true);
        }
        // -3 reports that nothing changed while this screen was open.
        if (result_code == 0) {
            result_code = -3;
        }
        setResult(result_code);
        hidenLoadProgress();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.i(LOG_TAG, "onActivityResult" + "  requestCode==" + requestCode + "  resultCode==" + resultCode);
        // Only 8 and 10 (a card added, bought or renewed: 10 or 201 to 205) trigger a reload, with
        // the full retry count. Other results are ignored.
        int code = EtsUtils.isAddOrBuyEcardResult(resultCode) ? 10 : resultCode;
        switch (code) {
            case 8:
            case 10:
                // The code is kept so that back() passes it on to this activity's caller.
                result_code = code;
                EtsUtils.setWorkTabFlushFlag(true);
                EtsUtils.setLearnTabFlushFlag(true);
                updateCurrentNum = updateMax;
                resourceListRequest();
                break;
            default:
                break;
        }
    }
}
