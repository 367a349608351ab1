/*
 * Uploads cropped pictures one at a time. submit copies the path list and starts upload at index
 * 0, and each success callback starts the next index. The chain stops at the first failure,
 * reported with its code and data, or reaches the end and reports success.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.submit.remote;

import android.app.Activity;

import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetIdentifyResult;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.bean.ShiJuanHomeworkInfo;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Uploads a homework's scanned pictures one after another for photo marking. */
public class AnswerSheetSubmitter {

    public interface SubmitListener {
        void onSubmitFailure(int errCode, String errString);

        void onSubmitSuccess();

        void onSubmitCancel();
    }

    private final Activity mActivity;
    private final SubmitListener mListener;

    public AnswerSheetSubmitter(Activity activity, SubmitListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /** Uploads the pictures in order; the listener hears of the first failure or of the end. */
    public void submit(ShiJuanHomeworkInfo homeworkInfo, ArrayList<String> croppedPaths,
                       HashMap<String, AnswerSheetIdentifyResult> identifyResults) {
        // The copy keeps later changes to the caller's list from affecting an upload in progress.
        upload(new ArrayList<>(croppedPaths), 0);
    }

    private void upload(final List<String> paths, final int index) {
        // An empty list reports success at once, without any request.
        if (index >= paths.size()) {
            mListener.onSubmitSuccess();
            return;
        }
        ApiRequests.uploadPhotoMarking(mActivity, paths.get(index), new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                // Each upload starts only after the previous one succeeded, so pictures reach the
                // server in list order.
                upload(paths, index + 1);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errCode, String data) {
                // No further upload is started after a failure.
                mListener.onSubmitFailure(errCode, data);
            }
        });
    }
}
