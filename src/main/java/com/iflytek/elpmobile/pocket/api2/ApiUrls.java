/*
 * Holds the server endpoint addresses used by the app's requests as public static final String
 * constants, with no methods and no state. Constants that end in a question mark can have a query
 * string appended to them directly. TEACHER_DETAIL_URL carries a %s for the teacher id, so it has
 * to go through String.format before use. Several names share one address, such as PAPER_PAGER_URL
 * and PAPER_PAGER_2_URL or SUGGEST_URL and SUGGEST_2_URL, so editing one leaves the other
 * unchanged. As compile-time constants they are copied into every caller, so a changed address
 * reaches only callers that are recompiled.
 */
package com.iflytek.elpmobile.pocket.api2;

/**
 * 接口调用地址
 */
public class ApiUrls {

    /*---------- 获取用户课表 ----------*/
    public static final String COURSE_LESSION_URL = "http://www.portal.example/apppocket/course/user/courseLession?";

    /*---------- 推荐课程 ----------*/
    public static final String RECOMMEND_URL = "http://www.portal.example/apppocket/course/user/recommend?";

    /*---------- 查看评测信息 ----------*/
    public static final String GET_APPRAISE_URL = "http://www.portal.example/apppocket/course/user/getAppraise?";

    /*---------- 刷新 ----------*/
    public static final String REFRESH_URL = "http://www.portal.example/apppocket/course/user/refresh?";

    /*---------- 用户访问 ----------*/
    public static final String USER_ACTION_STAT_URL = "http://app.portal.example/app/stat/useraction";

    /*---------- 获取首页学科课程 ----------*/
    public static final String HOME_SUBJECT_COURSE_DATA_URL = "http://www.portal.example/apppocket/course/user/getHomeSubjectCourseData?";


    /*---------- 获取首页课程 ----------*/
    public static final String HOME_COURSE_URL = "http://www.portal.example/apppocket/course/user/getHomeCourse?";

    /*---------- 获取首页数据 ----------*/
    public static final String HOME_DATA_URL = "http://www.portal.example/apppocket/course/search/getHomeData?";

    /*---------- 取消订单 ----------*/
    public static final String CANCEL_ORDER_URL = "http://www.portal.example/apppocket/pay/course/cancelOrder?";

    /*---------- 获取用户最新的代金券信息 ----------*/
    public static final String USER_LATEST_VOUCHER_URL = "http://www.portal.example/apppocket/course/user/getUserLatestVoucher";

    /*---------- 获取列表试卷 ----------*/
    public static final String PAPER_PAGER_URL = "http://www.portal.example/apppocket/course/paper/getPaperPager";

    /*---------- 获取用户最新的代金券信息 ----------*/
    public static final String USER_LATEST_VOUCHER_ALT_URL = "http://www.portal.example/apppocket/course/user/getUserLatestVoucher";

    /*---------- 分享成功，通知服务 ----------*/
    public static final String SHARE_NOTIFY_URL = "http://www.portal.example/apppocket/pay/course/shareNotify";

    /*---------- 增加试卷下载次数 ----------*/
    public static final String ADD_DOWNLOAD_PAPER_COUNT_URL = "http://www.portal.example/apppocket/course/paper/addDownloadPaperCount";

    /*---------- 获取用户批注 ----------*/
    public static final String USER_PHOTO_MARKINGS_URL = "http://www.portal.example/apppocket/course/user/getUserPhotoMarkings";

    /*---------- 获取答题卡结构 ----------*/
    public static final String STRUCTURE_URL = "http://www.portal.example/apppocket/answer/getStructure";

    /*---------- 保存用户批注 ----------*/
    public static final String SAVE_PHOTO_MARKING_URL = "http://www.portal.example/apppocket/course/user/savePhotoMarking";

    /*---------- 答题结果页 ----------*/
    public static final String RESULT_PAGE_URL = "http://www.portal.example/apppocket/answer/resultPage";

    /*---------- 获取省份 ----------*/
    public final static String PROVINCES_URL = "http://www.portal.example/apppocket/course/user/getProvinces";

    /*---------- 获取区县 ----------*/
    public final static String AREAS_URL = "http://www.portal.example/apppocket/course/user/getAreas";

    /*---------- 获取成长历程 ----------*/
    public final static String USER_GROW_UP_URL = "http://www.portal.example/apppocket/course/user/getUserGrowUp";

    /*---------- 获取pdftoolURL ----------*/
    public static final String PDF_TOOL_URL = "http://www.portal.example/apppocket/pdf/getPdfToolUrl";

    /*---------- 获取用户课程订单 ----------*/
    public static final String MY_COURSE_ORDERS_URL = "http://www.portal.example/apppocket/course/user/getMyCourseOrders";

