package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

/**
 * The pages of top students' posts: those of a grade (topStudent/main), or with the full list set,
 * all of the user's own (topStudent/getMyData).
 */
public class SuperScholarDataLoader extends PagedRequest {

    private boolean fullList;
    private String gradeCode;

    public SuperScholarDataLoader(Activity activity) {
        super(activity);
    }

    public void setFullList(boolean fullList) {
        this.fullList = fullList;
    }

    /** The grade whose posts the next pages bring. */
    public void loadGrade(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    @Override
    protected void fillParams(RequestParams params) {
        if (!fullList && gradeCode != null) {
            params.put("gradeCode", gradeCode);
        }
    }

    @Override
    protected String getApiPath() {
        return fullList ? "https://www.learning.example/apppocket/topStudent/getMyData"
                : "https://www.learning.example/apppocket/topStudent/main";
    }
}
