/*
 * Decides whether an exam pack unpacked under APP_BASE_USER_DIR/resource/ is usable by reading the
 * file_list inside its folders, and deletes packs that fail. The public overloads for a mock set
 * or a homework item share one private check. A new-structure pack needs its template folder and
 * every content folder to pass, and an old-structure pack needs only its own folder.
 * scranToWriteFileList runs once on a background thread to write a file_list into every pack
 * folder, then sets two flags.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.view.View;

import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.resource.SetMockStructBean;
import com.zaltator.ets.request.resource.SetMockStructItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *    [模拟考试file_list校验]
 */

public class ExamFileUtils {

    private static final String LOG_TAG = "ExamFileUtils";

    public static boolean checkExamFile(Context act, SetMockBean setMockBean) {
        return checkExamFile(act, setMockBean, null, null);
    }

    /**
     * Checks the files of an old-structure pack by its folder (as a course card names it,
     * "/resource/&lt;name&gt;"); a damaged pack is deleted and the pack error dialog shown.
     */
    public static boolean checkExamFile(Context act, String foldName) {
        // An empty folder name returns false at once, with no deletion and no dialog.
        if (StringUtils.strEmpty(foldName)) {
            return false;
        }
        String prefix = "/resource/";
        // The name may come with or without the prefix: "/resource/abc" and "abc" both become
        // "abc", so the delete path below gets the prefix only once.
        String fileName = foldName.startsWith(prefix) ? foldName.substring(prefix.length()) : foldName;
        boolean exists = isFileListExists(fileName);
        FileLogUtils.i(LOG_TAG, "checkExamFile foldName = " + foldName + " , exists = " + exists);
        if (!exists) {
            FileUtils.deleteFolder(SystemConstant.APP_BASE_USER_DIR + prefix + fileName, true);
            DialogUtils.showPackErrorDialog(act, null);
        }
        return exists;
    }

    public static boolean checkExamFile(Context act, HomeworkListItemRes practiceHomeWork, View.OnClickListener listener) {
        return checkExamFile(act, null, practiceHomeWork, listener);
    }

    /**
     * Returns true only when no folder failed. setMockBean is used whenever it is non-null, so a
     * call that passes both objects checks only the mock set. The mock-set path passes a null
     * listener to the dialog.
     */
    private static boolean checkExamFile(Context act, SetMockBean setMockBean, HomeworkListItemRes practiceHomeWork, View.OnClickListener listener) {

        // With neither source there is nothing to check: returns false, with no dialog and no
        // deletion.
        if (setMockBean == null && practiceHomeWork == null) {
            return false;
        }
        List<String> errorPath = new ArrayList<>();
        boolean isError = false;
        boolean isNewStruct = setMockBean != null ? setMockBean.isNewStruct() : practiceHomeWork.isNewStruct();
        boolean isValidStruct = setMockBean != null ? setMockBean.isValidStruct() : practiceHomeWork.isValidStruct();
        FileLogUtils.i(LOG_TAG, "checkExamFile isNewStruct = " + isNewStruct + " , isValidStruct = " + isValidStruct);
        if (isNewStruct) {
            //模板-新结构
            if (isValidStruct) {
                SetMockStructBean setMockStructBean = setMockBean != null ? setMockBean.getStruct() : practiceHomeWork.getStruct();
                String templateFileName = setMockStructBean.getTemplate().getFileName();
                if (!isFileListExists(templateFileName)) {
                    isError = true;
                    errorPath.add(templateFileName);
                }

                //包括实际题目
                List<SetMockStructItemBean> setMockStructItemBeanList = setMockStructBean.getContents();
                // Checking continues after a failure so errorPath collects every bad folder.
                // Example: the template is fine and the contents are [a, b] with b missing;
                // errorPath becomes [b], only b is deleted, and the method returns false.
                for (SetMockStructItemBean bean : setMockStructItemBeanList) {
                    String fileName = bean.getFileName();
                    if (!isFileListExists(fileName)) {
                        isError = true;
                        errorPath.add(fileName);
                    }
                }
            } else {
                // An invalid new structure fails with errorPath empty, so nothing is deleted but
                // the dialog is still shown.
                isError = true;
            }
        } else {
            String fileName = setMockBean != null ? setMockBean.getFileName() : practiceHomeWork.getFileName();
            //老结构
            if (!isFileListExists(fileName)) {
                isError = true;
                errorPath.add(fileName);
            }
        }

        FileLogUtils.i(LOG_TAG, "checkExamFile isError = " + isError + " , errorPath = " + JsonUtils.toJson(errorPath));
        if (isError) {
            for (String fileName : errorPath) {
                FileUtils.deleteFolder(SystemConstant.APP_BASE_USER_DIR + "/resource/" + fileName, true);
            }
            DialogUtils.showPackErrorDialog(act, listener);
        }
        return !isError;
    }

    private static boolean isFileListExists(String foldName) {
        String fileFullName = SystemConstant.APP_BASE_USER_DIR + "/resource/" + foldName + "/file_list";
        List<String> list = FileUtils.readAllLines(fileFullName);
        if (list != null) {
            FileLogUtils.i(LOG_TAG, "isFileListExists fileName = " + foldName + " , fileSize = " + list.size());
        } else {
            FileLogUtils.i(LOG_TAG, "isFileListExists fileName = " + foldName + " , fileSize == 0");
        }
        // The result rests only on FileUtils.exists applied to the lines read from file_list; the
        // logging above has no effect on it.
        return FileUtils.exists(list);
    }

    public static void scranToWriteFileList() {
        int needWriteFileList = SysSharePrefUtils.getInt("key_scan_eaxm_folder_wo_write_file_list", 0);
        // The scan is skipped when either the preference or the data cache already holds 1.
        if (1 == needWriteFileList || 1 == ETSCache.getDataCache().getAsInt("key_scan_eaxm_folder_wo_write_file_list")) {
            return;
        }

        // The folder walk and the file writes run through ThreadUtils, off the calling thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FileLogUtils.i(LOG_TAG, "scranToWriteFileListFun : run");
                scranToWriteFileListFun();
            }
        });
    }

    private static void scranToWriteFileListFun() {
        String resourceForder = SystemConstant.APP_BASE_USER_DIR + "/resource/";
        File resourceForderFile = new File(resourceForder);
        if (!resourceForderFile.exists()) {
            FileLogUtils.i(LOG_TAG, "scranToWriteFileListFun : return as the file donot exists, " + resourceForder);
            return;
        }
        File[] examFolders = resourceForderFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (examFolders == null) {
            FileLogUtils.i(LOG_TAG, "scranToWriteFileListFun : return as examFolders==null");
            return;
        }
        for (File exam : examFolders) {
            if (exam.isDirectory()) {
                List<String> fileList = FileUtils.getAllFilePathInFolder(exam.getAbsolutePath());
                FileUtils.writeStringListToFile(fileList, exam.getAbsolutePath() + "/file_list");
            }
        }
        // Both flags are set only after the loop has finished, so a scan that stops early leaves
        // them unset and runs again on the next call.
        SysSharePrefUtils.putInt("key_scan_eaxm_folder_wo_write_file_list", 1);
        ETSCache.getDataCache().put("key_scan_eaxm_folder_wo_write_file_list", 1);
    }
}