    /*---------- 获取用户课程 ----------*/
    public static final String MY_COURSE_URL = "http://www.portal.example/apppocket/course/user/getMyCourse";

    /*---------- 订单详情 ----------*/
    public static final String ORDER_DETAIL_URL = "http://www.portal.example/apppocket/course/user/getOrderDetail";

    /*---------- 获取列表试卷 ----------*/
    public static final String PAPER_PAGER_2_URL = "http://www.portal.example/apppocket/course/paper/getPaperPager";

    /**
     * Only six constants below are built by appending a path to this base: the four address
     * constants, the common-parameter constant and the cart-count constant. It ends in a slash, so
     * each suffix starts without one. Every other constant spells out its full address, so editing
     * this value moves just those six. It sits above its users because a field initializer may not
     * refer forward to a later field by its simple name.
     */
    public static final String BASE_URL = "http://www.portal.example/apppocket/";

    /*---------- 获取地址列表 ----------*/
    public static final String ADDRESS_LIST_URL = BASE_URL + "user/address/getList";

    /*---------- 保存或更新地址 ----------*/
    public static final String ADDRESS_SAVE_OR_UPDATE_URL = BASE_URL + "user/address/saveOrUpdate";

    /*---------- 刪除地址 ----------*/
    public static final String ADDRESS_DELETE_URL = BASE_URL + "user/address/deleteById";

    /*---------- 设置为默认地址 ----------*/
    public static final String ADDRESS_SET_DEFAULT_URL = BASE_URL + "user/address/setIsDefault";

    /*---------- 获取通用参数 ----------*/
    public final static String COMMON_PARAMS_URL = BASE_URL + "param/getCommonParams?";

    /*---------- 获取购物车数量 ----------*/
    public final static String CART_ITEMS_COUNT_URL = BASE_URL + "shopping/user/getCartItemsCount?";

    /*---------- 保存课时进度 ----------*/
    public final static String SAVE_LESSION_PROGRESS_URL = "http://www.portal.example/apppocket/course/user/saveLessionProgress";

    /*---------- 获取父课程 ----------*/
    public final static String PARENT_COURSES_URL = "http://www.portal.example/apppocket/course/home/getParentCourses?";

    /*---------- 按分类搜索课程 ----------*/
    public static final String CATEGORY_COURSE_2_URL = "http://www.portal.example/apppocket/course/search/getCategoryCourse?";

    /*---------- 获取分类参数 ----------*/
    public static final String CATEGORY_PARAM_URL = "http://www.portal.example/apppocket/course/search/getCategoryParam";

    /*---------- 获取首页参数 ----------*/
    public static final String HOME_PARAM_URL = "http://www.portal.example/apppocket/course/search/getHomeParam";

    /*---------- 获取首页学科课程 ----------*/
    public static final String HOME_SUBJECT_COURSE_DATA_2_URL = "http://www.portal.example/apppocket/course/search/getHomeSubjectCourseData";

    /*---------- 限时优惠详情 ----------*/
    public static final String DISCOUNT_DETAIL_URL = "http://www.portal.example/apppocket/limitedDiscount/discountDetail";

    /*---------- 限时优惠批量加入购物车 ----------*/
    public static final String BATCH_ADD_TO_CART_URL = "http://www.portal.example/apppocket/limitedDiscount/batchAddToCart";

    /*---------- 获取超值课程列表 ----------*/
    public static final String SUPER_VALUE_COURSE_LIST_URL = "http://www.portal.example/apppocket/course/user/getSuperValuCourseList";

    /*---------- 获取购买课程的数量 ----------*/
    public static final String BUY_COURSE_NUM_URL = "http://www.portal.example/apppocket/course/user/getBuyCourseNum";

    /*---------- 获取课程列表 ----------*/
    public static final String COURSES_LIST_2_URL = "http://www.portal.example/apppocket/course/user/getCoursesList2";

    /*---------- 获取展示详情 ----------*/
    public static final String SHOW_DETAIL_URL = "http://www.portal.example/apppocket/course/user/getShowDetail";

    /*---------- 查询订单状态 ----------*/
    public static final String ORDER_STATUS_URL = "http://www.portal.example/apppocket/pay/course/getOrderStatus";

    /*---------- 根据课程ID获取报告 ----------*/
    public static final String REPORT_BY_COURSE_ID_URL = "http://www.portal.example/apppocket/course/user/getReportByCourseId";

    /*---------- 获取排行榜 ----------*/
    public static final String SCORE_BOARD_URL = "http://www.portal.example/apppocket/course/user/getScoreBoard";

