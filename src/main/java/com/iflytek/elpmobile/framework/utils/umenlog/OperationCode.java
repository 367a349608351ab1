package com.iflytek.elpmobile.framework.utils.umenlog;

public interface OperationCode {

    /**
     * 补丁下载、合成、加载结果
     */
    interface TINKER {
        /**
         * Unlike every other group, this one uses a K prefix. K1000 to K1003 follow the order
         * query, download, patch, load, which matches the order of the constant names.
         */
        public static String TINKER_QUERY_RESULT = "K1000";
        public static String TINKER_DOWNLOAD_RESULT = "K1001";
        public static String TINKER_PATCH_RESULT = "K1002";
        public static String TINKER_LOAD_RESULT = "K1003";
    }

    /**
     * 大“重要事件”（影响用户全盘的处理）
     */
    public interface URL {
        /**
         * 点击报告中消息
         */
        public static String CLICK_EXAM_REPORT_MESSAGE = "/app/opened?msgId=";
        /**
         * 收到报告中消息
         */
        public static String RECEIVE_EXAM_REPORT_MESSAGE = "/app/received?msgId=";
        /**
         * 进入掌上课堂任务完成页
         */
        public static String ENTER_MISSION = "/app/enter/task/level";
        /**
         * 进入掌上课堂任务列表
         */
        public static String ENTER_MISSION_LIST_ALL = "/app/enter/task/list/allSubject";
        /**
         * 打开综合报告
         */
        public static String OPEN_EXAM_REPORT_ALL = "/app/open/exam/report/allSubject";
        /**
         * 打开报告
         */
        public static String OPEN_EXAM_REPORT_SINGLE = "/app/open/exam/report/singleSubject";

        /**
         * 拖动进度
         */
        public static String DRAG_SEEKBAR = "/homework/study/android/videoplay/drag_seekbar";
    }

    /**
     * 大“重要事件”（影响用户全盘的处理）
     */
    public interface Action {
        /**
         * 点击报告中消息
         */
        public static String CLICK_EXAM_REPORT_MESSAGE = "opened";
        /**
         * 收到报告中消息
         */
        public static String RECEIVE_EXAM_REPORT_MESSAGE = "received";
        /**
         * 进入掌上课堂任务完成页
         */
        public static String ENTER_MISSION = "enter_task_level";
        /**
         * 进入掌上课堂任务列表
         */
        public static String ENTER_MISSION_LIST = "enter_task_list";
        /**
         * 打开报告
         */
        public static String OPEN_EXAM_REPORT = "open_exam_report";

        /**
         * 拖动进度
         */
        public static String DRAG_SEEKBAR = "DRAG_SEEKBAR";
        /**
         * 支付
         */
        public static String PAY = "pay";
    }

    /**
     * 异常预警
     */
    public interface Exception {
        /**
         * FD13001 出现考试报告历史数据 One 查看考试报告历史数据事件
         */
        public static String EXAM_HISTORY_DATA_EXCEPTION = "FD13001";
    }

    /**
     * 学习分析
     */
    public interface StudyAnalysis {
        /**
         * FD14001 进入学习分析 One 进入学习分析
         */
        public static String ENTER_STUDY_ANALYSIS = "FD14001";

        /**
         * FD14002 从学习分析去学一下 One 从学习分析去学一下
         */
        public static String GOTO_STUDY_FROM_STUDY_ANALYSIS = "FD14002";

        /**
         * FD14003 成功保存一条钓鱼记录 One 成功保存一条钓鱼记录
         */
        public static String SAVE_FISH_SUCCESS = "FD14003";
    }

    /**
     * 任务
     */
    public interface StudyTask {
        /**
         * FD15001 点击了一次任务 One 点击任务事件
         */
        public static String CLICK_TASK = "FD15001";
        /**
         * FD15002 进入学习任务界面 One 进入学习任务界面
         */
        public static String ENTER_STUDY_TASK_ACTIVITY = "FD15002";
    }

    /**
     * 主题主页
     */
    public interface HomePage {
        /**
         * FD16001 进入好友空间 One 进入好友空间
         */
        public static String ENTER_FRIEND_HOMEPAGE = "FD16001";

