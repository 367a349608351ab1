/*
 * Keeps the signed-in user's session and profile in one private SharedPreferences file, one string
 * key per field, so they outlive a restart of the app. The string getters return "" for a field
 * never written, and the setters store null as "", so callers never get null back from them.
 * isLogined needs both the flag and a non-empty token. The avatar is stored only as a file path;
 * getUserAvatar decodes it when asked and keeps the bitmap in memory for that path, and logout
 * wipes every key except the phone and drops that bitmap.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltator.ets.R;

import java.io.File;

/**
 * <b>登录用户信息</b>
 * The signed-in user, kept in SharedPreferences so that a login survives a restart of the app.
 */
public class UserLoginInfo {

    private static final String PREF_NAME = "user_login_info";

    private static final String KEY_IS_LOGINED = "is_logined";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_SCHOOL_YEAR_NAME = "school_year_name";
    private static final String KEY_SCHOOL_YEAR_ID = "school_year_id";
    private static final String KEY_GRADE_NAME = "grade_name";
    private static final String KEY_GRADE_ID = "grade_id";
    private static final String KEY_PROVINCE_NAME = "province_name";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_CITY_ID = "city_id";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    /** Decoded avatar, kept while its path is unchanged. */
    private Bitmap mAvatarBitmap;
    private String mAvatarBitmapPath;

    public UserLoginInfo(Context context) {
        // The application context is kept, so the instance can outlive whatever screen built it;
        // EtsApplication holds it in a static field.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as "", never null.
     */
    private String get(String key) {
        return mPrefs.getString(key, "");
    }

    private void put(String key, String value) {
        // Each put is its own edit, and apply() updates memory at once while writing to disk in
        // the background.
        mPrefs.edit().putString(key, value == null ? "" : value).apply();
    }

    /** Logged in: marked so and holding a token. */
    public boolean isLogined() {
        // The flag alone is not enough: after setIsLogined(true) with an empty token, this still
        // returns false.
        return mPrefs.getBoolean(KEY_IS_LOGINED, false) && !TextUtils.isEmpty(getToken());
    }

    public void setIsLogined(boolean isLogined) {
        mPrefs.edit().putBoolean(KEY_IS_LOGINED, isLogined).apply();
    }

    public String getPhone() {
        return get(KEY_PHONE);
    }

    public void setPhone(String phone) {
        put(KEY_PHONE, phone);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    /**
     * @param path local file of the avatar picture
     */
    public void setUserAvatar(String path) {
        put(KEY_USER_AVATAR, path);
    }

    /**
     * The avatar from its local file, or the default student avatar when there is none.
     */
    public Bitmap getUserAvatar() {
        String path = get(KEY_USER_AVATAR);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // The file is decoded only when nothing is cached or the stored path has changed;
            // after setUserAvatar with a new crop path, the next call decodes once and later calls
            // reuse that bitmap.
            if (mAvatarBitmap == null || !path.equals(mAvatarBitmapPath)) {
                mAvatarBitmap = BitmapFactory.decodeFile(path);
                mAvatarBitmapPath = path;
            }
            // decodeFile gives null for a file it cannot read, so the method falls through to the
            // default, and the next call tries to decode again.
            if (mAvatarBitmap != null) {
                return mAvatarBitmap;
            }
        }
        // The default avatar is decoded afresh on every call; it is not cached.
        return BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.def_student_avatar);
    }

    public void setUserSchoolYearName(String schoolYearName) {
        put(KEY_SCHOOL_YEAR_NAME, schoolYearName);
    }

    public String getUserSchoolYearId() {
        return get(KEY_SCHOOL_YEAR_ID);
    }

    public void setUserSchoolYearId(String schoolYearId) {
        put(KEY_SCHOOL_YEAR_ID, schoolYearId);
    }

    public void setUserGradeName(String gradeName) {
        put(KEY_GRADE_NAME, gradeName);
    }

    public String getUserGradeId() {
        return get(KEY_GRADE_ID);
    }

    public void setUserGradeId(String gradeId) {
        put(KEY_GRADE_ID, gradeId);
    }

    public void setUserProvinceName(String provinceName) {
        put(KEY_PROVINCE_NAME, provinceName);
    }

    public void setUserProvinceId(String provinceId) {
        put(KEY_PROVINCE_ID, provinceId);
    }

    public void setUserCityName(String cityName) {
        put(KEY_CITY_NAME, cityName);
    }

    public void setUserCityId(String cityId) {
        put(KEY_CITY_ID, cityId);
    }

    /**
     * Forgets the session and the profile. The phone is kept so the login screen can offer it
     * again.
     */
    public void logout() {
        String phone = getPhone();
        // Editor.clear() runs before the puts of the same edit whatever their order, so the phone
        // written here survives the clear.
        mPrefs.edit().clear().putString(KEY_PHONE, phone).apply();
        // The cached bitmap goes too, so a later user cannot see the previous user's avatar.
        mAvatarBitmap = null;
        mAvatarBitmapPath = null;
    }

    public String getUserGradeName() {
        return get(KEY_GRADE_NAME);
    }

    public String getUserSchoolYearName() {
        return get(KEY_SCHOOL_YEAR_NAME);
    }
}
