/*
 * Builds a form for a student's name, class code and parent phone number, and checks the input
 * when the submit button is pressed. onCreate inflates the layout first, then initView looks up
 * each field and wires the button to the validator, so every field is set before a click can reach
 * it. Validation stops at the first check that fails and reports it with a short toast.
 */
package com.zaltator.ets.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

/**
 * 编辑学生信息界面
 * @FileName [文件名]:  EditStudentInfo.java
 * @Description [文件内容的描述]: 用户编辑学生信息界面.
 */
public class EditStudentInfo extends BaseActivity {
    /**
     * 学生头像
     */
    private CircleImageView mCivStudentIcon;

    /**
     * 学生姓名
     */
    private EditText mEtStudentName;

    /**
     * 班级号
     */
    private EditText mEtClassCode;

    /**
     * 家长手机号
     */
    private EditText mEtParentPhone;

    /**
     * 提交按钮
     */
    private Button mBtnEditStudentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_student_info);
        initView();
    }

    private void initView(){
        initTitle("", "编辑学生信息", "");

        mCivStudentIcon = (CircleImageView)findViewById(R.id.civ_student_avatar);
        // The avatar always starts as the default icon.
        mCivStudentIcon.setImageResource(R.mipmap.user_def_icon);

        mEtStudentName = (EditText)findViewById(R.id.et_student_name);

        mEtClassCode = (EditText)findViewById(R.id.et_class_code);

        mEtParentPhone = (EditText)findViewById(R.id.et_parent_phone);

        mBtnEditStudentInfo = (Button)findViewById(R.id.btn_edit_student);
        mBtnEditStudentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStudentInfo();
            }
        });
    }

    /**
     * 编辑学生信息
     */
    private void editStudentInfo(){
        // The checks run in the order name, class code, phone, and only the first failing field is
        // reported. For example, an empty name together with a bad phone shows just the name
        // message.
        String userName = mEtStudentName.getText().toString();
        if(StringUtils.strEmpty(userName)){
            UIUtils.showShortToast("用户名称不能为空");
        }else{
            String classCode = mEtClassCode.getText().toString();
            if(StringUtils.strEmpty(classCode)){
                UIUtils.showShortToast("班级号为空");
            }else {
                String parentPhone = mEtParentPhone.getText().toString();
                // Unlike the two text fields, the phone is checked for format by
                // StringUtils.isPhone, not just for being empty.
                if(!StringUtils.isPhone(parentPhone)){
                    UIUtils.showShortToast("家长手机号格式错误");
                }else {
                    // Reached only when all three checks pass.
                    UIUtils.showShortToast("编辑学生信息成功");
                }
            }
        }
    }
}
