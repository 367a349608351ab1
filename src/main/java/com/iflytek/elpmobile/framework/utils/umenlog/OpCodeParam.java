/*
 * Holds constant parameter keys and values for analytics event logging, grouped by feature into
 * nested interfaces. Nested interfaces are implicitly public static, and their fields are
 * implicitly public static final. Ten groups extend Routine and so inherit KEY_SUBJECT and the
 * yes/no values; TINKER, ZXB, PreReport, Parent and Pay do not. Some keys repeat the same string
 * across groups, for example "from" and "enter_from", so events from different features share
 * parameter names.
 */
package com.iflytek.elpmobile.framework.utils.umenlog;

public interface OpCodeParam {
	
	////////////////////////////////////////////////////////////////////////
	/******************   tinker patch opcode parameter   *****************/
	////////////////////////////////////////////////////////////////////////
	interface TINKER{
		/**
		 * Key under which a patch report records whether the patch succeeded.
		 */
		String REPORT_RESULT = "isSuccess";
	}
	
	////////////////////////////////////////////////////////////////////////
	/******************     ZXB opcode parameter     ******************/
	////////////////////////////////////////////////////////////////////////
	
	interface ZXB{
		/**
		 * Shares the strings "from" and "evaluation" with ExamReport's keys.
		 */
		String KEY_VIP_LEVEL = "viplevel";
		String KEY_TYPE = "type";
		String KEY_FUNCTION = "function";
		String KEY_EVALUATION = "evaluation";
		String KEY_FROM = "from";
	}
	
	////////////////////////////////////////////////////////////////////////
	/******************     VIP状态参数     ******************/
	////////////////////////////////////////////////////////////////////////
	
	interface PreReport{
		/**
		 * Takes VALUE_VIP or VALUE_NOT_VIP as its value.
		 */
		String KEY_VIP = "vip_status";
		String VALUE_VIP = "vip";
		String VALUE_NOT_VIP = "not_vip";
	}
	
	/****************************************************************************/
	interface Parent{
		String KEY_USERID = "userid";
		String KEY_ROLE = "role";
		String KEY_DATE = "date";
	}
	interface Pay{
		/**
		 * Unlike most keys here, this one is a Chinese literal, while MONTH_VALUE and ENTER_FROM
		 * are uppercase strings equal to their constant names.
		 */
		String PAY_TYPE     = "支付方式";                                   // 标记支付方式
		String MONTH_VALUE  = "MONTH_VALUE"; 
		String ENTER_FROM = "ENTER_FROM";

	}
	////////////////////////////////////////////////////////////////////////
	/******************     学科等公共参数     ******************/
	////////////////////////////////////////////////////////////////////////
	interface Routine{
		String KEY_SUBJECT = "subject";
		/**
		 * Yes and no values ("是" and "否") shared by every group that extends Routine.
		 */
		String VALUE_TRUE = "是";
		String VALUE_FALSE = "否";
	}
	
	////////////////////////////////////////////////////////////////////////
	/******************      PK     ******************/
	////////////////////////////////////////////////////////////////////////

	interface PK extends Routine{
		/**
		 * Each of the three keys is followed by its two values: sharing on success or asking for
		 * encouragement, accepting or refusing, and challenger or defender.
		 */
		String SHARE_PK = "share_pk";
		String VALUE_SHARE_SUCCESS_PK = "分享";// 分享PK
		String VALUE_SHARE_FAIL_PK = "求鼓励";// 求鼓励PK
		String HANDLE_PK = "handle_pk";// 处理PK
		String VALUE_ACCEPT_HANDLE_PK = "接受";
		String VALUE_REFUSE_HANDLE_PK = "拒绝";
		String FINISH_PK ="finish_pk";
		String VALUE_CHALLENGER_FINISH_PK = "挑战者";
		String VALUE_DEFENDER_FINISH_PK = "被挑战者";
	}

	
	////////////////////////////////////////////////////////////////////////
	/******************    学情分析    ******************/
	////////////////////////////////////////////////////////////////////////
	interface StudyAnalysis extends Routine{
		/**
		 * Its value is one of the four entry points below.
		 */
		String KEY_FROM = "from";
		String VALUE_FROM_REPORT         = "从做题报告进入";
		String VALUE_FROM_MISSION_RANK   = "从闯关排行进入";
		String VALUE_FROM_USERINFO_ACTIVITY = "从个人信息主页进入";
		String VALUE_FROM_HOME_PAGE      = "从首页进入";
	}
	
	////////////////////////////////////////////////////////////////////////
	/***********************             异常                  **************/
	////////////////////////////////////////////////////////////////////////
	interface Exception extends Routine{
		 /**
		  * Inside OpCodeParam and any class implementing it, the simple name Exception refers to
		  * this nested interface, not java.lang.Exception.
		  */
		 String KEY_EXAM_ID      = "examId";
		 String KEY_LOGIN_NAME   = "loginName"; // 当前账号名字
		 String KEY_PASSWORD     = "password";
	}

