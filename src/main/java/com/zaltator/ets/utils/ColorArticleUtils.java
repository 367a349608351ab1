/*
 * Turns article text into HTML font tags colored by per-word scores, returned as an escaped string
 * in double quotes. getColorAriticeContent trims the text, then calls getWord repeatedly to split
 * off tags and space-separated words. Tags are copied unchanged, and each word goes to colorWord,
 * which colors it using scores from the shared SyncPraciticeScoreBean. initFindWord runs once
 * before the loop, and colorWord advances the bean's mStartWord for numeric words.
 */
package com.zaltator.ets.utils;

import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;

public class ColorArticleUtils {

    /**
     * Input must not be null. Each check strips one occurrence: for "\n\rabc\r\n" the start checks
     * leave "abc\r\n", the end checks remove \n and then \r, and the final trim removes any
     * remaining outer whitespace.
     */
    public static String getOrgText(String orgText) {
        if (orgText.startsWith("\n")) {
            orgText = orgText.substring("\n".length());
        }
        if (orgText.startsWith("\r")) {
            orgText = orgText.substring("\r".length());
        }
        if (orgText.startsWith("\r\n")) {
            orgText = orgText.substring("\r\n".length());
        }
        if (orgText.endsWith("\n")) {
            orgText = orgText.substring(0, orgText.length() - "\n".length());
        }
        if (orgText.endsWith("\r")) {
            orgText = orgText.substring(0, orgText.length() - "\r".length());
        }
        if (orgText.endsWith("\r\n")) {
            orgText = orgText.substring(0, orgText.length() - "\r\n".length());
        }

        return orgText.trim();
    }


    /**
     * Returns {tag or null, word, next index as text}, or null when start is past the end. For
     * example, "<b>Hi there" from 0 gives {"<b>", "Hi", "6"}, with the space consumed.
     */
    public static String[] getWord(String allStr, int start) {
        if (allStr.length() >= start) {
            int nextWordindex = start;
            StringBuffer sBuffer = new StringBuffer("");
            String preFix = null;
            while (nextWordindex < allStr.length()) {
                char currChar = allStr.charAt(nextWordindex);
                if (currChar == '<') {
                    // A second tag stops the scan before it and leaves the index on '<' for the
                    // next call; "<b><i>x" first returns an empty word with index 3.
                    if (preFix != null || sBuffer.length() > 0) {
                        break;
                    }
                    // a leading tag is returned as prefix, not as part of the word
                    int index = allStr.indexOf(">", nextWordindex + 1);
                    // If no '>' follows, the '<' is kept as an ordinary word character.
                    if (index > -1 && index < allStr.length()) {
                        preFix = allStr.substring(nextWordindex, index + 1);
                        nextWordindex = index + 1;
                        continue;
                    }
                } else if (currChar == ' ') {
                    nextWordindex++;
                    break;
                }
                sBuffer.append(currChar);
                nextWordindex++;
            }
            return new String[]{preFix, sBuffer.toString(), "" + nextWordindex};
        }
        return null;
    }


    /**
     * The word must not be empty. The space inside each font tag stands in for the one getWord
     * consumed.
     */
    public static String colorWord(String wordItem, SyncPraciticeScoreBean syncPraciticeScoreBean) {
        boolean isNum = StringUtils.colorWordWasNum(wordItem);
        String retStr;
        if (isNum) {
            int wordSize = wordItem.length();
            if (wordItem.contains(",") || wordItem.contains("，")) {
                // When the word contains a comma, its length is halved by integer division, so
                // "1,000" (5 characters) advances mStartWord by 2.
                wordSize = wordSize / 2;
            }
            syncPraciticeScoreBean.mStartWord = syncPraciticeScoreBean.mStartWord + wordSize;
            retStr = "<font color='#43CB75'>" + wordItem + " </font>";
        } else {
            char firstCh = wordItem.charAt(0);
            // A single non-letter character, such as punctuation, skips the lookup and gets the
            // fallback color.
            if (StringUtils.isLetter(firstCh) || wordItem.length() > 1) {
                SyncPraciticeScoreBean.SignalWordDetail[] signalWordDetail = syncPraciticeScoreBean.findSignalWordDetailByWord(wordItem);
                if (signalWordDetail != null && signalWordDetail.length > 0) {
                    float scoreNum = 0.0F;
                    int wordNum = 0;
                    for (int i = 0; i < signalWordDetail.length; i++) {
                        if (signalWordDetail[i] != null) {
                            scoreNum += StringUtils.parseFloat(signalWordDetail[i].mScore);
                            wordNum++;
                        }
                    }
                    if (wordNum > 0) {
                        // Averages the scores of the non-null entries against a maximum of 5.
                        // Scores 4.5 and 3.5 average 4.0, a ratio of 0.8, which selects the middle
                        // color.
                        float f = scoreNum / wordNum;
                        String colorKey = getColorStr("" + f, 5.0F);
                        retStr = "<font color='" + colorKey + "'>" + wordItem + " </font>";
                        return retStr;
                    }
                }
            }
            retStr = "<font color='#FF6268'>" + wordItem + " </font>";
        }
        return retStr;
    }

    public static String getColorStr(String currScore, float maxScore) {
        // A ratio up to 0.6 picks the lowest color, up to 0.8 the middle one, and anything higher
        // keeps the default. For example, 2.5 of 5 gives 0.5.
        float ration = StringUtils.parseFloat(currScore) / maxScore;
        String colorKey = "#43CB75";
        if (ration <= 0.6) {
            colorKey = "#FF6268";
        } else if (ration <= 0.8) {
            colorKey = "#FEA600 ";
        }
        return colorKey;
    }

    public static String getColorAriticeContent(String content, SyncPraciticeScoreBean syncPraciticeScoreBean) {
        // Empty content or a null bean is returned as is, without the quotes added below.
        if (StringUtils.strEmpty(content) || syncPraciticeScoreBean == null) {
            return content;
        }
        StringBuffer spanStringBuffer = new StringBuffer("");
        content = ColorArticleUtils.getOrgText(content);
        int lastIndex = 0;
        syncPraciticeScoreBean.initFindWord();
        // Every getWord call advances at least one character, so the loop ends, and the null
        // branch cannot occur while lastIndex stays below the length.
        while (lastIndex < content.length()) {
            String[] item = getWord(content, lastIndex);
            if (item == null) {
                lastIndex++;
                continue;
            }
            lastIndex = StringUtils.parseInt(item[2]);
            if (!StringUtils.strEmpty(item[0])) {
                spanStringBuffer.append(item[0]);
            }
            if (!StringUtils.strEmpty(item[1])) {
                String htemlString = ColorArticleUtils.colorWord(item[1], syncPraciticeScoreBean);
                spanStringBuffer.append(htemlString);
            }
        }
        spanStringBuffer.append("");

        // Backslashes are escaped first so that the backslashes added for quotes and line breaks
        // are not doubled.
        String spanStr = spanStringBuffer.toString().replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n");
        spanStr = "\"" + spanStr + "\"";
        return spanStr;
    }

}
