package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;

/**
 * The subjects (sections) of a practice paper with their progress and scores; a tap does the paper
 * from that section on (PracticeExamAct) or shows one (SpecialTrainingSelectUnitAct). Opened by the
 * older screens with a Bundle exam_bean_key that holds the paper's MockExamItemCardBean under
 * exam_bean_key.
 */
public class PracticeExamSubjectListAct extends SpecialTrainingSelectUnitAct {

    /** Course type of the practice papers. */
    private static final String COURSE_TYPE_PRACTICE_EXAM = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("exam_bean_key");
        MockExamItemCardBean cardBean = bundle == null ? null : (MockExamItemCardBean) bundle.getSerializable("exam_bean_key");
        if (cardBean != null && intent.getSerializableExtra("key_set_mock_bean") == null) {
            intent.putExtra("key_set_mock_bean", toSetMockBean(cardBean));
        }
        super.onCreate(savedInstanceState);
        // A paper being scored, or whose scoring failed, opens on its scores.
        SetMockBean setMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        if (setMockBean != null && !isFinishing() && (StringUtils.wasGetScore(setMockBean.getId())
                || PointRequestHelper.getInstance().isPointFailedByPaperId(setMockBean.getId()))) {
            PaperBean paperBean = EtsUtils.getLocalPaperBaen(setMockBean, null, setMockBean.getmCourseType());
            if (paperBean != null) {
                EtsUtils.removeIsOpenExamHistoryScoreAct(setMockBean.getId());
                Intent scores = new Intent(this, PracticeExamWaitScoreAct.class);
                scores.putExtra("key_paper_bean", paperBean);
                scores.putExtra("key_set_mock_bean", setMockBean);
                scores.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(scores);
                finish();
            }
        }
    }

    /**
     * A section is done in the mock exam (PracticeExamAct), which goes on through the rest of the
     * paper.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent.getComponent() != null
                && SpecialTrainingAct.class.getName().equals(intent.getComponent().getClassName())) {
            intent.setClass(this, PracticeExamAct.class);
            intent.putExtra("key_set_mock_bean", getIntent().getSerializableExtra("key_set_mock_bean"));
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The card as the set bean of the newer screens: both are read from the same JSON names.
     */
    private static SetMockBean toSetMockBean(MockExamItemCardBean cardBean) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(cardBean).getAsJsonObject();
        json.addProperty("resource_id", EtsUtils.getResCurrId());
        json.addProperty("course_type", COURSE_TYPE_PRACTICE_EXAM);
        return gson.fromJson(json, SetMockBean.class);
    }
}
