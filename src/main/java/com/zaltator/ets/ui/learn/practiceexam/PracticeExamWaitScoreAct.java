package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;

/**
 * Waits for the scores of a practice paper, then shows them (PracticeExamScoreListAct). Opened
 * with that screen's extras, or from the homework detail with key_paper_bean (PaperBean) and
 * key_homework_item_bean (HomeworkListItemRes), which the score page is then given too.
 */
public class PracticeExamWaitScoreAct extends PracticeExamScoreListAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        PaperBean paperBean = (PaperBean) intent.getSerializableExtra("key_paper_bean");
        HomeworkListItemRes homework = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        if (paperBean != null) {
            String[] captions = new String[paperBean.getmSectionBeanList().size()];
            for (int i = 0; i < captions.length; i++) {
                captions[i] = paperBean.getmSectionBeanList().get(i).getmCaption();
            }
            intent.putExtra(EXAM_PAPER_ID, paperBean.getmId());
            intent.putExtra("paper_base_dir_path", paperBean.getmPaperFileDir().getAbsolutePath());
            intent.putExtra("paper_bean", paperBean);
            intent.putExtra(EXAM_ITEM_LIST_CONTENT, captions);
        }
        if (homework != null) {
            intent.putExtra(EXAM_TITLE, homework.getName());
            intent.putExtra("work_id_key", homework.getId());
            intent.putExtra("exam_on_column", homework.getColumn());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        // The score page reads the paper and the homework under the newer keys.
        if (intent.getComponent() != null
                && PracticeExamHistoryScoreAct.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("key_paper_bean", intent.getSerializableExtra("paper_bean"));
            intent.putExtra("key_homework_item_bean", getIntent().getSerializableExtra("key_homework_item_bean"));
        }
        super.startActivity(intent);
    }
}
