package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.request.homework.HomeworkListItemRes;

/**
 * The trophies (scores) of a phonogram homework (TrophyAct), opened from the homework detail with
 * key_homework_item_bean (HomeworkListItemRes) and key_phonogram_jumptyophy_type.
 */
public class PhonogramTrophyAct extends TrophyAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        HomeworkListItemRes homework = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        if (homework != null) {
            PhonogramExamAct.putHomeworkExtras(intent, homework);
            intent.putExtra("work_type", JUMP_ON_NAV);
        }
        super.onCreate(savedInstanceState);
    }
}
