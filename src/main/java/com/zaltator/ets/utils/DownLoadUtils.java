/*
 * Downloads a URL into a directory through the shared OkHttp client and reports progress, success
 * or failure through a DownloadFileListener. The public static entry hands off to a private
 * helper. The helper checks connectivity and the URL, clears any same-named file and creates the
 * directory, then enqueues the request. The response is streamed to disk in 2048-byte chunks, with
 * a progress callback per chunk and the absolute file path on success.
 */
package com.zaltator.ets.utils;

import com.zaltator.ets.request.baserequest.OkHttpClientHelper;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.ui.main.EtsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadUtils {
    private DownLoadUtils() {

    }

    /**
     * Returns at once. The outcome arrives only through the listener.
     */
    public static void download(String fileUrlPath, String destFileFullPath,
            DownloadFileHelper.DownloadFileListener listener) {
        MyDownloadHelper fileHelper = new MyDownloadHelper();
        fileHelper.toDownload(fileUrlPath, destFileFullPath, listener);
    }


    private static class MyDownloadHelper {
        public void toDownload(final String fileUrlPath, final String destFileFullPath,
                final DownloadFileHelper.DownloadFileListener listener) {
            // These two early failures call the listener synchronously on the caller's thread.
            // Every later callback runs on OkHttp's callback thread, so listeners must not assume
            // one thread.
            boolean netWorkConnect =
                    NetworkUtils.isNetworkConnected(EtsApplication.getContext());
            if (!netWorkConnect) {
                listener.onFailure(ErrorUtils.getMsgByCode("70004"));
                return;
            }
            if (null == fileUrlPath || fileUrlPath.length() <= 0) {
                listener.onFailure("下载文件失败!");
                return;
            }
            // The target name is taken from the URL. onResponse derives the same name again, so
            // both refer to the same file under destFileFullPath.
            String fileName = FileUtils.getFileName(fileUrlPath);
            File destFile = new File(destFileFullPath, fileName);

            // Removing the old file before the request starts means no earlier copy is left at
            // that path if the download then fails.
            if (destFile.exists()) {
                //先删除同名文件
                destFile.delete();
            }

            File file = new File(destFileFullPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String newFileUrlPath = null;
            if (fileUrlPath.startsWith("http://") || fileUrlPath.startsWith("https://")) {
                newFileUrlPath = fileUrlPath;
            } else {
                newFileUrlPath = "http://" + fileUrlPath;
            }
            Request request = new Request.Builder()
                    .url(newFileUrlPath)
                    .build();
            Call call = OkHttpClientHelper.getOkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure("下载文件失败!");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    long current = 0;
                    // OkHttp reports -1 when the length is unknown. That -1 is passed to
                    // onProgress as total, so listeners must handle it.
                    long total = response.body().contentLength();
                    try {
                        is = response.body().byteStream();
                        if (!response.isSuccessful()) {
                            listener.onFailure("下载文件失败!");
                            return;
                        }
                        String fileName = FileUtils.getFileName(fileUrlPath);
                        File file = new File(destFileFullPath, fileName);
                        fos = new FileOutputStream(file);
                        // Progress is cumulative. For a 5000-byte body read in full chunks,
                        // onProgress gets 2048, 4096 and then 5000. The 40 ms pause per chunk
                        // limits the speed to at most about 25 chunks, roughly 50 KB, per second.
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            listener.onProgress(current, total);
                            fos.write(buf, 0, len);
                            Thread.sleep(40);
                        }
                        fos.flush();
                        String fileFullPath = file.getAbsolutePath();
                        listener.onResponse(fileFullPath);
                    } catch (Exception e) {
                        listener.onFailure("下载文件失败!");
                        e.printStackTrace();

                    } finally {
                        // Each close error calls onFailure separately, even after onResponse has
                        // fired. A listener may therefore get onResponse followed by onFailure, or
                        // onFailure more than once.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            listener.onFailure("下载文件失败!");
                            e.printStackTrace();
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            listener.onFailure("下载文件失败!");
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }
}
