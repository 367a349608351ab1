/*
 * Turns a homework passed in the launch intent into the extras the older phonogram exam screen
 * takes, then starts that screen as usual. The extras go into the activity's own intent before
 * super.onCreate, so they are in place when the base class starts. putHomeworkExtras and
 * toCardBean are static so other screens can give a homework the same extras.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;

/**
 * A phonogram homework (BasePhonogramExamAct), opened from the homework detail with
 * key_homework_item_bean (HomeworkListItemRes) and key_phonogram_jumpexam_type.
 */
public class PhonogramExamAct extends BasePhonogramExamAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        HomeworkListItemRes homework = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        // Without a homework bean the intent passes through unchanged, for callers that already
        // set the older extras.
        if (homework != null) {
            putHomeworkExtras(intent, homework);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The homework as the extras of the older phonogram screens: card bean, homework jump type,
     * homework id, progress, exam mode.
     */
    static void putHomeworkExtras(Intent intent, HomeworkListItemRes homework) {
        intent.putExtra("mock_exam_card_bean_key", toCardBean(homework));
        // JUMP_FROM_NAV is the inherited jump type this class uses for every homework.
        intent.putExtra("jump_type_key", JUMP_FROM_NAV);
        intent.putExtra("work_id_key", homework.getId());
        // Stored as a float, so a reader using getFloatExtra gets the value and not its default.
        intent.putExtra("work_complate_key", (float) homework.getComplete());
        intent.putExtra("key_work_exam_type", homework.getExam());
    }

    public static MockExamItemCardBean toCardBean(HomeworkListItemRes homework) {
        // The zip URL goes to both the constructor and setmZipUrl, so the card carries it in both
        // places.
        MockExamItemCardBean cardBean = new MockExamItemCardBean(homework.getmPaperId(), homework.getZip_url(),
                homework.getSetName(), homework.getFoldName());
        cardBean.setmZipUrl(homework.getZip_url());
        cardBean.setSize(homework.getSize());
        cardBean.setType(homework.getFirst_column_id());
        cardBean.setColumn(homework.getColumn());
        cardBean.setUnit_name(homework.getUnit_name());
        cardBean.setFollow_type(homework.getFollow_type());
        return cardBean;
    }
}
