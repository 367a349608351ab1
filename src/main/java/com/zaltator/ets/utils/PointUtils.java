/*
 * Scores a recorded spoken answer for one item of a paper, uploads the result, and rebuilds the
 * paper's stored answers from scores already saved on the server. The commit methods turn practice
 * content into a PointBean, fix the item's max score at 100 and pass a PointRequestBean to
 * PointHelper, whose result comes back through MyScoreListener. That listener parses the result
 * XML, stops on noisy reading, builds an AnswerBean and calls sendPointToServer, which hands one
 * request per answer to AudioSyncMobileRequestHelper with a single shared UIDataListener that
 * retries and, on success, writes the answers into mPaperBean and caches it. The sync methods
 * fetch score details for a set or a homework, and dealScoreDetailData finds the matching section
 * item by id, writes or updates its AnswerBean and fetches the detail XML when it is not on disk.
 * mPaperBean is the shared state every path reads and changes in place, and every section and item
 * index passed around must be valid for its lists.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zaltator.ets.listener.OnSyncAnswerListener;
import com.zaltator.ets.logic.AudioStreamPointManager;
import com.zaltator.ets.logic.ScoreTextManager;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.BookSyncPracticeContentBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PointBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.model.event.DownloadXmlFininshedEvent;
import com.zaltator.ets.model.event.PointExamUnlockEvent;
import com.zaltator.ets.model.event.SyncAnswerFinshedEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkInfoRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRes;
import com.zaltator.ets.request.homework.HomeworkInfoScoreItem;
import com.zaltator.ets.request.point.AudioSyncMobileRequestBean;
import com.zaltator.ets.request.point.AudioSyncMobileRequestHelper;
import com.zaltator.ets.request.point.AudioSyncMobileRes;
import com.zaltator.ets.request.point.PointHelper;
import com.zaltator.ets.request.point.PointWorkIsNotPraticeEvent;
import com.zaltator.ets.request.point.SetGetScoreDetailItemRes;
import com.zaltator.ets.request.point.SetGetScoreDetailListRes;
import com.zaltator.ets.request.point.SetGetScoreDetailRequest;
import com.zaltator.ets.request.point.pointbase.PointRequestBean;
import com.zaltator.ets.request.point.pointbase.PointResData;
import com.zaltator.ets.request.report.PointTimeInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Inherits reportSynPointError, reportSynPointSuccess and reportReadingNotNormal from its
 * superclass chain, and calls AudioStreamPointManager's isDone, isFinish and setFinish by class
 * name.
 */
public class PointUtils extends AudioStreamPointManager
{
    private static final String LOG_TAG = "PointUtils";
    /**
     * Passed as errNo to getScoreError when the result XML is parsed as noisy reading; the scoring
     * is then not uploaded.
     */
    public static final int POINT_DIRTY_READ = 2;
    /**
     * Passed as errNo to getScoreError for every error the scoring engine reports, whatever its
     * cause.
     */
    public static final int POINT_OVERTIME = 1;
    /**
     * Paper structure that scoring and syncing change in place and then cache; may be null, in
     * which case the commit methods and the set sync return without doing anything.
     */
    private PaperBean mPaperBean;
    private Context mContext;
    /**
     * Singleton that parses a result XML into a SyncPraciticeScoreBean and decides whether the
     * reading counts as noise.
     */
    private ScoreTextManager mScoreTextManager;
    /**
     * Homework id; an empty value means practice without homework, which makes uploads carry a
     * null homework id and the cache write use the non-homework flag.
     */
    private final String mWorkId;
    /**
     * Bound to the main looper, so the delayed retry and the delayed finish event run on the UI
     * thread whichever thread the upload callbacks arrive on.
     */
    private Handler mHandler;
    /**
     * Course type; it decides which total is cached after a complete upload and how some item
     * types are rebuilt from server details.
     */
    private String mOperExamType = "";
    /**
     * Resource id sent with each scoring, upload and sync request and used as part of the cache
     * key.
     */
    private String mWorkResId;
    /**
     * Fallback engine region, used only for items whose own engine area is empty.
     */
    private String mEngineArea;

    /**
     * Main constructor that the two shorter ones delegate to; it only stores its arguments and
     * logs them, so no request is made here.
     */
    public PointUtils(PaperBean paperBean, Context context, String workId, String operExamType, String workResId, String engineArea)
    {
        mPaperBean = paperBean;
        mContext = context;
        mScoreTextManager = ScoreTextManager.getInstance();
        mWorkId = workId;
        // Built here once per instance; all postDelayed calls below share it.
        mHandler = new Handler(Looper.getMainLooper());
        mOperExamType = operExamType;
        mWorkResId = workResId;
        mEngineArea = engineArea;
        FileLogUtils.i(LOG_TAG,"[mCourseType = "+mOperExamType+" , paperId = "+(mPaperBean == null ? "null":mPaperBean.getmId())+" , homeworkId = "+mWorkId+
                " , resourceId = "+mWorkResId +" , mEngineArea = "+mEngineArea+"]");
    }

    /**
     * Scores a practice (no homework) of the current resource.
     */
    public PointUtils(PaperBean paperBean, Context context, String operExamType) {
        // The empty work id selects practice mode everywhere mWorkId is checked.
        this(paperBean, context, "", operExamType);
    }

    /**
     * Scores for the current resource, in its own engine region.
     */
    public PointUtils(PaperBean paperBean, Context context, String workId, String operExamType) {
        // With the empty engine area given here, an item that has no engine area of its own is
        // scored with an empty region.
        this(paperBean, context, workId, operExamType, String.valueOf(EtsUtils.getResCurrId()), "");
    }

