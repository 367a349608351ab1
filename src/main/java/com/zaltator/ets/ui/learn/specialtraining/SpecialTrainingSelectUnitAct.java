/*
 * Shows the sections of one practice paper as a list, each row summing the section's score and
 * answered-item count, for either a sync practice resource or a teacher homework item passed in
 * the launching intent. onCreate copies the intent beans into fields, builds the list view, then
 * loads the local paper and shows it at once before asking the server for answers. Rows are
 * assembled into a staging list, and flushData copies them into the list the adapter holds.
 * Tapping a row opens SpecialTrainingAct for a result, and the score button opens
 * SpecialTrainingAnswerAct. The list is rebuilt from the local cache on restart, after a matching
 * answer-sync event and after a point-finished event.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.SpecialPracticSelectUnitAdapter;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SpecialPracticeItemBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.SyncAnswerFinshedEvent;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkInfoRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.point.SetGetScoreDetailListRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTrainingSelectUnitAct extends BaseActivity {

    /**
     * The list bound to the adapter; only flushData changes it, always with clear and addAll on
     * the UI thread, so the adapter keeps the same instance.
     */
    private ListView mLvSpecialPracticUnitList;
    private SpecialPracticSelectUnitAdapter mSelectUnitAdapter;
    private List<SpecialPracticeItemBean> mSpecialPracticeItemBeanList;
    private PaperBean mPaperBean;
    private String mBaseDir = "";
    /**
     * Only mFirstColumnId starts as an empty string; the other three stay null until initIntent
     * copies them from the intent bean.
     */
    private String mParcticeName, mExamFolderName, mZipUrl, mFirstColumnId = "";
    private SetMockBean mSetMockBean = null;
    private HomeworkListItemRes mHomeworkListItemRes = null;

    /**
     * 跳转类型
     * 1表示作业跳转
     * 2表示同步练习跳转
     **/
    private int mJumpType;
    //老师作业id
    private String mWorkId;
    /**
     * Staging list rebuilt by initItemList, one entry per section, and copied into the adapter
     * list by flushData.
     */
    private List<SpecialPracticeItemBean> mSpecialUnitList;
    /**
     * Message code posted to mMainHandler after a load; dispatchMsg turns it into flushData.
     */
    public final static int LOAD_NET_DATA_FINSHED_WHAT = 16;
    /**
     * Request code for SpecialTrainingAct; onActivityResult reacts to result codes only.
     */
    public final static int SYNC_PRACTICE_REQUEST = 50;
    /**
     * Homework completion value, read from the homework bean and only forwarded to
     * SpecialTrainingAct.
     */
    private float mComplate;
    /**
     * Set from the homework bean's isExpired; when true, every row tap only shows a toast.
     */
    private boolean wasExpaire;
    //专项练习栏目
    private String mColumn = "";
    //课程类型
    private String mCourseType = "";
    //资源id
    private String mWorkResId;
    private PointUtils mPointUtils;
    private String mEngineArea;
    private int mWorkType;//作业状态类型 3表示已过期
    private int mWorkExamType;//1表示只能完成一次
    /**
     * Singleton that receives each section whose summed score is above zero.
     */
    private FlowWorkDataManager mFlowWorkDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_syn_practice_select_unit);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntent();
        // initIntent has already created the lists and handler; with neither bean present,
        // initView and initData are skipped, mSelectUnitAdapter stays null and flushData's null
        // check is what protects a late call.
        if (mSetMockBean == null && mHomeworkListItemRes == null) {
            FileLogUtils.i(LOG_TAG, "bean == null");
            finish();
        } else {
            initView();
            initData();
        }
    }

    public void initView() {
        initTopBarView("", mParcticeName, "");
        mLvSpecialPracticUnitList = (ListView) findViewById(R.id.lv_syn_practice_unit);
        // The adapter receives the list reference itself, so later clear and addAll followed by
        // notifyDataSetChanged are enough to redraw.
        mSelectUnitAdapter = new SpecialPracticSelectUnitAdapter(mSpecialPracticeItemBeanList, new SpecialPracticSelectUnitAdapter.ScoreClickListener() {
            @Override
            public void scoreClick(int position, SpecialPracticeItemBean specialPracticeItemBean) {
                //查看解析
                jumpSpecialTrainingAnswerAct(position);
            }
        });
        mLvSpecialPracticUnitList.setAdapter(mSelectUnitAdapter);
        mLvSpecialPracticUnitList.setOnItemClickListener(new OnViolentItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到做作业的Act
                jumpSpecialTrainingAct(position, view);
            }
        });
    }

    public void initData() {
        // Builds the local paper from whichever bean is non-null, together with the course type.
        mPaperBean = EtsUtils.getLocalPaperBaen(mSetMockBean, mHomeworkListItemRes, mCourseType);

        // If no paper can be built, the downloaded folder, the preference entry named by the exam
        // folder and the download record for mBaseDir are removed, so the next open starts from a
        // fresh download.
        if (mPaperBean == null) {
            //生成失败,删除文件夹
            if (!StringUtils.strEmpty(mBaseDir)) {
                FileUtils.deleteFile(mBaseDir);
            }
            if (!StringUtils.strEmpty(mExamFolderName)) {
                SysSharePrefUtils.remove(mExamFolderName);
            }
            // The download record is removed by mBaseDir, not by the zip URL; the URL is only
            // checked for being non-empty.
            if (!StringUtils.strEmpty(mZipUrl)) {
                DownloadFileHelper.getInstance().removeDownloadUrl(mBaseDir);
            }
            finish();
        } else {
            mPointUtils = new PointUtils(mPaperBean, SpecialTrainingSelectUnitAct.this, mWorkId,
                    mCourseType, mWorkResId, mEngineArea);
            // Shows the local answers first, so the list is filled even if the server call fails
            // or is slow.
            initItemList();
            //先刷新一次数据
            flushData();
            // Jump type 2 means a sync practice resource; the other branch uses the homework id.
            if (mJumpType == 2) {
                mPointUtils.syncServcerAnswer(new PointUtils.ISyncAnswerStatuListener() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        UIUtils.showShortToast(errorMessage);
                    }

                    @Override
                    public void onSuccess(SetGetScoreDetailListRes data, PaperBean paperBean) {
                        // A null paper from the server keeps the current staging list, but the
                        // flush message is still sent.
                        if (paperBean != null) {
                            mPaperBean = paperBean;
                            initItemList();
                        }
                        mMainHandler.sendEmptyMessage(LOAD_NET_DATA_FINSHED_WHAT);
                    }
                }, SpecialTrainingSelectUnitAct.this);
            } else {
                mPointUtils.syncServerWorkAnswer(this, ""
                        + mWorkId, new PointUtils.ISyncWorkAnswerStatuListener() {
                    // Homework sync errors are ignored; the list keeps the local data already
                    // shown.
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(HomeworkInfoRes data, PaperBean paperBean) {
                        if (paperBean != null) {
                            mPaperBean = paperBean;
                            initItemList();
                        }
                        mMainHandler.sendEmptyMessage(LOAD_NET_DATA_FINSHED_WHAT);
                    }
                });
            }
        }
    }


    /**
     * Sync practice has no work id, so it reads the plain paper cache; homework reads the cache
     * keyed by work id as well. When nothing is cached, the current list is left unchanged.
     */
    private void loadLocalDataAndFlush() {
        if (mPaperBean != null) {
            PaperBean tmpPaperBean;
            if (StringUtils.strEmpty(mWorkId)) {
                tmpPaperBean = EtsUtils.readCachePaperDataFromLocal(mPaperBean.getmId(), mWorkResId, mPaperBean.getmPaperFileDir());
            } else {
                tmpPaperBean = EtsUtils.readCacheWorkPaperDataFromLocal(mPaperBean.getmId(), mWorkId, mWorkResId, mPaperBean.getmPaperFileDir());
            }
            if (tmpPaperBean != null) {
                mPaperBean = tmpPaperBean;
                initItemList();
                mMainHandler.sendEmptyMessage(LOAD_NET_DATA_FINSHED_WHAT);
            }
        }
    }

    private void initIntent() {
        mSpecialPracticeItemBeanList = new ArrayList<SpecialPracticeItemBean>();
        mSpecialUnitList = new ArrayList<SpecialPracticeItemBean>();
        // Created on the main thread in onCreate, so handleMessage runs there.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dispatchMsg(msg);
            }
        };
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read; when both exist, the sync practice bean wins and the homework
            // fields stay unset.
            mSetMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
            mHomeworkListItemRes = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
            if (mSetMockBean != null) {
                mParcticeName = mSetMockBean.getName();
                mExamFolderName = mSetMockBean.getFoldName();
                mJumpType = 2;
                mColumn = mSetMockBean.getColumn();
                mZipUrl = mSetMockBean.getLink();
                mFirstColumnId = mSetMockBean.getType();
                mCourseType = mSetMockBean.getmCourseType();
                // Concatenation turns the numeric resource id into a string.
                mWorkResId = "" + mSetMockBean.getResId();
                mEngineArea = mSetMockBean.getEngineArea();
            } else if (mHomeworkListItemRes != null) {
                mParcticeName = mHomeworkListItemRes.getName();
                mExamFolderName = mHomeworkListItemRes.getFoldName();
                mWorkId = mHomeworkListItemRes.getId();
                mJumpType = 1;
                mWorkExamType = mHomeworkListItemRes.getExam();
                mComplate = mHomeworkListItemRes.getComplete();
                // mWorkType becomes 3 only for an expired list and otherwise stays 0.
                if (mHomeworkListItemRes.isExpireList()) {
                    mWorkType = 3;
                }
                wasExpaire = mHomeworkListItemRes.isExpired();
                mColumn = mHomeworkListItemRes.getColumn();
                mZipUrl = mHomeworkListItemRes.getZip_url();
                mFirstColumnId = mHomeworkListItemRes.getFirst_column_id();
                mCourseType = mHomeworkListItemRes.getmCourseType();
                mWorkResId = mHomeworkListItemRes.getResource_id();
                mEngineArea = mHomeworkListItemRes.getEngine_area();
            }
            //得到试卷的任务文件夹
            mBaseDir = SystemConstant.APP_BASE_USER_DIR + mExamFolderName;

            // Carriage returns and line feeds are removed so the top bar title stays on one line.
            if (!StringUtils.strEmpty(mParcticeName)) {
                mParcticeName = mParcticeName.replace("\r", "");
                mParcticeName = mParcticeName.replace("\n", "");
            }
            mFlowWorkDataManager = FlowWorkDataManager.getInstance();
        }
    }

    /**
     * 初始化listview的itemlist
     */
    private void initItemList() {
        // Sections are added in paper order, so a row position equals its section index, which is
        // why position is sent as exam_section_index. Only the staging list changes; a flush is
        // still needed to show it.
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        mSpecialUnitList.clear();
        for (int i = 0; i < sectionBeanList.size(); i++) {
            SectionBean sectionBean = sectionBeanList.get(i);
            //组装数据
            SpecialPracticeItemBean specialPracticeItemBean = getSyncPracticeItemBean(sectionBean);
            mSpecialUnitList.add(specialPracticeItemBean);
        }
    }

    /**
     * Items captioned mainitem are skipped. Scores add up only over history answers, so mMaxScore
     * covers answered items only. For example, items with counts 3 and 2 and two answers with max
     * scores 5 and 5 and shown scores 4 and 3.5 give max 10, current 7.5 and counts 2 of 5.
     */
    private SpecialPracticeItemBean getSyncPracticeItemBean(SectionBean sectionBean) {
        SpecialPracticeItemBean specialPracticeItemBean = new SpecialPracticeItemBean();
        specialPracticeItemBean.mType = sectionBean.getmCategory();
        specialPracticeItemBean.mTitle = sectionBean.getmCaption();

        float maxScore = 0;
        float currScore = 0;
        int articleSubjectCount = 0;
        int currArticleSubjectCount = 0;
        List<SectionItemBean> sectionItemBeanBeanList = sectionBean.getmSectionItemBean();
        for (int i = 0; i < sectionItemBeanBeanList.size(); i++) {
            SectionItemBean sectionItemBean = sectionItemBeanBeanList.get(i);
            List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
            if ("mainitem".equals(sectionItemBean.getmCaption())) {
                continue;
            }
            articleSubjectCount += sectionItemBean.getmItemCount();
            if (answerBeanList != null) {
                currArticleSubjectCount += answerBeanList.size();
                for (int j = 0; j < answerBeanList.size(); j++) {
                    AnswerBean answerBean = answerBeanList.get(j);
                    maxScore += answerBean.getmMaxScore();
                    // Each current score goes through ScoreUtils.parseShowScore before it is
                    // added, so the total matches the shown score and not the raw value.
                    float showScore = ScoreUtils.parseShowScore(answerBean.getmCurrScore());
                    currScore = (currScore + showScore);

                }
            }
        }
        specialPracticeItemBean.mMaxScore = maxScore;
        specialPracticeItemBean.mCurrScore = currScore;
        specialPracticeItemBean.mMaxSubjectCount = articleSubjectCount;
        specialPracticeItemBean.mCurrSubjectCount = currArticleSubjectCount;
        // Only sections with a positive total are recorded in history, so a section answered with
        // all zero scores is not saved.
        if (currScore > 0) {
            mFlowWorkDataManager.saveSpeciTrainHistory(sectionBean);
        }
        return specialPracticeItemBean;

    }

    private void dispatchMsg(Message msg) {
        switch (msg.what) {
            // LOAD_NET_DATA_FINSHED_WHAT is the only code handled; any other message is ignored.
            case LOAD_NET_DATA_FINSHED_WHAT:
                flushData();
                break;
        }
    }

    private void flushData() {
        // Runs on the UI thread because the adapter list may only change there; the null check
        // covers calls made before initView.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectUnitAdapter != null) {
                    mSpecialPracticeItemBeanList.clear();
                    mSpecialPracticeItemBeanList.addAll(mSpecialUnitList);
                    mSelectUnitAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The whole paper is cached as JSON under a key built from the paper id and work id before
     * launching, and the bean is also passed in the intent.
     */
    public void jumpSpecialTrainingAnswerAct(int position) {
        Intent intent = new Intent(this, SpecialTrainingAnswerAct.class);
        String datakey = EtsUtils.getPointFinishedPaperDataKey(mPaperBean.getmId(), mWorkId);
        ETSCache.getDataCache().put(datakey, JsonUtils.toJson(mPaperBean));
        intent.putExtra("exam_paper_bean", mPaperBean);
        intent.putExtra("exam_paper_id", mPaperBean.getmId());
        intent.putExtra("exam_train_type_name", mParcticeName);
        intent.putExtra("exam_section_index", position);
        intent.putExtra("work_id_key", mWorkId);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivity(intent);
    }

    public void jumpSpecialTrainingAct(int position, View view) {
        // Expired homework is refused before anything else, so the view is never disabled in that
        // case.
        if (wasExpaire) {
            UIUtils.showShortToast("该作业已经结束,不能重新练习哦~");
        } else {
            // The row is disabled while the tap is handled and re-enabled after launching, after
            // the toast, and before the once-only return.
            view.setEnabled(false);
            if (mWorkType == 3) {
                UIUtils.showShortToast("该作业已经结束,不能重新练习哦~");
            } else {
                // Guards against a position that lies beyond the adapter list.
                if (position >= mSpecialPracticeItemBeanList.size()) return;
                SpecialPracticeItemBean specialPracticeItemBean = mSpecialPracticeItemBeanList.get(position);
                //如果是可以做一次的作业，完成之后就不让进入
                if (mWorkExamType == 1
                        && specialPracticeItemBean.mCurrSubjectCount == specialPracticeItemBean.mMaxSubjectCount) {
                    UIUtils.showShortToast("该作业老师设置了只能完成一次，\n不可以重复练习哦");
                    view.setEnabled(true);
                    return;
                }
                // The extras pass the full context on, so SpecialTrainingAct can save answers
                // against the same paper, work and resource ids.
                Intent intent = new Intent(this, SpecialTrainingAct.class);
                intent.putExtra("exam_paper_bean", mPaperBean);
                intent.putExtra("exam_section_index", position);
                intent.putExtra("exam_doing_prog", specialPracticeItemBean);
                intent.putExtra("exam_train_type_name", mParcticeName);
                intent.putExtra("exam_on_column", mColumn);
                intent.putExtra("jump_type_key", mJumpType);
                intent.putExtra("work_complate_key", mComplate);
                intent.putExtra("work_id_key", mWorkId);
                intent.putExtra("key_work_exam_type", mWorkExamType);
                intent.putExtra("exam_firstcolumn_id", mFirstColumnId);
                intent.putExtra("course_type", mCourseType);
                intent.putExtra("work_resid_key", mWorkResId);
                intent.putExtra("work_engine_area_key", mEngineArea);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivityForResult(intent, SYNC_PRACTICE_REQUEST);
            }
            view.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; result codes 221 and 214 both close this screen, and any
        // other code keeps it open for onRestart to reload the cache.
        super.onActivityResult(requestCode, resultCode, data);
        //作业完成后关闭页面
        if (resultCode == 221) {
            finish();
        } else if (resultCode == 214) {
            finish();
        }
    }

    /**
     * Acts only when a paper is loaded, this activity is in front and the event's paper id
     * matches; the reload goes to the UI thread because it rebuilds the list the adapter shows.
     */
    public void onEventBackgroundThread(SyncAnswerFinshedEvent syncAnswerFinshedEvent) {
        if (mPaperBean != null && UIUtils.isActForeground(this)
                && StringUtils.equals2Str(syncAnswerFinshedEvent.getmPaperId(), mPaperBean.getmId())) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    loadLocalDataAndFlush();
                }
            });
        }
    }

    /**
     * Reads the paper JSON cached under a key made from a fixed prefix, the logged-in phone and
     * the paper id. When it yields no paper, nothing changes; otherwise the list is rebuilt and
     * flushed directly.
     */
    public void onEventMainThread(PointFinishedEvent pointFinishedEvent) {
        String tempkey = "specialTrainng0_paper_"
                + EtsApplication.userLoginInfo.getPhone() + mPaperBean.getmId();
        String paperStr = ETSCache.getDataCache().getAsString(tempkey);
        PaperBean tempPaper = JsonUtils.fromJson(paperStr, PaperBean.class);
        if (tempPaper != null) {
            mPaperBean = tempPaper;
            initItemList();
            flushData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from a child screen, the answers saved there are picked up from the local
        // cache.
        loadLocalDataAndFlush();
    }
}
