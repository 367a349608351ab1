package com.zaltator.ets.utils;

import android.graphics.Color;

import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;

import org.json.JSONException;
import org.json.JSONTokener;

import java.math.BigDecimal;

/**
 * 分数换算：评测引擎分（维度分 0~5 分制）、展示分、分数颜色。
 */
public class ScoreUtils {

    /** 评测引擎维度分（准确度、流利度、完整度、标准度）的满分 */
    public static final float ENGINE_FULL_SCORE = 5.0f;

    private static final int COLOR_EXCELLENT = Color.parseColor("#43CB75");
    private static final int COLOR_GOOD = Color.parseColor("#FEA600");
    private static final int COLOR_BAD = Color.parseColor("#FF6268");

    private static float round(float score, int scale) {
        if (Float.isNaN(score) || Float.isInfinite(score)) {
            return 0;
        }
        return new BigDecimal(Float.toString(score)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * @return an engine score kept to two decimals, as it is stored and uploaded
     */
    public static float parseEngineScore(float score) {
        return round(score, 2);
    }

    public static float parseEngineScore(String score) {
        return parseEngineScore(StringUtils.parseFloat(score));
    }

    /**
     * @return the score as it is shown: one decimal, never below 0
     */
    public static float parseShowScore(float score) {
        return Math.max(0, round(score, 1));
    }

    /**
     * @return the shown score, at most maxScore
     */
    public static float parseShowScore(float score, float maxScore) {
        return Math.min(parseShowScore(score), maxScore);
    }

    /**
     * @return an engine dimension score (0~5) on a scale of fullScore, rounded to an int
     */
    public static int getExamScore(float fullScore, float engineScore) {
        int score = (int) (engineScore * fullScore / ENGINE_FULL_SCORE + 0.5f);
        return Math.max(0, Math.min(score, (int) fullScore));
    }

    /**
     * @return green from 80% of the full score, orange from 60%, red below
     */
    public static int getCompositionScoreColor(float score, float totalScore) {
        float rate = totalScore > 0 ? score / totalScore : 0;
        if (rate >= EtsConstant.SCORE_EXCELLENT_RATE) {
            return COLOR_EXCELLENT;
        } else if (rate >= EtsConstant.SCORE_GOOD_RATE) {
            return COLOR_GOOD;
        }
        return COLOR_BAD;
    }

    /**
     * @return the article as a quoted html string, each word coloured by its score
     */
    public static String getColorAriticeContent(String content, SyncPraciticeScoreBean scoreBean) {
        return ColorArticleUtils.getColorAriticeContent(content, scoreBean);
    }

    /**
     * @return the sentence as html for a text view: each word coloured by its score, or the whole
     * sentence in the bad colour when the reading was not scored as a reading (random)
     */
    public static String getSimpleReadSentenceColorText(String text, SyncPraciticeScoreBean scoreBean, boolean isRandom) {
        if (StringUtils.strEmpty(text)) {
            return "";
        }
        if (isRandom) {
            return "<font color='#FF6268'>" + text + "</font>";
        }
        String quoted = getColorAriticeContent(text, scoreBean);
        if (quoted.length() > 1 && quoted.startsWith("\"") && quoted.endsWith("\"")) {
            // A string literal for the page's script: read back as one, every escape undone.
            try {
                return (String) new JSONTokener(quoted).nextValue();
            } catch (JSONException e) {
                return quoted;
            }
        }
        return quoted;
    }
}