	////////////////////////////////////////////////////////////////////////
	/******************    任务列表    ******************/
	////////////////////////////////////////////////////////////////////////
	interface Mission extends Routine{
		String KEY_FROM = "from";
		/**
		 * Values pair challenge mode with free mode for entering from home, from the mission list,
		 * answering and submitting, plus one exam-report entry.
		 */
		String VALUE_FROM_MAIN_IN_CHALLENGE_MODE     = "在挑战闯关模式下从首页进入";
		String VALUE_FROM_MAIN_IN_FREE_MODE          = "在自由闯关模式下从首页进入";
		String VALUE_ENTER_FROM_MISSION_LIST_IN_CHALLENGE_MODE  = "在挑战闯关模式下从任务列表进入";
		String VALUE_ENTER_FROM_MISSION_LIST_IN_FREE_MODE       = "在自由闯关模式下从任务列表进入";
		String VALUE_ANSWER_CHALLENGE                = "在挑战闯关模式下进入做题界面";
		String VALUE_ANSWER_FREE                     = "在自由闯关模式下进入做题界面";
		String VALUE_SUBMIT_ANSWER_CHALLENGE         = "在挑战闯关模式下提交答案";
		String VALUE_SUBMIT_ANSWER_FREE              = "在自由闯关模式下提交答案";
		String VALUE_ENTER_FROM_EXAMREPORT           = "从考试报告进入";
		

	}
	
	////////////////////////////////////////////////////////////////////////
	/******************    考试报告    ******************/
	////////////////////////////////////////////////////////////////////////
	interface ExamReport extends Routine{
		/**
		 * The subject and knowledge-point name keys are Chinese literals, distinct from the
		 * inherited KEY_SUBJECT "subject".
		 */
		String KEY_SUBJECT_NAME          = "学科名称";
		String KEY_KNOWLEDGE_NAME        = "知识点名称";
		String KEY_CHANNEL               = "channel";
		String KEY_IS_GOLD_VIP           = "is_gold_vip";	
		String KEY_FROM                  = "from";
		String KEY_EVALUATION            = "evaluation";
	}
	
	/******************    积分商城    ******************/
	interface Score extends Routine{
		/**
		 * 进入页面入口        VALUE_ENTER_FROM_MY_PAGE
		 */
		String KEY_ENTER_FROM                        = "enter_from";// 进入页面入口
		/**
		 * The only defined value for KEY_ENTER_FROM in this group.
		 */
		String VALUE_ENTER_FROM_MY_PAGE              = "积分商城进入";
	}
	
	
	
	/**
	 * 锁屏
	 */
	interface Lockscreen extends Routine{
		/**
		 * 锁屏开启状态
		 */
		String KEY_LOCKSCREEN_STATE                  = "state"; // 锁屏开启状态
		/**
		 * Open and closed values for the "state" key.
		 */
		String VALUE_LOCKSCREEN_STATE_OPEN           = "开启"; 
		String VALUE_LOCKSCREEN_STATE_CLOSE          = "关闭";
	}
	
	
	/**
	 * 考场
	 */
	interface Exam extends Routine{		
		/**
		 * Reuses "enter_from" with two entry values, one of which is equal in name but not in text
		 * to Score's.
		 */
		String KEY_ENTER_FROM                        = "enter_from";// 进入页面入口
		String VALUE_ENTER_FROM_GUESS_SCORE          = "猜分数进入";
		String VALUE_ENTER_FROM_MY_PAGE              = "我的主页进入";
	}
	
	/**
	 * 广场
	 */
	interface PlayGroud extends Routine{
		/**
		 * Defines keys only, with no value constants.
		 */
		String KEY_ENTER_FROM                        = "enter_from";// 进入页面入口
		String KEY_ANONYMOUS                         = "anonymous";
		String KEY_PAGE_TYPE                         = "page_type";
	}
	
	
	////////////////////////////////////////////////////////////////////////
	/******************    答题界面    ******************/
	////////////////////////////////////////////////////////////////////////
	interface Study extends Routine{
		String KEY_FROM = "from";
		/**
		 * The first four are sources for "from"; the rest pair card-based and normal answering,
		 * each with a submit variant.
		 */
		String VALUE_FROM_STUDY_ANALYSIS_SAVE_FISH_BTN   = "做题统计界面“答题救小鱼”按钮";
		String VALUE_FROM_STUDY_ANALYSIS_DEAD_FISH       = "做题统计界面小鱼区域";
		String VALUE_FROM_STUDY_TASK                     = "任务列表中的“在线答题”";
		String VALUE_FROM_COLLECT                        = "收藏界面";
		String VALUE_SUBMIT_ANSWER_FROM_CARD             = "知识点卡片做题提交答案";
		String VALUE_SUBMIT_ANSWER_FROM_NORMAL           = "普通做题提交答案";
		String VALUE_ANSWER_FROM_CARD                    = "知识点卡片做题";
		String VALUE_ANSWER_FROM_NORMAL                  = "普通做题";
	
	}
	
}