        /**
         * FD16002 点赞好友空间 One 点赞好友空间
         */
        public static String PRAISE_FRIEND_HOMEPAGE = "FD16002";
        /**
         * FD16003 点赞个人空间 One 点赞个人空间
         */
        public static String PRAISE_MY_HOMEPAGE = "FD16003";

        /**
         * FD16004 个人空间切换白天黑夜样式 One 个人空间切换白天黑夜样式
         */
        public static String CHANGE_HOMEPAGE_SURFACE = "FD16004";

        /**
         * FD16005 点击进入好友圈 One 点击进入好友圈
         */
        public static String ENTER_FRIEND_LIST = "FD16005";

    }

    /**
     * 掌上课堂PK
     */
    public interface PK {
        /**
         * FD17001 进入掌上课堂PK活动页面 One 进入掌上课堂PK页面
         */
        public static String ENTER_PK_ARENA = "FD17001";
        /**
         * FD17002 选择挑战对象页 One 选择挑战对象页
         */
        public static String CHOOSE_PK_DEFENDER = "FD17002";
        /**
         * FD17003 选择知识点选择页 One 选择知识点选择页
         */
        public static String CHOOSE_PK_CONTENT = "FD17003";
        /**
         * FD17004 点击开始PK One 点击开始PK
         */
        public static String CLICK_START_PK = "FD17004";
        /**
         * FD17005 进入PK界面 One 进入PK界面
         */
        public static String ENTER_PK_STATE = "FD17005";
        /**
         * FD17006 完成PK One 完成PK
         */
        public static String FINISH_PK = "FD17006";
        /**
         * FD17007 分享PK结果 One 分享PK结果
         */
        public static String SHARE_PK_RESULT = "FD17007";
        /**
         * FD17008 处理PK邀请 One 处理PK邀请
         */
        public static String HANDLE_PK_INVITE = "FD17008";
    }

    /**
     * 支付与会员
     */
    public interface Pay {
        /**
         * FD18001 进入套餐购买页，点击一次购买 One 点击一次购买套餐事件
         */
        public static String CLICK_PAY_BUTTON = "FD18001";
        /**
         * FD18002 点击银行转账条目 Two 点击银行转账条目事件
         */
        public static String CLICK_BANK_TRANSFER_ITEM = "FD18002";
        /**
         * FD18003 点击帮买进入支持页面 Three 点击帮买进入支持页面事件
         */
        public static String ENTER_PAY_HELP = "FD18003";
        /**
         * FD18004 点击电话给客服进入阅卷版页面 Three 点击电话给客服进入阅卷版页面事件
         */
        public static String DIAL_CUSTOMER_SERVICE_IN_PAY_HELP = "FD18004";
        /**
         * FD18005 点击 更新我的联系方式进入阅卷版页面 Three 点击 更新我的联系方式进入阅卷版页面事件
         */
        public static String UPDATE_USER_PHONE_NUM_IN_PAY_HELP = "FD18005";
        /**
         * FD18006 支付失败页面 Three 进入支付失败页面事件
         */
        public static String ENTER_PAY_FAILED = "FD18006";
        /**
         * FD18007 点击电话给客服进入阅卷版页面 Three 点击电话给客服进入阅卷版页面事件
         */
        public static String DIAL_CUSTOMER_SERVICE_IN_PAY_FAILED = "FD18007";
        /**
         * FD18008 点击 更新我的联系方式进入阅卷版页面 Three 点击 更新我的联系方式进入阅卷版页面事件
         */
        public static String UPDATE_USER_PHONE_NUM_IN_PAY_FAILED = "FD18008";
        /**
         * FD18009 VIP支付失败页面 Three 点击电话给客服事件
         */
        public static String DIAL_CUSTOMER_SERVICE_IN_PAY_VIP = "FD18009";
        /**
         * FD18010 点击“继续支付” One 点击“继续支付”事件
         */
        public static String CLICK_REPAY_BUTTON = "FD18010";
        /**
         * FD18011 点击购买页面简介中视频播放按钮 One 点击购买页面简介中视频播放按钮事件
         */
        public static String CLICK_VIP_INTRODUCE_VIDEO_PLAY_BUTTON = "FD18011";
        /**
         * FD18012 进入支付页面 One 进入支付页面事件
         */
        public static String ENTER_PAYMENT_ACTIVITY = "FD18012";
        /**
         * FD18013 从报告界面进支付界面 One 从报告界面进支付界面
         */
        public static String CLICK_GO_PAY_FROM_PRE_REPORT = "FD18013";
        /**
         * FD18014 大报告界面点击支付 One 大报告界面点击支付
         */
        public static String CLICK_PAY_FROM_PRE_REPORT = "FD18014";
        /**
         * FD18015 从视频界面进支付界面 One 从视频界面进支付界面
         */
        public static String CLICK_GO_PAY_FROM_RECOMMAND_VIDEO = "FD18015";
        /**
         * FD18016 视频界面点击支付 One 视频界面点击支付
         */
        public static String CLICK_PAY_FROM_RECOMMAND_VIDEO = "FD18016";
        /**
         * FD18017 按月支付 One 点击按月支付
         */
        public static String CLICK_PAY_BY_MONTH = "FD18017";
        /**
         * FD18018 帮TA付按钮点击 One 点击帮TA支付按钮
         */
        public static String CLICK_HELP_PAY = "FD18018";

