/*
 * Event carrying a countdown command code and, optionally, the homework structure it concerns. The
 * one-argument constructor leaves the homework null. Codes 1 to 4 are the four DOWN_ constants.
 */
package com.zaltator.ets.model.event;

import com.zaltator.ets.request.homework.HomeworkStructRes;

public class TimeDownEvent {

    //开始倒计时
    public static final int DOWN_START = 0x1;
    //停止倒计时
    public static final int DOWN_STOP = 0x2;

    //提交作业倒计时
    public static final int DOWN_COMMIT = 0x3;

    //享学ui作业倒计时
    public static final int DOWN_FLUSH = 0x4;

    /**
     * Public and settable, and no check limits it to the DOWN_ codes, so any int sent here reaches
     * receivers as is.
     */
    public int type;

    private HomeworkStructRes mHomeworkStructRes;

    public TimeDownEvent(int type) {
        this.type = type;
    }

    public TimeDownEvent(int type, HomeworkStructRes homeworkStructRes) {
        this.type = type;
        mHomeworkStructRes = homeworkStructRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeworkStructRes getmHomeworkStructRes() {
        return mHomeworkStructRes;
    }

    public void setmHomeworkStructRes(HomeworkStructRes mHomeworkStructRes) {
        this.mHomeworkStructRes = mHomeworkStructRes;
    }
}
