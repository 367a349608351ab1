/*
 * Parses one fixed set list of three sets, with a and c in one column and b in another, and asks
 * it for the course view of module types 89, 3 and 88.
 */
package com.zaltator.ets.request.resource;

import static org.junit.Assert.assertEquals;

import com.zaltator.ets.model.bean.CourseColumnBean;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The sets of a course by the course's module type, as CourseActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class SetListResTest {

    private static final SetListRes RES = JsonUtils.fromJson("{\"data\":["
            + "{\"id\":\"a\",\"column\":\"短对话理解\"},{\"id\":\"b\",\"column\":\"长对话理解\"},"
            + "{\"id\":\"c\",\"column\":\"短对话理解\"}]}", SetListRes.class);

    @Test
    public void hearingSpecialTrainingIsOneColumnOfAllItsSetsLikeSpecialTraining() {
        // Type 89, like type 3, puts all three sets into one column named by today's date from
        // DateUtils.getCurFormatDateStr(false).
        CourseColumnBean course = RES.getCourseColumnBean("89");
        assertEquals(3, course.getSingleData().size());
        assertEquals(Collections.singletonList(DateUtils.getCurFormatDateStr(false)), course.getColumnNameData());
        assertEquals(course.getColumnNameData(), RES.getCourseColumnBean("3").getColumnNameData());
    }

    @Test
    public void hearingSimulationHasTheColumnsOfItsSetsLikeTheMockExam() {
        // Type 88 gives one column per distinct column name, in the order the sets first name
        // them, with sets a and c together under the first.
        CourseColumnBean course = RES.getCourseColumnBean("88");
        assertEquals(Arrays.asList("短对话理解", "长对话理解"), course.getColumnNameData());
        assertEquals(2, course.getSingleData("短对话理解").size());
    }
}
