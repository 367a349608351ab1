/*
 * Shows the reading-and-writing sub-items of one exam set, taken from the SetMockBean passed in
 * the launching Intent, and lets the user open either the exam or its answer view for each item.
 * Loading is a fixed chain: getWorkStructInfo fetches the question structure and merges it into
 * the locally cached copy, commitRwAnswer uploads any local answers not yet synced, and
 * getNetWorkInfo merges the latest scores. When the chain ends, a FLAG_LOAD_NETWORK_FINISH message
 * reaches dispatcherMsg, which refreshes the list or shows the failure view. Every step shares
 * mHomeworkStructRes and writes it back to local storage, so later steps and later visits see the
 * merged state.
 */
package com.zaltator.ets.ui.learn.readwrite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.RwSyncDetailAdapter;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnHideViewListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.event.TimeDownEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRequest;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes;
import com.zaltator.ets.request.readwrite.RwScoreDetailRequest;
import com.zaltator.ets.request.readwrite.RwStructRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.resource.SetScoreBean;
import com.zaltator.ets.request.resource.SetScoreRequest;
import com.zaltator.ets.request.resource.SetScoreRes;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.learn.composition.CompositionScoreDetailAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 读写同步 二级目录
 */
public class RwSyncDetailAct extends BaseActivity {

    /**
     * Message codes handled by dispatcherMsg; posting through mMainHandler lets network and
     * download callbacks end on the handler's thread.
     */
    public static final int FLAG_LOAD_NETWORK_FINISH = 10;
    public static final int FLAG_DOWNLOAD_COMMON_FINISH = 11;

    /**
     * The adapter holds the same mData instance, so flushView must refill this list in place
     * rather than replace it.
     */
    private ListView mRwListView;
    private List<WorkCombinationBean> mData;
    private RwSyncDetailAdapter mAdapter;

