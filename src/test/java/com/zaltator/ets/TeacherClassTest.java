/*
 * Walks a student through joining a teacher's class in one test, against the stub server. Each
 * step acts on the current screen and then waits, with a time limit, for the next screen or dialog
 * text to appear. Searching an unknown teacher phone must give a not-found dialog, and a known
 * phone must list that teacher's classes. The student-details form is filled three times with one
 * bad field each, and each time the latest toast names the failed check. A valid submit must then
 * show the teacher among the e-cards and the class's homework on the homework tab.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.addteacher.AddTeacherActivity;
import com.zaltator.ets.ui.addteacher.ConfirmClassActivity;
import com.zaltator.ets.ui.addteacher.EditStudentInfoActivity;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A student whose card is in no class finds the teacher by phone, picks the class, gives the
 * student's details (checked as the code checks them) and joins; the homework tab then lists the
 * class's homework.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassTest {

    /**
     * Starts the stub server once before any test, because the sign-in and every later screen wait
     * on its answers.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void joinsATeachersClassAndSeesItsHomework() throws Exception {
        final AppDriver app = EcardTest.signIn("13800000014");
        app.until("the main tabs", 30000, EcardTest.showing(app, MainTabAct.class, "初中英语听说·七年级"));
        // the tab bar's own switch (Robolectric's TabHost keeps its indicators out of the TabWidget)
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_TASK);
        app.until("the homework tab without a class", 15000, EcardTest.showing(app, MainTabAct.class, "加入班级"));
        app.current().findViewById(R.id.btn_add_teacher).performClick();
        app.until("my e-cards", 15000, EcardTest.showing(app, EcardListAct.class, "初中英语听说·七年级"));
        app.current().findViewById(R.id.tv_add_teacher_tip).performClick();
        app.until("add a teacher", 15000, EcardTest.isOn(app, AddTeacherActivity.class));

        // This phone is expected to match no teacher, so the next wait looks for the not-found
        // text in the latest dialog that is still showing.
        findTeacher(app, "13900000099");
        app.until("no such teacher", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .toString().contains("无法找到相对应的老师");
            }
        });
        // Closes the not-found dialog before the second search.
        ShadowDialog.getLatestDialog().dismiss();

        findTeacher(app, "13900000001");
        app.until("the teacher's classes", 15000, EcardTest.showing(app, ConfirmClassActivity.class, "2024级 七年级3"));
        ListView classes = (ListView) app.current().findViewById(R.id.lv_classlist);
        // getChildAt(0) only returns a row once the list has drawn one, which the wait for the
        // class name above ensures.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        app.until("the class to confirm", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .toString().contains("确定你在2024级 七年级3班吗?");
            }
        });
        // Confirms the class in the dialog, which should lead to the student-details form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_utils_dlg_ok).performClick();
        app.until("the student's details", 15000, EcardTest.isOn(app, EditStudentInfoActivity.class));

        // The checks, in order: a name, a number (at most 20 characters), a parent's phone.
        student(app, "", "20240315", "13700000014");
        assertEquals("学生姓名不能为空", ShadowToast.getTextOfLatestToast());
        student(app, "郑可欣", "", "13700000014");
        assertEquals("学号不能为空", ShadowToast.getTextOfLatestToast());
        // Name and number pass here, so the 10-digit parent phone fails the format check; the 25
        // characters typed as the number are checked below to be cut to their first 20.
        student(app, "郑可欣", "2024031500000000000099999", "1370000001");
        assertEquals("家长手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("20240315000000000000",
                ((EditText) app.current().findViewById(R.id.et_class_code)).getText().toString());
        // All three fields are valid this time, so no toast is expected and the join goes ahead.
        student(app, "郑可欣", "20240315", "13700000014");

        app.until("my e-cards with the teacher", 30000, EcardTest.showing(app, EcardListAct.class, "王老师"));
        ((EcardListAct) app.current()).back();
        app.until("the class's homework on the homework tab", 30000,
                EcardTest.showing(app, MainTabAct.class, "听后选择 课后练习"));
    }

    /**
     * Types the phone and presses the search button of the add-teacher screen, whose button shares
     * its id with the homework tab's join button.
     */
    private static void findTeacher(AppDriver app, String phone) {
        ((EditText) app.current().findViewById(R.id.et_teacher_phone)).setText(phone);
        app.current().findViewById(R.id.btn_add_teacher).performClick();
    }

    /**
     * Takes the current screen once, fills its three fields and submits; the caller reads the
     * latest toast to learn which check failed.
     */
    private static void student(AppDriver app, String name, String number, String parentPhone) {
        Activity edit = app.current();
        ((EditText) edit.findViewById(R.id.et_student_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_class_code)).setText(number);
        ((EditText) edit.findViewById(R.id.et_parent_phone)).setText(parentPhone);
        edit.findViewById(R.id.btn_edit_student).performClick();
    }
}
