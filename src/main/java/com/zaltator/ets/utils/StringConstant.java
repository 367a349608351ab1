/*
 * Supplies the app's fixed Chinese user-interface text as named constants, so every caller shares
 * one wording instead of repeating literals. Every field except the two arrays at the end is a
 * public static final String set from a literal. Java treats these as compile-time constants and
 * copies the value into each class that reads them, so an edited value reaches callers only after
 * they are recompiled. Some entries are templates with a %s slot for String.format, and some are
 * halves that a caller joins around a number. Several carry a bracketed code or an embedded \n
 * line break. The two arrays are read together by position and are not inlined.
 */
package com.zaltator.ets.utils;

/**
 * Holds no methods and no instance state. Every member is static, so code reads the text through
 * the class name, for example StringConstant.STR_SUCCESS, without creating an object.
 */
public class StringConstant {
    /**
     * 手机号码
     */
    public static final String STR_PHONE = "手机号码";
    /**
     * 获取验证码
     */
    public static final String STR_LOGIN_GET_AUTHCODE = "获取验证码";

    /**
     * 验证码已获取
     */
    public static final String STR_LOGIN_HAS_BEEN_AUTHCODE = "验证码已获取";

    /**
     * 验证码为4位数字
     */
    public static final String STR_LOGIN_AUTHCODE_4 = "验证码为4位数字";

    /**
     * 密码长度需要大于6
     */
    public static final String STR_LOGIN_PWD_6_2 = "密码长度需要大于6";
    /**
     * 手机号码格式不正确
     */
    public static final String STR_LOGIN_PHONE_FORMAT_ERROR = "手机号码格式不正确";
    /**
     * 成功
     */
    public static final String STR_SUCCESS = "成功";
    /**
     * 密码重置成功
     */
    public static final String STR_LOGIN_RESET_PWD_SUCCESS = "密码重置成功";
    /**
     * 保存
     */
    public static final String STR_SAVE = "保存";
    /**
     * 请检查网络后重试
     */
    public static final String STR_ADD_STUDYRES_NETERROR = "请检查网络后重试";
    /**
     * 验证码错误
     */
    public static final String STR_AUTHCODE_ERROR = "验证码错误";
    /**
     * 文本过长，请重新编辑
     */
    public static final String STR_LONG_TEXT = "文本过长，请重新编辑";
    /**
     * 相机应用不存在.
     */
    public static final String STR_LOGIN_NO_CAMERA = "相机应用不存在.";
    /**
     * 网络连接异常
     */
    public static final String STR_UTILS_NET_ERROR = "网络连接异常";
    /**
     * Label for a finished download. It belongs with the waiting, in-progress and joined-queue
     * status texts nearby, and none of these status texts carries a bracketed code, unlike the
     * download error messages below.
     */
    public static final String STR_DOWNLOAD_STATUS_DONE = "下载完成";
    /**
     * In-progress download label. Its wording "正在下载" differs from STR_EXAM_DOWNLOADING ("下载中"), so
     * using one in place of the other changes what the user reads.
     */
    public static final String STR_DOWNLOAD_STATUS_ING = "正在下载";
    /**
     * 等待下载
     */
    public static final String STR_DOWNLOAD_STATUS_WAIT = "等待下载";
    /**
     * 下载地址错误
     */
    public static final String STR_DOWNLOAD_ERROR_URL = "下载地址错误";
    /**
     * 已加载到下载任务中
     */
    public static final String STR_DOWNLOAD_STATUS_JOIN = "已加载到下载任务中";
    /**
     * 失败
     */
    public static final String STR_FAILURE = "失败";
    /**
     * 服务端文件不存在
     */
    public static final String STR_SERVER_FILE_NOT_EXIST = "服务端文件不存在";
    /**
     * 资源文件不存在！
     */
    public static final String STR_LOGIC_FLOWWORK_RESFILE_NOTEXITS = "资源文件不存在！";
    /**
     * 玩命加载中
     */
    public static final String STR_MSG_HANDLING = "玩命加载中";
    /**
     * 加载中
     */
    public static final String STR_TASK_LOADING = "加载中";

    /**
     * <p>重读错误
     */
    public static final String STR_LOGIC_SCORETEXT_ERROR_STRESS = " - 重读错误";
    /**
     * <p>音节错误
     */
    public static final String STR_LOGIC_SCORETEXT_ERROR_SYLLABLE = " - 音节错误";
    /**
     * <p>更换手机号</p>
     */
    public static final String STR_LOGIN_CHANGPHONE_TITLE = "更换手机号";
    /**
     * <p>请选择同意用户协议</p>
     */
    public static final String STR_LOGIN_SELECT_PROTECT = "请选择同意用户协议";

    /**
     * <p>远程录音文件不存在
     */
    public static final String STR_LOGIC_AUDIO_FILE_NOTEXITS = "远程录音文件不存在.";

    /**
     * <p>下载失败!重新下载</p>
     */
    public static final String STR_DOWNLOAD_ERROR_008 = "下载失败,重新下载[008]";

    /**
     * <p>包损坏</p>
     */
    public static final String STR_LOGIC_FLOWWORK_PACKAGE_DAMAGED = "试题包已损坏,请重新下载";

    /**
     * Download failure text whose only distinguishing part is the bracketed suffix.
     * STR_DOWNLOAD_ERROR_001 through _005 and _100 share the same words "下载文件失败!", so once shown,
     * the code in brackets is the only thing that tells these failures apart. Keep each suffix
     * unique when adding another.
     */
    public static final String STR_DOWNLOAD_ERROR_001 = "下载文件失败![001]";

    /**
     * Same text as the [001] message apart from its suffix [002]. Changing the shared wording
     * means editing every one of these siblings so they stay consistent.
     */
    public static final String STR_DOWNLOAD_ERROR_002 = "下载文件失败![002]";

    /**
     * Ends in [003]. As with its siblings, the code sits directly after the ASCII "!" with no
     * space, so the whole message renders as one run such as 下载文件失败![003].
     */
    public static final String STR_DOWNLOAD_ERROR_003 = "下载文件失败![003]";

    /**
     * Shares its wording with the 001–005 and 100 messages and differs only by [004]. A new
     * failure case that needs its own code should get a new constant rather than reuse this one,
     * so each suffix still maps to one case.
     */
    public static final String STR_DOWNLOAD_ERROR_004 = "下载文件失败![004]";

    /**
     * Last of the consecutive run that uses the shared "下载文件失败!" wording. The next code, [006],
     * belongs to a message with different words.
     */
    public static final String STR_DOWNLOAD_ERROR_005 = "下载文件失败![005]";

