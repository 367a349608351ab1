/*
 * Paged selection-list request driven either by grade and subject codes or by an activity id; each
 * selector stores its criteria and loads the given page at once.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

/**
 * 选货列表请求
 */
public class SelectActivityRequest extends PagedRequest {

    private String gradeCode;
    private String subjectCode;
    private String activityId;

    public SelectActivityRequest(Activity activity) {
        super(activity);
    }

    /**
     * 设置年级科目并加载指定页
     *
     * @param page
     */
    public void selectByCodes(String gradeCode, String subjectCode, int page) {
        this.gradeCode = gradeCode;
        this.subjectCode = subjectCode;
        loadPage(page);
    }

    /**
     * 按活动ID查询
     * @param activityId
     * @param page
     */
    public void selectActivity(String activityId, int page) {
        this.activityId = activityId;
        loadPage(page);
    }

    @Override
    protected void fillParams(RequestParams params) {
        // All three fields are sent on every load and keep their last values between calls, so a
        // code-based selection still carries any activity id set earlier, and the reverse.
        params.put("activityId", activityId);
        params.put("gradeCode", gradeCode);
        params.put("subjectCode", subjectCode);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/shopping/user/select";
    }
}
