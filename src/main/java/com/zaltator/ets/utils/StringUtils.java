package com.zaltator.ets.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 字符串工具类：判空、数字解析，以及栏目(course type)和首页模块(module id)的判断
 */
public class StringUtils {

    /**
     * Module ids of the learn tab's set modules (ResourceHomeRes "set"[].module_id):
     * 听说特训, 读写(笔试)特训, 听力特训.
     */
    public static final String MODULE_LS_SPECIAL = "1";
    public static final String MODULE_PP_SPECIAL = "2";
    public static final String MODULE_HEAR = "3";

    public static boolean strEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean strEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * null-safe equals; two nulls are equal
     */
    public static boolean equals2Str(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * @return the number, 0 when empty or not a number; "12.6" gives 12
     */
    public static int parseInt(String str) {
        if (strEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return (int) parseFloat(str);
        }
    }

    public static long parseLong(String str) {
        if (strEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String str) {
        if (strEmpty(str)) {
            return 0;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches(EtsConstant.PHONE_REGEX);
    }

    public static boolean isUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    public static boolean isNum(String str) {
        return !strEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * @return true when str is exactly len digits
     */
    public static boolean isDigitsNum(String str, int len) {
        return isNum(str) && str.length() == len;
    }

    /**
     * @return len random digits
     */
    public static String getRandomStr(int len) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- 首页模块 ----

    public static boolean isModuleLsSpecial(String moduleId) {
        return MODULE_LS_SPECIAL.equals(moduleId);
    }

    public static boolean isModulePpSpecial(String moduleId) {
        return MODULE_PP_SPECIAL.equals(moduleId);
    }

    public static boolean isModuleHear(String moduleId) {
        return MODULE_HEAR.equals(moduleId);
    }

    /**
     * 听说特训模块各套题打开时的栏目类型
     */
    public static String getSpecialType() {
        return EtsConstant.SPECIAL_TRAINING;
    }

    /**
     * 听力特训模块各套题打开时的栏目类型
     */
    public static String getHearSpecialType() {
        return EtsConstant.HEAR_SPECIAL;
    }

    // ---- 栏目类型 ----

    public static boolean isParcticeExam(String type) {
        return EtsConstant.PRACTICE_EXAM.equals(type);
    }

    public static boolean isSpecialTraining(String type) {
        return EtsConstant.SPECIAL_TRAINING.equals(type);
    }

    public static boolean isSyncPractice(String type) {
        return EtsConstant.SYNC_PRATICE.equals(type);
    }

    public static boolean isBookSync(String type) {
        return EtsConstant.BOOK_SYNC.equals(type);
    }

    public static boolean isPhonogramStudy(String type) {
        return EtsConstant.PHONOGRAM_STUDY.equals(type);
    }

    public static boolean isComposition(String type) {
        return EtsConstant.INTELLIGENT_COMPOSITION.equals(type);
    }

    public static boolean isBookRepeat(String type) {
        return EtsConstant.BOOK_REPEAT.equals(type);
    }

    public static boolean isReadWrite(String type) {
        return EtsConstant.READWRITE_SYNC.equals(type);
    }

    public static boolean isRwSimulation(String type) {
        return EtsConstant.READWRITE_SIMULATION.equals(type);
    }

    public static boolean isHearSimulation(String type) {
        return EtsConstant.HEAR_SIMULATION.equals(type);
    }

    // ---- 学习模块：分数与文本 ----

    /** 试题包的 CDN 地址与文件服务器地址 */
    private static final String CDN_HOST = "//cdn.static.example/";
    private static final String FILE_HOST = "//static.example/";

    private static final String KEY_GET_SCORE = "key_get_score_";
    private static final String KEY_SCORE_FAIL = "key_score_fail_";

    private static int round5(float value) {
        return new BigDecimal(Float.toString(value)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * @return the value rounded to an int, .5 going up: 83.5 gives 84
     */
    public static int parseInt5(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 0;
        }
        return round5(value);
    }

    public static int parseInt5(Float value) {
        return value == null ? 0 : parseInt5(value.floatValue());
    }

    public static int parseInt5(int value) {
        return value;
    }

    public static int parseInt5(String value) {
        return parseInt5(parseFloat(value));
    }

    /**
     * @return the number kept to digits decimals (half up), 0 when empty or not a number
     */
    public static float parseFloat(String str, int digits) {
        float value = parseFloat(str);
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float parseFloat(float value, int digits) {
        return parseFloat(Float.toString(value), digits);
    }

    public static float parseFloatD2(String str) {
        return parseFloat(str, 2);
    }

    /**
     * @return the value kept to two decimals
     */
    public static float parseFloatD2(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * @return a number text without trailing zeros: "85.0" gives "85", "85.50" gives "85.5"
     */
    public static String removeLastZero(String number) {
        if (strEmpty(number) || number.indexOf('.') < 0) {
            return number;
        }
        String str = number.trim().replaceAll("0+$", "");
        if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * @return the number kept to at most digits decimals (half up), without trailing zeros
     */
    public static String removeLastZero(String number, int digits) {
        if (strEmpty(number)) {
            return number;
        }
        try {
            return removeLastZero(new BigDecimal(number.trim()).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString());
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String removeLastZero(float number, int digits) {
        return removeLastZero(Float.toString(number), digits);
    }

    public static String removeLastZero(Float number, int digits) {
        return removeLastZero(number == null ? 0f : number.floatValue(), digits);
    }

    /**
     * @return green from a score rate of 0.8, orange from 0.6, red below
     */
    public static int getColorByScoreRate(float rate) {
        if (rate >= EtsConstant.SCORE_EXCELLENT_RATE) {
            return Color.parseColor("#43CB75");
        } else if (rate >= EtsConstant.SCORE_GOOD_RATE) {
            return Color.parseColor("#FEA600");
        }
        return Color.parseColor("#FF6268");
    }

    /**
     * @return whole stars (0~5) for a percentage: 85 gives 4
     */
    public static int getNotHalfStarNum(int percent) {
        int stars = (percent + 10) / 20;
        return Math.max(0, Math.min(5, stars));
    }

    /**
     * @return the number shown before the row at position: 0 gives "1"
     */
    public static String getTextIndex(int position) {
        return String.valueOf(position + 1);
    }

    /**
     * @return the deadline line of a homework ending at endTime (ms)
     */
    public static String getWorkTitle(long endTime) {
        return "截止时间：" + new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(endTime));
    }

    /**
     * @return true for a letter a~z or A~Z
     */
    public static boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    /**
     * @return true for a word of an article that is a number ("2018", "1,000", "5." ...)
     */
    public static boolean colorWordWasNum(String word) {
        if (strEmpty(word)) {
            return false;
        }
        String str = word.trim().replaceAll("[.!?;:。！？；：]+$", "");
        return str.matches("[0-9]+([,，][0-9]+)*([.][0-9]+)?");
    }

    /**
     * @return the text without line breaks and tabs, trimmed
     */
    public static String replaceStr(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[\r\n\t]", " ").trim();
    }

    /**
     * @return the text escaped to sit in a single-quoted JavaScript string
     */
    public static String replacePracticeSpecCharacter(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "").replace("\n", "\\n");
    }

    /**
     * @return the text escaped to sit in a double-quoted JSON string
     */
    public static String replaceSpecCharacter(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n");
    }

    /**
     * @return the local scoring result file of an item: its kept path, else where the result at
     * its network path is downloaded to (&lt;baseFolder&gt;/res/&lt;operId&gt;/&lt;file name&gt;); null
     * when it has neither
     */
    public static String getXmlPathBySectionItemBean(com.zaltator.ets.model.bean.SectionItemBean sectionItemBean,
                                                     String baseFolder) {
        String resXmlPath = sectionItemBean.getmResXmlPath();
        if (!strEmpty(resXmlPath) && !isUrl(resXmlPath)) {
            return resXmlPath;
        }
        String netPath = !strEmpty(sectionItemBean.getmNetResXmlPath()) ? sectionItemBean.getmNetResXmlPath() : resXmlPath;
        if (strEmpty(netPath)) {
            return null;
        }
        return baseFolder + java.io.File.separator + "res" + java.io.File.separator + sectionItemBean.getmOperId()
                + java.io.File.separator + FileUtils.getUrlFileName(netPath);
    }

    /**
     * @return the html without its style blocks and style sheet links
     */
    public static String removeCssTag(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("(?is)<style[^>]*>.*?</style>", "").replaceAll("(?is)<link[^>]*>", "");
    }

    /**
     * @return the text of a JSON object: a byte order mark and anything before the first "{" or
     * after the last "}" dropped
     */
    public static String jsonFormat(String json) {
        return trimJson(json, '{', '}');
    }

    /**
     * @return the text of a JSON array, trimmed as jsonFormat does with "[" and "]"
     */
    public static String jsonArrayFormat(String json) {
        return trimJson(json, '[', ']');
    }

    private static String trimJson(String json, char open, char close) {
        if (json == null) {
            return "";
        }
        int start = json.indexOf(open);
        int end = json.lastIndexOf(close);
        if (start < 0 || end < start) {
            return json.replace("\uFEFF", "").trim();
        }
        return json.substring(start, end + 1);
    }

    /**
     * @return true for the mock-exam course types (listening-speaking and listening simulations)
     */
    public static boolean isPracticeSimulation(String type) {
        return isParcticeExam(type) || isHearSimulation(type);
    }

    /**
     * @return true when a section is scored by the exam engine: spoken sections of mock exams and
     * special training
     */
    public static boolean isUseMockEngine(String type, String category) {
        if (!isPracticeSimulation(type) && !isSpecialTraining(type)) {
            return false;
        }
        return SchemaUtils.isReadChapter(category) || SchemaUtils.isReadSentence(category)
                || SchemaUtils.isReadWord(category) || SchemaUtils.isSimpleExpression(category)
                || SchemaUtils.isTopic(category);
    }

    /**
     * @return the file-server address of a pack on the CDN, "" when url is not a CDN address
     */
    public static String getFileUrlFromCdnUrl(String url) {
        if (url == null || !url.contains(CDN_HOST)) {
            return "";
        }
        return url.replace(CDN_HOST, FILE_HOST);
    }

    /**
     * @return the CDN address of a pack on the file server, "" when url is not a file-server address
     */
    public static String getCdnUrl(String url) {
        if (url == null || !url.contains(FILE_HOST) || url.contains(CDN_HOST)) {
            return "";
        }
        return url.replace(FILE_HOST, CDN_HOST);
    }

    /**
     * @return true while the paper's answers are sent for scoring (flag of the scoring queue)
     */
    public static boolean wasGetScore(String paperId) {
        return SysSharePrefUtils.getBoolean(KEY_GET_SCORE + paperId, false);
    }

    /**
     * @return true when scoring of the paper's answers failed (flag of the scoring queue)
     */
    public static boolean wasExistScoreFail(String paperId) {
        return SysSharePrefUtils.getBoolean(KEY_SCORE_FAIL + paperId, false);
    }

    /**
     * @return str cut to at most maxLength characters, a cut one ending in "..." ("" for null)
     */
    public static String getMaxLengthStr(String str, int maxLength) {
        if (str == null) {
            return "";
        }
        if (str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + "...";
    }

    public static boolean isLsSpecial(String type) {
        return EtsConstant.SPECIAL_TRAINING.equals(type);
    }

    public static boolean isLsSimulation(String type) {
        return EtsConstant.PRACTICE_EXAM.equals(type);
    }

    /**
     * @return a count of seconds as "mm:ss"
     */
    public static String secondFormat(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * @return the answer escaped to sit in a single-quoted JavaScript string inside JSON text
     */
    public static String replaceAnswerSpecCharacter(String answer) {
        if (strEmpty(answer)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answer.length(); i++) {
            char ch = answer.charAt(i);
            if (ch == '\'') {
                sb.append("\\");
            } else if (ch == '"') {
                sb.append("\\\\");
            } else if (ch == '\\') {
                sb.append("\\\\\\");
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * @return the name a recording of the paper is kept under: the paper id, "_", the name
     */
    public static String getNewRecordName(String recordName, String paperId) {
        if (strEmpty(recordName) || strEmpty(paperId) || recordName.startsWith(paperId + "_")) {
            return recordName;
        }
        return paperId + "_" + recordName;
    }

    /**
     * @return the file a recording of a question of the paper goes to (in the record folder)
     */
    public static java.io.File getRecordFile(com.zaltator.ets.model.bean.ChildPaperJsonBean jsonBean, String paperId) {
        String name = jsonBean == null || strEmpty(jsonBean.getRecord()) ? getRandomStr(8) + ".wav" : jsonBean.getRecord();
        java.io.File dir = new java.io.File(FileConstantUtils.getCacheRecordDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new java.io.File(dir, getNewRecordName(name, paperId));
    }

    /**
     * @return true when every sub item of the paper has all its answers
     */
    public static boolean paperFinshed(com.zaltator.ets.model.bean.PaperBean paperBean) {
        if (paperBean == null || paperBean.getmSectionBeanList() == null) {
            return false;
        }
        for (com.zaltator.ets.model.bean.SectionBean sectionBean : paperBean.getmSectionBeanList()) {
            for (com.zaltator.ets.model.bean.SectionItemBean itemBean : sectionBean.getmSectionItemBean()) {
                if (!SchemaUtils.isSubItem(itemBean.getmCaption())) {
                    continue;
                }
                if (itemBean.getmHistoryAnswerBeanList() == null
                        || itemBean.getmHistoryAnswerBeanList().size() < itemBean.getmItemCount()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return the number kept to at most digits decimals (cut, not rounded): "85.678" with 1 gives
     * "85.6"; a text that is not a number is returned as it is
     */
    public static String reserveDigitsStr(String number, int digits) {
        if (strEmpty(number)) {
            return number;
        }
        try {
            return new BigDecimal(number.trim()).setScale(digits, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * @return a composition text as HTML for its page: &amp;, &lt; and &gt; escaped, line breaks as &lt;br/&gt;
     */
    public static String replaceCompositionSpecCharacter(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\r", "").replace("\n", "<br/>");
    }

    /**
     * Keeps the scoring state of a paper that wasGetScore (being scored) and wasExistScoreFail
     * (scoring failed) read.
     */
    public static void setScoreState(String paperId, boolean getScore, boolean scoreFail) {
        SysSharePrefUtils.putBoolean(KEY_GET_SCORE + paperId, getScore);
        SysSharePrefUtils.putBoolean(KEY_SCORE_FAIL + paperId, scoreFail);
    }

    /**
     * @return the value rounded to one decimal
     */
    public static float parseFloatD1(float value) {
        return Math.round(value * 10) / 10f;
    }

    /**
     * @return milliseconds as "mm:ss"
     */
    public static String formatTimeOnMilliSecond(long millisecond) {
        long seconds = Math.max(0, millisecond) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