    /**
     * Unlike 001–005, this message asks the user to check the network. Its words equal
     * STR_ADD_STUDYRES_NETERROR plus "!" and the code [006], so the two render differently even
     * though they read alike.
     */
    public static final String STR_DOWNLOAD_ERROR_006 = "请检查网络后重试![006]";

    /**
     * <p>网络连接错误</p>
     */
    public static final String STR_DOWNLOAD_ERROR_007 = "网络连接错误，请重试[007]";

    /**
     * <p>sdcard空间不足</p>
     */
    public static final String STR_SDCARD_NOT_VOLUME = "存储空间不足，请先清理手机![009]";

    /**
     * Same base wording as 001–005, but its code is [100]. That sits outside the 001–009 run used
     * by the other download and storage messages: [007] in STR_DOWNLOAD_ERROR_007 and
     * EC_MSG_170004, [008], and [009] in STR_SDCARD_NOT_VOLUME.
     */
    public static final String STR_DOWNLOAD_ERROR_100 = "下载文件失败![100]";

    /**
     * Generic download failure with no code. STR_DOWNLOAD_ERROR_008 opens with the same "下载失败" and
     * adds a retry prompt and [008]. STR_EXAM_DOWNLOAD_FAIL_TRY_AGAIN_TIPS adds "请重新下载" without
     * any code.
     */
    public static final String STR_DOWNLOAD_ERROR = "下载失败";

    /**
     * <p>分数同步失败</p>
     */
    public static final String SYNC_ANSWER_FAIL = "分数同步失败";

    /**
     * <p>服务器返回错误</p>
     */
    public static final String EC_MSG_170001 = "服务器返回错误";

    /**
     * <p>访问服务器发生错误</p>
     */
    public static final String EC_MSG_170002 = "访问服务器发生错误";

    /**
     * <p>访问服务器数据异常</p>
     */
    public static final String EC_MSG_170003 = "访问服务器数据异常";

    /**
     * <p>网络连接异常</p>
     */
    public static final String EC_MSG_170004 = "网络连接异常[007]";

    /**
     * <p>E卡已被解绑</p>
     */
    public static final String EC_MSG_170005 = "E卡已被解绑";

    /**
     * <p>E卡已被禁用</p>
     */
    public static final String EC_MSG_170006 = "E卡已被禁用";

    /**
     * <p>账号无效</p>
     */
    public static final String EC_MSG_40003 = "账号无效";


    /**
     * <p>录音权限被禁
     */
    public static final String STR_DIALOG_RECORD_PERMISSION_FORBIDDEN_TITLE =
            "麦克风无法录音，可能是E听说的录音权限被禁。请在手机的授权管理，或管家类软件打开E听说录音权限。";

    /**
     * <p>马上加载</p>
     */
    public static final String STR_BTN_LOAD = "马上加载";

    /**
     * <p>暂停中</p>
     */
    public static final String STR_BTN_PAUSE_ING = "暂停中";

    /**
     * <p>下载</p>
     */
    public static final String STR_BTN_DOWNLOAD = "下载";

    /**
     * <p>继续</p>
     */
    public static final String STR_BTN_CONTINUE = "继续";

    /**
     * <p>暂停</p>
     */
    public static final String STR_BTN_PAUSE = "暂停";

    /**
     * <p>再看看</p>
     */
    public static final String STR_BTN_AGAINLOOK = "再看看";

    /**
     * <p>重试</p>
     */
    public static final String STR_RESET = "重试";

    /**
     * <p>提交按钮</p>
     */
    public static final String STR_BTN_COMMIT = "提交";

    /**
     * <p>取消按钮</p>
     */
    public static final String STR_BTN_CANCEL = "取消";

    /**
     * <p>退出按钮</p>
     */
    public static final String STR_BTN_EXIT = "退出";

    /**
     * <p>确定</p>
     */
    public static final String STR_DETERMINE = "确定";
    /**
     * <p>放弃按钮</p>
     */
    public static final String STR_QUIT = "放弃";
    /**
     * <p>清理试题按钮<br>
     * clear up paper
     */
    public static final String STR_BTN_CLEAR = "清理试题";

    /**
     * <p>乱读
     */
    public static final String STR_SCORE_RANDOMREAD = "乱读";

    /**
     * <p>下载中
     */
    public static final String STR_EXAM_DOWNLOADING = "下载中";

    /**
     * <p>解压中
     */
    public static final String STR_EXAM_UNZIPING = "解压中";

    /**
     * <p>已下载<br>
     */
    public static final String STR_EXAM_ALEARD_DOWNLOAD = "已下载";

    /**
     * <p>重新下载<br>
     * need ReDownload
     */
    public static final String STR_REDOWNLOAD_EXAM = "请重新下载";

    /**
     * <p>继续练习<br>
     * go on exam
     */
    public static final String STR_BTN_CONTINUE_EXAM = "继续练习";

    /**
     * <p>重新练习
     */
    public static final String STR_BTN_RE_EXAM = "重新练习";

    /**
     * <p>开始下载试题包<br>
     * download start
     */
    public static final String STR_START_DOWNLOAD_EXAM = "开始下载试题包....";

    /**
     * <p>试题下载失败<br>
     * Download faliure
     */
    public static final String STR_EXAM_DOWNLOAD_FAIL = "试题下载失败.";

    /**
     * <p>下载失败，请重新下载<br>
     */
    public static final String STR_EXAM_DOWNLOAD_FAIL_TRY_AGAIN_TIPS = "下载失败,请重新下载";

    /**
     * <p>网络异常，下载失败<br>
     */
    public static final String STR_NETWORK_EXCEPTION_DOWNLOAD_FAIL = "网络连接异常，下载失败";

    /**
     * <p>解析失败<br>
     */
    public static final String STR_EXAM_PARSE_FAIL_TRY_AGAIN = "试题包解析失败,请重试..";

    /**
     * <p>不要着急，马上开启<br>
     */
    public static final String STR_EXAM_WAIT_DOWNLOAD_TIPS = "不要着急，马上开启";

    /**
     * <p>评分中<br>
     */
    public static final String STR_EXAM_STATUS_GET_SCOREING = "正在评分";

    /**
     * <p>未练习<br>
     */
    public static final String STR_EXAM_STATU_NOT_EXECISE_TIPS = "未练习";

