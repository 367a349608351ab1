package com.zaltator.ets.model.event;

/**
 * The three values are set only in the constructor, and there are no setters.
 */
public class SyncAnswerFinshedEvent {
    private String mPaperId;
    private String mWorkId;
    private String mExamType;
    /** Whose answers: SystemConstant.PRACTICE_ANSWER or WORK_ANSWER. */
    public int mType;

    public SyncAnswerFinshedEvent(String paperId, String workId, String examType) {
        mPaperId = paperId;
        mWorkId = workId;
        mExamType = examType;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public String getmWorkId() {
        return mWorkId;
    }

    /**
     * 考试类型
     */
    public String getmExamType() {
        return mExamType;
    }


}