        /**
         * FD18019 点击帮买完成事件
         */
        public static String CLICK_HELP_PAY_SUCCESS = "FD18019";
        
        /**
         * FD18020 banner上支付 One 点击banner处支付按钮
         */
        public static String PAY_FROM_BANNER = "FD18020";
    }


    /**
     * The group number is 19. FD19001 to FD19003 run in declaration order.
     */
    interface Parent {
        /**
         * 点击绑定家长按钮
         */
        public static String CLICK_BIND_PARENT_BUTTON = "FD19001";

        /**
         * 选择角色
         */
        public static String CHOOSE_ROLE = "FD19002";

        /**
         * 点击家长注册
         */
        public static String CLICK_PARENT_REGISTER = "FD19003";


    }


    /**
     * The codes are FD21001 to FD21003. This file has no FD20 group, so a code's number does not
     * follow from its position among the interfaces.
     */
    interface Friends {
        /**
         * 进入添加好友对战页
         */
        public static String ENTER_ADD_FRIENDS_ACTIVITY = "FD21001";

        /**
         * 选择班级
         */
        public static String SELECT_CLASS = "FD21002";

        /**
         * 点击好友申请
         */
        public static String ENTER_APPLY_FRIENDS = "FD21003";


    }

    /**
     * These are FD22001 to FD22010, declared in ascending order. Each javadoc repeats its own
     * code, so a value change must also be made in the comment above it.
     */
    interface PreReport {
        /**
         * 点击综合能力测评条
         */
        public static String CLICK_PRE_REPORT_BANNER = "FD22001";

        /**
         * 进入测评页 FD22002
         */
        public static String ENTER_PRE_REPORT = "FD22002";

        /**
         * 测评页点击支付 FD22003
         */
        public static String CLICK_PRE_REPORT_PAY = "FD22003";

        /**
         * 点击更多 FD22004
         */
        public static String CLICK_PRE_REPORT_MORE = "FD22004";

        /**
         * 点击单科专业讲解 FD22005
         */
        public static String CLICK_PRE_REPORT_CARD = "FD22005";

        /**
         * 点击立即学习 FD22006
         */
        public static String CLICK_PRE_REPORT_STUDY = "FD22006";

        /**
         * 点击排行榜 FD22007
         */
        public static String CLICK_PRE_REPORT_SORT = "FD22007";

        /**
         * 点击链接去学习按钮 FD22008
         */
        public static String CLICK_PRE_LOOK = "FD22008";

        /**
         * 点击银牌颁奖状 FD22009
         */
        public static String CLICK_PRE_SILVER = "FD22009";

        /**
         * 点击金牌颁奖状 FD22010
         */
        public static String CLICK_PRE_GOLDEN = "FD22010";

    }

    /**
     * The codes are FD23001 to FD23008, one for each community entry. GONGLUE, JIAOYU, XIAONEI and
     * ZIXUN are used as the names stand.
     */
    interface Community {
        /**
         * 点击社区-提问
         */
        public static String COMMUNITY_ASK = "FD23001";

        /**
         * 点击社区-攻略
         */
        public static String COMMUNITY_GONGLUE = "FD23002";

