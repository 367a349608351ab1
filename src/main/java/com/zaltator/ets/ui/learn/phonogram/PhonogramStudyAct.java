package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.resource.SetMockBean;

/**
 * Studies one phonogram lesson: reading along its items with scores (BasePhonogramExamAct).
 * Opened from the word map with key_set_mock_bean (SetMockBean), or in the older form with
 * mock_exam_card_bean (MockExamItemCardBean) and, for a homework, jump_type_key, work_id_key,
 * work_complate_key, key_work_exam_type.
 */
public class PhonogramStudyAct extends BasePhonogramExamAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        SetMockBean setMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        if (setMockBean != null) {
            intent.putExtra("mock_exam_card_bean_key", toCardBean(setMockBean));
        } else if (intent.getSerializableExtra("mock_exam_card_bean") != null) {
            intent.putExtra("mock_exam_card_bean_key", intent.getSerializableExtra("mock_exam_card_bean"));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The set as the older card bean that BasePhonogramExamAct reads.
     */
    static MockExamItemCardBean toCardBean(SetMockBean setMockBean) {
        MockExamItemCardBean cardBean = new MockExamItemCardBean(setMockBean.getId(), setMockBean.getLink(),
                setMockBean.getName(), setMockBean.getFoldName());
        cardBean.setmZipUrl(setMockBean.getLink());
        cardBean.setSize(setMockBean.getSize());
        cardBean.setType(setMockBean.getType());
        cardBean.setColumn(setMockBean.getColumn());
        cardBean.setUnit_name(setMockBean.getUnit_name());
        cardBean.setCover(setMockBean.getCover());
        cardBean.setFollow_type(setMockBean.getFollow_type());
        cardBean.setLock(setMockBean.getLock());
        return cardBean;
    }
}
