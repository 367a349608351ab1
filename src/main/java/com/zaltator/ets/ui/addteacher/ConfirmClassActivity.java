/*
 * Lets the user pick one of a teacher's classes and passes that choice on to student-info entry.
 * initData reads a teacher record, a study resource and an account from the intent extras, shows
 * the teacher's avatar, name and the school of the first class, and fills the list. Tapping a
 * class stores its name and id and asks for confirmation, and confirming starts
 * EditStudentInfoActivity for a result. That result is passed up to this activity's caller, and
 * the activity closes unless the result is cancelled.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.AddClassAdapter;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.teacher.ClassBean;
import com.zaltator.ets.request.teacher.TeacherClassRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmClassActivity extends BaseActivity {
	/**
	 * Extra key under which the caller passes the TeacherClassRes that initData reads.
	 */
	public static final String KEY_TEACHER_ADD_RES = "key_teacher_add_res";
	/**
	 * Key for the chosen class id handed on to EditStudentInfoActivity.
	 */
	public static final String KEY_TEACHER_ADD_CLASSID = "key_teacher_add_classid";

	private CircleImageView teacherIcon;
	private TextView teacherName;
	private TextView teacherSchool;
	private ListView lv;
	private TeacherClassRes teacherClassRes;
	/**
	 * Backing list shared with addClassAdapter; initData replaces its contents in place so the
	 * adapter sees them.
	 */
	private List<ClassBean> list;
	private AddClassAdapter addClassAdapter;
	private String teacherClassName = "";// 选择的班级名字
	/**
	 * Set on each tap, even when the user then chooses to pick again in the dialog.
	 */
	private String teacherClassId = "";// 选择的班级id
	private StudyResourceBean studyResourceBean;// 教材
    private String teacherAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_confirm_classname);
		initView();
		initData();
	}

	public void initView() {
		initTitle("", "选择你的班级", "");
		teacherIcon = (CircleImageView) findViewById(R.id.civ_teacher_avatar);
		teacherName = (TextView) findViewById(R.id.tv_teacher_name);
		teacherSchool = (TextView) findViewById(R.id.tv_teacher_school);
		lv = (ListView) findViewById(R.id.lv_classlist);
		list = new ArrayList<ClassBean>();
		addClassAdapter = new AddClassAdapter(this, list);
		lv.setAdapter(addClassAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				setSelectItemEvnet(position);
			}
		});
	}

	/**
	 * 提示选择班级内容
	 *
	 * @param position
	 */
	public void setSelectItemEvnet(final int position) {
		ClassBean classBean = list.get(position);
		teacherClassName = classBean.getClass_name();
		teacherClassId = classBean.getId();
		// Builds the question from the year name, a space, then the grade name and class name run
		// together; for example year "A", grade "B" and class "C" give "A BC".
		String tips = String.format("确定你在%s班吗?", classBean.getYear_name() + " " + classBean.getGrade_name() + teacherClassName);
		DialogUtils.showOkCancelDlg(this, tips, "是的", "重选", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAddTeacher();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void confirmAddTeacher() {
		// An empty or null class id stops here with a toast instead of opening the next screen.
		if (TextUtils.isEmpty(teacherClassId)) {
			UIUtils.showShortToast("请选择班级");
			return;
		}

		Intent intent = new Intent(this, EditStudentInfoActivity.class);
		Bundle bundle = new Bundle();
		// Passes on the study resource and teacher account received in initData unchanged,
		// together with the chosen class id.
		bundle.putSerializable("StudyResourceBean", studyResourceBean);
		bundle.putString(KEY_TEACHER_ADD_CLASSID, teacherClassId);
		bundle.putString("key_add_teacher_account", teacherAccount);
		intent.putExtras(bundle);
		// Request code 0; onActivityResult does not check it.
		startActivityForResult(intent, 0);
	}

	public void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				teacherClassRes = (TeacherClassRes) bundle
						.get(KEY_TEACHER_ADD_RES);
				studyResourceBean = (StudyResourceBean)bundle.get("StudyResourceBean");
                teacherAccount = bundle.getString("key_add_teacher_account");
			}
		}
		// With no teacher record, the header stays blank and the list stays empty.
		if (null != teacherClassRes) {
			if (!TextUtils.isEmpty(teacherClassRes.getCover())) {
				teacherIcon.setAvatarUrl(teacherClassRes.getCover(),
						R.mipmap.user_def_icon);
			}
			teacherName.setText(teacherClassRes.getName());
			List<ClassBean> data = teacherClassRes.getClassBeanList();
			// The school shown comes from the first class only; an empty or null class list leaves
			// both the school text and the list untouched.
			if (null != data && data.size() != 0) {
				teacherSchool.setText(data.get(0).getSchool_name());
				list.clear();
				list.addAll(data);
				addClassAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the child's result code to this activity's caller. Any result other than
		// cancelled also closes this screen, while cancelled brings the user back to the class
		// list.
		setResult(resultCode);
		if (RESULT_CANCELED != resultCode){
			finish();
		}
	}
}
