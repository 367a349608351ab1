/*
 * Paged request for the user's photo markings; it only names the endpoint and adds no parameters
 * of its own.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;

public class PhotoMarkingsRequest extends PagedRequest {

    public PhotoMarkingsRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/user/getUserPhotoMarkings";
    }
}
