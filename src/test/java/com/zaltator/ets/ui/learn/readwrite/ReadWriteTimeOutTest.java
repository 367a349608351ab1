package com.zaltator.ets.ui.learn.readwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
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
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * A homework's time limit: the clock runs while the practice shows, keeps the time used, and at
 * the limit the time-out screen closes the practice (RESULT_RW_TIMEOUT_CLOSE).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadWriteTimeOutTest {

    @Test
    public void theTimeLimitEndsThePracticeThroughTheTimeOutScreen() {
        HomeworkStructRes struct = JsonUtils.fromJson(RwUtilsTest.PAPER, HomeworkStructRes.class);
        RwUtils.dealRwStructData(struct, true);
        HomeworkListItemRes homework = JsonUtils.fromJson(
                "{\"id\":\"h9\",\"name\":\"读写作业\",\"resource_id\":\"2001\",\"limit_time\":3}", HomeworkListItemRes.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadWriteExamAct.class)
                .putExtra("key_readwrite_struct_bean", struct)
                .putExtra("key_homework_item_bean", homework);
        ReadWriteExamAct exam = Robolectric.buildActivity(ReadWriteExamAct.class, intent).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, EtsUtils.getRwWorkUseTime("h9", "2001"));
        assertEquals(null, shadowOf(exam).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.IntentForResult timeOut = shadowOf(exam).getNextStartedActivityForResult();
        assertEquals(ReadWriteTimeOutAct.class.getName(), timeOut.intent.getComponent().getClassName());
        ReadWriteTimeOutAct screen = Robolectric.buildActivity(ReadWriteTimeOutAct.class, timeOut.intent).setup().get();
        screen.findViewById(R.id.tv_rw_timeout_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(EtsConstant.RESULT_RW_TIMEOUT_CLOSE, shadowOf(screen).getResultCode());

        shadowOf(exam).receiveResult(timeOut.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(exam.isFinishing());
        assertEquals(EtsConstant.RESULT_RW_TIMEOUT_CLOSE, shadowOf(exam).getResultCode());
    }
}
