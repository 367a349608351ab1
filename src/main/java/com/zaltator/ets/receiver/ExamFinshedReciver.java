package com.zaltator.ets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamHistoryScoreAct;
import com.zaltator.ets.utils.EtsConstant;

/**
 * 模考评分完成的广播（exam_finshed_action，评分等待界面动态注册）：打开该试卷的历史成绩页
 */
public class ExamFinshedReciver extends BroadcastReceiver {

    /**
     * Extras: exam_paper_bean (the scored paper), key_set_mock_bean or key_homework_item_bean,
     * and jump_type_key; they are handed on under the keys PracticeExamHistoryScoreAct reads
     * (which opens once for JUMP_ON_EXAM, however many times it is started). Without a paper
     * nothing happens.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PaperBean paperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
        if (paperBean == null) {
            return;
        }
        Intent scoreIntent = new Intent(context, PracticeExamHistoryScoreAct.class);
        scoreIntent.putExtra("key_paper_bean", paperBean);
        scoreIntent.putExtra("key_set_mock_bean", intent.getSerializableExtra("key_set_mock_bean"));
        scoreIntent.putExtra("key_homework_item_bean", intent.getSerializableExtra("key_homework_item_bean"));
        scoreIntent.putExtra("jump_type_key", intent.getIntExtra("jump_type_key", EtsConstant.JUMP_ON_EXAM));
        scoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(scoreIntent);
    }
}