    /**
     * Comes from the Intent and is never null after onCreate passes its check. Score fields on it
     * are updated and broadcast over EventBus.
     */
    private SetMockBean mSetMockBean;
    private String mExamId;
    private String mWorkResId;
    /**
     * Starts as the locally cached structure and is replaced or merged by each network step. It
     * can stay null if nothing is cached and the structure request fails.
     */
    private HomeworkStructRes mHomeworkStructRes;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rw_sync);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);

        // Everything after this reads mSetMockBean, so the activity closes at once when the extra
        // is missing.
        initIntent();
        if (mSetMockBean == null) {
            FileLogUtils.i(LOG_TAG, "mSetMockBean == null");
            finish();
        } else {
            initView();
            initData();
        }

    }

    public void initIntent(){
        mSetMockBean = (SetMockBean)getIntent().getSerializableExtra("key_set_mock_bean");
        if(mSetMockBean != null){
            mExamId = mSetMockBean.getId();
            // Concatenating with "" turns the numeric resource id into the string key used by the
            // storage and request calls. getLocalResData parses it back to a number.
            mWorkResId = ""+mSetMockBean.getResId();
        }

    }

    public void initView(){

        //top bar
        initTopBarView("", mSetMockBean.getExamTilte(), "");

        initDuckFailView();
        initDuckLoadView();

        mRwListView = (ListView)findViewById(R.id.lv_rw_sync);
        mData = new ArrayList<>();
        mAdapter = new RwSyncDetailAdapter(this, mData);
        mRwListView.setAdapter(mAdapter);
        // Both callbacks receive the row's WorkCombinationBean and branch on isComposition to
        // choose the target screen.
        mAdapter.setOnRwSyncItemListener(new RwSyncDetailAdapter.OnRwSyncItemListener() {
            @Override
            public void goExam(WorkCombinationBean bean) {
                jumpExamAct(bean);
            }

            @Override
            public void goAnswer(WorkCombinationBean bean) {
                jumpAnswerAct(bean);
            }
        });

        //使用联网异常下的重新加载
        mLayoutDuckLoadFail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View view,String tag) {
                // reLoading only starts asynchronous work, so the layout is re-enabled as soon as
                // that call returns, not when loading ends.
                mLayoutDuckLoadFail.setEnabled(false);
                reLoading();
                mLayoutDuckLoadFail.setEnabled(true);
            }
        });

    }

    public void initData(){
        // The cached structure is read first so that commitRwAnswer can still upload pending
        // answers if the structure request later fails.
        mHomeworkStructRes = EtsUtils.getWorkExamStructBeanById(mExamId, "", mWorkResId);
        // Rows are rendered with a shared local HTML resource, so without it the failure view is
        // shown and no request is sent.
        if(!EtsUtils.isRwHtmlFileExists()){
            //单页资源不存在，显示加载失败
            hideLoadingLayout(true, 0);
        }else{
            getWorkStructInfo();
        }
    }

    /**
     * 请求 读写题目
     */
    public void getWorkStructInfo(){
        showLoadingLayout();
        RwStructRequest structRequest = new RwStructRequest(this);
        structRequest.setExam_id(mExamId);
        structRequest.setResourceId(mWorkResId);
        structRequest.setUiDataListener(new UIDataListener<HomeworkStructRes>() {
            @Override
            public void onSuccess(HomeworkStructRes homeworkStructRes) {

                // The fresh structure is normalised first, then timing and answer state from the
                // older cached copy are merged into it, so local progress is kept.
                RwUtils.dealRwStructData(homeworkStructRes, false);

                //合并旧数据的时间等相关状态
                RwUtils.changeHomeworkStructRes(homeworkStructRes, mHomeworkStructRes, false);

                mHomeworkStructRes = homeworkStructRes;

                // Storing before the commit step means the merged state survives even if the
                // upload fails.
                EtsUtils.setExamStructBean(mExamId, "", mWorkResId,
                        JsonUtils.toJson(mHomeworkStructRes));

                commitRwAnswer();
            }

            @Override
            public void onError(String errorCode, String msg) {
                // On failure the chain still continues with the cached structure, so unsynced
                // answers can be uploaded and scores fetched.
                commitRwAnswer();
            }
        });
        structRequest.sendPostRequest();
    }

    /**
     * 提交本地未同步的读写答案,之后获取最新网络数据
     */
    public void commitRwAnswer(){

        // A null structure or one with no pending answers skips the upload and goes straight to
        // the score request.
        if(mHomeworkStructRes == null || !RwUtils.isRwHasCommitAnswer(mHomeworkStructRes)){
            getNetWorkInfo();
            return;
        }

        // One client timestamp is taken and used both to build the commit list and to reset the
        // structure after success. The entries that were sent are therefore the ones marked as
        // synced.
        final String client_time = DateUtils.getCurTimeStr();

        List<ReadWriteSyncAnswerBean> commitList = RwUtils.getRwCommitDetailList(mHomeworkStructRes, client_time, false);

        if(commitList.size() == 0){
            //读写此目录没有需要合并的数据
            getNetWorkInfo();
            return;
        }

        ReadWriteSyncAnswerRequest readWriteSyncAnswerRequest = new ReadWriteSyncAnswerRequest(this);
        readWriteSyncAnswerRequest.setExam_id(mExamId);
        // Use time is sent as 0 because this screen only syncs answers and records no time of its
        // own.
        readWriteSyncAnswerRequest.setUse_time(0);
        readWriteSyncAnswerRequest.setResourceId(mWorkResId);
        readWriteSyncAnswerRequest.setDetailList(commitList);
        readWriteSyncAnswerRequest.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
            @Override
            public void onSuccess(ReadWriteSyncAnswerRes readWriteSyncAnswerRes) {
                //更新卷子成绩
                if(EtsUtils.updateScoreByRwSync(mSetMockBean, readWriteSyncAnswerRes)) {
                    // Only when updateScoreByRwSync reports a change is the updated bean broadcast
                    // to other EventBus subscribers.
                    EventBus.getDefault().post(mSetMockBean);
                }

                //1.重置本地文件相关状态
                RwUtils.resetHomeworkStructResTime(mHomeworkStructRes, client_time, false);
                // Saving after the reset keeps the uploaded answers from being committed again on
                // the next visit.
                EtsUtils.setExamStructBean(mExamId, "", mWorkResId,
                        JsonUtils.toJson(mHomeworkStructRes));

                //2.获取详情数据
                getNetWorkInfo();

            }

            @Override
            public void onError(String errorCode, String msg) {
                // When the exam is reported locked, only a dialog is shown and the chain stops
                // here. Any other error shows a toast and still fetches scores.
                if (EtsUtils.isExamUnClock(errorCode)) {
                    //弹框提示
                    DialogUtils.showExamUnClockDialog(RwSyncDetailAct.this);
                } else {
                    UIUtils.showShortToast(msg);
                    getNetWorkInfo();
                }
            }
        });
        readWriteSyncAnswerRequest.sendPostRequest();
    }

    /**
     * 获取最新网络数据并合并到本地结构数据
     */
    public void getNetWorkInfo(){

        // With no structure there is nothing to merge into, so the finish message is sent at once
        // and dispatcherMsg shows the failure view.
        if(mHomeworkStructRes == null){
            mMainHandler.sendEmptyMessage(FLAG_LOAD_NETWORK_FINISH);
            return;
        }


        RwScoreDetailRequest sourceDetailRequest = new RwScoreDetailRequest(this);
        sourceDetailRequest.setExam_id(mExamId);
        sourceDetailRequest.setResourceId(mWorkResId);
        sourceDetailRequest.setUiDataListener(new UIDataListener<HomeworkInfoRwRes>() {
            @Override
            public void onSuccess(HomeworkInfoRwRes homeworkInfoRwRes) {

                // The score list and the latest-attempt data are merged into the shared structure
                // and then saved. Success and error both end by posting FLAG_LOAD_NETWORK_FINISH,
                // so the loading view always closes.
                RwUtils.dealHomeWorkInfoData(homeworkInfoRwRes.getScore(), mHomeworkStructRes, false);

                RwUtils.dealHomeWorkLastData(homeworkInfoRwRes, mHomeworkStructRes);

                //存储结构数据
                EtsUtils.setExamStructBean(mExamId, "", mWorkResId,
                        JsonUtils.toJson(mHomeworkStructRes));
                mMainHandler.sendEmptyMessage(FLAG_LOAD_NETWORK_FINISH);

            }

            @Override
            public void onError(String errorCode, String msg) {
                UIUtils.showShortToast(msg);
                mMainHandler.sendEmptyMessage(FLAG_LOAD_NETWORK_FINISH);
            }
        });
        sourceDetailRequest.sendPostRequest();
    }

    /**
     * 刷新界面
     */
    public void flushView(HomeworkStructRes homeworkStructRes){
        // The rows are derived from the structure by RwUtils each time, so any change to
        // mHomeworkStructRes needs a call here to become visible.
        mData.clear();
        mData.addAll(RwUtils.getRwSyncDetailData(homeworkStructRes));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 进入答题界面
     */
    public void jumpExamAct(WorkCombinationBean bean){

        FileLogUtils.i(LOG_TAG, "jumpExamAct [" + bean.getId() +","+ bean.getName()+"]");

        if(bean.isComposition()){

            // A composition screen gets only the bean, so the exam and resource ids it needs are
            // copied onto the bean before it is sent.
            bean.setmExamId(mSetMockBean.getId());
            bean.setmResId(mWorkResId);
            Intent intent = new Intent(this, CompositionAct.class);
            intent.putExtra("key_rw_combination_bean", bean);
            // Request code 0 with startActivityForResult lets onActivityResult reload scores when
            // the exam screen returns one of the two completion codes.
            startActivityForResult(intent, 0);

        }else{
            Intent intent = new Intent(this, ReadWriteExamAct.class);
            // The non-composition exam gets the whole structure plus the combination id, and picks
            // its section out of that.
            intent.putExtra("key_readwrite_struct_bean", mHomeworkStructRes);
            intent.putExtra("key_set_mock_bean", mSetMockBean);
            intent.putExtra("key_rw_sync_combination_id", bean.getId());
            startActivityForResult(intent, 0);
        }

    }

    /**
     * 进入作答详情
     */
    public void jumpAnswerAct(WorkCombinationBean bean){

        FileLogUtils.i(LOG_TAG, "jumpAnswerAct [" + bean.getId() +","+ bean.getName()+"]");

        // Answer screens are started without expecting a result because viewing answers changes no
        // scores.
        if(bean.isComposition()){
            Intent intent = new Intent(this, CompositionScoreDetailAct.class);
            intent.putExtra("key_rw_combination_bean", bean);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, ReadWriteAnswerAct.class);
            intent.putExtra("key_set_mock_bean", mSetMockBean);
            intent.putExtra("key_rw_sync_combination_id", bean.getId());
            startActivity(intent);
        }

    }

    @Override
    public void dispatcherMsg(Message msg) {
        switch (msg.what){
            case FLAG_LOAD_NETWORK_FINISH:
                // The HTML resource is checked again because it may be missing even after a
                // successful network chain. In that case the failure view is shown instead of an
                // unrenderable list.
                if(!EtsUtils.isRwHtmlFileExists() || mHomeworkStructRes == null){
                    hideLoadingLayout(true, 0);
                }else{
                    flushView(mHomeworkStructRes);
                    hideLoadingLayout(false, 0);
                }
                break;
            case FLAG_DOWNLOAD_COMMON_FINISH:
                if(!EtsUtils.isRwHtmlFileExists()){
                    hideLoadingLayout(true, 0);
                }else{
                    // After the shared resource has been downloaded, the full load chain restarts
                    // from the structure request.
                    getWorkStructInfo();
                }
                break;
            default:break;
        }
    }

    /**
     * 显示加载中
     */
    public void showLoadingLayout(){
        // Callers include network callbacks, so the view changes are posted to the UI thread.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                showDuckLoadView();
                hideDuckLoadFialView();
            }
        });
    }

    /**
     * 隐藏加载中,按需显示加载失败
     */
    public void hideLoadingLayout(final boolean isShowError, int delayTime){
        // The delayTime parameter is not passed on, so the loading view is hidden with no delay.
        // The callback then shows or hides the failure view once the loading view is gone.
        hideDelayDuckLoadView(0, 0, new OnHideViewListener() {
            @Override
            public void hideView(int finish) {
                if(isShowError){
                    //显示报错
                    showDuckLoadFailView();
                }else{
                    //加载成功
                    hideDuckLoadFialView();
                }
            }
        });
    }


    /**
     * 重新加载
     */
    public void reLoading(){
        // Without a connection only a toast is shown and the loading view is left as it was.
        if(!NetworkUtils.isNetworkConnected()){
            UIUtils.showShortToast("网络异常，请检查！");
        }else{
            showLoadingLayout();
            if(!EtsUtils.isRwHtmlFileExists()){
                //单页资源不存在，需要下载
                DownloadCommonUtils.getInstance().checkCommonFile(this, new OnCommonDownloadListener() {
                    @Override
                    public void onFinish() {
                        mMainHandler.sendEmptyMessage(FLAG_DOWNLOAD_COMMON_FINISH);
                    }
                });
            }else{
                getWorkStructInfo();
            }
        }
    }

    /**
     * 接收同步提交后的结构数据并刷新界面
     */
    public void onEventMainThread(TimeDownEvent event) {
        if(event != null){
            if(event.getType() == 4){
                if(event.getmHomeworkStructRes() != null){
                    mHomeworkStructRes = event.getmHomeworkStructRes();
                    if(!EtsUtils.isRwHtmlFileExists()){
                        hideLoadingLayout(true, 0);
                    }else{
                        flushView(mHomeworkStructRes);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Either completion code starts a score reload and a set-score refresh. The two requests
        // run in parallel and depend on nothing from each other.
        if(resultCode == EtsConstant.RESULT_RW_COMPOSITON_BACK || resultCode == EtsConstant.RESULT_RW_FORM_ANSWER){
            //考试完成后进行加载
            showLoadingLayout();
            getNetWorkInfo();
            getLocalResData();
        }

    }

    public void getLocalResData(){
        if(mSetMockBean != null){
            SetScoreRequest setScoreRequest = new SetScoreRequest(this);
            // The set-score request takes the numeric resource id and the set type, and returns
            // scores for every exam in that resource.
            setScoreRequest.setResource_id(StringUtils.parseInt(mWorkResId));
            setScoreRequest.setFirstColumnIdStr(mSetMockBean.getType());
            setScoreRequest.setUiDataListener(new UIDataListener<SetScoreRes>() {
                @Override
                public void onSuccess(SetScoreRes setScoreRes) {
                    if(setScoreRes != null && setScoreRes.getRw_score().size() > 0){
                        for(SetScoreBean setScoreBean : setScoreRes.getRw_score()){
                            // Only the first entry whose exam id matches this set updates the bean
                            // and posts it on EventBus. If nothing matches, nothing is posted.
                            if(StringUtils.equals2Str(mExamId, setScoreBean.getExam_id())){
                                mSetMockBean.setScore_hasScore(true);
                                mSetMockBean.setScore_complete(setScoreBean.getComplete());
                                mSetMockBean.setScore_point(setScoreBean.getPoint());
                                mSetMockBean.setScore_avg_point(setScoreBean.getAvg_point());
                                mSetMockBean.setScore_total_point(setScoreBean.getTotal_point());
                                //发送EventBus
                                EventBus.getDefault().post(mSetMockBean);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    // On error the progress view is hidden and a toast is shown. The loading view
                    // opened by onActivityResult is closed by the getNetWorkInfo chain instead.
                    hidenLoadProgress();
                    UIUtils.showShortToast(msg);
                }
            });
            setScoreRequest.sendPostRequest();
        }
    }

}
