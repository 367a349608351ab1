/*
 * Lets a student look up a teacher by phone or teacher id for a chosen study resource. The
 * StudyResourceBean comes from the intent extras or saved state and is saved again for recreation.
 * addTeacher sends a TeacherClassRequest. A teacher with classes opens ConfirmClassActivity for a
 * result, passing the search result, the resource bean and the typed account, while no classes or
 * an error leads to a dialog or toast. A global layout listener keeps the focused field above the
 * soft keyboard, and onActivityResult passes the confirm page's result up and closes this screen
 * unless it was cancelled.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.teacher.TeacherClassRequest;
import com.zaltator.ets.request.teacher.TeacherClassRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * 添加老师入口，输入老师账号，再次确认
 */
public class AddTeacherActivity extends BaseActivity {


	/**
	 * 前一个页面携带的参数，教材数据Bean
	 */
	public static final String KEY_STUDY_RESOURCE_BEAN = "StudyResourceBean";
	/**
	 * 下一个页面携带的参数，教师的账号
	 */
	public static final String KEY_ADD_TEACHER_ACCOUNT = "key_add_teacher_account";
	/**
	 * 页面的滚动view
	 */
	private ScrollView mLayoutScrollView;

	/**
	 * 老师的手机号
	 */
	private EditText mEtTeacherPhone;
	/**
	 * 搜索老师账户的按钮
	 */
	private Button mBtnAddTeacher;
	private StudyResourceBean studyResourceBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_teacher_activity);


		// Restores the bean after recreation, before initData reads the intent.
		if(savedInstanceState!=null)
			studyResourceBean = (StudyResourceBean) savedInstanceState.get(KEY_STUDY_RESOURCE_BEAN);

		// initData assigns from the intent extras whenever an intent exists, so its value replaces
		// the restored one.
		initData();
		// finish() does not leave onCreate, so the title and views below are still set up before
		// the screen closes.
		if (studyResourceBean==null) {
			finish();
		}

		initTitle("", "添加老师", "");
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Guard so putSerializable never runs on a null bundle.
		if (outState==null)
			outState = new Bundle();
		outState.putSerializable(KEY_STUDY_RESOURCE_BEAN, studyResourceBean);
		super.onSaveInstanceState(outState);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			studyResourceBean = (StudyResourceBean) intent.getExtras().get(KEY_STUDY_RESOURCE_BEAN);
		}
	}

	private void initView() {
		mEtTeacherPhone = (EditText)findViewById(R.id.et_teacher_phone);
		mBtnAddTeacher = (Button)findViewById(R.id.btn_add_teacher);
		mBtnAddTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addTeacher();
			}
		});

		mLayoutScrollView = (ScrollView)findViewById(R.id.layout_scrollview);
		mLayoutScrollView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						mLayoutScrollView.getWindowVisibleDisplayFrame(r);

						// Root height minus the visible bottom is the height hidden by the
						// keyboard; more than 100 pixels is treated as the keyboard being open.
						int screenHeight = mLayoutScrollView.getRootView().getHeight();
						int heightDifference = screenHeight - r.bottom;
						if (heightDifference > 100) {
							int location[] = new int[2];
							View currView = AddTeacherActivity.this.getCurrentFocus();
							if (currView != null) {
								currView.getLocationInWindow(location);
								// scrollTo is absolute. E.g. visible bottom 1100, focused view at
								// y 1000 with height 150: needMove = 1150 - 1100 = 50, so the page
								// scrolls to its current offset plus 50.
								int needMove = location[1]  + currView.getHeight() - r.bottom;
								// Scrolls only when the focused view's bottom lies below the
								// visible area; a view that is already visible stays where it is.
								if (r.bottom < location[1] + currView.getHeight()) {
									mLayoutScrollView.scrollTo(0, mLayoutScrollView.getScrollY() + needMove);
								}
							}
						} else {
							// With the keyboard closed, the page returns to the top.
							mLayoutScrollView.scrollTo(0, 0);
						}
					}
				});
	}

	/**
	 * 添加老师：搜索老师账号
	 */
	private void addTeacher() {
		// Trimmed so surrounding spaces are not sent as part of the account.
		final String teacherPhone = mEtTeacherPhone.getText().toString().trim();
		if(StringUtils.strEmpty(teacherPhone)) {
			UIUtils.showShortToast("老师账号不能为空");
			return;
		}
		// Both callbacks hide this progress before handling the result.
		showLoadProgress();
		TeacherClassRequest request = new TeacherClassRequest(this);
		request.setResource_id(studyResourceBean.getmResId());
		request.setPhone_or_teacherid(teacherPhone);
		request.setUiDataListener(new UIDataListener<TeacherClassRes>() {
			@Override
			public void onSuccess(TeacherClassRes data) {
				hidenLoadProgress();
				searchTeacherAccountSucess(data, teacherPhone);
			}
			@Override
			public void onError(String errorCode, String errorMessage) {
				hidenLoadProgress();
				searchTeacherAccountError(errorCode, errorMessage);
			}
		});
		request.sendPostRequest();
	}

	/**
	 * 搜索老师账户成功后的处理
	 * @param data 搜索结果
	 * @param teacherPhone 老师账号
	 */
	public void searchTeacherAccountSucess(TeacherClassRes data, String teacherPhone) {
		// The teacher exists but the response has an empty class list, so there is nothing to
		// confirm.
		if (data.getClassBeanList().size() == 0) { // 搜索到老师账号，但还没创建班级
			DialogUtils.showOkDlg(this,
					"你的老师还没有创建班级噢，\n请老师创建班级后再添加吧。",
					"我知道了", null);
		} else { // 跳转到下一个页面
			Intent intent = new Intent(this, ConfirmClassActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_teacher_add_res", data);
			bundle.putSerializable(KEY_STUDY_RESOURCE_BEAN, studyResourceBean);
			bundle.putString(KEY_ADD_TEACHER_ACCOUNT, teacherPhone);
			intent.putExtras(bundle);
			// Request code 0 is not checked in onActivityResult; any result from the confirm page
			// is handled the same way.
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 搜索老师账户错误的处理
	 * @param errorCode 错误码
	 * @param errorMessage 错误提示信息
	 */
	public void searchTeacherAccountError(String errorCode, String errorMessage) { // 网络请求返回错误
		// 80004 gets a fixed dialog, 40022 shows the server's own message, and every other code is
		// passed to showErrorMsg.
		if(TextUtils.equals("80004", errorCode)) { // 老师不存在
    		DialogUtils.showOkDlg(this,
					"无法找到相对应的老师，请确认\n老师已经注册并输入正确的账号",
					"我知道了", null);
		} else if(TextUtils.equals("40022", errorCode)) {
			UIUtils.showShortToast(errorMessage);
		} else {
			UIUtils.showErrorMsg(errorCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the confirm page's result code to this activity's caller; RESULT_CANCELED, as
		// after pressing back, keeps this screen open for another search.
		super.setResult(resultCode); // 告诉前一个页面，这次的操作进度
		if (resultCode != RESULT_CANCELED)	{
			finish();
		}
	}
}
