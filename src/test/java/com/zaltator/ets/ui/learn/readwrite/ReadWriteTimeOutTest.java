/*
 * Drives ReadWriteExamAct under Robolectric with a homework whose limit_time is a few seconds, and
 * advances the clock by idling the paused main looper. Robolectric does not hand one activity's
 * result to another. Each screen the exam starts for result is therefore built from the started
 * intent, and its result code and intent are passed back with receiveResult. Used time and the
 * edited paper are read back through EtsUtils by homework id and resource id 2001.
 */
package com.zaltator.ets.ui.learn.readwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.RwUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * A homework's time limit: the clock runs while the practice shows, keeps the time used, and at
 * the limit the time-out screen closes the practice (RESULT_RW_TIMEOUT_CLOSE); its writing part is
 * written in the composition, whose text comes back into the paper, also when the time runs out there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadWriteTimeOutTest {

    @Test
    public void theTimeLimitEndsThePracticeThroughTheTimeOutScreen() {
        ReadWriteExamAct exam = practice("h9", 3).get();

        // After two of the three seconds, the used time kept for h9 is 2 and nothing has been
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, EtsUtils.getRwWorkUseTime("h9", "2001"));
        assertEquals(null, shadowOf(exam).getNextStartedActivityForResult());
        // The third second reaches the limit, which starts the time-out screen for result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.IntentForResult timeOut = shadowOf(exam).getNextStartedActivityForResult();
        assertEquals(ReadWriteTimeOutAct.class.getName(), timeOut.intent.getComponent().getClassName());
        ReadWriteTimeOutAct screen = Robolectric.buildActivity(ReadWriteTimeOutAct.class, timeOut.intent).setup().get();
        // Its ok button finishes the screen with RESULT_RW_TIMEOUT_CLOSE.
        screen.findViewById(R.id.tv_rw_timeout_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(EtsConstant.RESULT_RW_TIMEOUT_CLOSE, shadowOf(screen).getResultCode());

        // Given that result, the exam finishes too and sets the same code as its own result.
        shadowOf(exam).receiveResult(timeOut.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(exam.isFinishing());
        assertEquals(EtsConstant.RESULT_RW_TIMEOUT_CLOSE, shadowOf(exam).getResultCode());
    }

    @Test
    public void theWritingPartGoesToTheCompositionAndComesBackWithItsTextAlsoWhenTheTimeRunsOut() {
        ActivityController<ReadWriteExamAct> exam = practice("h8", 5);

        // The writing part (the second page) opens the composition; leaving it hands its text back.
        exam.get().onCompositionWrite(1);
        ShadowActivity.IntentForResult write = shadowOf(exam.get()).getNextStartedActivityForResult();
        CompositionAct composition = Robolectric.buildActivity(CompositionAct.class, write.intent).setup().get();
        ((EditText) composition.findViewById(R.id.et_composition_content)).setText("My friend is Tom.");
        // Going back finishes the composition with RESULT_RW_COMPOSITON_EDIT and a result intent
        // holding the text. The exam then writes that text into the first info of the composition
        // part.
        composition.onBackPressed();
        assertEquals(EtsConstant.RESULT_RW_COMPOSITON_EDIT, shadowOf(composition).getResultCode());
        shadowOf(exam.get()).receiveResult(write.intent, EtsConstant.RESULT_RW_COMPOSITON_EDIT, shadowOf(composition).getResultIntent());
        HomeworkStructRes kept = EtsUtils.getWorkExamStructBeanById("", "h8", "2001");
        assertEquals("My friend is Tom.", kept.getComposition().get(0).getQuestion().get(0).getInfo().get(0).getExamAnswer());

        // Written on while the practice's clock runs out: the text comes back with the time-out.
        exam.get().onCompositionContinue(1);
        write = shadowOf(exam.get()).getNextStartedActivityForResult();
        // The exam is paused while the composition is in front, as the lifecycle would have it on
        // a device.
        exam.pause();
        composition = Robolectric.buildActivity(CompositionAct.class, write.intent).setup().get();
        ((EditText) composition.findViewById(R.id.et_composition_content)).setText("My friend is Tom. He is kind.");
        // Five seconds, the whole limit, pass with the composition open, and it finishes itself
        // with RESULT_RW_COMPOSITON_TIMEOUT while still carrying its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(composition.isFinishing());
        assertEquals(EtsConstant.RESULT_RW_COMPOSITON_TIMEOUT, shadowOf(composition).getResultCode());
        // Resumed before the result arrives, the exam keeps the new text and then opens the
        // time-out screen.
        exam.resume();
        shadowOf(exam.get()).receiveResult(write.intent, EtsConstant.RESULT_RW_COMPOSITON_TIMEOUT, shadowOf(composition).getResultIntent());
        kept = EtsUtils.getWorkExamStructBeanById("", "h8", "2001");
        assertEquals("My friend is Tom. He is kind.", kept.getComposition().get(0).getQuestion().get(0).getInfo().get(0).getExamAnswer());
        assertEquals(ReadWriteTimeOutAct.class.getName(),
                shadowOf(exam.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The practice of a homework (its id, its time limit in seconds) of the paper of RwUtilsTest. */
    private static ActivityController<ReadWriteExamAct> practice(String homeworkId, int limitTime) {
        // The paper is RwUtilsTest's shared one, run through RwUtils.dealRwStructData with true
        // before it goes into the intent.
        HomeworkStructRes struct = JsonUtils.fromJson(RwUtilsTest.PAPER, HomeworkStructRes.class);
        RwUtils.dealRwStructData(struct, true);
        // The homework id and resource id 2001 are the keys the kept time and paper are read back
        // by; limit_time is in seconds.
        HomeworkListItemRes homework = JsonUtils.fromJson("{\"id\":\"" + homeworkId
                + "\",\"name\":\"读写作业\",\"resource_id\":\"2001\",\"limit_time\":" + limitTime + "}", HomeworkListItemRes.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadWriteExamAct.class)
                .putExtra("key_readwrite_struct_bean", struct)
                .putExtra("key_homework_item_bean", homework);
        // setup runs the exam through create, start and resume, so its clock is already counting
        // when this returns.
        return Robolectric.buildActivity(ReadWriteExamAct.class, intent).setup();
    }
}
