/*
 * Keeps a video sub-item's text answer in the inherited userAnswerModel, created on first write,
 * and always reports its analysis as not open.
 */
package com.iflytek.elpmobile.framework.model;

public class VideoAccessoryInfo extends AccessoryInfo {


    private String userAnswerUrl;

    public String getUserAnswerUrl() {
        return userAnswerUrl;
    }

    public boolean isOpenAnswer(){
        return false;
    }

    /**
     * StudyCommonLogic counts non-empty text as answered, and as correct unless it is exactly "0".
     */
    public String getTextUserAnswer() {
        return userAnswerModel != null ? userAnswerModel.getText() : null;
    }

    public void setTextUserAnswer(String answer) {
        if (userAnswerModel == null)
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        userAnswerModel.setText(answer);
    }
}