    /**
     * Same as commitSyncRecordGetScore except that the child index comes from getmIndex(). Returns
     * silently when the content or the paper is null; section and item indexes out of range make
     * the list get() calls throw.
     */
    public void commitBookSyncRecordGetScore(File file, BookSyncPracticeContentBean bookSyncPracticeContentBean, boolean isXmlHandlerFlag, PointTimeInfo pointTimeInfo,
                                             IPointStatuListener pointStatuListener) {
        if(bookSyncPracticeContentBean == null || mPaperBean == null)
            return;
        PointBean pointBean = new PointBean();
        pointBean.setmSectionIndex(bookSyncPracticeContentBean.getSectionIndex());
        pointBean.setmSectionItemIndex(bookSyncPracticeContentBean.getSectionItemIndex());
        pointBean.setmChildIndex(bookSyncPracticeContentBean.getmIndex());
        pointBean.setmSectionItemId(bookSyncPracticeContentBean.getSectionItemId());
        pointBean.setmRecordName(bookSyncPracticeContentBean.getRecord());
        // Looked up here only to overwrite the max score; commitRecordGetScore looks the same item
        // up again from the PointBean indexes.
        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(pointBean.getmSectionIndex());
        SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(pointBean.getmSectionItemIndex());
        //语音同步练习将maxscore设置为100
        sectionItemBean.setmMaxScore(100);
        commitRecordGetScore(file, pointBean, isXmlHandlerFlag, pointTimeInfo,pointStatuListener);
    }

    /**
     * Mirrors commitBookSyncRecordGetScore, reading the child index from the public field mIndex
     * instead of a getter.
     */
    public void commitSyncRecordGetScore(File file, SyncPracticeContentBean syncPracticeContentBean, boolean isXmlHandlerFlag, PointTimeInfo pointTimeInfo,
                                         IPointStatuListener pointStatuListener) {
        if (syncPracticeContentBean == null || mPaperBean == null) //异常处理
            return;
        // 首先根据SyncPracticeContentBean得到参与评分的内容的结构信息，存放在PointBean中
        PointBean pointBean = new PointBean();
        pointBean.setmSectionIndex(syncPracticeContentBean.getSectionIndex());
        pointBean.setmSectionItemIndex(syncPracticeContentBean.getSectionItemIndex());
        pointBean.setmChildIndex(syncPracticeContentBean.mIndex);
        pointBean.setmSectionItemId(syncPracticeContentBean.getSectionItemId());
        pointBean.setmRecordName(syncPracticeContentBean.getRecord());
        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(pointBean.getmSectionIndex());
        SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(pointBean.getmSectionItemIndex());
        //语音同步练习将maxscore设置为100
        sectionItemBean.setmMaxScore(100);
        commitRecordGetScore(file, pointBean, isXmlHandlerFlag, pointTimeInfo,pointStatuListener);
    }

    /**
     *
     * @param file //录音文件
     * @param pointBean //参与评分内容的结构信息
     * @param isXmlHandlerFlag
     * @param pointTimeInfo
     * @param pointStatuListener  //评分完成监听
     */
    private void commitRecordGetScore(File file, PointBean pointBean, boolean isXmlHandlerFlag, PointTimeInfo pointTimeInfo,
                                      IPointStatuListener pointStatuListener) {
        //调用评分并得到评分结果及发送结果到服务器的评分明细。
        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(pointBean.getmSectionIndex()); //得到卷子结构文件中包含空字的内容信息
        // A new helper per call, each with its own MyScoreListener; the score comes back only
        // through that listener's onSuccess or onError, never as a return value.
        PointHelper pointHelper = new PointHelper(mContext);
        SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(pointBean.getmSectionItemIndex()); //得到卷子结构文件中包含空字的某个题目的信息
        // 这里传入MyScoreListener实现PointHelper.PointListener接口，获得评分返回值。
        MyScoreListener myScoreListener = new MyScoreListener(pointBean.getmSectionIndex(),
                pointBean.getmSectionItemIndex(), pointBean.getmChildIndex(), file,pointStatuListener);
        // The scoring XML sits under the section's folder in a res subfolder named after the
        // record; with folder F and record name R the path is F/res/R.
        File resFile = new File(sectionBean.getAbsoluteFilePath(), "res" + File.separator + pointBean.getmRecordName()); //得到小题的名称，即评分xml存放的文件
        // 组装评分参数，存放在PointRequestBean中。
        PointRequestBean pointRequestBean = new PointRequestBean();
        pointRequestBean.setPracticeType(sectionItemBean.getPracticeType());
        pointRequestBean.setPointResXmlDir(resFile.getAbsolutePath());
        pointRequestBean.setTxt(sectionItemBean.getPointTxt());
        pointRequestBean.setNewStruct(sectionItemBean.isNewStruct());
        pointRequestBean.setResource_id(mWorkResId);
        pointRequestBean.setSet_id(sectionItemBean.getPaperId());
        pointRequestBean.setEntity_Order(sectionItemBean.getmOperId());
        pointRequestBean.setType(sectionItemBean.getCategory());
        pointRequestBean.setWovpath(file.getAbsolutePath(), isXmlHandlerFlag);
        // pointTimeInfo must not be null: it is dereferenced here, and its stream id is read again
        // in pointResDataSave.
        pointRequestBean.setStart_use_time(pointTimeInfo.getStart_use_time());
        pointRequestBean.setPointTimeInfo(pointTimeInfo);
        // The item's own engine area wins when it is non-empty; for example item "" with
        // constructor value "x" sends "x", and item "y" sends "y" whatever the constructor got.
        pointRequestBean.setEngineArea(StringUtils.strEmpty(sectionItemBean.getEngineArea()) ? mEngineArea : sectionItemBean.getEngineArea());
        // The listener is attached before getPoint starts the scoring, so the helper has it when
        // it reports the result.
        pointHelper.setPointListener(myScoreListener);
        pointHelper.getPoint(pointRequestBean);
    }

    /**
     * 评分成功后，将答案数据保存到PaperBean中。
     * @param sectionBeanIndex ：答案对应卷子结构文件中section的下标
     * @param sectionItemBeanIndex ：答案对应卷子结构文件中sectionItem的下标
     * @param answerBeanList ：存放本次答案分数的详细信息
     * @param Bean ：存放本次答案的评分结果信息
     * @param pointResData ：评分返回数据
     */
    private void saveData2PaperBean(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex, List<AnswerBean> answerBeanList,
                                    SyncPraciticeScoreBean Bean, IPointStatuListener pointStatuListener, PointResData pointResData){
        // Reached only from the upload's onSuccess, so the paper and its cache change only after
        // the server has accepted the answer.
        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(sectionBeanIndex);
        SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(sectionItemBeanIndex);

        // With a null pointResData the item's local and network XML paths stay as they were; only
        // the history and the cache are updated.
        if (pointResData != null) {
            sectionItemBean.setmResXmlPath(pointResData.getXml());
            sectionItemBean.setmNetResXmlPath(pointResData.getXmlUrl());
        }
        //本次答案数据保存到PapserBean中
        sectionItemBean.setmHistoryAnswerBeanList(answerBeanList);
        // 缓存PaperBean
        EtsUtils.setPaperCacheData(!StringUtils.strEmpty(mWorkId),
                mPaperBean, mWorkResId, mWorkId);

        // The listener receives the same list object just set as the item's history, so later
        // changes to it also show in the paper.
        if (pointStatuListener != null){
            pointStatuListener.syncAnswerFinshed(sectionBeanIndex, sectionItemBeanIndex, childIndex, answerBeanList, Bean);
        }
    }