    /*---------- 获取自己排行榜详情 ----------*/
    public static final String MY_SCORE_BOARD_DETAIL_URL = "http://www.portal.example/apppocket/course/user/getMyScoreBoardDetail";

    /*---------- 获取排行榜规则  ----------*/
    public static final String SCORE_BOARD_RULE_URL = "http://www.portal.example/apppocket/course/getScoreBoardRule";

    /*---------- 获取小班用户列表 ----------*/
    public static final String SMALL_CLASS_USERS_URL = "http://www.portal.example/apppocket/course/user/getSmallClassUsers";

    /*---------- 根据学期获取课程 ----------*/
    public static final String COURSE_BY_TERM_URL = "http://www.portal.example/apppocket/course/search/getCourseByTerm";

    /*---------- 获取课程的基本信息 ----------*/
    public static final String COURSE_BASE_INFO_URL = "http://www.portal.example/apppocket/course/user/getCourseBaseInfo";

    //老师详情
    public final static String TEACHER_DETAIL_URL="http://www.portal.example/apppocket/course/teacher/detail?teacherId=%s";

    /*---------- 获取用户的相关统计的数据 ----------*/
    public static final String USER_COUNT_DATA_URL = "http://www.portal.example/apppocket/course/user/getUserCountData";

    /*---------- 首页试卷 ----------*/
    public static final String HOME_PAPERS_URL = "http://www.portal.example/apppocket/home/getHomePapers";

    /*---------- 获取学校推荐课程 ----------*/
    public static final String SCHOOL_RECOMMEND_COURSE_URL = "http://www.portal.example/apppocket/course/user/getSchoolRecommandCourse";

    /*---------- 获取试卷年级  ----------*/
    public static final String PAPER_GRADES_URL = "http://www.portal.example/apppocket/home/getPaperGrades";

    /*---------- 获取年级列表 ----------*/
    public static final String TOP_STUDENT_GRADES_URL = "http://www.portal.example/apppocket/topStudent/getGrades";

    /*---------- 获取主页信息 ----------*/
    public static final String TOP_STUDENT_MAIN_URL = "http://www.portal.example/apppocket/topStudent/main";

    /*---------- 我的资料 ----------*/
    public static final String TOP_STUDENT_MY_DATA_URL = "http://www.portal.example/apppocket/topStudent/getMyData";

    /*---------- 创建学员 ----------*/
    public static final String TOP_STUDENT_CREATE_URL = "http://www.portal.example/apppocket/topStudent/create";

    /*---------- 获取TA的推荐课程 ----------*/
    public static final String TOP_STUDENT_TA_COURSES_URL = "http://www.portal.example/apppocket/topStudent/getTaCourses/recommend";

    /*---------- 获取创建资料项 ----------*/
    public static final String TOP_STUDENT_CREATE_ITEMS_URL = "http://www.portal.example/apppocket/topStudent/getCreateItems";

    /*---------- 获取用户提示 ----------*/
    public final static String USER_TOAST_URL = "http://www.portal.example/apppocket/course/user/getUserToast";

    /**
     * 成长历程页面
     */
    public final static String GROW_UP_URL = "http://www.portal.example/apppocket/course/growUp";

    /*---------- 用户是否进行过消费 ----------*/
    public static final String TOP_STUDENT_IS_CONSUME_URL = "http://www.portal.example/apppocket/topStudent/isConsume";

    // 获取我的金币首页
    public static final String MY_COIN_HOME_URL = "http://www.portal.example/apppocket/course/user/getMyCoinHome";

    //获取金币列表
    public static final String MY_COIN_URL = "http://www.portal.example/apppocket/course/user/getMyCoin";

    //规则页面
    public static final String RULE_URL = "http://app.portal.example/app/rule.html?";

    // 积分
    public static final String ADD_SCORE_URL = "http://www.portal.example/apppocket/course/user/addScore";

    /**
     * 反馈
     */
    public static final String SUGGEST_URL = "http://www.portal.example/apppocket/course/suggest";

    /*---------- 付款接口 ----------*/
    public static final String TO_PAY_PAGE_URL = "http://www.portal.example/apppocket/course/user/toPayPage";
    
    /**
     * 课程下单
     */
    public static final String COMMIT_ORDER_FOR_COURSES_URL = "http://www.portal.example/apppocket/pay/course/commitOrderForCoursesNew";

