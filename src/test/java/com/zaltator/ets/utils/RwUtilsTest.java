/*
 * Builds read-write papers from PAPER and runs them through the upload cycle of RwUtils. PAPER has
 * a combination part c1, whose question q1 holds two 2-point infos, and a composition part c3 with
 * one 15-point info. A list is built for a client time, and resetting with that same time marks as
 * taken the values that went up in it. Answers and composition drafts travel in separate lists, so
 * each test sets text on both parts.
 */
package com.zaltator.ets.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltator.ets.model.bean.CompositionDraftBean;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The answer and draft lists a read-write paper uploads, and what an upload marks as taken.
 */
@RunWith(RobolectricTestRunner.class)
public class RwUtilsTest {

    /**
     * It is public so that ReadWriteTimeOutTest opens its practice on the same paper.
     */
    public static final String PAPER = "{\"combination\":[{\"id\":\"c1\",\"name\":\"一\",\"total_point\":4,\"question\":["
            + "{\"id\":\"q1\",\"type\":1,\"info\":[{\"order\":\"1\",\"point\":2,\"answer\":\"B\"},"
            + "{\"order\":\"2\",\"point\":2,\"answer\":\"A\"}]}]}],"
            + "\"composition\":[{\"id\":\"c3\",\"name\":\"三\",\"total_point\":15,\"composition\":1,\"question\":["
            + "{\"id\":\"q3\",\"type\":-2,\"info\":[{\"order\":\"1\",\"point\":15,\"answer\":\"task\"}]}]}]}";

    /**
     * The paper is parsed anew on each call, so no test sees another's answers.
     */
    private static HomeworkStructRes paper() {
        HomeworkStructRes res = JsonUtils.fromJson(PAPER, HomeworkStructRes.class);
        RwUtils.dealRwStructData(res, false);
        return res;
    }

    /**
     * Part 0 is the combination and any other number is the composition; the lookup always uses
     * the first question of that part's first entry.
     */
    private static WorkInfoBean info(HomeworkStructRes res, int part, int index) {
        List<WorkInfoBean> infos = (part == 0 ? res.getCombination() : res.getComposition()).get(0)
                .getQuestion().get(0).getInfo();
        return infos.get(index);
    }

    @Test
    public void answerUploadsHoldWhatTheServerLacksAndMarkOnlyWhatWasSentAsTaken() {
        HomeworkStructRes res = paper();
        info(res, 0, 0).setExamAnswer("B");
        info(res, 0, 1).setExamAnswer("A");
        info(res, 1, 0).setExamAnswer("My friend is Tom.");

        // Three answers are set, but only the two of c1 go in this list; the composition's text
        // goes through getRwCommitCompositionDetailList.
        List<ReadWriteSyncAnswerBean> sent = RwUtils.getRwCommitDetailList(res, "t1", false);
        assertEquals(2, sent.size());
        assertEquals("c1", sent.get(0).getCombination_id());
        assertEquals("q1", sent.get(0).getQuestion_id());
        assertEquals("t1", sent.get(1).getClient_time());
        assertEquals("A", sent.get(1).getAnswer());

        // Changed while the upload was on its way: the server took "A", not "C".
        info(res, 0, 1).setExamAnswer("C");
        // t0 matches no batch that was built, so nothing is marked.
        RwUtils.resetHomeworkStructResTime(res, "t0", false);
        assertEquals(null, info(res, 0, 0).getSyncedAnswer());
        // Resetting t1 marks that batch as taken. The synced value is what was sent, A, not the
        // later C, so C is still left to send.
        RwUtils.resetHomeworkStructResTime(res, "t1", false);
        assertEquals("B", info(res, 0, 0).getSyncedAnswer());
        assertEquals("A", info(res, 0, 1).getSyncedAnswer());
        List<ReadWriteSyncAnswerBean> left = RwUtils.getRwCommitDetailList(res, "t2", false);
        assertEquals(1, left.size());
        assertEquals("C", left.get(0).getAnswer());

        // All the part's answers go at a hand-in; again only what was sent counts as taken.
        assertEquals(2, RwUtils.getRwCommitDetailList(res, "t3", true, "c1").size());
        info(res, 0, 0).setExamAnswer("D");
        // D was set after the hand-in list was built, so resetting t3 keeps B as the taken value
        // and leaves D to send.
        RwUtils.resetHomeworkStructResTime(res, "t3", true, "c1");
        left = RwUtils.getRwCommitDetailList(res, "t4", false);
        assertEquals(1, left.size());
        assertEquals("D", left.get(0).getAnswer());
        // An unknown part id gives an empty hand-in list.
        assertEquals(0, RwUtils.getRwCommitDetailList(res, "t5", true, "c9").size());
    }

    @Test
    public void aCompositionDraftGoesUpOnceAndComesBackIntoItsPart() {
        HomeworkStructRes res = paper();
        info(res, 1, 0).setExamAnswer("My friend is Tom.");
        // One draft is built for c3. Once t1 marks it, nothing is left to send, while the mark
        // list for c3 still holds one entry.
        List<ReadWriteSyncAnswerBean> drafts = RwUtils.getRwCommitCompositionDetailList(res, "", "t1");
        assertEquals(1, drafts.size());
        assertEquals("c3", drafts.get(0).getCombination_id());
        RwUtils.resetStructResCompositonTime(res, "t1");
        assertTrue(RwUtils.getRwCommitCompositionDetailList(res, "", "t2").isEmpty());
        assertEquals(1, RwUtils.getRwCompositionMarkList(res, "c3").size());

        // The kept draft, as the server gives it back, fills the part of a newly loaded paper.
        CompositionDraftBean draft = new CompositionDraftBean();
        draft.setComposition_id(drafts.get(0).getCombination_id());
        draft.setSeq_id(drafts.get(0).getQuestion_id());
        draft.setText(drafts.get(0).getAnswer());
        HomeworkStructRes reloaded = paper();
        // The restored text fills c3's info and counts as taken, so nothing is pending.
        // isAllPraticed is true when asked for c3 but not when asked with an empty part id, with
        // c1 still unanswered.
        RwUtils.dealComposition_draft(Collections.singletonList(draft), reloaded);
        assertEquals("My friend is Tom.", info(reloaded, 1, 0).getExamAnswer());
        assertTrue(RwUtils.getRwCommitCompositionDetailList(reloaded, "", "t3").isEmpty());
        assertFalse(RwUtils.isAllPraticed(reloaded, ""));
        assertTrue(RwUtils.isAllPraticed(reloaded, "c3"));
    }
}