    /**
     * <p>压缩包处理中
     */
    public static final String STR_EXAM_ZIP_DEALING = "压缩包处理中";
    /**
     * <p>解压失败</p>
     */
    public static final String STR_EXAM_UNZIP_FAIL = "解压缩失败";

    /**
     * <p>处理异常</p>
     */
    public static final String STR_EXAM_UNZIP_EXCEPTION = "解压缩发生异常";

    /**
     * Dialog title for a failed answer save. The embedded \n puts "请检查网络后重试" on a second line in
     * any view that honours line breaks, and that second line is exactly the text of
     * STR_ADD_STUDYRES_NETERROR.
     */
    public static final String STR_DIALOG_SAVE_ANSWER_FAILUER_TITLT = "保存答案失败\n请检查网络后重试";

    /**
     * <p>录音中</p>
     */
    public static final String STR_BOOKSYNC_RECORD_ING = "录音中";

    /**
     * <p>点击开始录音</p>
     */
    public static final String STR_BOOKSYNC_PAUSE_STEP = "点击开始录音";

    /**
     * <p>点击提交录音</p>
     */
    public static final String STR_BOOKSYNC_COMMIT_RECORD = "点击提交录音";

    /**
     * <p>录音文件不存在</p>
     */
    public static final String STR_BOOKSYNC_RECORD_FILE_NOTEXITS_2 = "录音文件不存在";

    /**
     * <p>没有下一题了<br>
     */
    public static final String STR_BOOKSYNC_NO_NEXT_QUESTION = "没有下一题了→_→";

    /**
     * <p>正在智能识别<br>
     */
    public static final String STR_COMPOSITION_IMAGE_RECONGNIZE_ING = "正在智能识别...";

    /**
     * <p>作文纸<br>
     */
    public static final String STR_COMPOSITION_RW_TITLE = "作文纸";

    /**
     * <p>拍照识别小技巧<br>
     */
    public static final String STR_COMPOSITION_RECOGNITIONSKILL_TITLE = "拍照识别小技巧";

    /**
     * <p>保存图片失败，请重试<br>
     */
    public static final String STR_COMPOSITION_IMAGE_SAVE_FAILER = "保存图片失败，请重试";

    /**
     * <p>用户录音不存在<br>
     */
    public static final String STR_ADAPTER_USERRECORD_NOT_EXIST = "用户录音不存在 ....";

    /**
     * <p>正在上传图片...<br>
     */
    public static final String STR_COMPOSITION_IMAGE_UPLOAD_ING = "正在上传图片...";

    /**
     * <p>识别失败，请重试<br>
     */
    public static final String STR_COMPOSITION_IMAGE_RECONGNIZE_FAILER = "识别失败，请重试";

    /**
     * <p>上传图片失败，请重试<br>
     */
    public static final String STR_COMPOSITION_IMAGE_UPLOAD_FAILER = "上传图片失败，请重试";

    /**
     * <p>评分失败，请重试<br>
     */
    public static final String STR_COMPOSITION_SCORE_FAILER = "评分失败，请重试";

    /**
     * <p>确认识别结果</p>
     */
    public static final String STR_COMPOSITION_EDITRESULT_TITLE = "确认识别结果";

    /**
     * <p>批改结果</p>
     */
    public static final String STR_COMPOSITION_SCOREDETAIL_TITLE = "批改结果";

    /**
     * <p>历史记录</p>
     */
    public static final String STR_COMPOSITION_HISTORY_TITLE = "历史记录";

    /**
     * <p>头像更新失败</p>
     */
    public static final String STR_ME_UPLOAD_AVATAR_FAILURE = "头像更新失败";

    /**
     * <p>正在保存<br>
     */
    public static final String STR_SAVE_ING = "正在保存";

    /**
     * <p>非WiFi下载提示<br>
     */
    public static final String STR_DIALOG_DOWNLOAD_NO_WIFI_TITLE = "非WiFi下将耗费流量下载试题包(%sM)，确定要下载吗？";

    /**
     * <p>请输入答案<br>
     */
    public static final String STR_WIGHT_ANSWER_EMPTY = "请输入答案!";

    /**
     * <p>修改姓名<br>
     */
    public static final String STR_ME_EDIT_NAME_TITLE = "修改姓名";

    /**
     * <p>用户名不能为空<br>
     */
    public static final String STR_ME_EDIT_NAME_EMPTY = "用户名不能为空";

    /**
     * <p>名字太长<br>
     */
    public static final String STR_ME_EDIT_NAME_TOLONG = "名字太长了噢";

    /**
     * <p>修改资料<br>
     */
    public static final String STR_ME_EDIT_USERINFO_TITLE = "修改资料";

    /**
     * <p>添加E卡<br>
     */
    public static final String STR_ME_ADDECARD_TITLE = "添加E卡";

    /**
     * <p>E卡账号不能为空<br>
     */
    public static final String STR_ME_ADDECARD_ACCOUNT_EMPTY = "E卡账号不能为空";

    /**
     * <p>E卡密码不能为空<br>
     */
    public static final String STR_ME_ADDECARD_PWD_EMPTY = "E卡密码不能为空";

    /**
     * <p>反馈成功<br>
     */
    public static final String STR_ME_FEEDBACK_SUCCESS = "反馈成功";

    /**
     * <p>更多<br>
     */
    public static final String STR_MORE = "更多";

    /**
     * <p>反馈内容不能为空<br>
     */
    public static final String STR_ME_FEEDBACK_CONTENT_EMPTY = "反馈内容不能为空";

    /**
     * <p>稍后保存<br>
     */
    public static final String STR_SAVE_NOT = "稍后保存";


    /**
     * <p>跳过<br>
     */
    public static final String STR_SKIP = " 跳过";

    /**
     * <p>暂不加入<br>
     */
    public static final String STR_ADD_CLASS_TIP_CANCEL = "暂不加入";

    /**
     * <p>确定加入<br>
     */
    public static final String STR_ADD_CLASS_TIP_OK = "确认加入";

    /**
     * <p>今天<br>
     */
    public static final String STR_TODAY = "今天";

    /**
     * <p>明天<br>
     */
    public static final String STR_TOMORROW = "明天";

    /**
     * <p>昨天<br>
     */
    public static final String STR_YESTERDAY = "昨天";

    /**
     * <p>先录音才能回听<br>
     */
    public static final String STR_PHONOGRAM_RECORD_LOACL_TIP = "先录音才能回听录音哦~";

    /**
     * <p>回听录音提示<br>
     */
    public static final String STR_PHONOGRAM_RECORD_TIP = "点击右侧按钮可以回听录音哦~";

