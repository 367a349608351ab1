package com.iflytek.elpmobile.framework.camare;

/**
 * Called by the camera plug when a photo has been taken (and cropped, with Action.CROPPER).
 */
public interface PictureCallback {

    /**
     * @param picPath path of the picture file
     */
    void onPhotoCompletion(String picPath);
}
