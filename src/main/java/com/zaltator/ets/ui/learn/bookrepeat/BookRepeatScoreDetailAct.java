package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * Score of a repeat-after lesson: from the lesson list or its study page ("key_set_mock_bean"), a
 * homework ("key_homework_item_bean"), or the challenge that just ended ("mock_exam_card_bean" with
 * "mock_exam_card_score_key", "work_id"): the average score in percent, how much is done and, from
 * the lesson's last challenge on this device, each sentence's score (the engine score x 20) and its
 * dimensions. Opened from the challenge ("is_jump_form_exam"), leaving it returns RESULT_OK with the
 * homework's completion ("work_complate_key"), so the challenge closes; the first time a homework is
 * done in full, the hand-in reminder (WorkCommitTipsAct) shows over it.
 */
public class BookRepeatScoreDetailAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_learn_score_detail);
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        MockExamItemCardBean cardBean = (MockExamItemCardBean) getIntent().getSerializableExtra("mock_exam_card_bean");
        String name;
        String paperId;
        String workId = "";
        float avgPoint;
        String info;
        if (setMockBean != null) {
            name = setMockBean.getName();
            paperId = setMockBean.getId();
            avgPoint = setMockBean.getScore_avg_point();
            info = "完成度" + setMockBean.getScore_complete() + "%";
        } else if (itemRes != null) {
            name = itemRes.getName();
            paperId = itemRes.getmPaperId();
            workId = itemRes.getId();
            avgPoint = itemRes.getAvg_point();
            info = "完成度" + itemRes.getComplete() + "%";
        } else if (cardBean != null) {
            name = cardBean.getmTitle();
            paperId = cardBean.getmId();
            workId = getIntent().getStringExtra("work_id");
            avgPoint = getIntent().getIntExtra("mock_exam_card_score_key", 0);
            info = "本次挑战";
        } else {
            finish();
            return;
        }
        setPageTitle("跟读成绩");
        initTopBarView("", "成绩详情", "");
        ((TextView) findViewById(R.id.tv_score_detail_name)).setText(name);
        ((TextView) findViewById(R.id.tv_score_detail_score)).setText(Math.round(avgPoint) + "分");
        ((TextView) findViewById(R.id.tv_score_detail_info)).setText(info);
        boolean allRead = showSentences(EtsUtils.getBookRepeatCacheBean(paperId, workId));
        if (getIntent().getBooleanExtra("is_jump_form_exam", false)) {
            float complate = getIntent().getFloatExtra("work_complate_key", 100);
            if (!StringUtils.strEmpty(workId) && complate < 100 && allRead) {
                complate = 100;
                startActivity(new Intent(this, WorkCommitTipsAct.class));
                overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
            }
            setResult(RESULT_OK, new Intent().putExtra("work_complate_key", complate));
        }
    }

    /**
     * One line per sentence: its text, its score and its fluency, accuracy and completeness. Whether
     * every sentence was read.
     */
    private boolean showSentences(DialoguePaperBean dialoguePaperBean) {
        if (dialoguePaperBean == null) {
            return false;
        }
        boolean allRead = true;
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_score_detail_items);
        for (DialoguePaperItemBean item : dialoguePaperBean.getmPaperItemList()) {
            View view = UIUtils.getViewByLayoutId(R.layout.layout_readwrite_part_detail);
            ((TextView) view.findViewById(R.id.tv_exam_partname)).setText(BookRepeatExamAct.getItemLine(item));
            AnswerBean answer = item.getmAnswerBean();
            String score = "未跟读";
            allRead &= answer != null;
            if (answer != null) {
                score = (int) (answer.getmCurrScore() * 20 + 0.5f) + "分  流利度" + ScoreUtils.getExamScore(100f, answer.getmFluency())
                        + " 准确度" + ScoreUtils.getExamScore(100f, answer.getmAccuracy())
                        + " 完整度" + ScoreUtils.getExamScore(100f, answer.getmFull());
            }
            ((TextView) view.findViewById(R.id.tv_exam_partscore)).setText(score);
            layout.addView(view);
        }
        return allRead;
    }
}
