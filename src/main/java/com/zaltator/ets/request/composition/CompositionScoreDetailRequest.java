/*
 * Asks for the latest mark of one composition, with its history, by resource, composition and
 * either a paper id or a homework id. The reply is read as CompositionScoreDetailRes, the same
 * type the mark call returns. Setters fill the fields that setParams copies into the parameters
 * together with the user's token.
 */
package com.zaltator.ets.request.composition;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * The last mark of a composition (the writing part composition_id of the paper exam_id, or of the
 * homework homework_id), with its earlier marks.
 */
public class CompositionScoreDetailRequest extends BaseRequest<CompositionScoreDetailRes> {

    private String resource_id;
    private String exam_id;
    private String homework_id;
    private String composition_id;

    public CompositionScoreDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/composition/score-detail";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("resource_id", resource_id);
        // Each of exam_id and homework_id goes only when non-empty, while resource_id and
        // composition_id are added whatever their value.
        if (exam_id != null && exam_id.length() > 0) {
            addParams("exam_id", exam_id);
        }
        if (homework_id != null && homework_id.length() > 0) {
            addParams("homework_id", homework_id);
        }
        addParams("composition_id", composition_id);
        // Needs a logged-in user in EtsApplication.userLoginInfo.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public void setComposition_id(String composition_id) {
        this.composition_id = composition_id;
    }
}