        /**
         * 点击社区-教育
         */
        public static String COMMUNITY_JIAOYU = "FD23003";

        /**
         * 点击社区-校内
         */
        public static String COMMUNITY_XIAONEI = "FD23004";

        /**
         * 点击社区-资讯
         */
        public static String COMMUNITY_ZIXUN = "FD23005";

        /**
         * 点击社区-活动
         */
        public static String COMMUNITY_ACTIVITY = "FD23006";

        /**
         * 点击社区-动态
         */
        public static String COMMUNITY_MOMENT = "FD23007";

        /**
         * 点击社区-关注
         */
        public static String COMMUNITY_FOLLOW = "FD23008";

    }

    /**
     * 掌学宝
     */
    interface ZXB {
        /**
         * The first block of this group holds FD24 codes without per-constant comments. The value
         * is the only link from a name to its event, so keep it unique within the group.
         */
        public static String ENTER_SCORE_ANALISYS = "FD24001";
        public static String CLICK_REPORT = "FD24002";
        public static String CLICK_TOPIC_PARSE = "FD24003";
        public static String ENTER_IMPROVE_STUDY = "FD24004";
        public static String CLICK_VIDEO = "FD24005";
        /**
         * The sequence jumps here from FD24005 to FD24007. Adding a constant must not reuse any
         * value already listed in this group.
         */
        public static String CLICK_PRE_REPORT = "FD24007";
        public static String ENTER_VIP_INTRODUCE = "FD24008";
        public static String CLICK_DETAIL = "FD24009";
        public static String CLICK_PAY = "FD24010";
        public static String EVALUATION_ZXB = "FD24011";
        public static String CLICK_FUNCTIONS = "FD24012";
        public static String CLICK_FRIEND_PK = "FD24013";
        public static String CLICK_MISSION_PASS = "FD24014";
        public static String CLICK_VIP_REMIND = "FD24015";
        /**
         * Z_SCORE_UNDERSTANG and Z_SCORE_BAR take the consecutive codes FD24016 and FD24017.
         */
        public static String Z_SCORE_UNDERSTANG = "FD24016";
        public static String Z_SCORE_BAR = "FD24017";
        public static String CLICK_PAPER_ENHANCED = "FD24018";
        public static String CLICK_SPECIAL_PRATICE = "FD24019";
        public static String CLICK_PK_ARENA = "FD24020";
        /**
         * The OUTER and INNER pairs alternate. Parse uses FD24021 and FD24022, and paper uses
         * FD24023 and FD24024, with OUTER on the lower number each time.
         */
        public static String CLICK_EXAM_PARSE_OUTER = "FD24021";
        public static String CLICK_EXAM_PARSE_INNER = "FD24022";
        public static String CLICK_EXAM_PAPER_OUTER = "FD24023";
        public static String CLICK_EXAM_PAPER_INNER = "FD24024";
        /**
         * VOLUME_OPEN_VIP and VOLUME_UP_VIP close the FD24 block at FD24025 and FD24026. The codes
         * that follow switch to the FD25 prefix.
         */
        public static String VOLUME_OPEN_VIP = "FD24025";
        public static String VOLUME_UP_VIP = "FD24026";
        /**
         * 点击分好成绩
         */
        public static String CLICK_FRIEND_SCORE_PK = "FD25001";
        /**
         * 点击立即支付
         */
        public static String CLICK_PK_PAY_NOW = "FD25007";
        /**
         * 图文介绍
         */
        public static String CLICK_TFB_INTRO = "FD25008";
        /**
         * The FD25 entries are members of ZXB, so callers reach them through ZXB even though their
         * prefix differs from the FD24 ones above. The FD25 numbers in this group are 001, 007,
         * 008, 016 and 017.
         */
        public static String INPUT_VIP_INTRODUCR = "FD25016";
        /**
         * This pairs with INPUT_VIP_INTRODUCR on the next FD25 number. The two names differ only
         * by the MAIN_ prefix, so check which one a call site uses.
         */
        public static String MAIN_INPUT_VIP_INTRODUCR = "FD25017";
    }

