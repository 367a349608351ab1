package com.zaltator.ets.utils;

import android.os.StatFs;

import java.io.File;

/**
 * 存储空间查询
 */
public class SdUtils {

    /**
     * @return the free space, in MB, of the storage that holds the app's user folder; 0 when it
     * cannot be read
     */
    public static long getSDFreeSizeInMB() {
        try {
            File dir = new File(SystemConstant.APP_BASE_USER_DIR);
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            return statFs.getAvailableBytes() / (1024 * 1024);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
