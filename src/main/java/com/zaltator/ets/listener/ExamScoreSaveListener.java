package com.zaltator.ets.listener;

import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;

import java.util.List;

/**
 * 保存成绩的接口
 */

public interface ExamScoreSaveListener {

    /**
     * 保存完毕
     * @param answers
     * @param childPaperItemBean
     */
    void examScoreSaveFinshed(List<AnswerBean> answers, ChildPaperItemBean childPaperItemBean);
}