    /**
     * These are declared in descending order, FD09003, FD09002, FD09001. The string value, not the
     * position in the list, identifies the event.
     */
    interface ErrorBook {
        /**
         * 智慧错题本进入拍照录题按钮
         */
        public static String ENTER_PHOTO_ERRORBOOK = "FD09003";
        /**
         * 进入智慧错题本选题界面
         */
        public static String ENTER_SMARTLEARNING_ERRORBOOK = "FD09002";
        /**
         * 点击拍照录题
         */
        public static String TAKE_PHOTO = "FD09001";
    }

    /**
     * 附加事件
     */
    public interface OrderState {
        /**
         * 进入购买页面待付款状态 One 进入购买页面待付款状态事件
         */
        public static String WAIT_TO_PAY_STATE = "FD10001";
        /**
         * 进入购买页面已完成状态事件 One 进入购买页面已完成状态事件
         */
        public static String PAY_SUCCESS_STATE = "FD10002";
        /**
         * 从首页进入购买历史页面 One 从首页进入购买历史页面
         */
        public static String ENTER_PAY_HISTORY = "FD10003";
        /**
         * 点击试用版按钮 One 点击试用版按钮
         */
        public static String CLICK_TRIAL_BUTTON = "FD10004";
        /**
         * 从VIP弹窗进入支付再点击支付按钮 One 从VIP弹窗进入支付再点击支付按钮
         */
        public static String VIP_ENTER_PAYMENT_AND_CLICK_PAY_BUTTON = "FD10005";
        /**
         * 从大报告进入购买页面（包含visit值）再点击支付按钮 One 从大报告进入购买页面（包含visit值）再点击支付按钮
         */
        public static String ENTER_PAYMENT_FROM_FREE_EXAM_AND_CLICK_PAY_BUTTON = "FD10006";
        /**
         * 从引导解析界面进入购买页面再再点击支付按钮 One 从引导解析界面进入购买页面再再点击支付按钮
         */
        public static String ENTER_PAYMENT_FROM_TOPIC_PARSE_AND_CLICK_PAY_BUTTON = "FD10007";
        /**
         * 从购买历史界面进入购买页面（包含visit值）再点击支付按钮 One 从购买历史界面进入购买页面（包含visit值）再点击支付按钮
         */
        public static String ENTER_PAYMENT_FROM_PEIHISTORY_AND_CLICK_PAY_BUTTON = "FD10008";
        /**
         * 支付历史点击单笔订单重新支付 One 支付历史点击单笔订单重新支付
         */
        public static String REPAY_IN_PAY_HISTORY = "FD10009";
        /**
         * 从新版阅读问卷层进入购买页面（包含visit值）再点击支付按钮 One 从新版阅读问卷层进入购买页面（包含visit值）再点击支付按钮
         */
        public static String ENTER_PAYMENT_FROM_POSTCOLORPICKER_AND_CLICK_PAY_BUTTON = "FD10010";
        /**
         * 从普通范例大报告进入购买页面再点击支付按钮 One 从普通范例大报告进入购买页面再点击支付按钮
         */
        public static String ENTER_PAYMENT_FROM_EXAMPLE_VIP_REPORT_AND_CLICK_PAY_BUTTON = "FD10011";
        /**
         * 从几折优惠券层进入购买页面再点击支付按钮 One 从几折优惠券层进入购买页面再点击支付按钮
         */
        public static String ENTER_PAYMENT_FROM_COUPON_DIALOG_AND_CLICK_PAY_BUTTON = "FD10012";
        /**
         * 从电子讲义处进入购买页面保护对应的四个参数 One 从电子讲义处进入购买页面保护对应的四个参数
         */
        public static String ENTER_PAYMENT_FROM_MISSION_STUDY_VIDEO = "FD10013";
        /**
         * 点击购买页面的vip简介进入简介页面 One 点击购买页面的vip简介进入简介页面
         */
        public static String CLICK_DETAIL_FROM_VIP_INTRODUCE = "FD10014";
        /**
         * 点击帮买按钮 One 点击帮买按钮
         */
        public static String CLICK_HELP_PAY = "FD10015";
        /**
         * 支付过一次后的二次购买 One 支付过一次后的二次购买
         */
        public static String ORDER_HAS_ORDER_ALREADY = "FD10016";

    }