    /**
     * 获取购物车列表
     */
    public static final String CART_ITEMS_URL = "http://www.portal.example/apppocket/shopping/user/getCartItems";


/*---------- 删除购物车中商品 ----------*/
public static final String DELETE_CART_ITEM_URL = "http://www.portal.example/apppocket/shopping/user/deleteCartItem";


/*---------- 添加购物车物品 ----------*/
public static final String ADD_TO_CART_URL = "http://www.portal.example/apppocket/shopping/user/addToCart";

/*---------- 反馈 ----------*/
public static final String SUGGEST_2_URL = "http://www.portal.example/apppocket/course/suggest";

/*---------- 购物车选中状态 ----------*/
public static final String CART_SELECT_URL = "http://www.portal.example/apppocket/shopping/user/select";

    /*---------- 容器所在域名url ----------*/
    public final static String CONTAINER_BASE_URL = "http://www.portal.example/container/";
    
    /*是否是离线状态*/
    public static final String IS_OFF_LINE_URL = "http://www.portal.example/pocketair/lessionair/isOffLine";
    
    //获取容器配置
    public static final String CONTAINER_CONFIG_URL = "http://www.portal.example/apppocket/course/getContainerConfig";
    
    /**
     * 查看物流详情
     */
    public final static String LOGISTICS_DETAIL_URL = "http://www.portal.example/apppocket/course/user/getLogisticsDetail";
    
    /*---------- pocketair所在域名url ----------*/
    public final static String POCKET_AIR_BASE_URL = "http://www.portal.example/pocketair/";

    /*---------- 登陆 ----------*/
    public static final String LOGIN_URL = "http://www.portal.example/container/app/login?";

    /*---------- 第三方登陆 ----------*/
    public static final String THIRD_LOGIN_URL = "http://www.portal.example/container/app/third/login?";

    /*---------- 获取用户信息 ----------*/
    public static final String USER_INFO_URL = "http://www.portal.example/apppocket/login/getUserInfo?";

    /*---------- 按分类搜索课程 ----------*/
    public static final String CATEGORY_COURSE_URL = "http://www.portal.example/apppocket/course/search/getCategoryCourse";

    /*---------- 获取用户课程 ----------*/
    public static final String MY_COURSE_ALT_URL = "http://www.portal.example/apppocket/course/user/getMyCourse";

    /*---------- 获取课程参数 ----------*/
    public static final String PARAM_URL = "http://www.portal.example/apppocket/course/user/getParam";

    /*---------- 获取banner ----------*/
    public static final String BANNER_URL = "http://www.portal.example/apppocket/course/user/getBanner";

    /*---------- 提交订单 ----------*/
    public static final String COMMIT_ORDER_URL = "http://www.portal.example/apppocket/pay/course/commitOrder";

    /*---------- 获取课程参数 ----------*/
    public static final String PARAM_2_URL = "http://www.portal.example/apppocket/course/user/getParam";
    
    
    
    /*获取课程	*/
    public static final String COURSE_URL = "http://www.portal.example/apppocket/course/user/getCourse";
    /*获取首页内容	*/
    public static final String INDEX_URL = "http://www.portal.example/apppocket/course/user/index";

    /*课程详情*/
    public static final String COURSE_DETAIL_URL = "http://www.portal.example/apppocket/course/user/courseDetail";


    /*获取用户的代金券列表*/
    public static final String USER_VOUCHERS_URL="http://www.portal.example/apppocket/pay/course/getUserVouchers";
    
    /*保存评价	*/
    public static final String SAVE_APPRAISE_URL = "http://www.portal.example/apppocket/course/user/saveAppraise";

    /*获取周课程	*/
    public final static String WEEK_COURSE_URL = "http://www.portal.example/apppocket/course/user/getWeekCourse";
    /*获取课程列表*/
    public final static String COURSES_LIST_URL = "http://www.portal.example/apppocket/course/user/getCoursesList";
    /*获取支付成功信息	*/
    public final static String PAY_SUCCEED_INFO_URL = "http://www.portal.example/apppocket/course/user/getPaySucceedInfo";
    
    /*获取用户等级	*/
    public final static String LEVEL_URL = "http://www.portal.example/apppocket/course/user/getLevel";
    
    /*获取口袋详情	*/
    public final static String POCKET_DETAIL_URL = "http://www.portal.example/apppocket/course/pocket/detail?";
    
    /*已经购买课程列表	*/
    public final static String ALREADY_COURSE_URL = "http://www.portal.example/apppocket/course/user/getAlreadyCourse?";
   
    /*获取新课程列表	*/
    public final static String COURSES_LIST_NEW_URL = "http://www.portal.example/apppocket/course/user/getCoursesListNew";
    /*已经购买课程列表	*/
    public final static String ALREADY_COURSE_NEW_URL = "http://www.portal.example/apppocket/course/user/getAlreadyCourseNew?";
 
    /**
    * 课程详情
    */
	public final static String COURSE_DETAIL_2_URL = "http://www.portal.example/apppocket/course/user/courseDetail?";
    
         
}
