/*
 * Builds the update prompt text from UpdateInfo and shows it through UpdateMessageBox, choosing
 * the buttons by update type and isAuto. A suggested update opens a three-handler box for update,
 * ignore and cancel when isAuto is set, and a two-button box for later or now otherwise. A forced
 * update offers only two choices: quitting the application through AppManager, or updating with
 * isForceUpdate set to true. Each choice is forwarded to the PostChoiceListener when that listener
 * is not null, and update types that match neither case show nothing.
 */
package com.iflytek.elpmobile.framework.ui.update;

import android.content.Context;

import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.ui.widget.UpdateMessageBox;
import com.iflytek.elpmobile.framework.ui.widget.UpdateMessageBox.MessageBoxHandler;

public class UpdateDialog {

    private Context mContext;
    private UpdateInfo mUpdateInfo;
    private PostChoiceListener mPostChoiceListener;

    public UpdateDialog(Context context, UpdateInfo updateInfo,
                        PostChoiceListener postChoiceListener) {
        mContext = context;
        mUpdateInfo = updateInfo;
        mPostChoiceListener = postChoiceListener;
    }

    /**
     * The text is a greeting, the version plus the "版本" suffix, and the update notes with a
     * "<br/>" before each numbered item.
     */
    public void showDialog(boolean isAuto) {
        StringBuffer sb = new StringBuffer();
        sb.append("欢迎升级智学网");
        sb.append(mUpdateInfo.getAppVersion() + "版本");
        sb.append(insertNewlineBetweenUpdateMsgItems(mUpdateInfo.getUpdateMsg()));
        switch (mUpdateInfo.getUpdateType()) {
            case UpdateInfo.UPDATE_TYPE_SUGGESTION:
                // GrayscaleUpdateHelper passes its isSplash flag as isAuto.
                if (isAuto) {
                    // The handlers are, in order, update without force, ignore this version, and
                    // cancel.
                    UpdateMessageBox.showUpdateInfo(
                            mContext,
                            "升级提示",
                            sb.toString(),
                            new MessageBoxHandler() {

                                @Override
                                public void commandHandler() {
                                    if (mPostChoiceListener != null)
                                        mPostChoiceListener.onPostChoiced(false);
                                }
                            }, new MessageBoxHandler() {
                                @Override
                                public void commandHandler() {
                                    if (mPostChoiceListener != null)
                                        mPostChoiceListener.onIgnoreChoiced();
                                }
                            }, new MessageBoxHandler() {

                                @Override
                                public void commandHandler() {
                                    if (mPostChoiceListener != null)
                                        mPostChoiceListener
                                                .onCancelChoiced();
                                }
                            }, false);
                } else {
                    // The first handler belongs to the "以后再说" (later) button and cancels; the
                    // second belongs to "现在升级" (upgrade now) and starts a normal update.
                    UpdateMessageBox.showInfo(mContext,
                            "升级提示",
                            "以后再说",
                            "现在升级",
                            sb.toString(),
                            new MessageBoxHandler() {

                                @Override
                                public void commandHandler() {
                                    if (mPostChoiceListener != null)
                                        mPostChoiceListener
                                                .onCancelChoiced();
                                }
                            },
                            new MessageBoxHandler() {

                                @Override
                                public void commandHandler() {
                                    if (mPostChoiceListener != null)
                                        mPostChoiceListener.onPostChoiced(false);
                                }
                            }, false);
                }
                break;
            case UpdateInfo.UPDATE_TYPE_FORCE:
                // No handler here cancels or ignores; the only ways out are quitting the
                // application or starting a forced update.
                UpdateMessageBox.showInfo(
                        mContext,
                        "升级提示",
                        "退出程序",
                        "现在升级",
                        sb.toString(),
                        new MessageBoxHandler() {

                            @Override
                            public void commandHandler() {
                                AppManager.getInstance().quitApplication();
                            }
                        },
                        new MessageBoxHandler() {
                            @Override
                            public void commandHandler() {
                                if (mPostChoiceListener != null)
                                    mPostChoiceListener
                                            .onPostChoiced(true);
                            }
                        }, false);
                break;
        }
    }

    /**
     * Example: "1、修复问题2、新增功能" becomes "<br/>1、修复问题<br/>2、新增功能"; a null input returns null.
     */
    private String insertNewlineBetweenUpdateMsgItems(String updateMsg) {
        if (updateMsg == null) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < updateMsg.length(); i++) {
                char tempChar = updateMsg.charAt(i);
                // A '、' with no digits before it still gets a "<br/>" in front of it.
                if (tempChar == '、') {
                    int j = i - 1;
                    // 去掉已追加的序号数字，换行后再连同顿号一起追加
                    while (j >= 0
                            && Character.isDigit(updateMsg.charAt(j))) {
                        // Safe because each digit counted here was appended to sb verbatim on an
                        // earlier pass, so removing one character per digit takes back exactly the
                        // item number; "10、" removes both digits.
                        sb.deleteCharAt(sb.length() - 1);
                        j--;
                    }
                    sb.append("<br/>");
                    // Re-appends the removed digits together with the '、', so the item number
                    // starts the new line.
                    sb.append(updateMsg.substring(j + 1, i + 1));
                } else {
                    sb.append(tempChar);
                }
            }
            return sb.toString();
        }
    }
}