    /**
     * 学习页面
     */
    public interface Study {
        /**
         * FD01001 奖励与提分计划点击事件（次）Two 奖励与提分计划点击事件（次）
         */
        public static String SMART_RECOMMEND = "FD01001";
        /**
         * FD01002 点进练习tab页面（次） One 点进练习tab页面（次）
         */
        public static String SYNCHRONOUS_EXERCISE = "FD01002";
        /**
         * FD01003 点击右上，更换书目（次） One 点击右上，更换书目（次）
         */
        public static String CHANGE_TEACH_MATERIALS_GRADE = "FD01003";
        /**
         * FD01004 点击左上，更换出版社 One 点击左上，更换出版社
         */
        public static String CHANGE_TEACH_MATERIALS_PRESS = "FD01004";
        /**
         * FD01005 点击右上角菜单
         */
        public static String TOP_RIGHT_MENU = "FD01005";
        /**
         * FD01006 点击（题型导航）收藏（次） One 点击（题型导航）收藏（次）
         */
        public static String COLLECTION = "FD01006";
        /**
         * FD01007 点击（题型导航）练习记录（次） One 点击（题型导航）练习记录（次）
         */
        public static String PRACTICE_HISTORY = "FD01007";
        /**
         * FD01008 点击（周练）（次）有记录 点击（周练）（次）
         */
        public static String ENTER_WEEK_PRACTICE = "FD01008";
        /**
         * FD01009 一分提分教程-视频点击一次 进入提分教程（次） Two 一分提分教程-视频点击一次 进入提分教程（次）
         */
        public static String ENTER_IMPROVESCORE = "FD01009";
        /**
         * FD01010 从首页进入同步试卷 Three 从首页进入同步试卷
         */
        public static String ENTER_SYNCHRONOUS_EXERCISE = "FD01010";
        /**
         * FD01011 进入答题界面按ID统计 One 进入答题界面按ID统计
         */
        public static String ENTER_SYNCHRONOUS_EXERCISE_ANSWER = "FD01011";
        /**
         * FD01012 同步试卷提交答案 One 同步试卷提交答案
         */
        public static String SYNCHRONOUS_EXERCISE_SUBMIT_ANSWER = "FD01012";

    }

    /**
     * 挑战活动
     */
    interface Mission {
        /**
         * FD12001 查看任务列表 One 查看任务列表所使用的时间 FD12001+t
         */
        public static String SEE_MISSION_LIST = "FD12001";
        /**
         * FD12002 点击对应条数的知识点 One 查看任务知识点点击次数 FD12002+n
         */
        public static String CLICK_MISSION_KNOWLEDGE = "FD12002";
        /**
         * FD12003 进入答题界面 One 查看题界面数量
         */
        public static String ENTER_MISSION_ANSWER_ACTIVITY = "FD12003";
        /**
         * FD12004 提交答案 One 查看挑战界面提交次数
         */
        public static String SUBMIT_MISSION_ANSWER = "FD12004";
        /**
         * FD12005 点击排行榜 One 任务界面点击排行榜的次数
         */
        public static String CLICK_MISSION_RANK = "FD12005";
        /**
         * FD12006 点击挑战赛排行榜 One 挑战赛界面点击排行榜的次数
         */
        public static String CLICK_CHALLENGE_RANK = "FD12006";
        /**
         * FD12007 挑战赛点击提交 One 挑战赛点击提交
         */
        public static String CLICK_CONFIRM_CHALLENGE = "FD12007";
        /**
         * FD12008 挑战赛点击规则 One 挑战赛点击规则
         */
        public static String CLICK_RULE = "FD12008";
    }

