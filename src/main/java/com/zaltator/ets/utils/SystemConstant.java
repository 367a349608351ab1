package com.zaltator.ets.utils;

import android.content.Context;

import com.zaltator.ets.ui.main.EtsApplication;

import java.io.File;

/**
 * 系统常量
 */
public class SystemConstant {

    /**
     * Root folder of the user's data (downloads, unzipped papers, records, caches, logs): "ets"
     * under the app's external files dir, or under its internal files dir when no external
     * storage is mounted. Read after the application has started.
     */
    public static final String APP_BASE_USER_DIR = getBaseUserDir();

    /** 答案页面文件名前缀：/Answer/Answer/answer1.html */
    public static final String ANSWER_HTML_PREFIX = "answer";

    /** 答题同步类型：练习 */
    public static final int PRACTICE_ANSWER = 1;

    /** 答题同步类型：作业 */
    public static final int WORK_ANSWER = 2;

    private static String getBaseUserDir() {
        Context context = EtsApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File base = new File(dir, "ets");
        if (!base.exists()) {
            base.mkdirs();
        }
        return base.getAbsolutePath();
    }
}
