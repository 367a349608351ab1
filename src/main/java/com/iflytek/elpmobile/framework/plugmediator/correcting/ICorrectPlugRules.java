/*
 * Declares what other modules can call on the photo-marking plug-in through the IPlugRules
 * contract. It can open screens from a Context, optionally with an image path or with a URL and
 * title. It can also launch the camera with a CamareConfiguration and a PictureCallback, and
 * remove a picture callback.
 */
package com.iflytek.elpmobile.framework.plugmediator.correcting;

import android.content.Context;

import com.iflytek.elpmobile.framework.camare.CamareConfiguration;
import com.iflytek.elpmobile.framework.camare.PictureCallback;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

/**
 * 拍照批改模块对外接口
 */
public interface ICorrectPlugRules extends IPlugRules {

    /**
     * 启动拍照批改
     * @param activity
     */
    public void launchPhotoMarking(Context activity);

    public void launchPhotoMarking(Context activity, String imagePath);

    public void removePictureCallback();

    public void launchWebDetailCacheActivity(Context context, String url, String title);

    public void launchCamare(Context activity, CamareConfiguration configuration, PictureCallback callback);


}
