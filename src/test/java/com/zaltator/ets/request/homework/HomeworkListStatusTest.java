package com.zaltator.ets.request.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltator.ets.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task tab's split of the homework list as the server sends it: done whether or not past its
 * end, expired when undone past its end, else to do.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListStatusTest {

    @Test
    public void aHomeworkDoneStaysDonePastItsEndAndOnlyAnUndoneOneExpires() {
        HomeworkListRes list = JsonUtils.fromJson("{\"code\":\"0\",\"to_do_count\":1,\"data\":["
                + "{\"id\":\"1\",\"status\":1,\"expire\":1,\"complete\":100},"
                + "{\"id\":\"2\",\"status\":0,\"expire\":1,\"complete\":50},"
                + "{\"id\":\"3\",\"status\":0,\"expire\":0,\"complete\":50}]}", HomeworkListRes.class);
        assertEquals(3, list.getData().size());

        HomeworkListItemRes doneLate = list.getData().get(0);
        assertTrue(doneLate.isFinishedList());
        assertFalse(doneLate.isExpireList() || doneLate.isUnFinishedList());
        // done past its end: no new start (the detail says it has ended)
        assertTrue(doneLate.isExpired());

        HomeworkListItemRes missed = list.getData().get(1);
        assertTrue(missed.isExpireList());
        assertFalse(missed.isFinishedList() || missed.isUnFinishedList());

        HomeworkListItemRes toDo = list.getData().get(2);
        assertTrue(toDo.isUnFinishedList());
        assertFalse(toDo.isFinishedList() || toDo.isExpireList());
    }
}
