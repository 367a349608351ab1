package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.utils.EtsUtils;

/**
 * The subjects (sections) of a practice paper with their progress and scores; a tap does or shows
 * one (SpecialTrainingSelectUnitAct). Opened by the older screens with a Bundle exam_bean_key that
 * holds the paper's MockExamItemCardBean under exam_bean_key.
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
