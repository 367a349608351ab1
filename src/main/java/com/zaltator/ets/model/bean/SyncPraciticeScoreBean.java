package com.zaltator.ets.model.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Score of one spoken item as read from its scoring result: the plain score fields of
 * SyncPracticeScoreBean (dimension scores 0~5) plus the stress and standard dimensions, the
 * current and full score, the result file, and each word's score (mSignalWordDetailList, in
 * reading order) for colouring the text. mStartWord is where the next word lookup starts.
 * mGetScoreStatu: 0 none, 1 scoring failed, 2 being scored.
 */
public class SyncPraciticeScoreBean extends SyncPracticeScoreBean {

    public float mStressed;
    public float mStandard;
    public float mCurrScore;
    public String mResPath;
    public String mType;
    public String mContent;
    public String mSectionName;
    public boolean isLooked;
    public List<SignalWordDetail> mSignalWordDetailList = new ArrayList<>();
    public int mStartWord;
    private int mGetScoreStatu;

    public int getmGetScoreStatu() {
        return mGetScoreStatu;
    }

    public void setmGetScoreStatu(int getScoreStatu) {
        mGetScoreStatu = getScoreStatu;
    }

    /**
     * Starts the word lookup again at the first word.
     */
    public void initFindWord() {
        mStartWord = 0;
    }

    /**
     * The scored words that make up wordItem (one, or several for e.g. "well-known"), searched
     * from mStartWord on, case and punctuation ignored; the lookup then goes on after the last
     * one found. Null when no part of it was found.
     */
    public SignalWordDetail[] findSignalWordDetailByWord(String wordItem) {
        if (wordItem == null || mSignalWordDetailList == null) {
            return null;
        }
        List<SignalWordDetail> found = new ArrayList<>();
        for (String part : wordItem.split("[^A-Za-z0-9']+")) {
            String key = normalize(part);
            if (key.length() == 0) {
                continue;
            }
            for (int i = mStartWord; i < mSignalWordDetailList.size(); i++) {
                SignalWordDetail detail = mSignalWordDetailList.get(i);
                if (detail != null && key.equals(normalize(detail.mWord))) {
                    found.add(detail);
                    mStartWord = i + 1;
                    break;
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new SignalWordDetail[found.size()]);
    }

    private static String normalize(String word) {
        if (word == null) {
            return "";
        }
        return word.replaceAll("[^A-Za-z0-9']", "").toLowerCase(Locale.US);
    }

    /**
     * One scored word: the word and its score (0~5) as text.
     */
    public static class SignalWordDetail {

        public String mWord;
        public String mScore;

        public SignalWordDetail(String word, String score) {
            mWord = word;
            mScore = score;
        }
    }
}
