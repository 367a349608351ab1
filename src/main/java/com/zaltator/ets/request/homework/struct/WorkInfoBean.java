package com.zaltator.ets.request.homework.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One blank of a question: {"order" (e.g. "para1_1"),"point" (its full score),"answer" (the key;
 * for a composition its task text),"sub_question_info":[WorkInfoBean...]}. The rest is kept by
 * the app: the user's answer, the score got (-2 = composition not written), whether it is a
 * sub-question, its number within the question and the ids of its part and question.
 */
public class WorkInfoBean implements Serializable {

    private String order;
    private float point;
    private String answer;
    private List<WorkInfoBean> sub_question_info;

    private String examAnswer;
    private float curPoint;
    private boolean sub;
    private int partIndexOfQuestion;
    private String mCombinationId;
    private String mQuestionId;
    /** The user's answer as last saved to the server (RwUtils compares it with examAnswer). */
    private String syncedAnswer;
    /** The client_time of the last upload list this blank was put in, and the answer it held then. */
    private String commitTime;
    private String commitAnswer;

    public String getOrder() {
        return order;
    }

    public float getPoint() {
        return point;
    }

    public String getAnswer() {
        return answer;
    }

    public List<WorkInfoBean> getSub_question_info() {
        if (sub_question_info == null) {
            sub_question_info = new ArrayList<>();
        }
        return sub_question_info;
    }

    public String getExamAnswer() {
        return examAnswer;
    }

    public void setExamAnswer(String examAnswer) {
        this.examAnswer = examAnswer;
    }

    public float getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(float curPoint) {
        this.curPoint = curPoint;
    }

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public int getPartIndexOfQuestion() {
        return partIndexOfQuestion;
    }

    public void setPartIndexOfQuestion(int partIndexOfQuestion) {
        this.partIndexOfQuestion = partIndexOfQuestion;
    }

    public String getmCombinationId() {
        return mCombinationId;
    }

    public void setmCombinationId(String mCombinationId) {
        this.mCombinationId = mCombinationId;
    }

    public String getmQuestionId() {
        return mQuestionId;
    }

    public void setmQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public String getSyncedAnswer() {
        return syncedAnswer;
    }

    public void setSyncedAnswer(String syncedAnswer) {
        this.syncedAnswer = syncedAnswer;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public String getCommitAnswer() {
        return commitAnswer;
    }

    /**
     * Notes that the blank's answer as it is now goes out in the upload list of clientTime.
     */
    public void setCommit(String clientTime) {
        this.commitTime = clientTime;
        this.commitAnswer = examAnswer;
    }
}
