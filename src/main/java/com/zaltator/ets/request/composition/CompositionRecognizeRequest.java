/*
 * Sends only the id of a composition picture uploaded earlier, with the user's token, and reads
 * the recognized text into CompositionRecognizeRes. The upload must therefore finish before this
 * request is built.
 */
package com.zaltator.ets.request.composition;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Recognizes the text of a photographed composition: the picture uploaded before
 * (UploadFileHelper) as upload_file_id.
 */
public class CompositionRecognizeRequest extends BaseRequest<CompositionRecognizeRes> {

    private String upload_file_id;

    public CompositionRecognizeRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/composition/recognize";
    }

    @Override
    public void setParams() throws JSONException {
        // Added whatever its value, so setUpload_file_id must be called first.
        addParams("upload_file_id", upload_file_id);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setUpload_file_id(String upload_file_id) {
        this.upload_file_id = upload_file_id;
    }
}
