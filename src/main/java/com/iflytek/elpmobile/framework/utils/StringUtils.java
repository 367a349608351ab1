/*
 * Static string helpers with no shared state: URL encoding, space checks, null-tolerant equality,
 * lenient int parsing, milliseconds-to-clock formatting, query-string splitting and
 * character-class tests. The largest part turns text holding HTML-style anchors into a
 * SpannableStringBuilder. replaceUrl first builds a plain copy with each anchor swapped for its
 * href. formatContent then walks the same anchors again, placing each label behind an icon
 * ImageSpan and, unless disabled, a CustomSiteUrl span that carries the href and that plain copy.
 * getParamsMap builds on getUrlParamsStr.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.entities.CustomSiteUrl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName StringUtils
 * @Description 字符串操作类
 */
public class StringUtils {

    /**
     * 对为空的字符串不作任何处理<br>
     * 不为空的字符串进行url编码
     *
     * @param str 要处理的字符串
     * @return 处理后的字符串
     */
    public static String checkAndEncode(String str) {
        // Null and empty input come back unchanged. The one-argument URLEncoder.encode uses the
        // platform default charset, so "a b&c" becomes "a+b%26c".
        String result = str;
        if (!TextUtils.isEmpty(result)) {
            result = URLEncoder.encode(result);
        }
        return result;
    }

