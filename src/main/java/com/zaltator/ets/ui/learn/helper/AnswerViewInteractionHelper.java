/*
 * Declares calls that play original audio or recorded audio from a file path, each passing the
 * AnswerWebView involved.
 */
package com.zaltator.ets.ui.learn.helper;

import com.zaltator.ets.widget.AnswerWebView;

public interface AnswerViewInteractionHelper {

    void playOriginalAudio(String path, AnswerWebView answerWebView);

    void playRecordAudio(String path, AnswerWebView answerWebView);

}
