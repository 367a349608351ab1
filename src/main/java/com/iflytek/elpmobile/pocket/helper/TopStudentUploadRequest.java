/*
 * Uploads a submission as a multipart post, with an optional teacher list and an optional image.
 * Failure toasts are turned on, a loading message is set, and REQUEST_CODE is passed to
 * setCoinType. Text fields are sent as given, while the list and the file are added only when
 * present.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.model.BaseRoleInfo;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * @ClassName TopStudentUploadRequest
 * @desc 学霸上传
 */
public class TopStudentUploadRequest extends BaseRequest2 {

    public TopStudentUploadRequest(Activity activity) {
        super(activity);
        setShowToastOnFailure(true);
        setShowLoading(false);
        setKeepLoading(true);
        setLoadingMessage(activity.getString(R.string.str_p_upload_data));
        setCoinType(REQUEST_CODE);
        bindContext(true, activity);
    }

    @Override
    protected String getApiPath() {
        return "http://www.edu-platform.example/apppocket/topStudent/create";
    }

    /**
     * 生成网络请求
     */
    public void uploadTopStudent(String vType, String myGnosis,List<BaseRoleInfo> roleInfoList,
                                 File image, String courseID,String lessonID) {
        RequestParams params = new RequestParams();
        params.put("vType", vType);
        params.put("myGnosis", myGnosis);
        params.put("courseId", courseID);
        params.put("lessionId", lessonID);
        // The teachers are serialized to JSON with Gson and sent only when the list is non-empty.
        // A serialization error drops the field silently and the upload still proceeds.
        if (!ListUtils2.isEmpty(roleInfoList)) {
            try {
                Gson gson = new Gson();
                params.put("teachers", gson.toJson(roleInfoList));
            } catch (Exception e) {
            }
        }
        // The image is attached as pic1 only if the file exists. If opening it still fails, the
        // upload goes ahead without the image.
        if (FileUtils.fileIsExist(image)) {
            try {
                params.put("pic1", image);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        postRequest(params);
    }

    /**
     * Also passed to setCoinType in the constructor.
     */
    public static final int REQUEST_CODE = 100;
}
