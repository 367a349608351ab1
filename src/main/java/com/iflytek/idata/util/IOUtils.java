/*
 * Stream helpers for quiet closing, byte copying and recursive deletion. The typed closeQuietly
 * overloads all forward to the Closeable version. copy and copyLong both end in copyWithBuffer,
 * which runs the read/write loop.
 */
package com.iflytek.idata.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class IOUtils {

    /**
     * 关闭流
     */
    public static void closeQuietly(Reader input) {
        // The cast selects the Closeable overload instead of calling this one again.
        closeQuietly((Closeable) input);
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Writer output) {
        closeQuietly((Closeable) output);
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and an IOException from close is swallowed, so callers can use this in
        // finally blocks.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 拷贝数据，返回拷贝的字节数，超出int范围时返回-1
     */
    public static int copy(InputStream input, OutputStream output)
            throws IOException {
        long count = copyLong(input, output);
        // A count above Integer.MAX_VALUE, e.g. from a 3 GB stream, returns -1 even though all the
        // bytes were copied.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLong(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];
        return copyWithBuffer(input, output, buffer);
    }

    /**
     * 拷贝数据
     */
    public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        int n;
        long count = 0;
        // Reads until end of stream; neither stream is flushed or closed here, which is left to
        // the caller.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /**
     * 递归删除文件夹及其内容
     */
    public static boolean deleteRecursively(File file) {
        try {
            // A null or missing file counts as already deleted.
            if (file == null || !file.exists()) {
                return true;
            }
            if (file.isFile()) {
                return file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    // The results of the child deletes are ignored; if any child remains, the
                    // directory's own delete fails and false is returned.
                    for (File f : files)
                        deleteRecursively(f);
                }
                return file.delete();
            }
        } catch (Exception e) {
            IDataLog.error("IOUtils", "deleteFileOrDir error", e);
        }

        return false;
    }
}