    /**
     * 判断是否全是空格(只判断半/全角空格)
     *
     * @param str
     * @return
     */
    public static boolean isAllSpace(CharSequence str) {
        // Null and empty input fall through to true, so they count as all spaces. Only the ASCII
        // space and U+00A0 pass; a tab or U+3000 makes the result false.
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); ++i) {
                char c = str.charAt(i);
                if (c != ' ' && c != (char) 160) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 把多个空格替换为多个下划线
     *
     * @param str
     * @return
     */
    public static String replaceBlankToUnderLine(CharSequence str) {
        // Each ASCII space and each U+00A0 becomes one underscore, so "a  b" becomes "a__b". Tabs
        // and other whitespace are kept, and the argument must not be null.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);
            if (c == ' ' || c == (char) 160) {
                result.append('_');
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    /**
     * 比较两个字符串是否相等 <br/>
     * 如两个需要比较的字符串都有1个以上为空的，都直接返回false
     *
     * @param compa
     * @param compb
     * @return 相等返回true,不等返回false
     */
    public static boolean isEqual(final String compa, final String compb) {
        // Unlike Objects.equals, two nulls give false here: any null argument gives false,
        // otherwise String.equals decides.
        boolean result = false;
        if (compa != null && compb != null) {
            result = compa.equals(compb);
        }
        return result;
    }

    /**
     * 比较两个字符串是否相等(不区分大小写) <br/>
     * 注：这里不区分大小写
     * 如两个需要比较的字符串都有1个以上为空的，都直接返回false
     *
     * @param compa
     * @param compb
     * @return 相等返回true,不等返回false
     */
    public static boolean isLettersEqual(final String compa, final String compb) {
        // Uses the same null rule as isEqual, then equalsIgnoreCase, so "ABC" and "abc" match.
        boolean result = false;
        if (compa != null && compb != null) {
            result = compa.equalsIgnoreCase(compb);
        }
        return result;
    }

    /**
     * 转换为Int型
     *
     * @param str
     * @return 如果转换异常，返回0
     */
    public static int parseInt(String str) {
        // Null, "", "12a" or an out-of-range value such as "3000000000" all print a stack trace
        // and return 0, so a result of 0 does not tell a real zero from bad input.
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将内容中的超链接标签替换为其链接地址
     *
     * @param content 需要处理的内容
     * @return
     */
    private static String replaceUrl(String content) {
        // Builds the share text by replacing each anchor with its href and keeping the text around
        // it, so `see <a href="u">here</a>!` becomes `see u!`. Without DOTALL the dot stops at
        // line breaks, so an anchor that spans lines is not matched and stays as raw markup.
        StringBuilder sb = new StringBuilder();
        String regStr = "<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(content);
        int count = 0;
        //分割字符串
        String[] strArr = content.split(regStr, -1);
        // Split and find use the same pattern on the same input, so strArr[count] is the text
        // between the previous match and the current one.
        while (matcher.find()) {
            //获取左边字符串
            String leftStr = strArr[count];
            sb.append(leftStr);
            //获取超链接中的地址
            String url = matcher.group(1);
            //获取分享字符串
            String contentStr = matcher.group(0);
            //设置超链接
            sb.append(url);
            count++;
        }
        // The split keeps trailing empty pieces, so the piece after the last anchor is always
        // present and may be empty.
        if ((count + 1) == strArr.length) {
            //添加后面的字符串
            sb.append(strArr[count]);
        }
        return sb.toString();
    }

    /**
     * 获取带自定义样式的图片和文字组合的内容
     *
     * @param ctx     上下文环境
     * @param content 需要处理的内容
     * @return
     */
    public static SpannableStringBuilder formatContent(Context ctx, String content) {
        // For each anchor, appends the text before it, one space carrying the link icon, and then
        // the label. For example, `see <a href="u">here</a>!` yields "see  here!", with the icon
        // on index 4 and the link span on 5..9.
        SpannableStringBuilder result = new SpannableStringBuilder();
        // This copy is computed once from the whole input, and every link span gets the same
        // string.
        String shareContent = replaceUrl(content);
        String regStr = "<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(content);
        int count = 0;
        //分割字符串
        String[] strArr = content.split(regStr, -1);
        while (matcher.find()) {
            //获取左边字符串
            String leftStr = strArr[count];
            result.append(leftStr);
            //获取超链接中的地址
            String url = matcher.group(1);
            String contentStr = matcher.group(2);
            //添加图片占位符
            result.append(" ");
            //获取当前长度
            int curLength = result.length();
            //将图片和图片附近的文字放在一起
            Drawable linkPic = ctx.getResources().getDrawable(R.drawable.icon_link);
            // The icon is sized to the px26 dimension on both sides and aligned to the text
            // baseline.
            int picWidth = (int) ctx.getResources().getDimension(R.dimen.px26);
            int picHeight = (int) ctx.getResources().getDimension(R.dimen.px26);
            linkPic.setBounds(0, 0, picWidth, picHeight);
            ImageSpan imgsSpan = new ImageSpan(linkPic, ImageSpan.ALIGN_BASELINE);
            //设置占位符的规则
            result.setSpan(imgsSpan, curLength - 1, curLength, 33);
            //添加超链接标签
            result.append(contentStr);
            //设置超链接的长度
            curLength = result.length();
            CustomSiteUrl csu = new CustomSiteUrl(ctx);
            csu.setUrl(url);
            csu.setShareContent(shareContent);
            // After the label is appended, curLength minus its length is where the label starts,
            // so the link span covers the label and not the icon.
            result.setSpan(csu, curLength - contentStr.length(), curLength, 33);
            count++;
        }
        // The split keeps trailing empty pieces, so the piece after the last anchor is always
        // present and may be empty.
        if ((count + 1) == strArr.length) {
            //添加后面的字符串
            result.append(strArr[count]);
        }
        return result;
    }

    /**
     * 获取带自定义样式的图片和文字组合的内容
     *
     * @param ctx     上下文环境
     * @param content 需要处理的内容
     * @return
     */
    public static SpannableStringBuilder formatContent(Context ctx, String content, boolean clickable) {
        // Gives the same text as the two-argument overload, but when clickable is false the label
        // gets no CustomSiteUrl span and shows as plain text; the icon is still added.
        SpannableStringBuilder result = new SpannableStringBuilder();
        String shareContent = replaceUrl(content);
        String regStr = "<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(content);
        int count = 0;
        //分割字符串
        String[] strArr = content.split(regStr, -1);
        while (matcher.find()) {
            //获取左边字符串
            String leftStr = strArr[count];
            result.append(leftStr);
            //获取超链接中的地址
            String url = matcher.group(1);
            String contentStr = matcher.group(2);
            //添加图片占位符
            result.append(" ");
            //获取当前长度
            int curLength = result.length();
            //将图片和图片附近的文字放在一起
            Drawable linkPic = ctx.getResources().getDrawable(R.drawable.icon_link);
            int picWidth = (int) ctx.getResources().getDimension(R.dimen.px26);
            int picHeight = (int) ctx.getResources().getDimension(R.dimen.px26);
            linkPic.setBounds(0, 0, picWidth, picHeight);
            ImageSpan imgsSpan = new ImageSpan(linkPic, ImageSpan.ALIGN_BASELINE);
            //设置占位符的规则
            result.setSpan(imgsSpan, curLength - 1, curLength, 33);
            //添加超链接标签
            result.append(contentStr);
            //设置超链接的长度
            curLength = result.length();
            CustomSiteUrl csu = new CustomSiteUrl(ctx);
            csu.setUrl(url);
            csu.setShareContent(shareContent);
            if (clickable) {
                result.setSpan(csu, curLength - contentStr.length(), curLength, 33);
            }
            count++;
        }
        // With no anchors, count stays 0 and the single piece is the whole input, which is
        // appended here.
        if ((count + 1) == strArr.length) {
            //添加后面的字符串
            result.append(strArr[count]);
        }
        return result;
    }

    /**
     * Truncates to whole seconds and shows hours only when there is at least one. For example,
     * 3,725,000 ms gives "01:02:05" and 125,000 ms gives "02:05". Hours do not wrap, so 90,000,000
     * ms gives "25:00:00".
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d",
                minutes, seconds);
    }

    public static String getUrlParamsStr(String urlStr) {
        String urlParamStr = null;
        String[] arrSplit = urlStr.split("[?]");
        if (urlStr.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            urlParamStr = arrSplit[1];
        }
        return urlParamStr;
    }

    /**
     * Returns everything before the first '?', or the whole string when it has none. Inputs of
     * length 0 or 1 give null, and "?x=1" gives "".
     */
    public static String getUrlPrefix(String urlStr) {
        String urlPrefix = null;
        String[] arrSplit = urlStr.split("[?]");
        if (urlStr.length() > 1 && arrSplit.length > 0 && arrSplit[0] != null) {
            urlPrefix = arrSplit[0];
        }
        return urlPrefix;
    }

    /**
     * Each &-separated pair becomes an entry, so "a?x=1&y" gives {x=1, y=""}. Empty pairs from
     * "&&" are skipped, later duplicate keys overwrite earlier ones, and values are not
     * URL-decoded. A URL without parameters gives an empty map rather than null.
     */
    public static Map<String, String> getParamsMap(String urlStr) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = getUrlParamsStr(urlStr);
        if (strUrlParam != null) {
            String[] arrSplit = strUrlParam.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("[=]");
                if (arrSplitEqual.length > 1) {
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                } else if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    public static boolean isContainChinese(String str) {
        // True if any character lies in U+4E00..U+9FA5. Characters outside that range, such as CJK
        // punctuation, do not count.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Returns true at the first ASCII letter or digit found, checking A–Z, then a–z, then 0–9.
     * Text made only of punctuation, spaces or non-ASCII characters gives false.
     */
    public static boolean isContainLetters(String s) {
        for (char c = 'A'; c <= 'Z'; c++) {
            if (s.contains(String.valueOf(c))) {
                return true;
            }
        }
        for (char c = 'a'; c <= 'z'; c++) {
            if (s.contains(String.valueOf(c))) {
                return true;
            }
        }
        for (char c = '0'; c <= '9'; c++) {
            if (s.contains(String.valueOf(c))) {
                return true;
            }
        }
        return false;
    }
}
