package com.zaltator.ets.logic;

import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Reads the result file of a scored recording (the evaluation service's answer as PointHelper
 * keeps it: {"errId", "result": {"overall", "accuracy", "integrity", "fluency": {"overall"},
 * "details": [{"char", "score"}]}}, scores 0~100) into a score bean, as the 0~5 dimension scores
 * the screens show: accuracy, fluency, full (integrity) and each word's score.
 */
public class ScoreTextManager {
    private static final String LOG_TAG = "ScoreTextManager";
    /** The service's scores run from 0 to this. */
    private static final float SERVICE_FULL_SCORE = 100f;

    private static ScoreTextManager mScoreTextManager;

    public static ScoreTextManager getInstance() {
        if (mScoreTextManager == null) {
            synchronized (ScoreTextManager.class) {
                if (mScoreTextManager == null) {
                    mScoreTextManager = new ScoreTextManager();
                }
            }
        }
        return mScoreTextManager;
    }

    private ScoreTextManager() {
    }

    /**
     * Fills the bean's dimension and word scores from the result file.
     *
     * @return true when the recording is not a reading of the text (乱读): speech was heard but
     * none of the reference words was covered. A missing or unreadable file leaves the bean as it
     * is and gives false.
     */
    public boolean dealResXmlFile(String resPath, String category, SyncPraciticeScoreBean scoreBean) {
        if (StringUtils.strEmpty(resPath) || scoreBean == null) {
            return false;
        }
        File resFile = new File(resPath);
        if (!resFile.exists()) {
            return false;
        }
        try {
            JSONObject answer = new JSONObject(FileUtils.file2Str(resFile));
            JSONObject result = answer.optJSONObject("result");
            if (answer.optInt("errId", 0) != 0 || result == null) {
                return false;
            }
            scoreBean.mAccuracy = toEngineScore(result.optDouble("accuracy", 0));
            JSONObject fluency = result.optJSONObject("fluency");
            scoreBean.mFluency = toEngineScore(fluency != null ? fluency.optDouble("overall", 0)
                    : result.optDouble("fluency", 0));
            scoreBean.mFull = toEngineScore(result.optDouble("integrity", 0));
            scoreBean.mSignalWordDetailList.clear();
            scoreBean.initFindWord();
            boolean anyWordRead = false;
            JSONArray details = result.optJSONArray("details");
            if (details != null) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject word = details.optJSONObject(i);
                    if (word == null) {
                        continue;
                    }
                    float wordScore = toEngineScore(word.optDouble("score", 0));
                    anyWordRead |= wordScore > 0;
                    scoreBean.mSignalWordDetailList.add(new SyncPraciticeScoreBean.SignalWordDetail(
                            word.optString("char"), StringUtils.removeLastZero("" + wordScore)));
                }
            }
            return details != null && details.length() > 0 && !anyWordRead && scoreBean.mAccuracy > 0;
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "dealResXmlFile [" + resPath + "]", e);
            return false;
        }
    }

    /** 0~100 of the service to the 0~5 of the engine scores, two decimals. */
    private static float toEngineScore(double serviceScore) {
        return ScoreUtils.parseEngineScore((float) (serviceScore * ScoreUtils.ENGINE_FULL_SCORE / SERVICE_FULL_SCORE));
    }
}
