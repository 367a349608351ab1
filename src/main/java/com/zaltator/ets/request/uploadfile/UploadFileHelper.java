/*
 * Builds a multipart form from a local file and the user's token, sends it asynchronously through
 * the shared OkHttp client, and parses the reply with Gson into UploadFileRes. Every outcome,
 * including a missing file or an unreadable body, is posted to the listener through one Handler on
 * the main looper. The listener therefore never runs on OkHttp's callback thread.
 */
package com.zaltator.ets.request.uploadfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.baserequest.OkHttpClientHelper;
import com.zaltator.ets.request.point.pointbase.UploadFileRes;
import com.zaltator.ets.ui.main.EtsApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the app's API (multipart POST to BASE_URL + "m/upload/file", parts "token",
 * "type" and "file"); the answer's upload_file_id then names the file in other requests (e.g. a
 * new avatar's cover_id). The listener is called on the main thread: onFailure with the error
 * code ("-1" for a network failure), or onResponse.
 */
public class UploadFileHelper {

    public static final String UPLOAD_PATH = "m/upload/file";

    /**
     * Bound to the main looper when the class loads, so any thread can post listener calls to the
     * UI thread through it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface UploadFileListener {
        void onFailure(String errorCode);

        void onResponse(UploadFileRes data);
    }

    public void uploadPhotoFile(Context context, String filePath, UploadFileListener listener) {
        // Photos always go out as image/jpeg with type "photo", whatever the file's actual format.
        upload(filePath, "image/jpeg", "photo", listener);
    }

    private void upload(String filePath, String mimeType, String type, final UploadFileListener listener) {
        File file = new File(filePath);
        // A missing path or a directory fails before any request is built and reports the network
        // error code. That report is also posted through the handler, so the listener is never
        // called from inside this method.
        if (!file.isFile()) {
            notifyFailure(listener, BaseRequest.CODE_NET_ERROR);
            return;
        }
        // The parts are token, then type, then file; the file part uses the file's own name as its
        // filename.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", EtsApplication.userLoginInfo.getToken())
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file))
                .build();
        Request request = new Request.Builder().url(BaseRequest.BASE_URL + UPLOAD_PATH).post(body).build();
        OkHttpClientHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(listener, BaseRequest.CODE_NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // res stays null when the body cannot be read or is not valid JSON; Gson also
                // returns null for an empty body.
                UploadFileRes res = null;
                try {
                    res = new Gson().fromJson(response.body().string(), UploadFileRes.class);
                } catch (Exception e) {
                    // handled below as a failed upload
                } finally {
                    // Closing in finally frees the response whether parsing worked or threw.
                    response.close();
                }
                if (res == null) {
                    notifyFailure(listener, BaseRequest.CODE_NET_ERROR);
                } else if (!BaseRequest.CODE_SUCCESS.equals(res.getCode())) {
                    notifyFailure(listener, res.getCode());
                } else {
                    // The result is copied into a final local so the anonymous Runnable can
                    // capture it.
                    final UploadFileRes data = res;
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Static, because it only posts to the shared handler and uses no instance state.
     */
    private static void notifyFailure(final UploadFileListener listener, final String errorCode) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorCode);
            }
        });
    }
}
