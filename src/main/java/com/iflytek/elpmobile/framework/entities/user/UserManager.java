/*
 * Keeps the signed-in user (a parent, a student or a tourist) in one process-wide instance and
 * persists it so it survives restarts. Login JSON goes into parseUserInfo, which saves the raw
 * string and role to a cache file mirrored in preferences, then fills the in-memory role and
 * parent or student record. Most getters are lazy: when the role or record is still null they call
 * getUserByCache, which reads that file (or the preference if the file is empty) and re-parses it
 * with isFromCache set so nothing is written back or reported again. Role-aware getters answer
 * from the parent's current child when the user is a parent, and from the student record
 * otherwise.
 */
package com.iflytek.elpmobile.framework.entities.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {

    public static final String TAG = "UserManager";

    /**
     * Preference key that mirrors the "user" cache file; the file is read first and this key only
     * when the file is null or empty.
     */
    public static final String KEY_USER_CACHE = "KEY_USER_CAHCE";
    public static final String KEY_USER_TAG = "KEY_USER_TAG";
    public static final String KEY_USER_ROLE = "KEY_USER_ROLE";

    /**
     * Each value's string is what gets written to the role cache and compared with the cached role
     * and the JSON "role" field.
     */
    public static enum RoleType {
        STUDENT("student"),
        PARENT("parent"),
        TOURIST("tourist");
        private String value;
        RoleType(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Null means the role has not been resolved in this process yet, which is the signal for the
     * lazy getters to load from cache.
     */
    private RoleType mRoleType = null;

    private ParentInfo mParInfo;
    private ChildInfo mStuInfo;
    private VirtualTagInfo mTagInfo;

    /**
     * 组织用户的组标识
     */
    private List<String> roles; // 每个用户可能有多个角色


    /**
     * 是否绑定了组织
     */
    private boolean hasOrg;




    /**
     * 创建方式
     */
    private String createdBy;

    /**
     * 本次登录方式
     */
    private String currentloginType;

    /**
     * 帐号来源
     * mobile：表示手机帐号
     */
    private String accountType;

    /**
     * 学生用户所有的帐号
     */
    private List<ChildInfo> accounts;


    /**
     * 第三方登录unionId
     */
    private String unionId;
    /**
     * 第三方登录openId
     */
    private String openId;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UserManager sInstance;

    public String getPopBind() {
        return popBind;
    }

    public void setPopBind(String popBind) {
        this.popBind = popBind;
    }

    private String popBind;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads only the role cache, not the full user JSON, and only records the role when it is
     * "tourist", so any other cached role leaves mRoleType null here.
     */
    public boolean isTourist() {
        if (mRoleType == null) {
            String role = getUserRoleByCache();
            if (RoleType.TOURIST.getValue().equals(role)) {
                mRoleType = RoleType.TOURIST;
            }
        }

        return mRoleType == RoleType.TOURIST;
    }


    /**
     * Persists the role as well, so a later process finds "tourist" through isTourist or getToken
     * without any user JSON.
     */
    public void setTouristRoleType() {
        mRoleType = RoleType.TOURIST;
        saveUserRoleToCache(RoleType.TOURIST.getValue());
    }

    /**
     * May trigger a full cache load and parse as a side effect, so the first call after a restart
     * can set the parent or student record too.
     */
    public boolean isParent() {

        if(mRoleType == null){
            getUserByCache();
        }

        if(mRoleType!=null){
            saveLog(String.format("%s%s", "RoleType:isParent():\t", mRoleType.getValue()));
        }else{
            saveLog(String.format("%s%s", "RoleType:isParent():\t", "角色为空"));
        }

        return mRoleType == RoleType.PARENT;
    }

    /**
     * Resolves the role first; a tourist or an unresolved role gives null, as does a resolved role
     * whose record is missing.
     */
    public String getUserId() {

        if (isParent()) {
            if (getParentInfo() != null) {
                return getParentInfo().getId();
            }
        } else if (isStudent()) {
            if (getStudentInfo() != null) {
                return getStudentInfo().getId();
            }
        }

        return null;
    }

    public String getStudentUserId() {
        return getStudentInfo() == null ? null : getStudentInfo().getId();
    }


    public String getStudentCode() {
        return getInstance().getStudentInfo() == null ? null : getInstance().getStudentInfo().getUserInfo().getCode();
    }

    /**
     * Same lazy load as isParent; a cached role other than student or parent leaves mRoleType
     * unchanged, so this returns false.
     */
    public boolean isStudent() {

        if(mRoleType == null){
            getUserByCache();
        }

        if(mRoleType != null) {
            saveLog(String.format("%s%s", "RoleType:isStudent():\t", mRoleType.getValue()));
        }else {
            saveLog(String.format("%s%s", "RoleType:isStudent():\t", "角色为空"));
        }
        return mRoleType == RoleType.STUDENT;
    }


    /**
     * A user is either a parent or a student, so storing one record drops the other;
     * setStudentInfo mirrors this.
     */
    private void setParentInfo(ParentInfo userInfo) {
        mRoleType = RoleType.PARENT;
        mParInfo = userInfo;
        if (mStuInfo != null) {
            mStuInfo = null;
        }
    }

    private void setStudentInfo(ChildInfo userInfo) {
        mRoleType = RoleType.STUDENT;
        mStuInfo = userInfo;
        if (mParInfo != null) {
            mParInfo = null;
        }
    }

    public void setTagInfo(VirtualTagInfo tagInfo) {
        mTagInfo = tagInfo;
    }

    /**
     * May still return null when nothing is cached or the cached JSON fails to parse, since
     * getUserByCache swallows the error.
     */
    public RoleType getRole() {

        if(mRoleType == null){
            getUserByCache();
        }

        if(mRoleType == null){
            saveLog(String.format("%s%s", "RoleType:getRole():\t", "角色为空"));
        }

        return mRoleType;
    }

    /**
     * Parse errors, such as JSON without a "role" key, are logged and swallowed, so callers must
     * cope with a role that stays null.
     */
    private void getUserByCache(){
        String userCache = getUserInfoByCache();
        Logger.i(TAG, "userCache::" + (userCache == null ? 0 : userCache.length()));
        if (!TextUtils.isEmpty(userCache)) {
            try {
                parseUserInfo(userCache, true);
            } catch (Exception e) {
                Logger.i(TAG, "e::"+e.toString());
            }
        }

        // 把缓存数据写入日志
        saveLog(String.format("userCache::%s", userCache));
    }



    /**
     * A parent record is only set for the parent role, so for a student this reloads and re-parses
     * the cache on every call and still returns null.
     */
    public ParentInfo getParentInfo() {
        Logger.i(TAG, "getParentInfo");
        if (mParInfo == null) {
            Logger.i(TAG, "getParentInfo::mParInfo == null");
            getUserByCache();
        }

        return mParInfo;
    }

    /**
     * For a parent this returns the selected child rather than a student record; when no child is
     * selected it falls through to mStuInfo, which setParentInfo has cleared, so the result is
     * null.
     */
    public ChildInfo getStudentInfo() {
        if (isParent() && getParentInfo() != null && getParentInfo().getCurrChild() != null) {
            return getParentInfo().getCurrChild();
        }

        if (isStudent() && mStuInfo == null) {
            Logger.i(TAG, "getStudentInfo::mStuInfo == null");
            getUserByCache();
        }
        return mStuInfo;
    }

    public VirtualTagInfo getTagInfo() {
        Logger.i(TAG, "getTagInfo");
        if (mTagInfo == null) {
            Logger.i(TAG, "getTagInfo::mTagInfo == null");
            getUserByCache();
        }
        return mTagInfo;
    }

    /**
     * With a known role the token comes from the matching record; with no role it reads only the
     * role cache. A tourist read from cache yields "", while a TOURIST role already in memory
     * passes every branch and yields null, as does an unknown cached role.
     */
    public String getToken() {
        if (RoleType.PARENT == mRoleType) {
            return getParentInfo() == null ? "" : getParentInfo().getToken();
        } else if (RoleType.STUDENT == mRoleType) {
            return getStudentInfo() == null ? "" : getStudentInfo().getToken();
        } else if (mRoleType == null) {
            String role = getUserRoleByCache();
            if (RoleType.PARENT.getValue().equals(role)) {
                return getParentInfo() == null ? "" : getParentInfo().getToken();
            } else if (RoleType.STUDENT.getValue().equals(role)) {
                return getStudentInfo() == null ? "" : getStudentInfo().getToken();
            } else if (RoleType.TOURIST.getValue().equals(role)) {
                return "";
            }
        }
        return null;
    }

    /**
     * Looks only at the in-memory records and never loads the cache, so right after a restart this
     * can be false until some lazy getter has run.
     */
    public boolean isLogin() {
        return mParInfo != null || mStuInfo != null;
    }

    /**
     * Writing empty strings rather than deleting makes the next getUserByCache see an empty cache
     * and skip parsing; the account list, union id, open id, account type and createdBy are not
     * reset here.
     */
    public void clearUserInfo() {
        Logger.i(TAG, "clearUserInfo");
        mRoleType = null;
        mTagInfo = null;
        roles = null;
        hasOrg = false;
        if (mParInfo != null) {
            mParInfo = null;
            ParentInfo.clearCacheChildren();
        }
        if (mStuInfo != null) {
            mStuInfo = null;
        }

        saveUserInfoToCache("");
        saveUserRoleToCache("");

        saveLog(String.format("清除用户信息"));
    }

    public void saveUserAccountInfo(String strAccount, String strPsw, String loginType) {
        saveUserAccountInfo(true, strAccount, strPsw, loginType);
    }

    /**
     * A null account or password leaves the value stored earlier, and an empty login type is
     * skipped, but the login status flag is always written.
     */
    public void saveUserAccountInfo(boolean isLoginSuccess, String strAccount,
                                    String strPsw, String loginType) {
        if (strAccount != null) {
            PreferencesUtil.commit("key_StudentNumber", strAccount);
        }
        if (strPsw != null) {
            PreferencesUtil.commit("key_StudentPwd", strPsw);
        }
        if (!TextUtils.isEmpty(loginType)) {
            PreferencesUtil.commit("key_login_type", loginType);
        }
        PreferencesUtil.commit("key_login_status", isLoginSuccess);
    }

    /**
     * 保存第三方登录信息
     */
    public void saveOtherLoginInfo(boolean isLoginSuccess) {
        // Only non-empty values are written, so an earlier open id, union id or login type stays
        // stored when the current one is empty.
        if (!TextUtils.isEmpty(openId)) {
            PreferencesUtil.commit("key_login_other_openid", openId);
        }
        if (!TextUtils.isEmpty(unionId)) {
            PreferencesUtil.commit("key_login_other_uid", unionId);
        }
        if (!TextUtils.isEmpty(currentloginType)) {
            PreferencesUtil.commit("key_login_type", currentloginType);
        }
        PreferencesUtil.commit("key_login_status", isLoginSuccess);
    }

    /**
     * Fields are read from one JSON object, and the role decides which record is built: "student",
     * compared without case, makes a student, and any other value, "tourist" included, takes the
     * parent branch. Throws when "role" is missing or the role's record cannot be built.
     */
    public void parseUserInfo(String strUserInfo, boolean isFromCache) throws Exception {
        JSONObject jsonObj = new JSONObject(strUserInfo);

        // Checked before anything is cached, so JSON without a role is never written to the cache
        // file.
        if (!jsonObj.has("role")) {
            throw new Exception("UserInfoUnCompleteException");
        }

        // The raw string is saved before the role-specific parsing, so it stays cached even if a
        // later step throws.
        if (!isFromCache) {
            //保存用户信息到缓存文件
            Logger.i(TAG, "parseUserInfo::saveCache");
            saveUserInfoToCache(strUserInfo);
        }
        // optString and optBoolean turn a missing key into "" or false, so hasOrg is reset to
        // false whenever the key is absent.
        String unionId = jsonObj.optString("unionId");
        String currentloginType = jsonObj.optString("currentloginType");
        String createdBy = jsonObj.optString("createdBy");
        boolean hasOrg = jsonObj.optBoolean("hasOrg");
        setHasOrg(hasOrg);

        // When "roles" is absent the previous list is kept; when it is present but empty, or not
        // an array, the list becomes empty.
        if (jsonObj.has("roles")) {
            JSONArray joArray = jsonObj.optJSONArray("roles");

            List<String> roles = new ArrayList<String>();

            if (joArray != null && joArray.length() != 0) {
                for (int i = 0; i < joArray.length(); i++) {
                    roles.add(joArray.getString(i));
                }
            }

            setRoles(roles);
        }
        // A missing "accounts" key gives an empty string, which Gson reads as null; if parsing
        // throws, the assignment is skipped and the previous list stays.
        try {
            Gson gson = new Gson();
            accounts = gson.fromJson(jsonObj.optString("accounts"),new TypeToken<List<ChildInfo>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }

        // These two are overwritten even with "" when the keys are absent, unlike the three fields
        // below, which keep their older values on an empty string.
        setPopBind(jsonObj.optString("popBind"));
        setAccountType(jsonObj.optString("accountType"));

        if(!TextUtils.isEmpty(createdBy)) {
            setCreatedBy(createdBy);
        }
        if(!TextUtils.isEmpty(unionId)) {
            setUnionId(unionId);
        }
        if(!TextUtils.isEmpty(currentloginType)) {
            setCurrentloginType(currentloginType);
        }

        if (jsonObj.has("virtualTagInfo")) {
            mTagInfo = parseTagInfo(jsonObj.optString("virtualTagInfo"));
        }

        // Always true here because the method already threw without "role"; the record is built by
        // Gson from the whole top-level JSON, not from a nested object.
        if (jsonObj.has("role")) {
            String strRoleType = jsonObj.getString("role");

            if (RoleType.STUDENT.getValue().equalsIgnoreCase(strRoleType)) {
                if (!isFromCache) {
                    saveUserRoleToCache(RoleType.STUDENT.getValue());
                }
                mRoleType = RoleType.STUDENT;

                ChildInfo stuInfo = parseStudentInfo(strUserInfo);
                if (stuInfo == null) {
                    throw new Exception("UserInfoUnCompleteException");
                }

                setStudentInfo(stuInfo);

                if (!isFromCache) {
                    if (stuInfo.getServerInfo() != null) {
                        // Stores local time minus server time, so other code can turn local time
                        // into server time; for example a local 1,000,500 ms against a server
                        // 1,000,000 ms gives 500.
                        AppInfo.APP_TIME_D_VALUE = System.currentTimeMillis() - stuInfo.getServerInfo().getCurServerTime();
                    }
                    //统计登录信息
                    //按渠道决定是否立即发送日志
                    Map<String, String> extInfo = new HashMap<>();
                    extInfo.put("deviceMac", AppInfo.MOBILE_MAC);
                    extInfo.put("deviceId", AppInfo.DEVICEID);
                    // Whether the login event is sent at once depends on the channel; unlike the
                    // parent branch, it also carries the device MAC and id.
                    boolean isImmediate = AppInfo.isZhiKeChannel();
                    LogInfoClient.getInstance().report(LogModule.Module.LOGIN.name, "1001", extInfo, isImmediate);
                    LogInfoClient.getInstance().report(LogModule.Module.OTHERS.name, "1001", null);
                }
            } else {
                // The parent role is cached even when the parsed role is some other value, so on
                // restart such a user reads back as a parent.
                if (!isFromCache) {
                    saveUserRoleToCache(RoleType.PARENT.getValue());
                }
                mRoleType = RoleType.PARENT;

                ParentInfo parInfo = parseParentInfo(strUserInfo);
                if (parInfo == null) {
                    throw new Exception("UserInfoUnCompleteException");
                }

                setParentInfo(parInfo);

                //同步子女信息缓存
                if (isFromCache) {
                    getInstance().getParentInfo().restoreChildrenFromCache();
                } else {
                    getInstance().getParentInfo().saveChildrenToCache();
                }

                if (!isFromCache) {
                    if (parInfo.getServerInfo() != null) {
                        AppInfo.APP_TIME_D_VALUE = System.currentTimeMillis() - parInfo.getServerInfo().getCurServerTime();
                    }
                    //统计登录信息
                    LogInfoClient.getInstance().report(LogModule.Module.LOGIN.name, "1001", null);
                    LogInfoClient.getInstance().report(LogModule.Module.OTHERS.name, "1001", null);
                }
            }
        }
    }

    /**
     * Gson failures are printed and turned into null; parseUserInfo then assigns that null,
     * dropping any earlier tag info.
     */
    private VirtualTagInfo parseTagInfo(String strJson) {
        VirtualTagInfo tagInfo = null;
        try {
            Gson gson = new Gson();
            tagInfo = gson.fromJson(strJson, VirtualTagInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagInfo;
    }

    public void parseUserInfo(String strUserInfo) throws Exception {
        parseUserInfo(strUserInfo, false);
    }

    /**
     * Failures come back as null, which parseUserInfo turns into its incomplete-info exception.
     */
    private ParentInfo parseParentInfo(String jsonString) {
        ParentInfo parInfo = null;
        try {
            // Final, transient and static fields are skipped when fields are bound; serializeNulls
            // only affects writing JSON, so it does not change this read.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL,
                            Modifier.TRANSIENT, Modifier.STATIC)
                    .serializeNulls().create();
            parInfo = gson.fromJson(jsonString, ParentInfo.class);
        } catch (Exception e) {
            parInfo = null;
            e.printStackTrace();
        }
        return parInfo;
    }

    /**
     * Same Gson setup as parseParentInfo, plus the first-login flag.
     */
    private ChildInfo parseStudentInfo(String jsonString) {
        ChildInfo stuInfo = null;
        try {
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL,
                            Modifier.TRANSIENT, Modifier.STATIC)
                    .serializeNulls().create();
            stuInfo = gson.fromJson(jsonString, ChildInfo.class);

            if (stuInfo != null) {
                // A previous login date of 0, which also results when the field is absent from the
                // JSON, marks this as the first login.
                boolean isFirstLogin = stuInfo.getPreLoginDate() == 0;
                stuInfo.setFirstLogin(isFirstLogin);
            }
        } catch (Exception e) {
            stuInfo = null;
            e.printStackTrace();
        }
        return stuInfo;
    }

    /**
     * Like the other flag getters below, this resolves the student record (a parent's current
     * child for parents) and gives false when there is none.
     */
    public boolean isVip() {
        return getStudentInfo() != null && getStudentInfo().isVIP();
    }

    public boolean isExperienceVip() {
        return getStudentInfo() != null && getStudentInfo().isExperienceVip();
    }

    public boolean isFormalVip() {
        return getStudentInfo() != null && getStudentInfo().isFormalVip();
    }

    public boolean isGoldVip() {
        return getStudentInfo() != null && getStudentInfo().isGoldVip();
    }

    public boolean isSilverVip() {
        return getStudentInfo() != null && getStudentInfo().isSilverVip();
    }


    public boolean isGraduateGrade() {
        return getStudentInfo() != null && getStudentInfo().isGraduateGrade();
    }

    public boolean isTianjin() {
        return getStudentInfo() != null && getStudentInfo().isTianjin();
    }

    public boolean isSilverSchool() {
        return getStudentInfo() != null && getStudentInfo().isSilverSchool();
    }

    public boolean isGoldSchool() {
        return getStudentInfo() != null && getStudentInfo().isGoldSchool();
    }

    public void setVipInfo(VipInfo vipInfo) {
        getStudentInfo().setVipInfo(vipInfo);
    }

    public VipInfo getVipInfo() {
        // Never returns null: a missing student record or VIP info yields a new empty VipInfo, so
        // callers cannot tell "no info" from "default info".
        return getStudentInfo() != null && getStudentInfo().getVipInfo() != null ? getStudentInfo().getVipInfo() : new VipInfo();
    }

    /**
     * Stores tag JSON in a "tag" file under the user cache path and mirrors it in preferences,
     * using the same pattern as the user and role caches.
     */
    private static void saveTagInfoToCache(String strJson) {
        Logger.i(TAG, "saveTagInfoToCache::" + strJson);
        String filePath = String.format("%s%s", AppInfo.getUserInfoCachePath(), "tag");
        FileUtils.writeString(filePath, strJson);
        PreferencesUtil.commit(KEY_USER_TAG, strJson);
    }

    /**
     * The file wins when it has content; null or empty content falls back to the preference, whose
     * default here is null.
     */
    private static String getTagInfoByCache() {
        String filePath = String.format("%s%s", AppInfo.getUserInfoCachePath(), "tag");
        StringBuffer sb = FileUtils.readText(filePath, "UTF-8");
        if (sb == null || TextUtils.isEmpty(sb.toString())) {
            Logger.i(TAG, "getTagInfoByCache::sb == null");
            return PreferencesUtil.getString(KEY_USER_TAG, null);
        }

        return sb.toString();
    }

    /**
     * The same string goes to the "user" file and to preferences, so the two stores hold the same
     * user JSON after each save.
     */
    private static void saveUserInfoToCache(String strUserInfo) {
        Logger.i(TAG, "saveUserInfoToCache::" + (strUserInfo == null ? 0 : strUserInfo.length()));
        String filePath = String.format("%s%s", AppInfo.getUserInfoCachePath(), "user");
        FileUtils.writeString(filePath, strUserInfo);
        // A null input is stored as "" in preferences so the key never holds a stale user after a
        // clear.
        if(!TextUtils.isEmpty(strUserInfo)) {
            PreferencesUtil.commit(KEY_USER_CACHE, strUserInfo);
        } else {
            PreferencesUtil.commit(KEY_USER_CACHE, "");
        }
    }

    /**
     * Returns null only when the file is empty or unreadable and the preference key was never
     * written.
     */
    private static String getUserInfoByCache() {
        String filePath = String.format("%s%s", AppInfo.getUserInfoCachePath(), "user");
        StringBuffer sb = FileUtils.readText(filePath, "UTF-8");
        if (sb == null || TextUtils.isEmpty(sb.toString())) {
            Logger.i(TAG, "getUserInfoByCache::sb == null");
            return PreferencesUtil.getString(KEY_USER_CACHE, null);
        }
        return sb.toString();
    }

    /**
     * Called with "" on clear, which makes getUserRoleByCache return "" from preferences and match
     * no role.
     */
    private static void saveUserRoleToCache(String strRoleType) {
        String filePath = String.format("%s%s", AppInfo.getUserInfoCachePath(), "role");
        FileUtils.writeString(filePath, strRoleType );
        if(!TextUtils.isEmpty(strRoleType)) {
            PreferencesUtil.commit(KEY_USER_ROLE, strRoleType);
        } else {
            PreferencesUtil.commit(KEY_USER_ROLE, "");
        }
    }

    /**
     * Same file-then-preference fallback as getUserInfoByCache, applied to the "role" file.
     */
    private static String getUserRoleByCache() {
        String filePath = String.format("%s%s", AppInfo.getUserInfoCachePath(), "role");
        StringBuffer sb = FileUtils.readText(filePath, "UTF-8");
        if (sb == null || TextUtils.isEmpty(sb.toString())) {
            Logger.i(TAG, "getUserRoleByCache::sb == null");
            return PreferencesUtil.getString(KEY_USER_ROLE, null);
        }
        return sb.toString();
    }

    private void saveLog(String strMessage) {
    }


    public List<String> getRoles() {
        return roles;
    }
    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * A parent with a selected child answers from that child's flag; everyone else gets the
     * top-level hasOrg from the last parse.
     */
    public boolean isHasOrg() {
        if(isParent()&&getParentInfo()!=null&&getParentInfo().getCurrChild()!=null){
            return getParentInfo().getCurrChild().isHasOrg();
        }
        return hasOrg;
    }


    public void setHasOrg(boolean hasOrg) {
        this.hasOrg = hasOrg;
    }


    public static String getTAG() {
        return TAG;
    }

    public String getCreatedBy() {
        return createdBy;
    }
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
    public String getCurrentloginType() {
        return currentloginType;
    }
    public void setCurrentloginType(String currentloginType) {
        this.currentloginType = currentloginType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * True only for a student whose account type is exactly "mobile"; a parent with that type
     * still gets false.
     */
    public boolean isMobileEnter() {
        return "mobile".equals(accountType) && isStudent();
    }

    public List<ChildInfo> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<ChildInfo> accounts) {
        this.accounts = accounts;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Scans the roles list from the last parse; a null or empty list yields false.
     */
    public  boolean isTeacherRole(){
        if(roles!=null&&roles.size()>0){
            for(String role: roles){
                if("teacher".equals(role)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parents answer from the current child's school and students from their own; any missing link
     * in either chain gives null. The city and district getters below follow the same pattern.
     */
    public String getProvinceID() {
        return isParent() && getParentInfo() != null && getParentInfo().getCurrChild() != null
                && getParentInfo().getCurrChild().getUserInfo() != null
                && getParentInfo().getCurrChild().getUserInfo().getSchool() != null ?
                getParentInfo().getCurrChild().getUserInfo().getSchool().getProvinceId()
                : isStudent() && getStudentInfo() != null && getStudentInfo().getUserInfo() != null
                && getStudentInfo().getUserInfo().getSchool() != null ?
                getStudentInfo().getUserInfo().getSchool().getProvinceId() : null;
    }

    public String getCityID() {
        return isParent() && getParentInfo() != null && getParentInfo().getCurrChild() != null
                && getParentInfo().getCurrChild().getUserInfo() != null
                && getParentInfo().getCurrChild().getUserInfo().getSchool() != null ?
                getParentInfo().getCurrChild().getUserInfo().getSchool().getCityId()
                : isStudent() && getStudentInfo() != null && getStudentInfo().getUserInfo() != null
                && getStudentInfo().getUserInfo().getSchool() != null ?
                getStudentInfo().getUserInfo().getSchool().getCityId() : null;
    }

    public String getDistrictId() {
        return isParent() && getParentInfo() != null && getParentInfo().getCurrChild() != null
                && getParentInfo().getCurrChild().getUserInfo() != null
                && getParentInfo().getCurrChild().getUserInfo().getSchool() != null ?
                getParentInfo().getCurrChild().getUserInfo().getSchool().getDistrictId()
                : isStudent() && getStudentInfo() != null && getStudentInfo().getUserInfo() != null
                && getStudentInfo().getUserInfo().getSchool() != null ?
                getStudentInfo().getUserInfo().getSchool().getDistrictId() : null;
    }

    /**
     * Unlike the location getters, the school and class ids come from the class info, not from the
     * school object.
     */
    public String getSchoolID() {
        return isParent() && getParentInfo() != null && getParentInfo().getCurrChild() != null
                && getParentInfo().getCurrChild().getClassInfo() != null ?
                getParentInfo().getCurrChild().getClassInfo().getSchoolId()
                : isStudent() && getStudentInfo() != null && getStudentInfo().getClassInfo() != null
                 ?
                getStudentInfo().getClassInfo().getSchoolId() : null;
    }

    public String getClassID() {
        return isParent() && getParentInfo() != null && getParentInfo().getCurrChild() != null
                && getParentInfo().getCurrChild().getClassInfo() != null ?
                getParentInfo().getCurrChild().getClassInfo().getId()
                : isStudent() && getStudentInfo() != null && getStudentInfo().getClassInfo() != null
                 ?
                getStudentInfo().getClassInfo().getId() : null;
    }

    /**
     * A parent with no selected child or no class info falls back to the grade code of the tag
     * info, which can trigger a cache load.
     */
    public String getGradeCode() {

        String code = null;
        if (isParent() && getParentInfo() != null) {
            if (getParentInfo().getCurrChild() != null
                    && getParentInfo().getCurrChild().getClassInfo() != null) {
                code = getParentInfo().getCurrChild().getClassInfo().getGradeCode();
            } else if (getTagInfo() != null) {
                code = getTagInfo().getGradeCode();
            }
        } else if (isStudent() && getStudentInfo() != null && getStudentInfo().getClassInfo() != null) {
            code = getStudentInfo().getClassInfo().getGradeCode();
        }
        return code;
    }

    /**
     * 获取用户名
     */
    public String getName() {
        String userName = null;
        // Priority: a non-empty nickname from the tag info, then the student's name, then a parent
        // name chosen by whether an organisation is bound.
        if(!(mTagInfo == null ||TextUtils.isEmpty(mTagInfo.getNickName()))){
            userName=mTagInfo.getNickName();
        }else {
            if (isStudent()) {
                ChildInfo stuInfo = getInstance().getStudentInfo();
                if (stuInfo != null) {
                    userName = stuInfo.getName();
                }
            } else {
                // For a parent without an organisation the name comes from the parent's user info,
                // not from the parent record itself.
                if (!getInstance().isHasOrg()) {
                    if (getInstance().getParentInfo() != null) {
                        userName = getInstance().getParentInfo().getUserInfo().getName();
                    }
                } else {
                    ParentInfo parInfo = getInstance().getParentInfo();
                    if (parInfo != null) {
                        userName = parInfo.getName();
                        // With no parent name, a label is built from the child's name plus the
                        // suffix "的家长", so a child named "X" gives "X的家长"; with no selected child
                        // the result stays null or empty.
                        if (TextUtils.isEmpty(userName)) {
                            ChildInfo childInfo = parInfo.getCurrChild();
                            if (childInfo != null) {
                                userName = childInfo.getName() + "的家长";
                            }
                        }
                    }
                }
            }
        }
        return userName;
    }

    /**
     * Reads only the in-memory tag info and never loads the cache, so it is null until tag info
     * has been parsed or set.
     */
    public String getNickName() {
        String userName = null;
        if(!(mTagInfo == null ||TextUtils.isEmpty(mTagInfo.getNickName()))){
            userName=mTagInfo.getNickName();
        }
        return userName;
    }





}
