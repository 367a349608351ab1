package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.handler;

import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetIdentifyResult;

/** What the scan controller tells the scan screen (on the main thread). */
public interface ScanListener {
    /** A frame was taken and is being read. */
    void showProgress();

    void onTakePictureError();

    void onScanError(String error);

    void onScanSuccess(AnswerSheetIdentifyResult result);
}
