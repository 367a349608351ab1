/*
 * Holds one child account's session data: ids, token, login and sign-in flags, and nested class,
 * custom, VIP, server and user records. The query methods derive VIP tier, grade and school type
 * from those nested records. Most of them return false, -1 or an empty string when the record they
 * need is null. The parent record caches these objects as Gson JSON, which Gson builds from the
 * field names by default, so renaming a field changes the cached form.
 */
package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

public class ChildInfo implements Serializable {

	private String id;
	private String token;
	private boolean isAdmin;
	/**
	 * The parent record treats the first child with this flag set as the current child.
	 */
	private boolean isChange;
	private String name;
	private long preLoginDate;
	private String role;
	private ClassInfo clazzInfo;
	private CustomInfo customInfo;
	private VipInfo vipInfo;
	private ServerInfo serverInfo;
	private StuUserInfo userInfo;
	private boolean hasOrg;


	private boolean isPrimaryAccout = false;
	
	private boolean isFirstLogin;
	private boolean isInitialPwd;
    private boolean hasSignedToday;

	
	public boolean isIsPrimaryAccout() {
		return isPrimaryAccout;
	}

	public void setIsPrimaryAccout(boolean isPrimaryAccout) {
		this.isPrimaryAccout = isPrimaryAccout;
	}

	public boolean isHasOrg() {
		return hasOrg;
	}

	public void setHasOrg(boolean hasOrg) {
		this.hasOrg = hasOrg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}


	public boolean isInitialPwd() {
		return isInitialPwd;
	}

	public void setInitialPwd(boolean isInitialPwd) {
		this.isInitialPwd = isInitialPwd;
	}
	public String getName() {
		return name;
	} 
	
	/**
	 * Reads and writes through the class record, so a class record must be set before either
	 * accessor is called.
	 */
	public String getClassName() {
		return getClassInfo().getName();
	}
	
	public void setClassName(String className) {
		getClassInfo().setName(className);
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public long getPreLoginDate() {
		return preLoginDate;
	}

	public void setPreLoginDate(long preLoginDate) {
		this.preLoginDate = preLoginDate;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public ClassInfo getClassInfo() {
		return clazzInfo;
	}

	public void setClassInfo(ClassInfo classInfo) {
		this.clazzInfo = classInfo;
	}
	
	public CustomInfo getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(CustomInfo customInfo) {
		this.customInfo = customInfo;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public StuUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(StuUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public VipInfo getVipInfo() {
		return vipInfo;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
	}

	/**
	 * True for level 1 or any level above 1. With no VIP record the level is -1, so this gives
	 * false.
	 */
	public boolean isVIP(){
		return isExperienceVip() || isFormalVip(); 
	}
	
	public boolean isExperienceVip(){
		return getVipInfo() != null ? (getVipLevel() == 1): false; 
	}
	
	public boolean isFormalVip(){
		return getVipInfo() != null ? getVipLevel() > 1 : false; 
	}
	
	/**
	 * Returns -1 when no VIP record exists, and every tier check below treats -1 as no match.
	 */
	public int getVipLevel(){
		return getVipInfo() == null ? -1 : getVipInfo().getVipLevel();
	}
	
	public long getVipEndTime(){
		return getVipInfo() == null ? -1 : getVipInfo().getVipEndTime();
	}
	
	/**
	 * Level 2 is gold and level 3 is silver, and both also count as formal because they exceed 1.
	 * A level of 4 would be formal but neither gold nor silver.
	 */
	public boolean isGoldVip(){
		return getVipLevel() == 2;
	}
	
	public boolean isSilverVip(){
		return getVipLevel() == 3;
	}
	
	/**
	 * True only for grade codes "09" and "12"; a null class record gives false.
	 */
	public boolean isGraduateGrade(){
		if(getClassInfo() != null){
			String gradeCode = getClassInfo().getGradeCode();
			return ("09".equals(gradeCode) || "12".equals(gradeCode));
		}
		return false;
	}
	
	/**
	 * Returns an empty string rather than null when no class record exists.
	 */
	public String getGradeCode(){
		return getClassInfo() != null ? getClassInfo().getGradeCode()
				: "";
	}
	
	/**
	 * Needs both the user record and its school, then compares the province id with "21";
	 * otherwise false.
	 */
	public boolean isTianjin(){
		return getUserInfo() != null && getUserInfo().getSchool() != null ? "21".equals(getUserInfo().getSchool().getProvinceId()): false;
	}
	
	public boolean isCoexist(){
		if(getCustomInfo() == null) return false;
		return getCustomInfo().isSimpleAndNormalVip();
	}

	/**
	 * A school flagged simple-and-normal passes both this check and isGoldSchool. Otherwise simple
	 * schools count as silver and the rest as gold, so whenever a custom record exists at least
	 * one of the two is true.
	 */
	public boolean isSilverSchool(){
		return getCustomInfo() != null && (getCustomInfo().isSimpleAndNormalVip() || getCustomInfo().isSimpleVip());
	}

	public boolean isGoldSchool(){
		return getCustomInfo() != null && (getCustomInfo().isSimpleAndNormalVip() || !getCustomInfo().isSimpleVip());
	}
	
	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}

    public boolean isHasSignedToday() {
        return hasSignedToday;
    }

    public void setHasSignedToday(boolean hasSignedToday) {
        this.hasSignedToday = hasSignedToday;
    }

	/**
	 * Maps each gender to the string code stored for it.
	 */
	public static enum Gender {
		FEMALE("0"), MALE("1"),;
		Gender(String value) {
			this.value = value;
		}

		private String value;

		public String getValue() {
			return value;
		}
	}
}
