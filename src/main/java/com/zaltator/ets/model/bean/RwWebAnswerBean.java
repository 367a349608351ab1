/*
 * Pairs a list of answer strings with an input-box order string. Both getters return the fields as
 * set, and null if they were never set.
 */
package com.zaltator.ets.model.bean;

import java.util.List;

public class RwWebAnswerBean {
    private List<String> mWebAnswer;//文本输入题的答案
    private String mOrder;//输入框参数para1_1

    public String getmOrder() {
        return mOrder;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public List<String> getmWebAnswer() {
        return mWebAnswer;
    }

    public void setmWebAnswer(List<String> mWebAnswer) {
        this.mWebAnswer = mWebAnswer;
    }
}
