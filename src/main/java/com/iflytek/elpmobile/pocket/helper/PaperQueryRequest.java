/*
 * Paged paper-list query filtered by grade, subject and an integer type; setQuery stores all three
 * criteria and loads the requested page in one call.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

public class PaperQueryRequest extends PagedRequest {

    private String gradeCode;
    private String subjectCode;
    private int type;

    public PaperQueryRequest(Activity activity) {
        super(activity);
        setShowLoading(false);
    }

    /**
     *  设置查询条件
     * @param type
     * @param pageIndex
     */
    public void setQuery(String gradeCode, String subjectCode, int type, int pageIndex) {
        // Fields are assigned before loadPage runs, so anything that reads them during that load
        // sees the new query rather than the previous one.
        this.gradeCode = gradeCode;
        this.subjectCode = subjectCode;
        this.type = type;
        loadPage(pageIndex);
    }

    @Override
    protected void fillParams(RequestParams params) {
        params.put("gradeCode", gradeCode);
        params.put("subjectCode", subjectCode);
        params.put("type", type);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/paper/getPaperPager";
    }
}
