package com.zaltator.ets.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    public static void close(Closeable closeable) {
        com.iflytek.elpmobile.framework.utils.FileUtils.closeCloseable(closeable);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFile(File file) {
        com.iflytek.elpmobile.framework.utils.FileUtils.deleteAllFiles(file);
    }

    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf.
     */
    public static void deleteFolder(String path, boolean deleteSelf) {
        File folder = new File(path);
        if (deleteSelf) {
            deleteFile(folder);
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * @return the last path segment of a URL or path, without a query: "http://a/b/c.zip?x=1" gives
     * "c.zip"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * @return the file name a URL is saved under: "http://a/b/c.zip" gives "c.zip"
     */
    public static String getUrlFileName(String url) {
        return getFileName(url);
    }

    public static String file2Str(File file) {
        return file2Str(file, "UTF-8");
    }

    /**
     * @return the whole text of the file, null when it cannot be read
     */
    public static String file2Str(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuffer text = com.iflytek.elpmobile.framework.utils.FileUtils.readText(file.getAbsolutePath(), charset);
        return text == null ? null : text.toString();
    }

    /**
     * @return the lines of the file, null when it cannot be read
     */
    public static List<String> readAllLines(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(reader);
        }
    }

    public static void writeStringListToFile(List<String> lines, String path) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        com.iflytek.elpmobile.framework.utils.FileUtils.writeString(path, text.toString());
    }

    /**
     * @return true when the list is not empty and every path in it exists
     */
    public static boolean exists(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        for (String path : paths) {
            if (!new File(path).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the paths of all files under the folder, at any depth
     */
    public static List<String> getAllFilePathInFolder(String folderPath) {
        List<String> paths = new ArrayList<>();
        File[] children = new File(folderPath).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    paths.addAll(getAllFilePathInFolder(child.getAbsolutePath()));
                } else {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * @return the file of the same folder whose name equals file's name ignoring case, or file
     * itself when there is none
     */
    public static File getIngoreCaseFile(File file) {
        File[] siblings = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (siblings != null) {
            for (File sibling : siblings) {
                if (sibling.getName().equalsIgnoreCase(file.getName())) {
                    return sibling;
                }
            }
        }
        return file;
    }
}
