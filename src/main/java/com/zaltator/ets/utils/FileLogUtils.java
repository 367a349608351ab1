/*
 * Logs each line to Logcat at once and queues the same line for one background thread. That thread
 * appends it, with a millisecond time stamp, to the log folder's file for that day.
 */
package com.zaltator.ets.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志：写入Logcat，同时追加到日志目录下当天的文件(yyyyMMdd.log)
 */
public class FileLogUtils {

    /**
     * A single worker runs the writes in the order they were queued, so lines keep their order in
     * the file and never interleave.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    public static void i(final String tag, final String msg) {
        Log.i(tag, "" + msg);
        // The time is read on the caller's thread, so a line that waits in the queue still carries
        // the moment it was logged and goes to that day's file.
        final long time = System.currentTimeMillis();
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                write(time, tag, msg);
            }
        });
    }

    private static void write(long time, String tag, String msg) {
        Date date = new Date(time);
        File dir = new File(FileConstantUtils.getCacheLogDir());
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(date)
                + " " + tag + ": " + msg + "\n";
        Writer writer = null;
        try {
            // The file is opened in append mode and closed after each line. If writing fails, the
            // error goes only to Logcat and the line is dropped.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, day + ".log"), true), "UTF-8");
            writer.write(line);
        } catch (IOException e) {
            Log.e("FileLogUtils", "write log failed: " + e);
        } finally {
            FileUtils.close(writer);
        }
    }
}
