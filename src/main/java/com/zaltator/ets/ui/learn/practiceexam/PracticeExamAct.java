package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SpecialPracticeItemBean;
import com.zaltator.ets.receiver.SpecialTrainFinshedReciver;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainWaitScoreAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAct;

import java.util.List;

/**
 * Does a mock-exam paper from a section on (exam_section_index, at its item
 * exam_on_start_item_index) through the last, each section in the exam of SpecialTrainingAct,
 * then waits for its scores on the mock exam's own screens (PracticeExamWaitScoreAct). From the
 * homework detail with key_paper_bean (PaperBean) and key_homework_item_bean
 * (HomeworkListItemRes); from the learn tab's section list with its extras and key_set_mock_bean.
 */
public class PracticeExamAct extends SpecialTrainingAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        PaperBean paperBean = (PaperBean) intent.getSerializableExtra("key_paper_bean");
        HomeworkListItemRes homework = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        int sectionIndex = intent.getIntExtra("exam_section_index", 0);
        if (paperBean != null) {
            intent.putExtra("exam_paper_bean", paperBean);
            if (sectionIndex >= 0 && sectionIndex < paperBean.getmSectionBeanList().size()) {
                intent.putExtra("exam_doing_prog", getDoingProg(paperBean.getmSectionBeanList().get(sectionIndex)));
            }
        }
        if (homework != null) {
            intent.putExtra("exam_train_type_name", homework.getName());
            intent.putExtra("exam_on_column", homework.getColumn());
            intent.putExtra("jump_type_key", 1);
            intent.putExtra("work_complate_key", (float) homework.getComplete());
            intent.putExtra("work_id_key", homework.getId());
            intent.putExtra("key_work_exam_type", homework.getExam());
            intent.putExtra("exam_firstcolumn_id", homework.getFirst_column_id());
            intent.putExtra("course_type", homework.getmCourseType());
            intent.putExtra("work_resid_key", homework.getResource_id());
            intent.putExtra("work_engine_area_key", homework.getEngine_area());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The end of a section (SpecialTrainingAct goes on to SpecialTrainWaitScoreAct): the next
     * section of the paper as it stands now, or after the last one the mock exam's score screens.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null
                && SpecialTrainWaitScoreAct.class.getName().equals(intent.getComponent().getClassName())) {
            PaperBean paperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
            int next = getIntent().getIntExtra("exam_section_index", 0) + 1;
            if (paperBean != null && next < paperBean.getmSectionBeanList().size()) {
                intent = new Intent(getIntent()).setClass(this, PracticeExamAct.class);
                intent.putExtra("exam_section_index", next);
                intent.putExtra("exam_on_start_item_index", 0);
            } else {
                intent = new Intent(this, PracticeExamWaitScoreAct.class);
                intent.putExtra("key_set_mock_bean", getIntent().getSerializableExtra("key_set_mock_bean"));
                intent.putExtra("key_homework_item_bean", getIntent().getSerializableExtra("key_homework_item_bean"));
            }
            intent.putExtra("key_paper_bean", paperBean);
        }
        super.startActivity(intent);
    }

    /**
     * The paper's scores are all in: the mock exam's wait screen (PracticeExamScoreListAct) hears
     * it by its own broadcast, exam_finshed_action, instead of the special training's.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        if (intent.getComponent() != null
                && SpecialTrainFinshedReciver.class.getName().equals(intent.getComponent().getClassName())) {
            PaperBean paperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
            intent = new Intent("exam_finshed_action");
            intent.putExtra("exam_paper_bean", paperBean);
            intent.putExtra("key_set_mock_bean", getIntent().getSerializableExtra("key_set_mock_bean"));
            intent.putExtra("key_homework_item_bean", getIntent().getSerializableExtra("key_homework_item_bean"));
        }
        super.sendBroadcast(intent);
    }

    /**
     * How many items of the section there are and how many are answered.
     */
    private SpecialPracticeItemBean getDoingProg(SectionBean sectionBean) {
        SpecialPracticeItemBean prog = new SpecialPracticeItemBean();
        prog.mType = sectionBean.getmCategory();
        prog.mTitle = sectionBean.getmCaption();
        for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
            if ("mainitem".equals(sectionItemBean.getmCaption())) {
                continue;
            }
            prog.mMaxSubjectCount += sectionItemBean.getmItemCount();
            List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
            if (answerBeanList != null) {
                prog.mCurrSubjectCount += answerBeanList.size();
            }
        }
        return prog;
    }
}
