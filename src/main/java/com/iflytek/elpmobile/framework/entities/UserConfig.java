/*
 * Holds app-wide feature switches sent by the server, plus a few locally kept values, in one
 * shared instance. parseConfigFromJson deserializes a whole new instance with Gson, copies the
 * four locally kept fields from the current one, and only then swaps it in; readers reach it
 * through getInstance. isActuallyGraduated compares the graduateTime and serverCurTime strings to
 * decide whether a graduation cutoff has passed. The nested tabConfigInfo carries three switches
 * for hiding bottom tabs.
 */
package com.iflytek.elpmobile.framework.entities;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserConfig implements Serializable {

	private UserConfig() {
	}

	/**
	 * Replaced wholesale by parseConfigFromJson, so a reference taken earlier from getInstance
	 * keeps the old values; call getInstance again after a parse.
	 */
	private static UserConfig s_UserConfig = new UserConfig();

	public static UserConfig getInstance() {
		return s_UserConfig;
	}

	public String getH5Title()
	{
		return h5Title;
	}
	public void setH5Title(String h5Title)
	{
		this.h5Title = h5Title;
	}
	public boolean isOpenH5Report()
	{
		return isOpenH5Report;
	}
	public void setOpenH5Report(boolean openH5Report)
	{
		this.isOpenH5Report = openH5Report;
	}
	public String getReportUrl()
	{
		return reportUrl;
	}
	public void setReportUrl(String reportUrl)
	{
		this.reportUrl = reportUrl;
	}
	public int getSobotFirstConfig() {
		return sobotFirstConfig;
	}

	public void setSobotFirstConfig(int sobotFirstConfig) {
		this.sobotFirstConfig = sobotFirstConfig;
	}
	public String getRemoteViewBaseUrl()
	{
		return remoteViewBaseUrl;
	}
	public void setRemoteViewBaseUrl(String remoteViewBaseUrl)
	{
		this.remoteViewBaseUrl = remoteViewBaseUrl;
	}

	public tabConfigInfo getTabConfigInfo()
	{
		return tabConfigInfo;
	}
	public void setTabConfigInfo(tabConfigInfo tabConfigInfo)
	{
		this.tabConfigInfo = tabConfigInfo;
	}
	private String skillSetId;
	private String onlineServiceId;

	/**
	 * 是否客户端QQ咨询区（控制客服中心qq位置）
	 */
	private boolean qQConsultArea = false;

	/**
	 * 更多VIP区域是否显示月会员选项
	 */
	private boolean show_MonthVip = false;

	/**
	 * 简化为 “普通” 和 “VIP”两种会员模式
	 */
	private boolean simpleAndNormalVip = false;

	/**
	 * 简化为VIP一种会员模式
	 */
	private boolean simpleVip = false;

	/**
	 * 隐藏兑吧入口
	 */
	private boolean forbidDuiba = false;

	/**
	 * 开通家长通道功能
	 */
	private boolean inviteParent = false;

	/**
	 * String fields start empty, so when the JSON omits them their getters return an empty string
	 * rather than null.
	 */
	private String vipIntroArea = "";

	/**
	 * 毕业时间
	 */
	private String graduateTime = "";
	
	/**
	 * 服务器时间
	 */
	private String serverCurTime = "";

	/**
	 * （更多/我）区域，是否展示提分宝二维码功能
	 */
	private boolean showTiFenBaoQRCode = false;

	// 第一次登陆后过多少天显示首次登陆邀请家长引导
	private int inviteParentDays;
	
	//支持首单代付功能
	private boolean payForAnother = true; 

	private String remoteViewBaseUrl = "";

	/**
	 * Created up front so getTabConfigInfo returns an object on a fresh instance.
	 */
	private tabConfigInfo tabConfigInfo = new tabConfigInfo();//底部tab配置信息

    /**
     * h5Title, sobotFirstConfig, isOpenH5Report and reportUrl form the locally kept group.
     * parseConfigFromJson copies them from the previous instance onto the new one, so any values
     * for them in the server JSON are overwritten.
     */
    private String h5Title = "";
	private int sobotFirstConfig = -1;
	private boolean isOpenH5Report = false;
	private String reportUrl = "";
	/**
	 * 是否展示我的班级
	 */
	private boolean showHomeworkRank = false;
	/**
	 * 缓存更多页面的日期
	 */
	private String cacheDate = "";
	/**
	 * 调查问卷时间
	 */
	private String guessTime = "";

	/**
	 * 不是VIP是否显示排行榜
	 */
	private boolean showNoVipRank=false;

    private boolean showPayVIPCard = false;

	//隐藏错题本功能
	private boolean hideErrorBook = false;

	//隐藏考试分析功能
	private boolean hideExamAnalysis = false;


    /** 隐藏pk和积分的入口 */
    private boolean hidePkScore = false;


	/**
	 * 显示VIP会员行销LOGO（更多）
	 */
	private boolean showVipSalesLOGO = false;

    /**
     * 非VIP区域引导VIP页显示"VIP介绍"区域（非VIP区域，快捷功能下方的说明）
     */
    private boolean showNoVIPIntroduction = false;


	/**
	 * VIP禁止分享到论坛
	 */
	private boolean forbidVipSharetoForum = false;

	private boolean showPayZXBVoucher = false;

	/**
	 * 支持/更多 电子书入口
	 */
	private boolean showEBookEntry = false;

	/**
	 * （更多/我）区域,是否显示在线咨询入口
	 */
	private boolean showOnlineService = false;

	/**
	 * The flags from here through isHideExamAnalysis have getters but no setters, so only
	 * parseConfigFromJson can change them, through Gson's reflective field writes.
	 */
	public boolean isShowTiFenBaoQRCode() {
		return showTiFenBaoQRCode;
	}

	public boolean isShowEBookEntry() {
		return showEBookEntry;
	}

	public boolean isShowPayVIPCard() {
		return showPayVIPCard;
	}

	/**
	 * The getter name differs from the field showNoVIPIntroduction; Gson matches JSON keys to
	 * field names such as this one, qQConsultArea and show_MonthVip, never to method names.
	 */
	public boolean isShowNoVipIntroduce() {
        return showNoVIPIntroduction;
    }

	public boolean isShowVipSalesLOGO() {
		return showVipSalesLOGO;
	}
	public boolean isHidePkScore() {
		return hidePkScore;
	}

	public boolean isHideErrorBook() {
		return hideErrorBook;
	}

	public boolean isHideExamAnalysis() {
		return hideExamAnalysis;
	}


	public boolean isShowNoVipRank() {
		return showNoVipRank;
	}

	public void setShowNoVipRank(boolean showNoVipRank) {
		this.showNoVipRank = showNoVipRank;
	}

	public String getGuessTime() {
		return guessTime;
	}

	public void setGuessTime(String guessTime) {
		this.guessTime = guessTime;
	}

	public String getCacheDate() {
		return cacheDate;
	}

	public void setCacheDate(String cacheDate) {
		this.cacheDate = cacheDate;
	}
	/**
	 * Defaults to true, unlike the other switches, so this option stays on when the JSON omits
	 * payForAnother.
	 */
	public boolean getIsPayForAnother() {
		return payForAnother;
	}

	public void setIsPayForAnother(boolean isPayForAnother) {
		this.payForAnother = isPayForAnother;
	}
	public boolean isqQConsultArea() {
		return qQConsultArea;
	}

	public void setqQConsultArea(boolean qQConsultArea) {
		this.qQConsultArea = qQConsultArea;
	}

	public boolean isShow_MonthVip() {
		return show_MonthVip;
	}

	public void setShow_MonthVip(boolean show_MonthVip) {
		this.show_MonthVip = show_MonthVip;
	}

	public boolean isSimpleAndNormalVip() {
		return simpleAndNormalVip;
	}

	public void setSimpleAndNormalVip(boolean simpleAndNormalVip) {
		this.simpleAndNormalVip = simpleAndNormalVip;
	}

	public boolean isSimpleVip() {
		return simpleVip;
	}

	public void setSimpleVip(boolean simpleVip) {
		this.simpleVip = simpleVip;
	}

	public String getVipIntroArea() {
		return vipIntroArea;
	}

	public void setVipIntroArea(String vipIntroArea) {
		this.vipIntroArea = vipIntroArea;
	}

	public boolean isForbidDuiba() {
		return forbidDuiba;
	}

	public void setForbidDuiba(boolean isForbidDuiba) {
		this.forbidDuiba = isForbidDuiba;
	}

	public boolean isInviteParent() {
		return inviteParent;
	}

	public void setInviteParent(boolean isInviteParent) {
		this.inviteParent = isInviteParent;
	}

	public int getInviteParentDays() {
		return inviteParentDays;
	}

	public void setInviteParentDays(int inviteParentDays) {
		this.inviteParentDays = inviteParentDays;
	}
	
	

	public String getGraduateTime() {
		return graduateTime;
	}

	public void setGraduateTime(String graduateTime) {
		this.graduateTime = graduateTime;
	}

	public String getServerCurTime() {
		return serverCurTime;
	}

	public void setServerCurTime(String serverCurTime) {
		this.serverCurTime = serverCurTime;
	}

	public boolean isShowHomeworkRank() {
		return showHomeworkRank;
	}

	public void setShowHomeworkRank(boolean showHomeworkRank) {
		this.showHomeworkRank = showHomeworkRank;
	}
	
	public boolean isForbidVipSharetoForum() {
		return forbidVipSharetoForum;
	}

	public void setForbidVipSharetoForum(boolean forbidVipSharetoForum) {
		this.forbidVipSharetoForum = forbidVipSharetoForum;
	}

	public boolean isShowPayZXBVoucher() {
		return showPayZXBVoucher;
	}

	public void setShowPayZXBVoucher(boolean showPayZXBVoucher) {
		this.showPayZXBVoucher = showPayZXBVoucher;
	}

	public boolean isShowOnlineService() {
		return showOnlineService;
	}

	public void setShowOnlineService(boolean showOnlineService) {
		this.showOnlineService = showOnlineService;
	}

	public String getSkillSetId() {
		return skillSetId;
	}

	public void setSkillSetId(String skillSetId) {
		this.skillSetId = skillSetId;
	}

	public String getOnlineServiceId() {
		return onlineServiceId;
	}

	public void setOnlineServiceId(String onlineServiceId) {
		this.onlineServiceId = onlineServiceId;
	}

	/**
	 * 判断是否毕业
	 */
	public boolean isActuallyGraduated() {
		boolean result = false;
		// If either time is missing no comparison is possible, so the answer is false.
		if (TextUtils.isEmpty(getGraduateTime()) || TextUtils.isEmpty(getServerCurTime())) {
			return result;
		}

		// Both strings must begin with a yyyy-MM-dd date. parse reads from the start and ignores
		// trailing text such as a time, and a string that does not start with a date throws
		// ParseException, leaving the result false.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date graduateDate = format.parse(getGraduateTime());
			Calendar c = Calendar.getInstance();
			c.setTime(graduateDate);
			int year = c.get(Calendar.YEAR);
			// Only the graduation year counts. Month 6 is July because Calendar months start at 0,
			// so any graduateTime in year Y gives a cutoff of midnight on the first of July of Y.
			c.set(year, 6, 1, 0, 0, 0);

			// 服务器时间
			Date serverDate = format.parse(getServerCurTime());
			Calendar calendarServer = Calendar.getInstance();
			calendarServer.setTime(serverDate);

			// 毕业时间点是，7月份 应用获取服务器传回时间
			result = calendarServer.after(c);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void parseConfigFromJson(String jo) throws Exception {

		// Gson builds the new object through the private no-argument constructor, so keys missing
		// from the JSON take the field initializers above, not the values of the current instance.
		Gson gson = new Gson();
		try {
			//GSON框架自动解析json格式
			UserConfig config = gson.fromJson(jo, UserConfig.class);

			// Gson returns null for null or empty input, and this first dereference then throws,
			// so such input leaves the current instance untouched through the empty catch.
			Log.d("Config", "isSimpleVip = " + config.isSimpleVip());

			Log.d("Config", "isqQConsultArea = " + config.isqQConsultArea());
			Log.d("Config", "isSimpleAndNormalVip = " + config.isSimpleAndNormalVip());
			Log.d("Config", "getVipIntroArea = " + config.getVipIntroArea());
			Log.d("Config", "isInviteParent = " + config.isInviteParent());
			Log.d("Config", "graduateTime = " + config.getGraduateTime());
			Log.d("Config", "serverCurTime = " + config.getServerCurTime());
			Log.d("Config", "show_MonthVip = " + config.isShow_MonthVip());

			Log.d("Config", "forbidVipSharetoForum = " + config.isForbidVipSharetoForum());
			Log.d("Config", "showPayZXBVoucher = " + config.isShowPayZXBVoucher());
			Log.d("Config", "showNoVIPIntroduction = " + config.isShowNoVipIntroduce());
            Log.d("Config", "isHideErrorBook = " + config.isHideErrorBook());
            Log.d("Config", "isHideExamAnalysis = " + config.isHideExamAnalysis());
			Log.d("Config", "isShowTiFenBaoQRCode = " + config.isShowTiFenBaoQRCode());
			Log.d("Config", "isShowEBookEntry = " + config.isShowEBookEntry());
			Log.d("Config", "isShowOnlineService = " + config.isShowOnlineService());

			// These lines also need tabConfigInfo to be non-null, so a JSON null for that key ends
			// the parse here and the old configuration stays.
			Log.d("Config", "isHideScoreAnalysis = "+config.getTabConfigInfo().isHideScoreAnalysis());
			Log.d("Config", "isHideLearingResource = "+config.getTabConfigInfo().isHideLearningResource());
			Log.d("Config", "isHideMyZhiXueBao = "+config.getTabConfigInfo().isHideMyZhiXueBao());
			// The copy must come before the assignment below, because after it s_UserConfig is
			// already the new object and these four values would be lost.
			config.setSobotFirstConfig(s_UserConfig.getSobotFirstConfig());
			config.setOpenH5Report(s_UserConfig.isOpenH5Report);
			config.setReportUrl(s_UserConfig.getReportUrl());
			config.setH5Title(s_UserConfig.getH5Title());
			// Swapping the reference is the only step that publishes the new settings, so any
			// exception before it keeps the previous configuration.
			s_UserConfig = config;

		} catch (Exception e) {
		}
	}

	/**
	 * Non-static inner class holding the bottom-tab switches; each flag is false until set, so no
	 * tab is hidden by default.
	 */
	public class tabConfigInfo {

		/**
		 * The fields are package-private as well as exposed through accessors, so code in this
		 * package can also read or write them directly.
		 */
		boolean hideLearningResource=false ;
		boolean hideMyZhiXueBao=false;
		boolean hideScoreAnalysis=false;

        public boolean isHideLearningResource() {
            return hideLearningResource;
        }

        public void setHideLearningResource(boolean hideLearingResource) {
			hideLearningResource = hideLearingResource;
        }

        public boolean isHideMyZhiXueBao() {
            return hideMyZhiXueBao;
        }

        public void setHideMyZhiXueBao(boolean hideMyZhiXueBao) {
            this.hideMyZhiXueBao = hideMyZhiXueBao;
        }

        public boolean isHideScoreAnalysis() {
            return hideScoreAnalysis;
        }

        public void setHideScoreAnalysis(boolean hideScoreAnalysis) {
            this.hideScoreAnalysis = hideScoreAnalysis;
        }
    }
}
