package com.zaltator.ets.ui.addteacher;

import android.os.Bundle;

import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;

/**
 * Finds the teacher whose class the current card joins (AddTeacherActivity's search), for a card
 * named by its parent account and resource (EtsConstant.KEY_ADD_TEACHER_BIND_PARENTID / _RESID),
 * taken from the card list last loaded.
 */
public class AddClassSearchTeacherAct extends AddTeacherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getSerializableExtra(KEY_STUDY_RESOURCE_BEAN) == null) {
            getIntent().putExtra(KEY_STUDY_RESOURCE_BEAN, EtsUtils.getCachedEcard(
                    getIntent().getStringExtra(EtsConstant.KEY_ADD_TEACHER_BIND_PARENTID),
                    getIntent().getIntExtra(EtsConstant.KEY_ADD_TEACHER_BIND_RESID, -1)));
        }
        super.onCreate(savedInstanceState);
    }
}
