package com.zaltator.ets.ui.me;

/**
 * Feedback on systems before Android 5.0: the same page, whose WebView asks for pictures through
 * openFileChooser instead of onShowFileChooser (both are handled by UserFeedbackAct).
 */
public class UserFeed2Act extends UserFeedbackAct {
}