    /**
     * <p>显示评分<br>
     */
    public static final String STR_SHOW_GET_SCORE = "显示评分";

    /**
     * <p>单元练习<br>
     */
    public static final String STR_UNIT_EXERCISE = "单元练习";

    /**
     * <p>还有题目未作答<br>
     */
    public static final String STR_DIALOG_NOT_ANSWERED = "还有题目未作答,确认提交 ?";

    /**
     * <p>开始练习<br>
     */
    public static final String STR_START_EXCISE = "开始练习";

    /**
     * <p>切换智能模式<br>
     */
    public static final String STR_REPEAT_CHANGEMODEL_INTELLIGENT = "已切换智能模式，下个句子开始生效";

    /**
     * <p>切换速读模式<br>
     */
    public static final String STR_REPEAT_CHANGEMODEL_FASTREAD = "已切换速读模式，下个句子开始生效";

    /**
     * <p>发现新版本:</p>
     */
    public static final String STR_UPDATE_SOFT_VERSION = "发现新版本:%s";

    /**
     * <p>已经是最新版本</p>
     */
    public static final String STR_UPDATE_SOFT_NO = "已经是最新版本";

    /**
     * <p>网络异常，请检查</p>
     */
    public static final String STR_UPDATE_NET_ERROR = "网络异常，请检查！";

    /**
     * <p>网络异常，请检查</p>
     */
    public static final String STR_UPDATE_NET_ERROR_2 = "网络异常，请检查网络";

    /**
     * <p>没有检测到SD卡</p>
     */
    public static final String STR_UPDATE_SD_NOTEXITS = "没有检测到SDCard，没法在线升级。";

    /**
     * <p>评分失败</p>
     */
    public static final String STR_SCORE_FAILURE = "评分失败";

    /**
     * <p>评分超时
     */
    public static final String STR_SCORE_OVERTIME = "评分超时";

    /**
     * <p>评分中<br>
     */
    public static final String STR_SCORE_ING1 = "评分中...";

    /**
     * <p>分<br>
     */
    public static final String STR_SCORE_MARK = "分";

    /**
     * <p>录音文件不存在</p>
     */
    public static final String STR_SCORE_ERROR_FILE_NOTEXITS = "评分失败，录音文件不存在";

    /**
     * <p>断网不能评分</p>
     */
    public static final String STR_SCORE_ERROR_NET_FAILURE = "网络异常，不能评分";

    /**
     * <p>网络异常</p>
     */
    public static final String STR_SCORE_ERROR_NET = "网络异常";

    /**
     * <p>高考<br>
     */
    public static final String STR_HIGH_EXAM = "将迎战%s高考";

    /**
     * <p>中考<br>
     */
    public static final String STR_MIDDLE_EXAM_1 = "将迎战%s中考";

    /**
     * <p>反馈失败</p>
     */
    public static final String STR_DIALOG_FEEDBACK_FAIL_TITLT = "提示：反馈失败";

    /**
     * <p>未填写</p>
     */
    public static final String STR_GRADE_NO = "未填写";

    /**
     * <p>我知道了</p>
     */
    public static final String STR_KOWN = "我知道了";

    /**
     * <p>省份</p>
     */
    public static final String STR_PROVINCE_JS = "江苏省";

    /**
     * <p>省份</p>
     */
    public static final String STR_PROVINCE_XG = "香港";

    /**
     * <p>城市</p>
     */
    public static final String STR_CITY_BJ = "北京市";

    /**
     * <p>城市</p>
     */
    public static final String STR_CITY_SH = "上海市";

    /**
     * <p>城市</p>
     */
    public static final String STR_CITY_TJ = "天津市";

    /**
     * <p>城市</p>
     */
    public static final String STR_CITY_CQ = "重庆市";
    /**
     * <p>短文</p>
     */
    public static final String STR_ESSAY = "短文";

    /**
     * <p>写</p>
     */
    public static final String STR_WRITE = "写";

    /**
     * <p>说</p>
     */
    public static final String STR_SPEAK = "说";

    /**
     * <p>读</p>
     */
    public static final String STR_READ = "读";

    /**
     * <p>听</p>
     */
    public static final String STR_LISTEN = "听";

    /**
     * <p>看</p>
     */
    public static final String STR_VIEW = "看";

    /**
     * <p>再练一次，可获得多维度评分</p>
     */
    public static final String STR_SPECIALTRAIN_MULITANSWER = "再练一次，可获得多维度评分";

    /**
     * <p>灰度</p>
     */
    public static final String STR_HD = "灰度";

    /**
     * <p>时间已耗尽</p>
     */
    public static final String STR_TIME_EXHAUSTED = "时间已耗尽";

    /**
     * <p>查看解析</p>
     */
    public static final String STR_LOOK_ANALYSIS = "查看解析";

    /**
     * <p>已用时</p>
     */
    public static final String STR_USE_TIME = "已用时";

    /**
     * <p>再次反馈</p>
     */
    public static final String STR_AGAIN_FEEDBACK = "再次反馈";

    /**
     * <p>拍照识别提示</p>
     */
    public static final String STR_DIALOG_COMPOSITION_CHECK_TITLT = "拍照识别只是辅助输入功能，请认真检查文本后再提交，保证发挥真实水平噢^_^";

    /**
     * <p>识别退出</p>
     */
    public static final String STR_DIALOG_COMPOSITION_EXIT_TITLE = "退出后，将不保留本次修改信息,确认退出吗？";
    /**
     * <p>退出挑战</p>
     */
    public static final String STR_DIALOG_PHONOGRAM_EXIT_TITLE = "再坚持一下就可以完成挑战了,确定退出吗？";

    /**
     * <p>返回</p>
     */
    public static final String STR_DIALOG_BACK_TITLE = "是否退出练习？\n退出后将保存练习进度";

    /**
     * <p>识别新的作文</p>
     */
    public static final String STR_DIALOG_RECOGNIZE_TITLT = "识别新的作文,原来的作文将会被覆盖掉";

    /**
     * <p>缺少素材文件<br>
     * need Material file
     */
    public static final String STR_DIALOG_CHECKCOMMON_TITLE = "为保证正常练习，请加载素材文件";

    /**
     * <p>试题文件损坏</p>
     */
    public static final String STR_DIALOG_PACKERROR_TITLE = "该试题文件损坏，无法正常做题。\n请重新下载该试题。";

    /**
     * <p>相机权限</p>
     */
    public static final String STR_DIALOG_CAMERA_OPEN_FAILER_TITLE = "请开启相机权限后重试";

