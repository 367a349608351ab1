/*
 * Receives the user's choice from the update dialog: update (flagged as forced or not), cancel, or
 * ignore.
 */
package com.iflytek.elpmobile.framework.ui.update;

public interface PostChoiceListener {
    void onPostChoiced(boolean isForceUpdate);

    void onCancelChoiced();

    void onIgnoreChoiced();
}