    /**
     * 考试报告
     */
    interface ExamReport {
        /**
         * FD11001 考试报告读完用时（时间值） FD11001+t
         */
        public static String EXAM_REPORT_READ_DONE = "FD11001";
        /**
         * FD11002 进入年级名次页面（次） FD11002+n
         */
        public static String EXAM_ENTER_PARSE = "FD11002";
        /**
         * FD11003 点知识点条数（次） FD11003+n
         */
        public static String EXAM_CLICK_KNOWLEDGE = "FD11003";
        /**
         * FD11004 阅读VIP范例时长（时间值） FD11004+t
         */
        public static String EXAM_READ_VIP_EXAMPLE = "FD11004";
        /**
         * FD11005 点击我的VIP 进入 FD1105+n
         */
        public static String EXAM_CLICK_MY_VIP = "FD11005";
        /**
         * FD11006 去针对性练习（次） FD11006+n
         */
        public static String EXAM_GOTO_PRACTISE = "FD11006";
        /**
         * FD11007 点击怎么做（次） FD11007+n
         */
        public static String ENTER_CLICK_HOW_TO_DO = "FD11007";
        /**
         * FD11008 进入大报告进入统计 FD11008+n
         */
        public static String ENTER_VIP_EXAM_REPORT = "FD11008";
        /**
         * FD11009 进入免费范例统计 FD11009 +n
         */
        public static String ENTER_FREE_EXAM_REPORT = "FD11009";
        /**
         * FD11010 点击免费范例科目统计 FD11010 +n
         */
        public static String ENTER_FREE_EXAM_REPORT_EXAMPLE_SUBJECT = "FD11010";
        /**
         * FD11011 范例大报告点击购买 FD11011 + n
         */
        public static String FREE_EXAM_REPORT_CLICK_PAY = "FD11011";
        /**
         * FD11012 进入文理分科查看详细页面 FD11012
         */
        public static String ENTER_CALCULATE = "FD11012";
        /**
         * FD11013 点击优先查看 FD11013
         */
        public static String CLICK_PRIORITY_CHECK = "FD11013";
        /**
         * FD11014 点击分享给家长 FD11014
         */
        public static String CLICK_INVITE_PARENT = "FD11014";
        /**
         * FD11015 分享给家长成功 FD11015
         */
        public static String SHARE_TO_PARENT = "FD11015";
        /**
         * FD11016 给学生看对应科目的推荐视频 FD11016
         */
        public static String SHOW_RECOMMAND_VIDEO = "FD11016";
        /**
         * FD11017 点击推荐视频的缩略图 FD11017
         */
        public static String CLICK_RECOMMAND_VIDEO_THUMBNAIL = "FD11017";
        /**
         * FD11018 播放推荐视频 FD11018
         */
        public static String PLAY_RECOMMAND_VIDEO = "FD11018";
        /**
         * FD11019 评价报告 FD11019
         */
        public static String EVALUATION_REPORT = "FD11019";

    }

    /**
     * The codes are FD08001 to FD08003. ENTER_CONSTELLATION_QUESTION is documented as the PK
     * classroom main screen, so go by the javadoc and the value rather than the constant name.
     */
    interface Discovery {
        /**
         * 进入PK课堂主界面
         */
        public static String ENTER_CONSTELLATION_QUESTION = "FD08001";
        /**
         * 进入视频学习页面
         */
        public static String ENTER_VIDEO_STUDY = "FD08002";
        /**
         * 进入作文机器人页面
         */
        public static String ENTER_COMPOSITION = "FD08003";


    }

    /**
     * This group has two codes, FD07001 for entering the points page and FD07002 for sign-in.
     */
    interface Score {
        /**
         * 进入我的积分页面
         */
        public static String ENTER_SCORE_PAGE = "FD07001";
        /**
         * 点击用户签到
         */
        public static String CLICK_USER_SIGN = "FD07002";


    }

    /**
     * The codes are FD06001 to FD06004. The javadoc on EXERCISE_IN_LOCKSCREEN excludes practice
     * that starts from opening the lock screen page directly, so do not send that code from that
     * path.
     */
    interface Lockscreen {
        /**
         * FD06001 进入锁屏设置总开关页面 One 进入锁屏页面统计
         */
        public static String ENTER_LOCKSCREEN_SETTING = "FD06001";
        /**
         * FD06002 点击锁屏总开关（变化值值） FD06002+n
         */
        public static String CLICK_LOCK_SWITCH = "FD06002";
        /**
         * FD06003 完成权限设置 One 按钮点击次数
         */
        public static String COMPLETE_PERMISSION_SETTING = "FD06003";
        /**
         * FD06004 使用锁屏做练习 One 此不包括主动打开锁屏页进行练习的记录
         */
        public static String EXERCISE_IN_LOCKSCREEN = "FD06004";
    }

    /**
     * This group holds a single code, FD05001. The constant name ENTER_SETTINS is used as it
     * stands.
     */
    interface Setting {
        /**
         * FD05001 个人设置 One 进入设置页面的记录
         */
        public static String ENTER_SETTINS = "FD05001";
    }

