/*
 * Validates user input for login, phone binding and password changes, returning true when the
 * value passes. Most checks show a message box with a Chinese error text when they fail. The two
 * login checks also report a "1002" failure event under the app-login analytics module. Regex
 * checks go through isWellFormed, which compiles the pattern on every call. checkPhoneNum shows
 * nothing, so it suits silent validation.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternCheck {

	private static final String CHANGYAN_LOGINNAME_ERROR = "请输入您的畅言账号~";
	
	private static String LOGIN_NAME_EMPTY = "请输入学号或者手机号";
	private static String PWD_EMPTY = "请输入登录密码";
	private static String NAME_EMPTY = "请输入姓名";
	private static final String POHONE_NUM_ERROR = "请输入正确的手机号";
	private static final String VERIFICATION_ERROR = "验证码错误";
	public static final String LOGIN_NAME_PWD_ERROR = "账号密码错误";
	public static final String PASSWORD_TYPE_ERROR = "密码仅包含数字、字母、下划线";
	public static final String PASSWORD_LENGTH_ERROR = "请输入正确的密码";
	public static final String PASSWORD_SAME_OLD = "密码过于简单";
	public static final String PASSWORD_NOTEQUAL = "密码不一致";
	public static final String ENSURE_PASSWORD_EMPTY = "请输入正确的确认密码";
	public static final String NEW_PASSWORD_EMPTY = "请输入正确的密码";
	private static final String EMAIL_PATTERN = "^[\\w\\-\\.]+@[\\w\\-\\.]+(\\.\\w+)+$";
	/**
	 * Letters, digits and underscore only, at least one character. checkNewPassword uses it.
	 */
	private static final String BASE_PATTERN = "^[0-9a-zA-Z_]+$";
	/**
	 * Like BASE_PATTERN, but also admits the CJK ideograph range U+4E00 to U+9FA5.
	 */
	private static final String NORMAL_PATTERN = "^[0-9a-zA-Z_\u4e00-\u9fa5]+$";
	
	/**
	 * Rejects only null or empty input. A whitespace-only name passes.
	 */
	public static boolean checkChangyanLoginName(Context context, String loginName) {
		if (!TextUtils.isEmpty(loginName)) {
			return true;
		} else {
			MessageBox.showInfo(context, CHANGYAN_LOGINNAME_ERROR);
			return false;
		}
	}
	
	public static boolean checkChangyanLoginPwd(Context context, String loginPwd) {
		if (!TextUtils.isEmpty(loginPwd)) {
			return true;
		} else {
			MessageBox.showInfo(context, PWD_EMPTY);
			return false;
		}
	}
	
	/**
	 * Same emptiness test as checkChangyanLoginName, but a failure is also reported with
	 * failed=mobile_invalid before the message appears.
	 */
	public static boolean checkLoginName(Context context, String loginName) {
		if (!TextUtils.isEmpty(loginName)) {
			return true;
		} else {
			Map<String, String> info = new HashMap<String, String>();
			info.put("failed", "mobile_invalid");
			LogInfoClient.getInstance().report(LogModule.Module.APPLOGIN.name, "1002", info);
			MessageBox.showInfo(context, LOGIN_NAME_EMPTY);
			return false;
		}
	}
	
	public static boolean checkLoginPwd(Context context, String loginPwd) {
		if (TextUtils.isEmpty(loginPwd)) {
			Map<String, String> info = new HashMap<String, String>();
			info.put("failed", "pwd_invalid");
			LogInfoClient.getInstance().report(LogModule.Module.APPLOGIN.name, "1002", info);
			MessageBox.showInfo(context, PWD_EMPTY);
			return false;
		} else if (loginPwd.length() >= 6 && loginPwd.length() <= 16) {
			return true;
		} else {
			Map<String, String> info = new HashMap<String, String>();
			info.put("failed", "pwd_invalid");
			LogInfoClient.getInstance().report(LogModule.Module.APPLOGIN.name, "1002", info);
			MessageBox.showInfo(context, PASSWORD_LENGTH_ERROR);
			return false;
		}
	}
	
	public static boolean checkUserName(Context context, String userName) {
		if (!TextUtils.isEmpty(userName)) {
			return true;
		} else {
			MessageBox.showInfo(context, NAME_EMPTY);
			return false;
		}
	}
	
	public static boolean checkPhoneNumInBind(Context context, String phoneNum) {
		// Any 11 digits starting with 1 pass, such as 12345678901, which makes this looser than
		// checkPhoneNum.
		if ( (phoneNum != null) && (phoneNum.length() == 11) && (isWellFormed(phoneNum, "^[1][0-9]{10}$")) ) {
			return true;
		} else {
			MessageBox.showInfo(context, POHONE_NUM_ERROR);
			return false;
		}
	}
	
	public static boolean checkPhoneNum(String phoneNum) {
		// The second digit must be 3, 4, 5, 7 or 8, so 13812345678 passes but 16612345678 fails.
		if ( (phoneNum != null) && (phoneNum.length() == 11) && (isWellFormed(phoneNum, "^[1][34578][0-9]{9}$")) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean checkVerCode(Context context, String verCode) {
		if (verCode != null && verCode.length() > 0) {
			return true;
		} else {
			MessageBox.showInfo(context, VERIFICATION_ERROR);
			return false;
		}
	}
	
	public static boolean checkNewPassword(Context context, String newpassword) {
		if (TextUtils.isEmpty(newpassword)) {
			MessageBox.showInfo(context, "新密码为空");
			return false;
		} else if (newpassword.length() < 6 || newpassword.length() > 16) {
			MessageBox.showInfo(context, "新密码必须为6-16位");
			return false;
		} else if (!isWellFormed(newpassword, BASE_PATTERN)) {
			MessageBox.showInfo(context, PASSWORD_TYPE_ERROR);
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean checkEnsurePassword(Context context, String ensure_password) {
		if (TextUtils.isEmpty(ensure_password)) {
			MessageBox.showInfo(context, "确认密码为空");
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean checkOriPassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			MessageBox.showInfo(context, "当前密码为空");
			return false;
		} else {
			return true;
		}

	}
	
	public static boolean checkPasswordEqual(Context context, String password_source, String password) {
		// password_source must not be null. A null password simply counts as different.
		if (!password_source.equals(password)) {
			MessageBox.showInfo(context, PASSWORD_NOTEQUAL);
			return false;
		} else {
			return true;
		}
		
	}
	
	public static boolean checkPasswordFormat(Context context, String password) {
		// Rejects a new password identical to the one saved under key_StudentPwd. The empty
		// default applies when nothing is saved.
		String oldPassword = PreferencesUtil.getString("key_StudentPwd", "");
		if (oldPassword.equals(password)) {
			MessageBox.showInfo(context, PASSWORD_SAME_OLD);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * matches() requires the whole input to fit the pattern. strInput must not be null.
	 */
	public static boolean isWellFormed(String strInput, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(strInput);
        return m.matches();
	}
}
