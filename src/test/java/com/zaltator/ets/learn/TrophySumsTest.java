/*
 * Opens the trophy page directly with hand-built papers to check its sums without a backend.
 * paper() builds two read_word items and one simple_reader item, each item holding at most one
 * answer from answered(). open() passes the paper in the intent and runs the main looper until
 * idle. The first paper answers every item and checks the star rating. The second paper leaves one
 * item unanswered and checks the remaining-items tip.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.ui.learn.phonogram.TrophyAct;
import com.zaltator.ets.widget.RatingbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trophy page's sums: 5 a reading item, the configured score otherwise; the items left. */
@RunWith(RobolectricTestRunner.class)
public class TrophySumsTest {

    @Test
    public void readingItemsCountFiveEachOthersTheirMaxScoreAndUnansweredItemsAreLeft() {
        // read_word: 2 items of 5, scored 4 and 3; simple_reader: 1 item of 10, scored 6.
        TrophyAct done = open(paper(answered(4), answered(3), answered(6)));
        // With every item answered, the finished tips are shown.
        assertEquals(View.VISIBLE, done.findViewById(R.id.fl_finshed_tips).getVisibility());
        // 13 of 20: 3.25 stars, shown in halves.
        assertEquals(3.5f, ((RatingbarView) done.findViewById(R.id.rbv_score_prog)).getStarNum(), 0f);

        // A null answer list for the second word item leaves one item unanswered.
        TrophyAct left = open(paper(answered(4), null, answered(6)));
        assertEquals("还差1个小题~", SyncSteps.text(left, R.id.tv_not_finshed_tips));
    }

    private static TrophyAct open(PaperBean paper) {
        // The paper, the work type and the work id go in as intent extras under the keys the
        // activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrophyAct.class)
                .putExtra("paper_bean_key", paper).putExtra("work_type", TrophyAct.JUMP_ON_EXAM)
                .putExtra("work_id_key", "w1");
        TrophyAct trophy = Robolectric.buildActivity(TrophyAct.class, intent).setup().get();
        // Runs the work the activity posted while opening, so the views hold their final values
        // before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return trophy;
    }

    private static List<AnswerBean> answered(float score) {
        AnswerBean answer = new AnswerBean("1_1", "", 5);
        // Only the current score varies; every answer uses id "1_1".
        answer.setmCurrScore(score);
        return new ArrayList<>(Arrays.asList(answer));
    }

    private static PaperBean paper(List<AnswerBean> word1, List<AnswerBean> word2, List<AnswerBean> reader) {
        PaperBean paper = new PaperBean();
        paper.setmId("t1");
        // The read_word items are configured with a maximum of 1, so the expected 20 comes out
        // only if each one counts 5: 5 + 5 + 10.
        paper.setmSectionBeanList(Arrays.asList(section("单词|/i:/", "read_word", item(word1, 1), item(word2, 1)),
                section("朗读|/i:/", "simple_reader", item(reader, 10))));
        return paper;
    }

    private static SectionBean section(String caption, String category, SectionItemBean... items) {
        SectionBean section = new SectionBean();
        section.setmCaption(caption);
        section.setmCategory(category);
        section.setmSectionItemBean(new ArrayList<>(Arrays.asList(items)));
        return section;
    }

    private static SectionItemBean item(List<AnswerBean> answers, float maxScore) {
        SectionItemBean item = new SectionItemBean();
        item.setmCaption("subitem");
        // One item per SectionItemBean, so each answer list stands for exactly one small item.
        item.setItemCount(1);
        item.setmMaxScore(maxScore);
        item.setmHistoryAnswerBeanList(answers);
        return item;
    }
}