    /**
     * The codes are FD04001 to FD04005, in ascending order.
     */
    interface Mine {
        /**
         * FD04001 进入毕业墙 One 查看毕业墙数量
         */
        public static String DIPLOMA_WALL = "FD04001";
        /**
         * FD04002 点击错题本 One 错题本点击事件记录
         */
        public static String ERROR_TOPIC_NOTE = "FD04002";
        /**
         * FD04003 进入老师列表页面 One 部分进入老师列表页面记录
         */
        public static String ENTER_TEACHERNOTICE = "FD04003";
        /**
         * FD04004 进入我的页面 One 部分进入我的页面点击事件记录
         */
        public static String ENTER_MY_PAGE = "FD04004";
        /**
         * FD04005 完成更换头像 Two 完成更换头像次数
         */
        public static String COMPLETE_CHANGE_HEADPORTRAIT = "FD04005";


    }

    /**
     * This group runs FD03001 to FD03016 without gaps, in declaration order. The POCKET_GUIDE_
     * constants share this FD03 group rather than the FD24 ZXB group.
     */
    interface Exam {
        /**
         * FD03001查看分数报告 One 挑选出分数报告被点击的次数
         */
        public static String VIEW_SCORE_REPORT = "FD03001";
        /**
         * FD03002 查看试卷解析 One 查看试卷解析点击事件记录
         */
        public static String VIEW_TEST_PAPER_ANALYSIS = "FD03002";
        /**
         * FD03003 成绩申诉 One 成绩申诉点击事件记录
         */
        public static String SCORE_APPEAL = "FD03003";
        /**
         * FD03004 成绩炫耀 One 成绩炫耀点击事件记录
         */
        public static String SCORE_FLAUNT = "FD03004";
        /**
         * FD03005 成绩估分 One 成绩估分点击事件记录
         */
        public static String SCORE_GUESS = "FD03005";
        /**
         * FD03006 成绩比较 One 成绩比较点击事件记录
         */
        public static String SCORE_COMPARE = "FD03006";
        /**
         * FD03007 增加好友 One 增加好友点击事件记录
         */
        public static String ADD_FRIEND = "FD03007";
        /**
         * FD03008 从成绩页进入考试
         */
        public static String ENTER_EXAM_FROM_SCORE = "FD03008";
        /**
         * FD03009 题目收执 One 题目收执点击事件记录
         */
        public static String QUESTION_COLLECT_NO = "FD03009";
        /**
         * FD03010 立即申请（次） One 立即申请按钮点击事件记录
         */
        public static String POCKET_GUIDE_APPLY_INSTANTLY = "FD03010";
        /**
         * FD03011 点击“打开”按钮 One 点击“打开”按钮统计事件记录
         */
        public static String POCKET_GUIDE_CLICK_OPEN = "FD03011";
        /**
         * FD03012 进入考试报告统计 One 进入考试报告
         */
        public static String EXAM_REPORT = "FD03012";
        /**
         * FD03013 进入考试解析统计 One 进入考试解析
         */
        public static String EXAM_ANALYSIS = "FD03013";
        /**
         * FD03014 进入试卷统计 One 试卷被点击
         */
        public static String EXAM_PAPER = "FD03014";
        /**
         * FD03015 出现掌学宝页面并点开一个条目总数 One 出现掌学宝页面并点开一个条目总数
         */
        public static String POCKET_GUIDE_SHOW = "FD03015";
        /**
         * FD03016 点击3次分数 One 点击3次分数触发
         */
        public static String THREE_X_CLICK = "FD03016";

    }

    /**
     * The codes are FD02001 to FD02003. This is the lowest-numbered FD group in the file; the next
     * is Study at FD01.
     */
    interface PlayGround {
        /**
         * FD02001 进入广场一次 One 进入广场一次事件
         */
        public static String ENTER_PLAYGROUND = "FD02001";
        /**
         * FD02002 浏览广场（次） One 浏览广场事件次数
         */
        public static String BROWSE_PLAYGROUND = "FD02002";
        /**
         * FD02003 发表广场（次） One发表广场事件次数
         */
        public static String PUBLISH_TALKING = "FD02003";

    }


}