    /**
     * 将本次练习答案信息发送服务端
     * @param sectionBeanIndex ：答案对应卷子结构文件中section的下标
     * @param sectionItemBeanIndex ：答案对应卷子结构文件中sectionItem的下标
     * @param answerBeanList
     * @param syncPraciticeScoreBean
     * @param pointStatuListener
     */
    public void sendPointToServer(final int sectionBeanIndex, final int sectionItemBeanIndex, final int childIndex,
                                  final List<AnswerBean> answerBeanList, final SyncPraciticeScoreBean syncPraciticeScoreBean,
                                  final IPointStatuListener pointStatuListener, final PointResData pointResData) {

        // An empty or null list returns without any listener callback, so callers get neither
        // success nor error in that case.
        if(answerBeanList == null || answerBeanList.isEmpty())
            return;

        //如果设备没有连接网络，则给出网络提示，不能访问网络
        if(!NetworkUtils.isNetworkConnected()){
            // Without a network no request is built; the user sees a toast and the listener gets
            // syncAnswerError with code "1".
            UIUtils.showShortToast("网络异常，请检查！");
            if (pointStatuListener != null){
                pointStatuListener.syncAnswerError(sectionBeanIndex, sectionItemBeanIndex, childIndex,
                        "1", "网络异常，请检查！");
            }
            return;
        }

        // One listener instance is attached to every request bean built below and is passed again
        // for each follow-up send, so its counters span the whole upload run, not a single
        // request.
        UIDataListener uiDataListener = new UIDataListener() {
            // Failures since the last success; reset to zero in onSuccess.
            private int mFailCount = 0;//上传失败的次数
            // True after a failed attempt and false after a success; at the end of the run it
            // picks syncAnswerError over syncAllAnswerFinshed.
            private boolean isSyncError = false;
            @Override
            public void onError(String errorCode, String errorMessage) {
                    // Homework that counts as not practised: its pending requests are dropped and
                    // an event is posted, with no listener callback and no retry.
                    if(EtsUtils.isWorkNotPractice(errorCode)){
                        //清空本地当前作业列表中没有做过的作业数据请求，不再上传.
                        //发出事件通知作业列表已刷新
                        AudioSyncMobileRequestHelper.getInstance().removeWorkNotPratice(mWorkId);
                        EventBus.getDefault().post(new PointWorkIsNotPraticeEvent(mWorkId));
                        return;
                    }else if(EtsUtils.isExamUnClock(errorCode)){
                        // Exam-unlock error: pending requests for this paper id are dropped and an
                        // unlock event is posted, again with no retry.
                        AudioSyncMobileRequestHelper.getInstance().removeRequestBeanForPaperId(mPaperBean.getmId());
                        EventBus.getDefault().post(new PointExamUnlockEvent(mPaperBean.getmId()));
                        return;
                    }else {
                        // Both tabs are flagged for refresh on every other error, whether or not
                        // this error ends the run.
                        EtsUtils.setLearnTabFlushFlag(true);
                        EtsUtils.setWorkTabFlushFlag(true);

                        // The run ends when the helper reports "done" or "finish", or once
                        // mFailCount reaches 3. Starting from 0, the first three failures raise it
                        // to 1, 2 and 3 and each schedules a retry; the fourth failure in a row
                        // ends the run.
                        if (errorCode.equals("done") || errorMessage.equals("finish") || mFailCount >= 3) {
                            // The else below belongs to the inner if, so with a null listener
                            // neither callback runs.
                            if(pointStatuListener != null)
                                if (isSyncError)
                                    pointStatuListener.syncAnswerError(sectionBeanIndex, sectionItemBeanIndex, childIndex,
                                            errorCode, errorMessage);
                                else
                                    pointStatuListener.syncAllAnswerFinshed();

                            // Built now, but posted 5000 ms later on the main thread through
                            // mHandler.
                            final SyncAnswerFinshedEvent syncAnswerFinshedEvent =
                                    new SyncAnswerFinshedEvent(mPaperBean.getmId(),
                                            mWorkId,mOperExamType);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileLogUtils.i(LOG_TAG, "sendUiFlushEvent : post syncAnswerFinshedEvent");
                                    EventBus.getDefault().post(syncAnswerFinshedEvent);
                                }
                            }, 5000);
                            return;
                        } else {
                            // Not the end yet: count the failure and mark the run as failing
                            // before the retry is scheduled.
                            mFailCount++;
                            isSyncError = true;
                            // Captures this same listener so the retry keeps counting on
                            // mFailCount and isSyncError.
                            final UIDataListener listener = this;

                            // The retry goes out after 3000 ms; the failure report below is sent
                            // at once, before the retry runs.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    AudioSyncMobileRequestHelper.getInstance().sendNextToServer(listener,true);
                                }
                            }, 3000);
                            reportSynPointError();
                        }
                    }
            }

            @Override
            public void onSuccess(Object dataObj) {
                // The cast expects an AudioSyncMobileRes; any other type throws
                // ClassCastException.
                AudioSyncMobileRes audioSyncMobileRes = (AudioSyncMobileRes) dataObj;
                FileLogUtils.i(LOG_TAG,"sendPointToServer.AudioSyncMobileRes = "+audioSyncMobileRes.toString());
                EtsUtils.setLearnTabFlushFlag(true);
                EtsUtils.setWorkTabFlushFlag(true);
                reportSynPointSuccess();
                // Uses the outer indexes, answer list and score bean for every success reported to
                // this listener, including those of follow-up sends.
                saveData2PaperBean(sectionBeanIndex, sectionItemBeanIndex, childIndex,
                        answerBeanList, syncPraciticeScoreBean, pointStatuListener, pointResData);
                // mOperExamType is passed in both of the event's type positions.
                EventBus.getDefault().post(new SyncScoreFinishedEvent(mPaperBean.getmId(),
                        mWorkId,mOperExamType,mOperExamType,audioSyncMobileRes));
                //写入本地缓存 ： 作业总分
                if(audioSyncMobileRes.getComplete() == 100){
                    // Cached only when completion is exactly 100: the average point for book sync,
                    // book repeat, phonogram study and sync practice, the total point for other
                    // types. A completion of 99 caches nothing.
                    if(StringUtils.isBookSync(mOperExamType) || StringUtils.isBookRepeat(mOperExamType)
                            || StringUtils.isPhonogramStudy(mOperExamType)|| StringUtils.isSyncPractice(mOperExamType)){
                        EtsUtils.cacheWorkPoint2Local(mWorkId, audioSyncMobileRes.getAvg_point()+"");
                    }else {
                        EtsUtils.cacheWorkPoint2Local(mWorkId, audioSyncMobileRes.getPoint()+"");
                    }
                }
                // Resets the counters so that a later failure starts a new count of three retries.
                mFailCount = 0;
                isSyncError = false;
                // The accepted request is removed, then the thread sleeps 100 ms before the next
                // send with this same listener.
                AudioSyncMobileRequestHelper.getInstance().removeOnSuccess();
                SystemClock.sleep(100);
                AudioSyncMobileRequestHelper.getInstance().sendNextToServer(this);
            }
        };

        AudioSyncMobileRequestBean mobileRequestBean;
        for (AnswerBean answerBean : answerBeanList) {
            mobileRequestBean = new AudioSyncMobileRequestBean();
            mobileRequestBean.setSet_id(mPaperBean.getmId());
            // The answer id must have at least two parts split by '_'; "123_2" gives entity "123"
            // and order "2", and an id with no '_' throws ArrayIndexOutOfBoundsException.
            mobileRequestBean.setEntity_id(answerBean.getmId().split("_")[0]);
            mobileRequestBean.setOrder(answerBean.getmId().split("_")[1]);
            //没有评分详情时，直接使用答案中已有的分数上传
            if (syncPraciticeScoreBean == null) {
                mobileRequestBean.setScore("" + answerBean.getmCurrScore());
                String content = answerBean.getmAnswer();
                content = StringUtils.replaceStr(content);
                mobileRequestBean.setScore_detail("" + answerBean.getmCurrScore(),
                        content, answerBean.getmCategory());
                mobileRequestBean.setUpload_file_id("0");
                mobileRequestBean.setUpload_file_url("");
                mobileRequestBean.setDetail_file_id("");
                mobileRequestBean.setDetail_file_url("");
            } else {
                // With a score bean, score and real_score both go through
                // ScoreUtils.parseEngineScore, while the detail keeps the raw score plus the
                // fluency, accuracy, full and standard values.
                mobileRequestBean.setScore(""+ScoreUtils.parseEngineScore(answerBean.getmCurrScore()));
                mobileRequestBean.setReal_score(""+ScoreUtils.parseEngineScore(answerBean.getmCurrScore()));
                mobileRequestBean.setScore_detail("" + answerBean.getmCurrScore(),
                        "","" + syncPraciticeScoreBean.mFluency,
                        "" + syncPraciticeScoreBean.mAccuracy,
                        "" + syncPraciticeScoreBean.mFull,
                        "" + syncPraciticeScoreBean.mStandard,
                        ""+answerBean.getmCategory());
                mobileRequestBean.setUpload_file_id(answerBean.getmUploadFileId());
                mobileRequestBean.setUpload_file_url(answerBean.getmUploadFileUrl());
                mobileRequestBean.setDetail_file_id(answerBean.getmDetailFileId());
                mobileRequestBean.setDetail_file_url(answerBean.getmDetailFileUrl());
            }

            // Both branches send mWorkResId; they differ only in whether the homework id is null
            // or mWorkId.
            if (StringUtils.strEmpty(mWorkId)) {
                mobileRequestBean.setHomework_id(null);
                mobileRequestBean.setResourceId(mWorkResId);
            } else {
                mobileRequestBean.setHomework_id(mWorkId);
                mobileRequestBean.setResourceId(mWorkResId);
            }

            mobileRequestBean.setmUIDataListener(uiDataListener);
            AudioSyncMobileRequestHelper.getInstance().addAudioSyncMobileRequestBean(mobileRequestBean);
        }

        AudioSyncMobileRequestHelper.getInstance().removeNoneThisWork(mWorkId);
        // Only this first send is started here; later sends are started from the listener's
        // onSuccess and onError through sendNextToServer.
        AudioSyncMobileRequestHelper.getInstance().sendToServer(uiDataListener);
    }

    /**
     * Fetches the homework's info and rebuilds answers from it; the workId argument, not mWorkId,
     * is parsed into the request and used for the cache. syncAnswerListener.onSuccess runs for any
     * non-null response, even when nothing was applied.
     */
    public void syncServerWorkAnswer(final Context context, final String workId, final OnSyncAnswerListener syncAnswerListener, final boolean dealLastComplate, final String courseType){
        FileLogUtils.i(LOG_TAG,"syncServerAnswer courseType = " + courseType+", workId = "+workId);
        HomeworkInfoRequest homeworkInfoRequest = new HomeworkInfoRequest(context);
        homeworkInfoRequest.setHomework_id(StringUtils.parseInt(workId));
        homeworkInfoRequest.setResource_id(mWorkResId);
        homeworkInfoRequest.setUiDataListener(new UIDataListener() {
            @Override
            public void onSuccess(Object dataObj) {
                final HomeworkInfoRes homeworkInfoRes = (HomeworkInfoRes) dataObj;
                // A null response produces no callback at all, neither success nor error.
                if(homeworkInfoRes != null){
                    // Example: dealLastComplate true, complete 60 and last_complete with 3 scores
                    // gives isLast true; with complete 100, or with dealLastComplate false, the
                    // current scores are used.
                    boolean isLast = false;
                    if(dealLastComplate && homeworkInfoRes.getComplete() < 100 && homeworkInfoRes.getLast_complete() != null
                            && homeworkInfoRes.getLast_complete().getScore() != null && homeworkInfoRes.getLast_complete().getScore().size() > 0){
                        isLast = true;
                    }
                    FileLogUtils.i(LOG_TAG,"syncServerWorkAnswer onSuccess isLast = "+isLast +
                            " [ dealLastComplate = "+dealLastComplate+" , complete = "+
                            homeworkInfoRes.getComplete()+" ]");
                    if(isLast){
                        // This branch neither clears the existing history nor writes the cache;
                        // answers from last_complete are merged into what the paper already holds.
                        dealWorkScoreDetailListData(homeworkInfoRes.getLast_complete(),courseType);
                    }else {
                        if (homeworkInfoRes.getScore() != null && !homeworkInfoRes.getScore().isEmpty()) {
                            // History is cleared first so that answers missing from the server's
                            // list do not stay in the paper.
                            clearWorkRecord();
                            dealWorkScoreDetailListData(homeworkInfoRes, courseType);
                            EtsUtils.setPaperCacheData(true, mPaperBean, mWorkResId, workId);
                        }
                    }
                    if(syncAnswerListener != null)
                        syncAnswerListener.onSuccess(homeworkInfoRes);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if(syncAnswerListener != null)
                    syncAnswerListener.onError(errorCode,errorMessage);
            }
        });

        homeworkInfoRequest.sendPostRequest();
    }

    /**
     * Empties each item's history list in place instead of replacing it, so any code holding a
     * reference to one of these lists sees it empty; items with a null list are skipped.
     */
    private void clearWorkRecord(){
        if(mPaperBean != null){
            for (SectionBean sectionBean : mPaperBean.getmSectionBeanList()) {
                for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                    if(sectionItemBean.getmHistoryAnswerBeanList() != null)
                        sectionItemBean.getmHistoryAnswerBeanList().clear();
                }
            }
        }
    }

    /**
     * Turns each homework score item into a SetGetScoreDetailItemRes so homework scores and set
     * scores share dealScoreDetailData; entity id and order become strings by concatenation.
     */
    private void dealWorkScoreDetailListData(HomeworkInfoRes homeworkInfoRes, String courseType){
        if(homeworkInfoRes.getScore() == null || homeworkInfoRes.getScore().isEmpty())
            return;
        SetGetScoreDetailItemRes setGetScoreDetailItemRes = null;
        for (HomeworkInfoScoreItem homeworkInfoScoreItem : homeworkInfoRes.getScore()) {
            setGetScoreDetailItemRes = new SetGetScoreDetailItemRes();
            setGetScoreDetailItemRes.setEntity_id(""+homeworkInfoScoreItem.getEntity_id());
            setGetScoreDetailItemRes.setOrder(""+homeworkInfoScoreItem.getOrder());
            setGetScoreDetailItemRes.setReal_score(homeworkInfoScoreItem.getReal_score());
            setGetScoreDetailItemRes.setStandard_score(homeworkInfoScoreItem.getStandard_score());
            setGetScoreDetailItemRes.setDetail(homeworkInfoScoreItem.getDetail());
            setGetScoreDetailItemRes.setAudio(homeworkInfoScoreItem.getAudio());
            setGetScoreDetailItemRes.setDetail_file(homeworkInfoScoreItem.getDetail_file());
            dealScoreDetailData(setGetScoreDetailItemRes,null,courseType);
        }
    }

    /**
     * Does nothing and calls no listener when mPaperBean is null. A non-empty result is merged
     * into the paper and cached as non-homework with an empty work id; onSuccess is called even
     * for an empty result.
     */
    public void syncServcerAnswer(final OnSyncAnswerListener syncAnswerListener, final Context context, final String courseType){
        if(mPaperBean != null) {
            FileLogUtils.i(LOG_TAG,"syncServerAnswer courseType = " + courseType);
            SetGetScoreDetailRequest setGetScoreDetailRequest = new SetGetScoreDetailRequest(context);
            setGetScoreDetailRequest.setResource_id(mWorkResId);
            setGetScoreDetailRequest.setSet_id(mPaperBean.getmId());
            setGetScoreDetailRequest.setUiDataListener(new UIDataListener() {
                @Override
                public void onSuccess(Object dataObj) {
                    SetGetScoreDetailListRes setGetScoreDetailListRes = (SetGetScoreDetailListRes) dataObj;
                    if (!setGetScoreDetailListRes.isEmpty()) {
                        dealScoreDetailListData(setGetScoreDetailListRes, courseType);
                        EtsUtils.setPaperCacheData(false, mPaperBean, mWorkResId, "");
                    }

                    if(syncAnswerListener != null)
                        syncAnswerListener.onSuccess(setGetScoreDetailListRes);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.e("", "get Score error: errorCode = " + errorCode+", errorMessage = "+errorMessage);
                    if(syncAnswerListener != null)
                        syncAnswerListener.onError(errorCode,errorMessage);
                }
            });
            setGetScoreDetailRequest.sendPostRequest();
        }
    }

    /**
     * Entries are handled one at a time in list order, each merged into the paper on its own.
     */
    private void dealScoreDetailListData(SetGetScoreDetailListRes setGetScoreDetailListRes, String courseType){
        List<SetGetScoreDetailItemRes> setGetScoreDetailItemResList = setGetScoreDetailListRes.getScore();
        SetGetScoreDetailItemRes setGetScoreDetailItemRes;
        for (int i = 0; i < setGetScoreDetailItemResList.size(); i++) {
            setGetScoreDetailItemRes = setGetScoreDetailItemResList.get(i);
            dealScoreDetailData(setGetScoreDetailItemRes,null,courseType);
        }
    }


    /**
     * Merges one server score entry into the matching section item's history. A null or empty
     * tempStr means the key is "entity_order"; when nothing matches, the method calls itself once
     * with "entity_1" as the search key.
     */
    private void dealScoreDetailData(SetGetScoreDetailItemRes setGetScoreDetailItemRes, String tempStr, String courseType){
        if(StringUtils.strEmpty(tempStr)){
            tempStr = setGetScoreDetailItemRes.getEntity_id()+"_"+setGetScoreDetailItemRes.getOrder();
        }
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        SectionBean sectionBean = null;
        SectionItemBean sectionItemBean = null;
        boolean wasBlank = false;
        int i;
        // Plain items (not fill-in-the-blank and at most one sub-item) need the key to equal
        // operId exactly; other items match when the key starts with the first '_' part of operId.
        // For example key "57_3" matches a blank item whose operId is "57_1", because "57_3"
        // starts with "57_".
        outer:
        for (i = 0; i < sectionBeanList.size(); i++) {
            sectionBean = sectionBeanList.get(i);
            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
            for (int j = 0; j < sectionItemBeanList.size(); j++) {
                sectionItemBean = sectionItemBeanList.get(j);
                String operId = sectionItemBean.getmOperId();

                if (!SchemaUtils.isFillInTheBlanks(sectionBean.getmCategory()) && sectionItemBean.getmItemCount() <= 1) {
                    if (tempStr.equals(operId)) {
                        break outer;
                    }
                } else {
                    String[] arr = operId.split("_");
                    if(tempStr.startsWith(arr[0] + "_")){
                        wasBlank = true;
                        break outer;
                    }
                }
            }
        }

        // When no item matched, the loop has run to its end, so sectionBean and sectionItemBean
        // hold the last section and item seen; the equality test below checks again whether the
        // loop broke on a match. sectionItemBean is null only when the paper has no items.
        if(sectionItemBean != null){
            if(wasBlank || tempStr.equals(sectionItemBean.getmOperId())){
                // The key is reset to entity_order for the answer id even after a retry: entity
                // 57, order 3, found through search key "57_1", stores the answer as "57_3".
                tempStr = setGetScoreDetailItemRes.getEntity_id()+"_"+setGetScoreDetailItemRes.getOrder();
                List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                AnswerBean answerBean = null;
                // Defaults that the branches below may change: score from real_score, max score
                // from the item, answer from the audio field; all are written to the bean at the
                // end.
                float currScore = StringUtils.parseFloat(setGetScoreDetailItemRes.getReal_score(), 2);
                float maxScore = sectionItemBean.getmMaxScore();
                String answer = setGetScoreDetailItemRes.getAudio();

                if (answerBeanList != null && !answerBeanList.isEmpty()) {
                    boolean wasFind = false;

                    // Three-part answer ids are compared on their first and last parts, so
                    // "57_1_3" compares as "57_3", which matches the ids built for simulation
                    // choice items below.
                    for (i = 0; i < answerBeanList.size(); i++) {
                        answerBean = answerBeanList.get(i);
                        String answerId = answerBean.getmId();
                        String[] answerIdArr = answerId.split("_");
                        if(answerIdArr.length == 3)
                            answerId = answerIdArr[0]+"_"+answerIdArr[2];

                        if (tempStr.equals(answerId)) {
                            wasFind = true;
                            break;
                        }
                    }
                    // A found answer keeps its own max score; otherwise a new bean is appended to
                    // the existing history.
                    if (wasFind) {
                        maxScore = answerBean.getmMaxScore();
                    } else {
                        answerBean = new AnswerBean();
                        answerBeanList.add(answerBean);
                    }
                } else {
                    // With no history yet, a new list holding one fresh bean is set on the item.
                    answerBeanList = new ArrayList<AnswerBean>();
                    sectionItemBean.setmHistoryAnswerBeanList(answerBeanList);
                    answerBean = new AnswerBean();
                    answerBeanList.add(answerBean);
                }

                //模拟考试的选择题特殊处理
                if (SchemaUtils.isChooseAnswer(sectionBean.getmCategory()) && StringUtils.isPracticeSimulation(mOperExamType)) {
                    // In simulation exams, choice items store the id as entity_1_order; entity 57
                    // and order 3 give "57_1_3".
                    tempStr = setGetScoreDetailItemRes.getEntity_id() + "_1" + "_" + setGetScoreDetailItemRes.getOrder();
                }
                /**
                 * detail可能为空字符串但仍有detail_file, 这里另外处理detail_file
                 */
                String url = setGetScoreDetailItemRes.getDetail_file();
                // Handled apart from detail, since detail may be empty while a detail file URL is
                // still present.
                syncServcerAnswer(sectionItemBean,sectionBean.getAbsoluteFilePath(),url,courseType);

                String detail = setGetScoreDetailItemRes.getDetail();
                if (!StringUtils.strEmpty(detail)) {
                    try {
                        String type = sectionBean.getmCategory();
                        // "choose" is read for all types; when detail is not JSON or has no
                        // "choose" field, the catch zeroes the sub-scores and answer keeps the
                        // audio value.
                        JSONObject jsonObject = new JSONObject(detail);
                        answer = jsonObject.getString("choose"); //选项
                        if (SchemaUtils.isChooseAnswer(type)
                                || SchemaUtils.isFillInTheBlanks(type)
                                || SchemaUtils.isListenJudge(type)) {

                            // For choice, blank and judge items the score comes from total_score,
                            // and the order selects the correct answer: order "2" gives index 1.
                            // An order outside the list, such as "0", keeps the earlier max score
                            // and sets no exam answer.
                            currScore = StringUtils.parseFloat(jsonObject.getString("total_score"));
                            answerBean.setmCurrScore(currScore);
                            List<AnswerBean> correctAnswerList = sectionItemBean.getmCorrectAnswer();
                            int index = StringUtils.parseInt(setGetScoreDetailItemRes.getOrder())-1;
                            if(index < correctAnswerList.size() && index > -1){
                                float maxScoreTmp = correctAnswerList.get(index).getmMaxScore();
                                String corrAnswer = correctAnswerList.get(index).getmExamAnswer();
                                answerBean.setmMaxScore(maxScoreTmp);
                                answerBean.setmExamAnswer(corrAnswer);
                                maxScore = maxScoreTmp;
                            }

                        } else if(SchemaUtils.isListeningLyrics(type)){
                            // Score, answer, max score and id set in this branch are replaced
                            // after the try block by currScore, answer, maxScore and tempStr; what
                            // lasts is the exam answer from the child paper JSON, when there is
                            // one.
                            answerBean.setmId(tempStr);
                            answerBean.setmCurrScore(0);
                            answerBean.setmAnswer("");
                            answerBean.setmMaxScore(sectionItemBean.getmMaxScore());
                            ChildPaperJsonBean pointTxtBean = sectionItemBean.getmChildPaperJsonBean();
                            if(pointTxtBean != null)
                                answerBean.setmExamAnswer(pointTxtBean.getValue());

                        } else if(SchemaUtils.isCheckAnswer(type)){
                            // As in the lyrics branch, only the exam answer "1" outlasts the
                            // writes at the end.
                            answerBean.setmId(tempStr);
                            answerBean.setmCurrScore(0);
                            answerBean.setmAnswer("");
                            answerBean.setmMaxScore(sectionItemBean.getmMaxScore());
                            answerBean.setmExamAnswer("1");

                        }else if(SchemaUtils.isSimpleReader(type) && !StringUtils.isSyncPractice(mOperExamType)
                                && !StringUtils.isPhonogramStudy(mOperExamType)){
                            // Simple readers outside sync practice and phonogram study keep the
                            // audio field as the answer instead of the chosen option.
                            answerBean.setmId(tempStr);
                            answer = setGetScoreDetailItemRes.getAudio();

                        } else {
                            // Spoken items take the three sub-scores from the detail JSON and use
                            // the detail file URL as the result XML path; the score set here is
                            // then replaced by currScore at the end.
                            answer = setGetScoreDetailItemRes.getAudio();
                            answerBean.setmMaxScore(sectionItemBean.getmMaxScore());
                            answerBean.setmCurrScore(ScoreUtils.parseEngineScore(setGetScoreDetailItemRes.getReal_score()));
                            float full = (float) jsonObject.getDouble("integrity_score");
                            float fluency = (float) jsonObject.getDouble("fluency_score");
                            float accuracy = (float) jsonObject.getDouble("accuracy_score");
                            answerBean.setmAccuracy(accuracy);
                            answerBean.setmFull(full);
                            answerBean.setmFluency(fluency);
                            sectionItemBean.setmResXmlPath(setGetScoreDetailItemRes.getDetail_file());
                        }
                    } catch (Exception e) {
                        // Any exception zeroes the three sub-scores; fields already written to the
                        // bean before the failure stay as they are.
                        e.printStackTrace();
                        answerBean.setmAccuracy(0);
                        answerBean.setmFull(0);
                        answerBean.setmFluency(0);
                    }
                } else {
                    // An empty detail zeroes the sub-scores and leaves score and answer at their
                    // defaults.
                    answerBean.setmAccuracy(0);
                    answerBean.setmFull(0);
                    answerBean.setmFluency(0);
                }

                // Applied on every path through the branches above, so these four values replace
                // any that a branch wrote earlier.
                answerBean.setmCurrScore(currScore);
                answerBean.setmAnswer(answer);
                answerBean.setmMaxScore(maxScore);
                answerBean.setmId(tempStr);
            } else if(!wasBlank && !tempStr.equals(sectionItemBean.getmOperId())){
                String entityId = setGetScoreDetailItemRes.getEntity_id()+"_1";
                if(!tempStr.endsWith("_1")){
                    dealScoreDetailData(setGetScoreDetailItemRes,entityId,courseType);
                }
            }
        }
    }

    /**
     * Records the detail file URL on the item and uses a local XML when
     * StringUtils.getXmlPathBySectionItemBean gives an existing, non-URL path. Otherwise it
     * downloads to the base folder's res subfolder, named after operId; a failed download is
     * ignored.
     */
    public static void syncServcerAnswer(final SectionItemBean sectionItemBean, String baseFolderName, final String url, String courseType){
        if (!StringUtils.strEmpty(url)) {
            sectionItemBean.setmNetResXmlPath(url);
            String xmlPath = StringUtils.getXmlPathBySectionItemBean(
                    sectionItemBean, baseFolderName);

            if (!StringUtils.strEmpty(xmlPath)
                    && !StringUtils.isUrl(xmlPath) && new File(xmlPath).exists()) {
                sectionItemBean.setmResXmlPath(xmlPath);
            } else {
                File resPathFile = new File(baseFolderName, "res" + File.separator + sectionItemBean.getmOperId());
                String savePath = resPathFile.getAbsolutePath();
                // This if has no braces and governs only the download call, so simulation courses
                // record the URL but fetch nothing.
                if(!StringUtils.isPracticeSimulation(courseType))
                DownloadFileHelper.getInstance().downloadFileWithoutToast(url, savePath, new DownloadFileHelper.DownloadFileListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }

                    @Override
                    public void onResponse(String resPath) {
                        // Sets the path given by the downloader and posts an event carrying the
                        // URL and the item's operId so the screen can reload that item.
                        sectionItemBean.setmResXmlPath(resPath);
                        DownloadXmlFininshedEvent downloadXmlFininshedEvent =
                                new DownloadXmlFininshedEvent(url);
                        downloadXmlFininshedEvent.mSectionItemId = sectionItemBean.getmOperId();
                        FileLogUtils.i(LOG_TAG,"syncServcerAnswer.onResponse : post downloadXmlFininshedEvent\r\n"+
                                "filePath = "+resPath);
                        EventBus.getDefault().post(downloadXmlFininshedEvent);
                    }
                });
            }
        }
    }

	/**
	 * Holds the indexes, the recording and the status listener of one commitRecordGetScore call,
	 * so the result is applied to the item that was scored.
	 */
	private class MyScoreListener implements PointHelper.PointListener{
        private int mSectionBeanIndex;
		private int mSectionItemBeanIndex;
        private File mRecordFile;
        private int mChildIndex;
        private IPointStatuListener mPointStatuListener;

		MyScoreListener(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex,
                        File recordFile, IPointStatuListener pointStatuListener) {
            mSectionBeanIndex = sectionBeanIndex;
            mSectionItemBeanIndex = sectionItemBeanIndex;
            mRecordFile = recordFile;
            mChildIndex = childIndex;
            mPointStatuListener = pointStatuListener;
		}

		@Override
		public void onError(String name, PointResData pointResData) {
            FileLogUtils.i(LOG_TAG, "onError : msg = "+name+" , pointResData = "+pointResData.toString());
            if (mPointStatuListener != null) {
                mPointStatuListener.getScoreError(mSectionBeanIndex, mSectionItemBeanIndex, mChildIndex, POINT_OVERTIME, "评分超时");
            }
		}

        @Override
        public void onSuccess(PointResData pointResData) {
            FileLogUtils.i(LOG_TAG, "onSuccess : pointResData = "+pointResData.toString());
            pointResDataSave(pointResData);
        }

        /**
         * Applies a successful scoring: checks for noise, sends the stream report, builds the
         * answer and starts the upload.
         */
        private void pointResDataSave(PointResData pointResData){
            SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mSectionBeanIndex);
            SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(mSectionItemBeanIndex);
            float score = StringUtils.parseFloatD2(pointResData.getScore());
            float maxScore = sectionItemBean.getmMaxScore();
            String resPath = pointResData.getXml();
            SyncPraciticeScoreBean syncPractiveScoreBean = null;
            // A score bean exists only when the result XML is on disk; when dealResXmlFile returns
            // true the attempt counts as noisy reading, is marked noise and reported, and nothing
            // is uploaded.
            if (!StringUtils.strEmpty(resPath) && new File(resPath).exists()) {
                syncPractiveScoreBean = new SyncPraciticeScoreBean();
                if (mScoreTextManager.dealResXmlFile(resPath, sectionBean.getmCategory(), syncPractiveScoreBean)) {
                    reportReadingNotNormal();
                    pointResData.getDataMarkReportRequest().setResult_status_noise();
                    pointResData.getDataMarkReportRequest().sendPostRequest();
                    if (mPointStatuListener != null) {
                        mPointStatuListener.getScoreError(mSectionBeanIndex, mSectionItemBeanIndex, mChildIndex, POINT_DIRTY_READ, "乱读");
                    }
                    return;
                }
            }

            //该音频流尚未结束时上报评分数据
            if(!AudioStreamPointManager.isDone(pointResData.getPointRequestBean().getPointTimeInfo().getStreamId())
                    && !AudioStreamPointManager.isFinish(pointResData.getPointRequestBean().getPointTimeInfo().getStreamId())){
                // Sent only while the stream id is neither done nor finished, and the id is marked
                // finished before the report is sent.
                AudioStreamPointManager.setFinish(pointResData.getPointRequestBean().getPointTimeInfo().getStreamId());
                pointResData.getDataMarkReportRequest().sendPostRequest2();
            }

            // Without a result XML the score bean stays null, so sendPointToServer sends the raw
            // score with empty file details.
            if (syncPractiveScoreBean != null) {
                syncPractiveScoreBean.mCurrScore = score;
                syncPractiveScoreBean.mMaxScore = maxScore;
                syncPractiveScoreBean.mResPath = resPath;
                syncPractiveScoreBean.isLooked = false;
            }
            List<AnswerBean> answerBeanList = new ArrayList<AnswerBean>();
            AnswerBean answerBean = new AnswerBean();
            // The answer id is the item's operId, so that id must contain '_' for the split in
            // sendPointToServer.
            answerBean.setmId(sectionItemBean.getmOperId());
            answerBean.setmAnswer(mRecordFile.getName());
            answerBean.setmMaxScore(sectionItemBean.getmMaxScore());
            answerBean.setmCurrScore(score);
            answerBean.setmUploadFileId(pointResData.getUpload_file_id());
            answerBean.setmUploadFileUrl(pointResData.getUpload_file_url());
            answerBean.setmDetailFileId(pointResData.getDetail_file_id());
            answerBean.setmDetailFileUrl(pointResData.getDetail_file_url());
            answerBeanList.add(answerBean);

            // getScoreFinshed fires right after the upload starts, not after it finishes; the
            // upload's own outcome arrives later through syncAnswerFinshed, syncAnswerError or
            // syncAllAnswerFinshed.
            sendPointToServer(mSectionBeanIndex, mSectionItemBeanIndex, mChildIndex,
                    answerBeanList, syncPractiveScoreBean,mPointStatuListener, pointResData);
            if(mPointStatuListener != null) mPointStatuListener.getScoreFinshed(mSectionBeanIndex, mSectionItemBeanIndex, mChildIndex);
        }

	}


    /**
     * Syncs the answers of the set (the paper) with the server for the paper's screen.
     */
    public void syncServcerAnswer(final ISyncAnswerStatuListener listener, Context context) {
        // Passes mOperExamType as the course type and hands back mPaperBean, already updated by
        // dealScoreDetailData by the time onSuccess runs.
        syncServcerAnswer(new OnSyncAnswerListener() {
            @Override
            public void onSuccess(SetGetScoreDetailListRes score) {
                if (listener != null) {
                    listener.onSuccess(score, mPaperBean);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }
        }, context, mOperExamType);
    }

    /**
     * Syncs the answers of the homework workId with the server for the paper's screen.
     */
    public void syncServerWorkAnswer(Context context, String workId, final ISyncWorkAnswerStatuListener listener) {
        // dealLastComplate is false here, so only the homework's current scores are applied and
        // the cache is written when any exist.
        syncServerWorkAnswer(context, workId, new OnSyncAnswerListener() {
            @Override
            public void onSuccess(HomeworkInfoRes homeworkInfoRes) {
                if (listener != null) {
                    listener.onSuccess(homeworkInfoRes, mPaperBean);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }
        }, false, mOperExamType);
    }

    /**
     * Hears the end of syncServcerAnswer; paperBean holds the synced answers.
     */
    public interface ISyncAnswerStatuListener {
        void onError(String errorCode, String errorMessage);

        void onSuccess(SetGetScoreDetailListRes data, PaperBean paperBean);
    }

    /**
     * Hears the end of syncServerWorkAnswer; paperBean holds the synced answers.
     */
    public interface ISyncWorkAnswerStatuListener {
        void onError(String errorCode, String errorMessage);

        void onSuccess(HomeworkInfoRes data, PaperBean paperBean);
    }

    /**
     * Callbacks from scoring and upload; callers always pass section index, item index and child
     * index in that order, whatever the parameter names say.
     */
    public interface IPointStatuListener{
        void getScoreFinshed(int sectonItemBeanIndex, int sectionBean, int childIndex);

        /**
         * errNo is POINT_OVERTIME or POINT_DIRTY_READ.
         */
        void getScoreError(int sectonItemBeanIndex, int sectionBean, int childIndex, int errNo, String reason);

        void syncAnswerFinshed(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex,
                               List<AnswerBean> answerBeanList, SyncPraciticeScoreBean Bean);

        /**
         * currentTypeCode is "1" when there is no network, otherwise the error code from the last
         * failed send.
         */
        void syncAnswerError(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex, String currentTypeCode, String currentReasoin);

        /**
         * Called when the upload run ends and its last attempt succeeded.
         */
        void syncAllAnswerFinshed();
    }

}
