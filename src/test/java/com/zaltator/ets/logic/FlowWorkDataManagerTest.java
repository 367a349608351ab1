/*
 * Builds a paper of two sections by hand, saves it through the shared FlowWorkDataManager instance
 * and reads the records back by the paper id that every section carries. A record's score comes
 * from the answers on its items, while its maximum comes from the items' own points. For that
 * reason the helpers set the item points and the answer maxima separately.
 */
package com.zaltator.ets.logic;

import static org.junit.Assert.assertEquals;

import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.HistoryExamScoreOnView;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sums of a section's record: its items' answered scores out of all its items' points. */
@RunWith(RobolectricTestRunner.class)
public class FlowWorkDataManagerTest {

    @Test
    public void aSectionRecordSumsItsAnswersOutOfAllItsPointsAndIsKeptForThePaper() {
        // Reading's record has answers of 1.5 and 0.92 on two 2-point items, plus a 5-point item
        // with no answers. Its maximum is therefore 2 + 2 + 5 = 9, although the answers' own
        // maxima add up to only 4.
        SectionBean reading = section("2", "read_sentence",
                item("9_1", 2, answer("9_1", 1.5f, 2)), item("9_2", 2, answer("9_2", 0.92f, 2)), item("9_3", 5));
        // One 3-point item with two answers scoring 1 and 0 gives the choice section's record 1
        // out of 3.
        SectionBean choice = section("1", "choose", item("9_0", 3, answer("9_0_1", 1, 1), answer("9_0_2", 0, 2)));
        PaperBean paper = new PaperBean();
        paper.setmSectionBeanList(new ArrayList<>(Arrays.asList(choice, reading)));

        FlowWorkDataManager manager = FlowWorkDataManager.getInstance();
        manager.saveFinshedHistoryRecord(paper);
        List<HistoryExamScoreOnView> kept = manager.getPaperHistoryExam("s9");
        // There is one record per section, and index 0 is the choice section, which was set first
        // on the paper.
        assertEquals(2, kept.size());
        assertEquals(1, kept.get(0).getmScore(), 0.001);
        assertEquals(3, kept.get(0).getmMaxScore(), 0.001);
        // each answer counts as it is shown, to one decimal: 1.5 + 0.9
        assertEquals(2.4f, kept.get(1).getmScore(), 0.001);
        assertEquals(9, kept.get(1).getmMaxScore(), 0.001);
        assertEquals(3, kept.get(1).getmAnswerBeanList().size());
    }

    /**
     * Every section carries paper id s9, the key the records are read back by.
     */
    private static SectionBean section(String id, String category, SectionItemBean... items) {
        SectionBean section = new SectionBean();
        section.setmId(id);
        section.setmPaperId("s9");
        section.setmCategory(category);
        section.setmSectionItemBean(new ArrayList<>(Arrays.asList(items)));
        return section;
    }

    private static SectionItemBean item(String id, float maxScore, AnswerBean... answers) {
        SectionItemBean item = new SectionItemBean();
        item.setmOperId(id);
        item.setmCaption("subitem");
        item.setmMaxScore(maxScore);
        // An item with no answers gets a null history list, not an empty one, as 9_3 does, yet its
        // points still count toward the maximum.
        item.setmHistoryAnswerBeanList(answers.length == 0 ? null : new ArrayList<>(Arrays.asList(answers)));
        return item;
    }

    private static AnswerBean answer(String id, float score, float maxScore) {
        AnswerBean answer = new AnswerBean(id, "", maxScore);
        answer.setmCurrScore(score);
        return answer;
    }
}
