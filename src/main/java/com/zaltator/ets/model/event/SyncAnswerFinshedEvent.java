package com.zaltator.ets.model.event;

/**
 * An upload of a paper's answers (or homework's) ended: the paper, the homework, the course type.
 */
public class SyncAnswerFinshedEvent {
    public String mPaperId;
    public String mWorkId;
    public String mExamType;
    /** Whose answers: SystemConstant.PRACTICE_ANSWER or WORK_ANSWER. */
    public int mType;

    public SyncAnswerFinshedEvent() {
    }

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
