package com.zaltator.ets.learn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatDialogueExamAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The repeat-after challenge's rule: a sentence's engine score (out of 5) x 20 passes at 80; below
 * it the sentence is read once more, and only once. The attempt log has one "index;" per reading.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRepeatRuleTest {

    @Test
    public void aSentenceBelowEightyIsReadOnceMoreAndOnlyOnce() {
        // The first reading of sentence 0: 3.97 is 79 and is read again, 4.0 is 80 and passes.
        assertTrue(BookRepeatDialogueExamAct.isRepeat(scored(3.97f), ";0;", 0));
        assertFalse(BookRepeatDialogueExamAct.isRepeat(scored(4.0f), ";0;", 0));
        // Nothing heard counts 0.
        assertTrue(BookRepeatDialogueExamAct.isRepeat(null, ";0;", 0));
        // The retry of sentence 0 moves on, whatever its score.
        assertFalse(BookRepeatDialogueExamAct.isRepeat(scored(1f), ";0;0;", 0));
        // Sentence 1's first reading is its own: the other sentence's retry doesn't count.
        assertTrue(BookRepeatDialogueExamAct.isRepeat(scored(1f), ";0;0;1;", 1));
        // Sentence 11's readings are not sentence 1's, nor the other way round.
        assertTrue(BookRepeatDialogueExamAct.isRepeat(scored(1f), ";1;11;", 1));
        assertFalse(BookRepeatDialogueExamAct.isRepeat(scored(1f), ";1;11;11;", 11));
    }

    private static AnswerBean scored(float engineScore) {
        AnswerBean answer = new AnswerBean("1_1", "", 5);
        answer.setmCurrScore(engineScore);
        return answer;
    }
}
