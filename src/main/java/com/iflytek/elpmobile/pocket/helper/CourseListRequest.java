/*
 * Posts one page of the course list, filtered by phase, grade and subject, through the shared
 * BaseRequest2 pipeline, with the course type fixed per instance.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.loopj.android.http.RequestParams;

public class CourseListRequest extends BaseRequest2{

    /**
     * Set once in the constructor and sent as courseType with every page request.
     */
    private String courseType;
    public CourseListRequest(Activity activity,String type) {
        super(activity);
        setCoinType(201);
        courseType = type;
        setShowLoading(false);
    }

    @Override
    protected String getApiPath() {
        return "http://www.edu-platform.example/apppocket/course/user/getCourse";
    }

    public void requestCourses(String phasecode,String gradecode,String subjectcode, int pageIndex) {
        RequestParams params = new RequestParams();
        params.put("phaseCode", phasecode);
        params.put("gradeCode", gradecode);
        params.put("subjectCode", subjectcode);
        params.put("pageIndex", pageIndex);
        // The page size is fixed at 10, so callers move through results only by pageIndex.
        params.put("pageSize", 10);
        params.put("courseType",courseType);
        postRequest(params);
    }
}
