package com.zaltator.ets.ui.learn.helper;

import com.zaltator.ets.widget.webview.AnswerWebView;

import java.io.File;

/**
 * What an answer page (AnswerVpAdapter) asks of its screen: play the model audio or the user's
 * recording of an answer (file names under the paper folder baseDirFile), show the multi-dimension
 * score button in the top bar, and the tips about multi-dimension scores. The newer form of
 * AnswerViewInteractionHelper.
 */
public abstract class PracticeAnswerHelper {

    /** Plays the model audio baseDirFile/material/suffix. */
    public abstract void playOriginalAudio(File baseDirFile, String suffix, AnswerWebView answerWebView);

    /** Plays the user's recording recordName of the paper in baseDirFile. */
    public abstract void playRecordAudio(File baseDirFile, String recordName, AnswerWebView answerWebView);

    /** Shows the right part of the top bar; isShowStandard: with the multi-dimension button. */
    public abstract void showRightTopBar(boolean isShowStandard);

    /** Shows the tips about multi-dimension scores (once). */
    public abstract void showMulitDialog();
}