    /**
     * <p>未解锁的内容无法评分</p>
     */
    public static final String STR_DIALOG_UNLOCK_NOT_POINT_TITLT = "未解锁的内容无法评分";

    /**
     * <p>原文试听
     */
    public static final String STR_BOOKREPEAT_STUDY_TITLE = "原文试听";

    /**
     * <p>比赛已截止<br>
     */
    public static final String STR_COMPETITION_EXPIRED = "比赛已截止";

    /**
     * <p>完成比赛后可查看</p>
     */
    public static final String STR_COMPETITION_AFTER_COMPLETE = "完成比赛后可查看";

    /**
     * <p>完成</p>
     */
    public static final String STR_COMPLETE = "完成";

    /**
     * <p>比赛</p>
     */
    public static final String STR_COMPETE = "比赛";

    /**
     * <p>开始比赛</p>
     */
    public static final String STR_BTN_START_COMPETITION = "开始比赛";

    /**
     * <p>继续比赛</p>
     */
    public static final String STR_BTN_CONTINUE_COMPETITION = "继续比赛";

    /**
     * <p>重新比赛</p>
     */
    public static final String STR_BTN_RE_COMPETITION = "重新比赛";

    /**
     * <p>比赛详情</p>
     */
    public static final String STR_COMPETITION_DETAIL = "比赛详情";

    /**
     * <p>比赛排行榜</p>
     */
    public static final String STR_COMPETITION_RANKING = "比赛排行榜";

    /**
     * <p>比赛只能完成一次</p>
     */
    public static final String STR_COMPETITION_EXAM_LIMIT_ONE = "比赛只能完成一次";

    /**
     * <p>比赛内容已下线</p>
     */
    public static final String STR_COMPETITION_OFFLINE = "比赛内容已下线";

    /**
     * <p>还有未完成的练习
     */
    public static final String STR_DIALOG_SHOW_UNFINISHED_TITLT = "还有未完成的练习,确认交卷?";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_RES_1 = "预测分";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_RES_2 = "排行,我排第";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_RES_3 = "名";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_RES_NO = "预测分%s排行,我暂未进入排名";

    /**
     * <p>我在</p>
     */
    public static final String STR_ME_HERE = "我在";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_CLASS_1 = "预测分全班排行,我排第";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_CLASS_2 = "名";

    /**
     * <p>排行</p>
     */
    public static final String STR_RANK_CLASS_NO = "预测分全班排行,我暂未进入排名";

    /**
     * <p>提交时间</p>
     */
    public static final String STR_COMMIT_TIME = "提交时间";

    /**
     * <p>完成用时</p>
     */
    public static final String STR_FINISH_TIME = "完成用时";

    /**
     * <p>耗时</p>
     */
    public static final String STR_TIME_CONSUMING = "耗时";

    /**
     * <p>天</p>
     */
    public static final String STR_DATE_DAY = "天";
    /**
     * <p>分钟</p>
     */
    public static final String STR_DATE_MINUTE = "分钟";
    /**
     * <p>小时</p>
     */
    public static final String STR_DATE_HOUR = "小时";
    /**
     * <p>秒</p>
     */
    public static final String STR_SECOND = "秒";
    /**
     * <p>批改中</p>
     */
    public static final String STR_MARK_ING = "批改中";

    /**
     * <p>评分并查看成绩</p>
     */
    public static final String STR_POINT_LOOK_SCORE = "评分并查看成绩";

    /**
     * <p>查看成绩</p>
     */
    public static final String STR_LOOK_SCORE = "查看成绩";

    /**
     * <p>查看解析需要时间</p>
     */
    public static final String STR_LOOK_ANALYSIS_NEED_TIME = "离答案公布还有";

    /**
     * <p>升级资源将获取所有内容</p>
     */
    public static final String STR_LEARN_ECARD_UPDATE = "升级资源将获取所有内容";

    /**
     * <p>延期资源将获取所有内容</p>
     */
    public static final String STR_LEARN_ECARD_DELAY = "延期资源将获取所有内容";

    /**
     * <p>续费资源将获取所有内容</p>
     */
    public static final String STR_LEARN_ECARD_EXPIRED = "续费资源将获取所有内容";

    /**
     * <p>学习资源还有%s天到期</p>
     */
    public static final String STR_LEARN_ECARD_DAY_MORE = "学习资源还有%s天到期";

    /**
     * <p>学习资源马上要到期了</p>
     */
    public static final String STR_LEARN_ECARD_DAY_EMPTY = "学习资源马上要到期了";

    /**
     * <p>请确定加入班级</p>
     */
    public static final String STR_ADD_CLASS_TIP_MSG = "请确定是否加入班级\n加错班级将不能收到作业";

    /**
     * <p>共%s道题</p>
     */
    public static final String STR_TOTAL_QUESTION = "共%s道题";

    /**
     * <p>共%s分</p>
     */
    public static final String STR_TOTAL_SCORE = "共%s分";

    /**
     * <p>选择学段</p>
     */
    public static final String STR_CHOOSE_SCHOOLYEAR = "请选择学段";

    /**
     * <p>继续做作业</p>
     */
    public static final String STR_BTN_CONTINUE_WORK = "继续做作业";

    /**
     * <p>重新做作业</p>
     */
    public static final String STR_BTN_RE_WORK = "重新做作业";

    /**
     * <p>开始做作业</p>
     */
    public static final String STR_BTN_START_WORK = "开始做作业";

    /**
     * <p>没有更多了</p>
     */
    public static final String STR_TASK_NO_MORE = "没有更多了";

    /**
     * <p>拍照失败</p>
     */
    public static final String STR_TAKEPHOTO_FAIL = "拍照失败";

    /**
     * <p>共%s个部分</p>
     */
    public static final String STR_TOTAL_PART = "共%s个部分";

    /**
     * <p>确认提交</p>
     */
    public static final String STR_CONFIRM_SUBMIT = "确认提交";

    /**
     * <p>确认交卷</p>
     */
    public static final String STR_CONFIRM_COMMIT = "确认交卷";

    /**
     * <p>交卷中</p>
     */
    public static final String STR_COMMIT_ANSWER_ING = "交卷中";

    /**
     * <p>选择你的班级</p>
     */
    public static final String STR_ADD_CONFIRMCLASS_TITLE = "选择你的班级";

    /**
     * <p>请选择班级</p>
     */
    public static final String STR_ADD_SELECTCLASS = "请选择班级";

    /**
     * <p>老师</p>
     */
    public static final String STR_ADD_TECH = " 老师";

