/*
 * Specializes the course catalog screen for one course type, setting the base activity's fields
 * before calling its onCreate and optionally preselecting a grade by its code. Both starters put
 * the type and the name into the intent, and only startByType also supplies phase and grade codes.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.ui.course.catalog.CourseCatalogActivity;
import com.iflytek.elpmobile.pocket.ui.model.CourseType;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

public class SpecialCourseActivity extends CourseCatalogActivity {

    private CourseType courseType;

    private String gradeCode;

    private String phaseCode;

    public static final void startByOriginType(Context context, int type, String name) {
        if (context != null) {
            CourseType courseType = CourseType.codeToCourseType(type, true);
            // The origin type is stored on the CourseType itself, so initArguments can read it
            // back from the serialized "type" extra.
            courseType.setOriginType(type);
            Intent intent = new Intent();
            intent.putExtra("type", courseType);
            intent.putExtra("name", name);
            intent.setClass(context, SpecialCourseActivity.class);
            context.startActivity(intent);
        }
    }

    public static final void startByType(Context context, CourseType courseType, String phaseCode, String gradeCode, String name) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("type", courseType);
            intent.putExtra("name", name);
            intent.putExtra("phaseInfoCode", phaseCode);
            intent.putExtra("gradeInfoCode", gradeCode);
            intent.setClass(context, SpecialCourseActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because it fills the base fields that the base class
        // works with.
        initArguments();
        super.onCreate(savedInstanceState);
        PocketTrackUtils.trackSpecialCourse();
    }

    private void initArguments() {
        categoryUrl = "http://www.learning-platform.example/apppocket/course/search/getCategoryParam";
        showPhaseSelector = true;
        showGradeSelector = true;
        // Both starters put a "type" extra, and it is read without a null check.
        courseType = (CourseType)getIntent().getSerializableExtra("type");
        courseOriginType = courseType.getOriginType();
        phaseCode = getIntent().getStringExtra("phaseInfoCode");
        // null when started by startByOriginType, which makes selectGradeIndex fall back to the
        // base behaviour.
        gradeCode = getIntent().getStringExtra("gradeInfoCode");
    }

    @Override
    protected void selectGradeIndex() {
        // Example: with grade codes A, B and C and gradeCode B, gradeIndex becomes 1; with no
        // match gradeIndex keeps its value and the base method is not called.
        if (ListUtils2.isEmpty(gradeList) || TextUtils.isEmpty(gradeCode)) {
            super.selectGradeIndex();
            return;
        }
        for (int i = 0; i < gradeList.size(); i++) {
            if (TextUtils.equals(gradeList.get(i).getCode(), gradeCode)) {
                gradeIndex = i;
                break;
            }
        }
    }
}
