package com.zaltator.ets.utils;

import com.zaltator.ets.utils.helper.ZipPwdHelper;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;

/**
 * 试题包解压。An encrypted pack carries its password in its trailer (ZipPwdHelper).
 */
public class ZipUtil {

    /**
     * Unzips a paper pack into destDir and lists its files there in file_list.
     */
    public static void unExamZip(String zipPath, String destDir) throws ZipException {
        File zip = new File(zipPath);
        if (!zip.exists()) {
            throw new ZipException("zip file not exists: " + zipPath);
        }
        ZipFile zipFile = new ZipFile(zip);
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("invalid zip file: " + zipPath);
        }
        if (zipFile.isEncrypted()) {
            String pwd;
            try {
                pwd = ZipPwdHelper.getZipPassword(zip);
            } catch (IOException e) {
                throw new ZipException(e);
            }
            if (StringUtils.strEmpty(pwd)) {
                throw new ZipException("no password in zip file: " + zipPath);
            }
            zipFile.setPassword(pwd);
        }
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        zipFile.extractAll(dest.getAbsolutePath());
        // the pack's file list, which ExamFileUtils checks before the pack is opened
        FileUtils.writeStringListToFile(FileUtils.getAllFilePathInFolder(dest.getAbsolutePath()),
                dest.getAbsolutePath() + "/file_list");
    }

    /**
     * Unzips a paper pack that needs sizeKB of free space once unzipped; fails before writing
     * anything when the storage has less.
     */
    public static void unExamZip(String zipPath, String destDir, long sizeKB) throws ZipException {
        long freeKB = SdUtils.getSDFreeSizeInMB() * 1024;
        if (sizeKB > 0 && freeKB < sizeKB) {
            throw new ZipException("no space to unzip: need " + sizeKB + "KB, free " + freeKB + "KB");
        }
        unExamZip(zipPath, destDir);
    }
}