    /**
     * <p>班级已被老师设为无法加入</p>
     */
    public static final String STR_ADD_CLASS_LOCKED_TIP = "班级已被老师设为无法加入";

    /**
     * <p>上拉加载</p>
     */
    public static final String STR_TASK_PULL_ON = "上拉加载";

    /**
     * <p>作业只能完成一次</p>
     */
    public static final String STR_DIALOG_WORK_NO_EXAM_TITLT = "该作业老师设置了只能完成一次，\n不可以重复练习哦";

    /**
     * <p>作业已过期或失效</p>
     */
    public static final String STR_DIALOG_WORK_NOT_DOING = "当前作业已过期或失效，无法继续练习。";

    /**
     * <p>作业已批改</p>
     */
    public static final String STR_DIALOG_WORK_IS_MARKED_TITLT = "该作业老师已经批改过，不可以重复练习哦~";

    /**
     * <p>没有时间限制</p>
     */
    public static final String STR_NOT_TIME_LIMIT = "没有时间限制";

    /**
     * <p>剩余</p>
     */
    public static final String STR_SURPLUS = "剩余";

    /**
     * <p>后截止</p>
     */
    public static final String STR_TIME_END = "后截止";

    /**
     * <p>等待</p>
     */
    public static final String STR_WAIT = "等待";

    /**
     * Homework counterpart of STR_COMPETITION_AFTER_COMPLETE. It follows the same pattern
     * "完成…后可查看" with 作业 in place of 比赛, telling the user the content can be viewed only after the
     * homework is finished.
     */
    public static final String STR_WORK_AFTER_COMPLETE = "完成作业后可查看";
    /**
     * <p>作业已截止</p>
     */
    public static final String STR_WORK_EXPIRED = "作业已截止";
    /**
     * <p>已截止</p>
     */
    public static final String WORK_END_TAG = "已截止";
    /**
     * <p>作业内容已下线</p>
     */
    public static final String STR_WORK_OFFLINE = "作业内容已下线";
    /**
     * <p>作业只能完成一次</p>
     */
    public static final String STR_WORK_EXAM_LIMIT_ONE = "考试作业只能完成一次";
    /**
     * <p>只能练习一次</p>
     */
    public static final String STR_WORK_ONLYONCE_EXAM = "只能练习一次";
    /**
     * <p>作业详情</p>
     */
    public static final String STR_WORK_DETAIL = "作业详情";
    /**
     * <p>作业排行榜</p>
     */
    public static final String STR_WORK_RANKING = "作业排行榜";
    /**
     * <p>未提交</p>
     */
    public static final String STR_WORK_NOT_COMMIT = "未提交";
    /**
     * <p>完成度</p>
     */
    public static final String WORK_FINSHED_STATUS = "完成度 : ";
    /**
     * <p>答案公布时机</p>
     */
    public static final String STR_SHOWANSWER_AFTER_COMPLETION = "完成后公布答案";
    /**
     * Second answer-release option, meaning answers are shown after the deadline. It sits beside
     * STR_SHOWANSWER_AFTER_COMPLETION (after completion) under the shared comment above.
     */
    public static final String STR_SHOWANSWER_AFTER_DEADLINE = "截止后公布答案";
    /**
     * Full-sentence form telling the user that answers will be published once the homework ends.
     * It uses 结束 (ends) as the trigger word.
     */
    public static final String STR_SHOWANSWER_AFTER_FINISH = "答案将在作业结束后公布";
    /**
     * Variant of the previous sentence with 截止 (deadline) in place of 结束 (end). The two differ
     * only in that word, so pick the one whose condition matches the case being displayed.
     */
    public static final String STR_SHOWANSWER_AFTER_FINISH2 = "答案将在作业截止后公布";
    /**
     * <p>移动</p>
     */
    public static final String STR_NETWORK_MOVE = "移动";
    /**
     * <p>联通</p>
     */
    public static final String STR_NETWORK_UNICOM = "联通";
    /**
     * <p>电信</p>
     */
    public static final String STR_NETWORK_TELECOM = "电信";
    /**
     * <p>无</p>
     */
    public static final String STR_NETWORK_NO = "无";
    /**
     * <p>未知</p>
     */
    public static final String STR_NETWORK_UNKNOWN = "未知";

    /**
     * <p>个月</p>
     */
    public static final String STR_MONTHS = "个月";

    /**
     * <p>主页tab</p>
     */
    public static final String STR_TAB_EXAM = "主页_考试tab";
    /**
     * Label text for the home page's learning tab. Like its 主页_ siblings, it joins a section word
     * and an item with an underscore, a shape unlike the short button captions elsewhere in this
     * class.
     */
    public static final String STR_TAB_LEARN = "主页_学习tab";
    /**
     * Reads "enter the course catalogue page". Unlike the tab entries, it has no section prefix
     * and no underscore.
     */
    public static final String STR_TAB_LEARN_BANNER_POCKET = "进入课程目录页面";
    /**
     * Reads "enter the official-account article page", also without a section prefix.
     */
    public static final String STR_TAB_LEARN_BANNER_WEB = "进入公众号文章页面";
    /**
     * Home-page "me" tab, with the same 主页_ prefix as the exam, learning, course and homework tab
     * entries.
     */
    public static final String STR_TAB_ME = "主页_我tab";
    /**
     * Uses the 我_ (me) prefix instead of 主页_. It reads "enter the pocket course home page".
     */
    public static final String STR_TAB_ME_BUY_POCKET = "我_进入口袋课程首页";
    /**
     * Also under the 我_ prefix; it reads "enter my courses page". It pairs with the previous entry
     * as the owned-course view.
     */
    public static final String STR_TAB_ME_MY_POCKET = "我_进入我的课程页面";
    /**
     * Home-page course tab, written in the same 主页_…tab form.
     */
    public static final String STR_TAB_POCKET = "主页_课程tab";
    /**
     * Home-page homework tab, the last of the five 主页_ tab entries.
     */
    public static final String STR_TAB_TASK = "主页_作业tab";
    /**
     * Reads "enter the E-card ordering flow", plain text without a section prefix.
     */
    public static final String STR_TAG_TALKING_ECARD_MALL = "进入E卡订购流程";
    /**
     * Label meaning "E-card name", plain text with no prefix.
     */
    public static final String STR_ECARD_NAME = "E卡名称";

