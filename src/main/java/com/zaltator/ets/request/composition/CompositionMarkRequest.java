/*
 * Setters fill the fields, and the setParams override copies them into the request parameters, so
 * only values set before it runs are sent. The server's mark is read into
 * CompositionScoreDetailRes.
 */
package com.zaltator.ets.request.composition;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Hands in a composition text for marking: the writing part composition_id (seq_id its question,
 * order its blank) of a practice paper (exam_id; a composition set is a paper of its own) or of a
 * homework (homework_id).
 */
public class CompositionMarkRequest extends BaseRequest<CompositionScoreDetailRes> {

    private String resource_id;
    private String exam_id;
    private String homework_id;
    private String composition_id;
    private String seq_id;
    private String order;
    private String text;

    public CompositionMarkRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/composition/mark";
    }

    @Override
    public void setParams() throws JSONException {
        // addParams is called for resource_id, composition_id and text whatever their value, so
        // these setters must be called before the parameters are built.
        addParams("resource_id", resource_id);
        // exam_id and homework_id are sent only when non-empty, so a homework mark leaves out
        // exam_id and a paper mark leaves out homework_id.
        if (exam_id != null && exam_id.length() > 0) {
            addParams("exam_id", exam_id);
        }
        if (homework_id != null && homework_id.length() > 0) {
            addParams("homework_id", homework_id);
        }
        addParams("composition_id", composition_id);
        // seq_id and order are skipped only when null, so an empty string is still sent.
        if (seq_id != null) {
            addParams("seq_id", seq_id);
        }
        if (order != null) {
            addParams("order", order);
        }
        addParams("text", text);
        // Reads the token of the logged-in user, so EtsApplication.userLoginInfo must already be
        // set.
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

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setText(String text) {
        this.text = text;
    }
}
