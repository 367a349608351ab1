/*
 * Reacts to a broadcast carrying a finished paper. onReceive first runs init, which copies the
 * intent extras into fields, then dealMsg caches the paper as JSON and opens the answer activity
 * with the same values. dealMsg depends on that order, because it only reads the fields. Each
 * broadcast overwrites every field, so they hold only the latest intent's values.
 */
package com.zaltator.ets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAnswerAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;

/**
 * 专项训练完成的广播，缓存试卷数据并跳转到答题页面
 */
public class SpecialTrainFinshedReciver extends BroadcastReceiver {

    public static final String EXAM_PAPER = "exam_paper";
    public static final String SPECIAL_TRAIN_FINSHED_ACTION = "special_train_finshed_action";

    private PaperBean mPaperBean;
    private String mTrainTypeName;
    private String mTrainSubjectName;
    private int mJumpFromType;
    private String mWorkId;
    private float mComplate = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        init(context, intent);
        dealMsg(context);
    }

    private void dealMsg(Context context) {
        Intent answerIntent = new Intent(context, SpecialTrainingAnswerAct.class);
        // mPaperBean must be non-null here: an intent without the exam_paper_bean extra makes
        // getmId throw a NullPointerException. The key is built from both the paper id and the
        // work id.
        String dataKey = EtsUtils.getPointFinishedPaperDataKey(mPaperBean.getmId(), mWorkId);
        // The JSON copy is written to the cache before the activity is started.
        ETSCache.getDataCache().put(dataKey, JsonUtils.toJson(mPaperBean));
        answerIntent.putExtra("exam_paper_id", mPaperBean.getmId());
        // The paper travels twice, as a serializable extra and as the cached JSON entry.
        answerIntent.putExtra("exam_paper_bean", mPaperBean);
        answerIntent.putExtra("exam_train_type_name", mTrainTypeName);
        answerIntent.putExtra("exam_train_subject_name", mTrainSubjectName);
        answerIntent.putExtra("jump_type_key", mJumpFromType);
        answerIntent.putExtra("work_id_key", mWorkId);
        answerIntent.putExtra("work_complate_key", mComplate);
        // a receiver's context is no activity: the answer page needs a task of its own
        answerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(answerIntent);
    }

    /**
     * 初始化
     */
    private void init(Context context, Intent intent) {
        // The context argument is not used; only the intent is read.
        initIntent(intent);
    }

    private void initIntent(Intent intent) {
        mPaperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
        mTrainTypeName = intent.getStringExtra("exam_train_type_name");
        mTrainSubjectName = intent.getStringExtra("exam_train_subject_name");
        // If the extra is missing, the jump type falls back to 2 and completion (below) falls back
        // to 0.
        mJumpFromType = intent.getIntExtra("jump_type_key", 2);
        mWorkId = intent.getStringExtra("work_id_key");
        mComplate = intent.getFloatExtra("work_complate_key", 0);

    }
}