    /**
     * <p>主界面</p>
     */
    public static final String STR_MAIN_MAIN_TITLE = "主界面";
    /**
     * <p>作业状态</p>
     */
    public static final String STR_MAIN_MYTASK_STATUS_EXPIRE = "已过期";
    /**
     * Homework status "已完成" (finished), alongside the expired status above it.
     */
    public static final String STR_MAIN_MYTASK_STATUS_FINSHED = "已完成";
    /**
     * Status "待完成" (waiting to be done), one of two unfinished wordings.
     */
    public static final String STR_MAIN_MYTASK_STATUS_UNFINSHED = "待完成";
    /**
     * Status "未完成" (not completed). It differs from STR_MAIN_MYTASK_STATUS_UNFINSHED in its first
     * character, so the trailing 2 marks a different word, not a duplicate value.
     */
    public static final String STR_MAIN_MYTASK_STATUS_UNFINSHED2 = "未完成";
    /**
     * <p>账号已在别处登录</p>
     */
    public static final String STR_MAIN_RELOGIN = "您的账号已在别处登录";

    /**
     * <p>未交卷</p>
     */
    public static final String STR_NOT_COMMIT = "未交卷";

    /**
     * <p>年</p>
     */
    public static final String STR_YEAR = "年";
    /**
     * <p>注册成功</p>
     */
    public static final String STR_REGISTER_SUCCESS = "注册成功";
    /**
     * <p>已实名认证</p>
     */
    public static final String STR_HAVE_USER_NAME_VALIDATE = "您已实名认证";
    /**
     * <p>周一</p>
     */
    public static final String STR_WEEK_MONDAY = "周一";
    /**
     * <p>周二</p>
     */
    public static final String STR_WEEK_TUESDAY = "周二";
    /**
     * <p>周三</p>
     */
    public static final String STR_WEEK_WEDNESDAY = "周三";
    /**
     * <p>周四</p>
     */
    public static final String STR_WEEK_THURSDAY = "周四";
    /**
     * <p>周五</p>
     */
    public static final String STR_WEEK_FRIDAY = "周五";
    /**
     * <p>周六</p>
     */
    public static final String STR_WEEK_SATURDAY = "周六";
    /**
     * <p>周日</p>
     */
    public static final String STR_WEEK_SUNDAY = "周日";
    /**
     * <p>无用时记录</p>
     */
    public static final String STR_NO_USE_TIME = "无用时记录";
    /**
     * <p>无作业留言</p>
     */
    public static final String STR_NO_WORK_REMARK = "无作业留言";
    /**
     * <p>无比赛留言</p>
     */
    public static final String STR_NO_COMPETITION_REMARK = "无比赛留言";
    /**
     * <p>可重复练习</p>
     */
    public static final String STR_WORK_CAN_REPEAT_EXAM = "可重复练习";

    /**
     * <p>智能点评</p>
     */
    public static final String SMART_CRITIQUES = "智能点评";

    /**
     * <p>请输入新手机号码</p>
     */
    public static final String INPUT_NEW_PHONE_TIP = "请输入新手机号码";

    /**
     * <p>请输入原手机号码</p>
     */
    public static final String INPUT_OLD_PHONE_TIP = "请输入原手机号码";

    /**
     * <p>原手机号码格式不正确</p>
     */
    public static final String OLD_PHONE_FORMAT_ERROR = "原手机号码格式不正确";

    /**
     * <p>新手机号码格式不正确</p>
     */
    public static final String NEW_PHONE_FORMAT_ERROR = "新手机号码格式不正确";

    /**
     * <p>原手机号</p>
     */
    public static final String INPUT_OLD_PHONE = "原手机号：";

    /**
     * <p>常用设备数量提示，两段之间拼接设备数</p>
     */
    public static final String SAFETY_DEVICE_TIP1 = "为了您的账号安全,一个账号最多限制在";
    /**
     * Second half of the device-limit notice; the caller places the device count between the
     * halves. For example, SAFETY_DEVICE_TIP1 + 3 + SAFETY_DEVICE_TIP2 yields
     * "为了您的账号安全,一个账号最多限制在3台常用设备上登录和使用". Neither half has a leading or trailing space, so the
     * number sits flush against both.
     */
    public static final String SAFETY_DEVICE_TIP2 = "台常用设备上登录和使用";

    /**
     * <p>新设备提示，两段之间拼接设备数</p>
     */
    public static final String SAFETY_NEW_DEVICE_TIP1 = "当前手机为新的设备，为了您的账号安全\n一个账号最多能在";
    /**
     * Second half of the new-device notice, joined the same way around a count. Each half holds
     * one \n, so SAFETY_NEW_DEVICE_TIP1 + 5 + this field gives three lines: "当前手机为新的设备，为了您的账号安全",
     * "一个账号最多能在5台常用移动设备上使用" and "不可解绑替换，请勿滥用名额".
     */
    public static final String SAFETY_NEW_DEVICE_TIP2 = "台常用移动设备上使用\n不可解绑替换，请勿滥用名额";

    /**
     * <p>账号安全验证</p>
     */
    public static final String STR_LOGIN_SAFETY_BTN_1 = "马上验证手机";
    /**
     * Second account-safety button caption. "验证并加入常用移动设备" combines the verify step of
     * STR_LOGIN_SAFETY_BTN_1 with the add-device step of STR_LOGIN_SAFETY_BTN_3.
     */
    public static final String STR_LOGIN_SAFETY_BTN_2 = "验证并加入常用移动设备";
    /**
     * Third caption, which only adds the phone to the common mobile devices, with no verification
     * wording.
     */
    public static final String STR_LOGIN_SAFETY_BTN_3 = "加入常用移动设备";
    /**
     * Template with one %s slot: String.format(STR_LOGIN_SAFETY_NUMBER_TIP, x) returns "如有疑问请咨询"
     * followed by String.valueOf(x). Formatting it with no argument throws
     * MissingFormatArgumentException, and showing it unformatted displays the literal "%s".
     */
    public static final String STR_LOGIN_SAFETY_NUMBER_TIP = "如有疑问请咨询%s";
    /**
     * Warns that the account may have been leaked and asks for phone verification. The \n falls
     * inside "账号\n安全", so the first line ends at 账号 and the second begins with 安全.
     */
    public static final String STR_LOGIN_SAFETY_TIP = "您的账号存在被泄漏的风险，为了您的账号\n安全，需要您进行手机验证";

    /**
     * <p>MP3播放原文</p>
     */
    public static final String STR_BOOKSYNC_PALY_ORIGINAL_TEXT = "播放原文";

    /**
     * <p>请正常朗读</p>
     */
    public static final String STR_BOOKSYNC_READ_IT_NORMALLY = "请正常朗读";

