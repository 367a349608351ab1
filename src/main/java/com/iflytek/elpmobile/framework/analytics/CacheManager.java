/*
 * Saves a LogInfo to a file with Java object serialization and reads it back, through one lazily
 * created shared instance. Both methods swallow I/O errors: write reports them as false and read
 * as null.
 */
package com.iflytek.elpmobile.framework.analytics;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 日志缓存管理器
 */
public class CacheManager {

    public static CacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 将日志对象写入文件
     */
    public boolean write(LogInfo info, String filePath) {
        boolean result = false;
        if (info != null && !TextUtils.isEmpty(filePath)){
            FileOutputStream f_out = null;
            try {
                f_out = new FileOutputStream(filePath);
                ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
                obj_out.writeObject(info);
                obj_out.flush();
                f_out.flush();
                obj_out.close();
                f_out.close();
                result = true;
            } catch (IOException e) {
            } finally {
                if (f_out != null) {
                    try {
                        f_out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }


        return result;
    }

    public LogInfo read(File file) {
        LogInfo logInfo = null;
        FileInputStream f_in = null;
        try {
            f_in = new FileInputStream(file);
            ObjectInputStream obj_in = new ObjectInputStream(f_in);
            logInfo = (LogInfo) obj_in.readObject();
            obj_in.close();
            f_in.close();
        } catch (ClassNotFoundException | IOException e) {
        } finally {
            // Closes the file stream again in case an exception skipped the close above; closing
            // twice has no effect.
            if (f_in != null) {
                try {
                    f_in.close();
                } catch (IOException e) {
                }
            }
        }
        return logInfo;
    }

    /**
     * The JVM creates the instance when Holder is first accessed, through class initialization, so
     * getInstance needs no locking.
     */
    private static interface Holder {
        CacheManager INSTANCE = new CacheManager();
    }
}
