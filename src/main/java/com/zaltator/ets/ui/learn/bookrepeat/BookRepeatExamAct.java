package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.ui.learn.phonogram.PhonogramExamAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramStudyAct;
import com.zaltator.ets.utils.StringUtils;

/**
 * The repeat-after challenge (BookRepeatDialogueExamAct) under the name the homework detail opens:
 * the dialogue comes as "key_dialogue_paper_bean_key", with the set ("key_set_mock_bean") or the
 * homework ("key_homework_item_bean"), which go on in the challenge's own extras.
 */
public class BookRepeatExamAct extends BookRepeatDialogueExamAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        HomeworkListItemRes homework = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        SetMockBean setMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        if (homework != null) {
            intent.putExtra(BOOK_REPEAT_MOKEBEAN_KEY, PhonogramExamAct.toCardBean(homework));
            intent.putExtra("jump_from", 1);
            intent.putExtra("work_id", homework.getId());
            intent.putExtra("work_complate_key", (float) homework.getComplete());
        } else if (setMockBean != null) {
            intent.putExtra(BOOK_REPEAT_MOKEBEAN_KEY, PhonogramStudyAct.toCardBean(setMockBean));
        }
        intent.putExtra(BOOK_REPEAT_DIALOGUE_BEAN_KEY, intent.getSerializableExtra("key_dialogue_paper_bean_key"));
        super.onCreate(savedInstanceState);
    }

    /** "role: text" of a sentence, or the text alone. */
    static String getItemLine(DialoguePaperItemBean item) {
        if (StringUtils.strEmpty(item.getmRole())) {
            return item.getmTextContent();
        }
        return item.getmRole() + ": " + item.getmTextContent();
    }
}