    /**
     * <p>放音中</p>
     */
    public static final String STR_BOOKSYNC_PALY_ING = "放音中...";

    /**
     * <p>Conversation</p>
     */
    public static final String STR_CONVERSATION = "对话";

    /**
     * <p>张</p>
     */
    public static final String STR_SHEET = "张";

    /**
     * <p>挑战一下</p>
     */
    public static final String CHANAGHE_TEXT = "挑战一下";

    /**
     * <p>内测</p>
     */
    public static final String STR_BETA = "内测";

    /**
     * <p>显示结果<br>
     * Show Score Rsult
     */
    public static final String STR_PRATICEEXAM_POINTSCORE_RESULT = "评分结果";

    /**
     * <p>加油,再接再厉<br>
     */
    public static final String STR_PHONOGRAM_EXAM_SCORE_2_TIP = "加油,再接再厉";

    /**
     * <p>Excellent<br>
     */
    public static final String STR_PHONOGRAM_EXAM_SCORE_1_TIP = "Excellent";

    /**
     * <p>还差%s个小题<br>
     */
    public static final String STR_PHONOGRAM_TROPHY_UNFINSHED_TIP = "还差%s个小题~";

    /**
     * <p>学生姓名不能为空<br>
     */
    public static final String STR_ADD_STU_NAME_EMPTY = "学生姓名不能为空";

    /**
     * <p>学号不能为空<br>
     */
    public static final String STR_ADD_STU_NO_EMPTY = "学号不能为空";

    /**
     * <p>成功加入班级<br>
     */
    public static final String STR_ADD_STU_SUCCESS = "成功加入班级";

    /**
     * <p>老师账号不能为空<br>
     */
    public static final String STR_ADD_TEACHERACCOUNT_EMPTY = "老师账号不能为空";

    /**
     * <p>输入格式错误<br>
     */
    public static final String STR_ADD_TEACHERACCOUNT_FORMATERROR = "输入格式错误";

    /**
     * <p>完善信息<br>
     */
    public static final String STR_ADD_EDITSTUDENT_TITLE = "完善信息";

    /**
     * <p>加入班级<br>
     */
    public static final String STR_ADD_ADDTEACHER_TITLE = "加入班级";

    /**
     * <p>加入<br>
     */
    public static final String STR_ADD_ADD_MSG = "加入";

    /**
     * <p>E卡被禁用提示<br>
     */
    public static final String LEARN_ECARD_DIABLE_TIPS2 = "被禁用\n如有问题请联系客服\n";

    /**
     * <p>E卡被禁用提示<br>
     */
    public static final String LEARN_ECARD_DIABLE_TIPS1 = "E卡\n";

    /**
     * <p>存储空间不足<br>
     */
    public static final String STR_MAIN_DEVICE_UNAVAILABLE = "存储设备已满或不可用";

    /**
     * <p>跳转中<br>
     */
    public static final String JUMP_URL_TIPS = "跳转中  ";

    /**
     * <p>再检查一下</p>
     */
    public static final String STR_CHECK_AGAIN = "再检查一下";

    /**
     * <p>请先安装微信</p>
     */
    public static final String STR_NOT_INSTALL_WX_APP_TIPS = "请先安装微信";

    /**
     * <p>图片选择</p>
     */
    public static final String STR_PHOTO_LOCAL = "从相册选择";
    /**
     * "没有照片" (no photos), part of the photo-selection group.
     */
    public static final String STR_PHOTO_NO = "没有照片";
    /**
     * "图片选择" (picture selection), the picker title. The shared comment above uses the same words,
     * but the group's first field, STR_PHOTO_LOCAL, is actually "choose from album".
     */
    public static final String STR_PHOTO_SELECT = "图片选择";
    /**
     * "拍照" (take photo), the other picker option next to STR_PHOTO_LOCAL.
     */
    public static final String STR_PHOTO_TAKE = "拍照";

    /**
     * <p>压缩文件不合法</p>
     */
    public static final String STR_UTILS_ZIP_ERROR = "此压缩文件不合法,可能被损坏.";

    /**
     * Label for the English predicted score. STR_FORECAST_NO_OPEN repeats this text already joined
     * to STR_FORECAST_LESS.
     */
    public static final String STR_FORECAST_ENGLISH = "英语预测分";

    /**
     * <p>预测中<br>
     */
    public static final String STR_FORECAST_ING = "预测中";

    /**
     * <p>暂无<br>
     */
    public static final String STR_FORECAST_LESS = "暂无";
    /**
     * Label for the listening-and-speaking predicted score. Like STR_FORECAST_ENGLISH, it ends in
     * 预测分.
     */
    public static final String STR_FORECAST_LISTEN = "听说预测分";
    /**
     * Prebuilt form of STR_FORECAST_ENGLISH + "： " + STR_FORECAST_LESS: the label, a full-width
     * colon, an ASCII space, then 暂无. It is its own literal, so editing either of those two
     * constants leaves this one unchanged.
     */
    public static final String STR_FORECAST_NO_OPEN = "英语预测分： 暂无";

    /**
     * "获得" (obtain), a single-word fragment with no placeholder, meant to sit beside other text.
     */
    public static final String STR_GET = "获得";
    /**
     * Time-limit template: String.format(STR_COMPLETE_LIMIT_TIME, 20) gives "限20分钟内完成" (finish
     * within 20 minutes). The minute count comes from the caller, and because %s accepts any
     * object, 1.5 would render as "限1.5分钟内完成".
     */
    public static final String STR_COMPLETE_LIMIT_TIME = "限%s分钟内完成";
    // 引导页标题与副标题
    public static final String[] STR_GUIDE_PAGE_TITLE = new String[]{"听说读写全覆盖", "讯飞语音评测",
            "智能作文批改", "智能作业平台", "个性学情图谱"};
    /**
     * Subtitle lines for the guide pages, matched to STR_GUIDE_PAGE_TITLE by index. Both arrays
     * hold five entries; for example, index 2 pairs "智能作文批改" with "拍照识别，纠错改错". Adding or removing
     * a page means changing both arrays at the same position; otherwise titles and subtitles fall
     * out of step, and an index valid in one would be out of bounds in the other. Unlike the
     * String fields, these arrays are not compile-time constants and are read at run time.
     */
    public static final String[] STR_GUIDE_PAGE_SUBTITLE = new String[]{"英语备考神器",
            "中考高考专用引擎", "拍照识别，纠错改错", "大数据让作业更智能", "基于练习数据个性化分析"};

}
