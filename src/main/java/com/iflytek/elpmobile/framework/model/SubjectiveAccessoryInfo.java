/*
 * Holds a subjective answer for one sub-item. The reference answer and the open flag live here,
 * while the student's text, pictures and offline mark live in the inherited userAnswerModel, which
 * each setter creates on first use. Pictures accumulate: each setUserAnswerUrl call appends one,
 * getUserAnswerUrl reads the first and getLastPic the newest. StudyCommonLogic.isUserAnswered
 * counts any of text, picture or offline mark as an answer.
 */
package com.iflytek.elpmobile.framework.model;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubjectiveAccessoryInfo extends AccessoryInfo {
    private static final long serialVersionUID = 5660134056692481147L;
    /**
     * Defaults to true, so the analysis counts as published until a caller clears it.
     */
    private boolean isOpenAnswer = true;//解析是否公布
    private String answer;
    /**
     * Both setters write this field, while getUserAnswerUrl reads the picture list instead.
     */
    private String userAnswerUrl;

    public String getLastPic(){
        // After setUserAnswerUrl("a") and then setUserAnswerUrl("b"), this returns "b", while
        // getUserAnswerUrl returns "a".
        if(userAnswerModel != null && userAnswerModel.getPicList() != null && userAnswerModel.getPicList().size()>0){
            return getUserAnswerModel().getPicList().get(getUserAnswerModel().getPicList().size()-1).getUrl();
        }else {
            return null;
        }
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnswerUrl() {
        if (userAnswerModel != null && userAnswerModel.getPicList() != null && userAnswerModel.getPicList().size() > 0) {
            return userAnswerModel.getPicList().get(0).getUrl();
        } else {
            return null;
        }
    }

    /**
     * Appends rather than replaces: the model and its picture list are created if absent, and the
     * list is stored back so a newly created list takes effect.
     */
    public void setUserAnswerUrl(String userAnswerUri) {
        this.userAnswerUrl = userAnswerUri;
        if (userAnswerModel == null)
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        VacationHomeworkSavaOneAnswerModel.AnswerPic answerPic = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
        answerPic.setUrl(userAnswerUri);
        List<VacationHomeworkSavaOneAnswerModel.AnswerPic> picList = userAnswerModel.getPicList();
        if (picList == null)
            picList = new ArrayList<>();
        picList.add(answerPic);
        userAnswerModel.setPicList(picList);
    }

    public void setUserAnswerUrl(String prefx, String url) {
        // Same append as the one-argument setter, with prefx joined straight to url and no
        // separator added.
        this.userAnswerUrl = prefx + url;
        if (userAnswerModel == null)
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        VacationHomeworkSavaOneAnswerModel.AnswerPic answerPic = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
        answerPic.setUrl(prefx + url);
        List<VacationHomeworkSavaOneAnswerModel.AnswerPic> picList = userAnswerModel.getPicList();
        if (picList == null)
            picList = new ArrayList<>();
        picList.add(answerPic);
        userAnswerModel.setPicList(picList);
    }

    public List<VacationHomeworkSavaOneAnswerModel.AnswerPic> getUserAnswerPicList() {
        return userAnswerModel != null ? userAnswerModel.getPicList() : null;
    }

    public String getTextUserAnswer() {
        return userAnswerModel != null ? userAnswerModel.getText() : null;
    }

    public void setTextUserAnswer(String answer) {
        if (userAnswerModel == null)
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        userAnswerModel.setText(answer);
    }

    public boolean isOfflineAnswer() {
        // Offline is stored as the string "1"; any other value, or no model, means not offline.
        return userAnswerModel != null ? "1".equals(userAnswerModel.getOffline()) : false;
    }

    public void setOfflineAnswer(boolean isOffline) {
        if (userAnswerModel == null)
            userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
        userAnswerModel.setOffline(isOffline ? "1" : "0");
    }

    public boolean isOpenAnswer() {
        return isOpenAnswer;
    }

    public void setOpenAnswer(boolean isOpenAnswer) {
        Logger.d("SubjectiveAccessoryInfo", "setOpenAnswer isOpenAnswer = " + isOpenAnswer);
        this.isOpenAnswer = isOpenAnswer;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
