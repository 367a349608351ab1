/*
 * Shows a teacher found by an earlier check: avatar, name, city with school, and grade with class.
 * On confirm it passes the same data on to EditStudentInfoActivity. Both beans arrive as
 * serializable intent extras. initData reads them before initView, which needs them to fill the
 * views. The next screen's result code becomes this screen's result, and the screen closes unless
 * that result is a cancel. teacherConfirmReq sends an add-teacher POST and closes with result 8 on
 * success.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.teacher.TeacherAddRequest;
import com.zaltator.ets.request.teacher.TeacherCheckRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

public class ConfirmTeacherActivity extends BaseActivity {
    /**
     * 老师的信息
     */
    public static final String KEY_TEACHER_ADD_RES = "key_teacher_add_res";
    private CircleImageView mCivTeacherAvatar;
    private TextView mTvTeacherName;
    private TextView mTvSchoolName;
    private TextView mTvClassName;
    private Button mBtnConfirmAddTeacher;
    private TeacherCheckRes teacherAddRes;
    private StudyResourceBean studyResourceBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirm_teacher_info);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // extras.get returns an Object, which is cast to the bean type. Either field stays
                // null when its extra is absent.
                teacherAddRes = (TeacherCheckRes) extras.get(KEY_TEACHER_ADD_RES);
                studyResourceBean = (StudyResourceBean) extras.get("StudyResourceBean");
            }
        }
    }
    private void initView() {
        initTitle("","确认老师信息","");
        //头像
        mCivTeacherAvatar = findViewById(R.id.civ_teacher_avatar);
        // Requires the teacher extra, since it is read here and in the next step without a check.
        mCivTeacherAvatar.setAvatarUrl(teacherAddRes.getCover());
        //老师名称
        mTvTeacherName = findViewById(R.id.tv_teacher_name);
        mTvTeacherName.setText(teacherAddRes.getName());
        //学校
        mTvSchoolName = findViewById(R.id.tv_school_name);
        if(teacherAddRes!=null){
            // Joins city and school with no separator. City "A" and school "B" show as "AB".
            mTvSchoolName.setText(teacherAddRes.getCity()+teacherAddRes.getSchool_name());
        }
        //班级
        mTvClassName = findViewById(R.id.tv_class_name);
        if(studyResourceBean!=null){
            // Shown only when the resource bean exists. Grade "八年级" and class "3" give "八年级(3)班".
            mTvClassName.setText(studyResourceBean.getmGradName()+"("+teacherAddRes.getClass_name()+")班");
        }
        //确认添加老师
        mBtnConfirmAddTeacher = findViewById(R.id.btn_confirm_add_teacher);
        mBtnConfirmAddTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddTeacher();
            }
        });
    }

    private void confirmAddTeacher() {
        // Forwards both beans unchanged under the same keys, so the next screen reads them the way
        // initData does, and the teacher's phone as the account that the next screen sends.
        Intent intent = new Intent(ConfirmTeacherActivity.this, EditStudentInfoActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_TEACHER_ADD_RES,teacherAddRes);
        extras.putSerializable("StudyResourceBean",studyResourceBean);
        extras.putString("key_add_teacher_account", teacherAddRes.getPhone());
        intent.putExtras(extras);
        // Uses request code 0. onActivityResult does not look at the request code.
        startActivityForResult(intent,0);
    }

    private void teacherConfirmReq() {
        showLoadProgress();//显示等待加载的对话框
        TeacherAddRequest teacherAddRequest = new TeacherAddRequest(ConfirmTeacherActivity.this);
        teacherAddRequest.setPhone(teacherAddRes.getPhone());
        teacherAddRequest.setClass_name(teacherAddRes.getClass_name());
        teacherAddRequest.setResource_id(studyResourceBean.getmResId());
        teacherAddRequest.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone baseRespone) {
                hidenLoadProgress();
                // Reports success to the caller with result code 8 before closing.
                setResult(8);
                finish();
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                hidenLoadProgress();
                // Only the error code is shown; errorMsg is not displayed.
                UIUtils.showErrorMsg(errorCode);
            }
        });
        teacherAddRequest.sendPostRequest();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the child's result code up unchanged, so a success further along also reaches
        // this screen's caller. A cancel keeps this screen open, and the returned data intent is
        // not forwarded.
        setResult(resultCode);
        if(resultCode != RESULT_CANCELED){
            finish();
        }
    }
}
