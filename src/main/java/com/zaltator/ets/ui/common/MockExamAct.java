/*
 * Runs a mock-exam step screen. It shows a loading dialog, builds five sample steps on a
 * background thread, and after a fixed pause posts a message. That message binds the steps on the
 * main thread and dismisses the dialog. Start and continue both move the adapter's current step
 * forward by one, and restart returns it to the first. After each action the visible buttons
 * follow from that index: start only at the first step, restart only at the last, and continue
 * with restart in between. The title from the intent shows until the bean's title replaces it.
 */
package com.zaltator.ets.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.ExamFlowAdapter;
import com.zaltator.ets.model.bean.ExamFlowBean;
import com.zaltator.ets.model.bean.MockExamBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试界面
 */

public class MockExamAct extends BaseActivity {

    /**
     * Intent extra keys. EXAM_TITLE is read by initView.
     */
    public static final String EXAM_FOLDER_NAME = "exam_folder_name";
    public static final String EXAM_TITLE = "exam_title";
    public static final String EXAM_ID = "exam_id";
    //考试流程适配器
    private ExamFlowAdapter mAdapter;
    //完成加载数据的标识
    public static final int LOAD_DATA_SUCCESS = 0;
    private Handler mMainHandler;
    private MockExamBean mMockExamBean;
    //关闭
    private ImageView mIvClose;
    //标题
    private TextView mTvTitle;
    //考试流程步骤
    private ListView mLvExamFlow;
    //查看历史成绩
    private TextView mTvQueryHistoryScore;
    //开始考试
    private Button mBtnStartExam;
    //继续答题
    private Button mBtnContinueExam;
    //重新开始
    private Button mBtnReStartExam;
    //等待加载
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exam_flow);
        // initView must run first. It creates and shows the dialog and finds the views that the
        // handler later fills and dismisses.
        initView();
        initData();
    }

    /**
     * 初始化数据集
     */
    private void initData() {
        // The handler is created on the main thread. handleMessage, and through it dataBindView,
        // therefore run on the UI thread even though the worker sends the message.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_DATA_SUCCESS:
                        dataBindView();
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // For i = 0 the bean gets code "1" and name "步骤 【1】"; codes run from "1" to "5".
                // Only the first bean is marked selected.
                List<ExamFlowBean> mExamFlowBeanList = new ArrayList<>(10);
                //模拟流程数据
                for (int i = 0; i < 5; i++) {
                    ExamFlowBean examFlowBean = new ExamFlowBean("" + (i + 1), "步骤 【" + (i + 1) + "】", false);
                    mExamFlowBeanList.add(examFlowBean);
                }
                mExamFlowBeanList.get(0).setIsSelect(true);
                // Written on the worker thread. dataBindView reads it only after the message
                // posted below arrives.
                mMockExamBean = new MockExamBean("8年级(上)期中考试", mExamFlowBeanList);
                // A fixed 2-second delay before the data counts as loaded.
                SystemClock.sleep(2000);
                mMainHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
            }
        }.start();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        final String examTitleName = getIntent().getStringExtra(EXAM_TITLE);
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        //设置标题
        mTvTitle = findViewById(R.id.tv_title);
        // Placeholder title from the intent. dataBindView later replaces it with the bean's title.
        mTvTitle.setText(examTitleName);
        //流程步骤列表
        mLvExamFlow = findViewById(R.id.lv_exam_flow);
        //查看历史成绩
        mTvQueryHistoryScore = findViewById(R.id.tv_query_history_score);
        mTvQueryHistoryScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryHistoryScore();
            }
        });
        //开始考试
        mBtnStartExam = findViewById(R.id.btn_start_exam);
        mBtnStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam();
            }
        });
        //继续答题
        mBtnContinueExam = findViewById(R.id.btn_continue_exam);
        mBtnContinueExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueExam();
            }
        });
        //重新开始
        mBtnReStartExam = findViewById(R.id.btn_restart_exam);
        mBtnReStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartExam();
            }
        });
        // The dialog exists and is showing before initData starts the loader, so the handler
        // always finds it to dismiss.
        showDialog();
    }

    /**
     * 页面逻辑和数据绑定视图
     */
    public void dataBindView() {
        //设置标题
        mTvTitle.setText(mMockExamBean.getmTitle());
        //获取流程步骤列表
        List<ExamFlowBean> mExamFlowBeanList = mMockExamBean.getmExamFlowBeanList();
        //获取当前的流程Index
        int currentFlowIndex = mMockExamBean.getmFlowIndex();
        //设置每一步的状态效果
        showFunctionBtn(currentFlowIndex);
        //获取成绩
        float score = mMockExamBean.getmHistoryScore();
        showScore(score);
        // A new adapter is built on each bind. The step button handlers go through mAdapter, which
        // exists only after this runs.
        mAdapter = new ExamFlowAdapter(mExamFlowBeanList, currentFlowIndex);
        mLvExamFlow.setAdapter(mAdapter);
    }

    private void showScore(float score) {
        // A score of 0 or less hides the text but keeps its space, because INVISIBLE is used
        // rather than GONE.
        if (score > 0) {
            mTvQueryHistoryScore.setVisibility(View.VISIBLE);
            mTvQueryHistoryScore.setText("查看历史成绩:" + score + "分");
        } else {
            mTvQueryHistoryScore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置按钮的显示与否
     */
    public void showFunctionBtn(int flowIndex) {
        // With five steps: index 0 shows only start, index 4 shows only restart, and indexes 1 to
        // 3 show continue and restart. Zero is tested first, so a one-step list shows start.
        if (flowIndex == 0) {
            //没有完成任何一部,只显示开始考试按钮
            mBtnContinueExam.setVisibility(View.GONE);
            mBtnReStartExam.setVisibility(View.GONE);
            mBtnStartExam.setVisibility(View.VISIBLE);
        } else if (flowIndex == mMockExamBean.getmExamFlowBeanList().size() - 1) {
            //完成了整的流程程序
            mBtnContinueExam.setVisibility(View.GONE);
            mBtnReStartExam.setVisibility(View.VISIBLE);
            mBtnStartExam.setVisibility(View.GONE);
        } else {
            //完成部分流程
            mBtnContinueExam.setVisibility(View.VISIBLE);
            mBtnReStartExam.setVisibility(View.VISIBLE);
            mBtnStartExam.setVisibility(View.GONE);
        }
        // Falls back to a score of 0 when no bean is loaded, which hides the score text.
        showScore(mMockExamBean != null ? mMockExamBean.getmHistoryScore() : 0);
    }

    /**
     * 重新开始
     */
    private void restartExam() {
        //重置适配器中的数据
        mAdapter.resetStep();
        //从新聚焦到第一个
        mLvExamFlow.setSelection(0);
        //设置Button按钮的状态长度,不同的按钮状态长度不同
        showFunctionBtn(mAdapter.getmCurrFlowIndex());
    }

    /**
     * 继续答题
     */
    private void continueExam() {
        //进入下一步
        nextStep();
        //设置Button按钮的状态长度,不同的按钮状态长度不同
        showFunctionBtn(mAdapter.getmCurrFlowIndex());
    }

    /**
     * 开始考试
     */
    private void startExam() {
        //进入下一步
        nextStep();
        //设置Button按钮的状态长度,不同的按钮状态长度不相同
        showFunctionBtn(mAdapter.getmCurrFlowIndex());
    }

    /**
     * 进入下一步流程
     */
    private void nextStep() {
        // Requests index + 1, then reads the index back, because the adapter clamps it. At step 4
        // of 5, a request for 5 stays 4 and the list scrolls to 4.
        int flowIndex = mAdapter.getmCurrFlowIndex();
        mAdapter.setmCurrFlowIndex(flowIndex + 1);
        flowIndex = mAdapter.getmCurrFlowIndex();
        mLvExamFlow.setSelection(flowIndex);
    }

    /**
     * 查询历史成绩
     */
    private void queryHistoryScore() {

    }

    /**
     * 关闭页面
     */
    private void closePage() {

    }

    private void showDialog() {
        if (mDialog == null) {
            // Created only once. ProgressDialog.show builds and displays the dialog, then
            // setContentView swaps in a custom layout.
            mDialog = ProgressDialog.show(this, null, "加载中...");
            mDialog.setContentView(R.layout.dlg_flush);
        }
        // On later calls the existing dialog is reused and simply shown again.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
    }

    private void hiddenDialog() {
        // Does nothing if the dialog was never created.
        if (mDialog != null) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            });
        }
    }
}
