/*
 * Collects a student's name, student number and parent phone for one study resource and submits
 * them as a teacher-add request. The caller supplies the resource bean, the teacher account and
 * the class id as Intent extras, which initData reads before initView builds the form. initView
 * also caps the number field at 20 characters, sends button taps to teacherConfirmReq and adds a
 * layout listener that scrolls the focused field clear of the soft keyboard. On success the
 * activity flags several tabs for refresh, returns result 8 and finishes. On failure it stays open
 * and shows an error.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.teacher.TeacherAddRequest;
import com.zaltator.ets.request.teacher.TeacherCheckRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

/**
 * 编辑学生信息界面
 */

public class EditStudentInfoActivity extends BaseActivity {

    /**
     * Read back with bundle.get and cast. Its value is the same string that MyStudyResourceAct
     * writes as a literal when it passes a bean on.
     */
    public static final String KEY_STUDY_RESOURCE_BEAN = "StudyResourceBean";

    public static final String KEY_TEACHER_ADD_RES = "key_teacher_add_res";

    private StudyResourceBean studyResourceBean;

    /**
     * Sent as the request's phone. It stays null when the extra is absent.
     */
    private String teacherAccount;

    private String teacherClassId;

    private CircleImageView civ_student_avatar;

    private EditText et_student_name;

    private EditText et_class_code;

    private EditText et_parent_phone;

    private Button btn_edit_student;

    private ScrollView mLayoutScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_student_info);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The submit path reads getmResId from this bean, so the caller must supply it
                // under this key.
                studyResourceBean = (StudyResourceBean) bundle.get(KEY_STUDY_RESOURCE_BEAN);
                teacherAccount = bundle.getString("key_add_teacher_account");
                teacherClassId = bundle.getString("key_teacher_add_classid");
            }
        }
    }

    private void initView() {
        initTitle("", "编辑学生信息", "");
        civ_student_avatar = (CircleImageView) findViewById(R.id.civ_student_avatar);
        // Shows the logged-in user's avatar from the application-wide login info, not a picture
        // tied to the student.
        civ_student_avatar.setImageBitmap(EtsApplication.userLoginInfo.getUserAvatar());
        et_student_name = (EditText) findViewById(R.id.et_student_name);
        et_class_code = (EditText) findViewById(R.id.et_class_code);
        et_parent_phone = (EditText) findViewById(R.id.et_parent_phone);
        btn_edit_student = (Button) findViewById(R.id.btn_edit_student);
        et_class_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 25 characters keeps the first 20 and puts the caret at 20. The setText
                // call fires this callback again, but the length is then 20, so it does not loop.
                if (s != null && s.length() > 20) {
                    et_class_code.setText(s.subSequence(0, 20));
                    et_class_code.setSelection(20);
                }
            }
        });
        btn_edit_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddTeacher();
            }
        });
        mLayoutScrollView = (ScrollView) findViewById(R.id.layout_scrollview);
        mLayoutScrollView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        mLayoutScrollView.getWindowVisibleDisplayFrame(rect);
                        // This is the part of the root view hidden below the visible frame. For
                        // example, a 1920 px root with the visible bottom at 1100 gives 820, which
                        // is above the 100 px threshold, so the keyboard is treated as open.
                        int rootInvisibleHeight = mLayoutScrollView.getRootView()
                                .getHeight() - rect.bottom;
                        // 软键盘弹出时，滚动使当前焦点控件可见
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            View focus = getCurrentFocus();
                            if (focus != null) {
                                focus.getLocationInWindow(location);
                                // scrollBy is relative. If the focused field ends at
                                // 1300 and the visible bottom is 1100, this scrolls down by 300,
                                // leaving a 100 px margin.
                                int scrollHeight = (location[1] + focus.getHeight()) - rect.bottom;
                                // Scrolls only when the focused field's bottom lies below the
                                // visible area. Fields already in view leave the scroll position
                                // unchanged.
                                if (rect.bottom < location[1] + focus.getHeight()) {
                                    mLayoutScrollView.scrollBy(0, scrollHeight + 100);
                                }
                            }
                        } else {
                            // This runs on every global layout pass while the keyboard is closed,
                            // so it returns the form to the top each time.
                            mLayoutScrollView.scrollTo(0, 0);
                        }
                    }
                });
    }

    private void confirmAddTeacher() {
        teacherConfirmReq();
    }

    /**
     * 校验输入后提交添加老师请求
     */
    private void teacherConfirmReq() {
        String student_name = et_student_name.getText()
                .toString()
                .trim();
        // The checks run in field order and return at the first failure, so only one toast shows.
        // Trimming means input made only of spaces is treated as empty.
        if (StringUtils.strEmpty(student_name)) {
            UIUtils.showShortToast("学生姓名不能为空");
            return;
        }
        String student_number = et_class_code.getText()
                .toString()
                .trim();
        if (StringUtils.strEmpty(student_number)) {
            UIUtils.showShortToast("学号不能为空");
            return;
        }
        String teacherPhone = et_parent_phone.getText()
                .toString()
                .trim();
        // The phone field has no separate emptiness check. It must only pass isPhone.
        if (!StringUtils.isPhone(teacherPhone)) {
            UIUtils.showShortToast("家长手机号码格式错误");
            return;
        }
        // Both callbacks below hide this progress indicator again.
        showLoadProgress();
        TeacherAddRequest req = new TeacherAddRequest(this);
        // Uses the account and class id from the extras as they arrived, possibly null.
        req.setPhone(teacherAccount);
        req.setClass_id(teacherClassId);
        req.setResource_id(studyResourceBean.getmResId());
        req.setStudent_name(et_student_name.getText()
                .toString());
        req.setStudent_number(et_class_code.getText()
                .toString());
        req.setFamily_phone(et_parent_phone.getText()
                .toString());
        req.setUiDataListener(new UIDataListener<TeacherCheckRes>() {
            @Override
            public void onSuccess(TeacherCheckRes teacherCheckRes) {
                hidenLoadProgress();
                // The response body is not read. Success marks this resource as having a teacher
                // and flags the learn tab, the work tab and the work-tab cards for refresh.
                EtsUtils.setIsAddTeacher(studyResourceBean.getmResId(), true);
                EtsUtils.setLearnTabFlushFlag(true);
                EtsUtils.setWorkTabFlushFlag(true);
                EtsUtils.setWorkTabCardFlushFlag(true);
                // MyStudyResourceAct.onActivityResult also treats 8 as a reload trigger.
                setResult(8);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                hidenLoadProgress();
                // For error code "40022" the server's own message is shown. Any other code goes to
                // showErrorMsg with only the code.
                if (TextUtils.equals("40022", errorCode)) {
                    UIUtils.showShortToast(errorMessage);
                } else {
                    UIUtils.showErrorMsg(errorCode);
                }
            }
        });
        req.sendPostRequest();
    }
}
