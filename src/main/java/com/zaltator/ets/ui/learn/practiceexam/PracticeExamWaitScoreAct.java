package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;

/**
 * Waits for the scores of a practice paper, then shows them (PracticeExamScoreListAct). Opened
 * with that screen's extras, or with key_paper_bean (PaperBean) and key_homework_item_bean
 * (HomeworkListItemRes, from the homework detail) or key_set_mock_bean (SetMockBean, from the
 * learn tab), which the score page is then given too.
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
        SetMockBean setMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        if (homework != null) {
            intent.putExtra(EXAM_TITLE, homework.getName());
            intent.putExtra("work_id_key", homework.getId());
            intent.putExtra("exam_on_column", homework.getColumn());
        } else if (setMockBean != null) {
            intent.putExtra(EXAM_TITLE, setMockBean.getName());
            intent.putExtra("exam_on_column", setMockBean.getColumn());
        }
        super.onCreate(savedInstanceState);
    }
}
