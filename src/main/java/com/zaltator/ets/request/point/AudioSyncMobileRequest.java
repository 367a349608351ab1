/*
 * Sends one queued item's fields to m/audio/sync-mobile and expects an AudioSyncMobileRes. The
 * bean given to setAudioSyncMobileRequestBean must be set before the params are built, because
 * setParams reads every field from it.
 */
package com.zaltator.ets.request.point;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Uploads the score of one answered item (a queued AudioSyncMobileRequestBean).
 */
public class AudioSyncMobileRequest extends BaseRequest<AudioSyncMobileRes> {

    private AudioSyncMobileRequestBean mBean;

    public AudioSyncMobileRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/audio/sync-mobile";
    }

    @Override
    public void setParams() throws JSONException {
        // Each field goes under its wire name. res_detail_file and the bean's item list are not
        // sent here, whereas in the batch form each item's toJson carries res_detail_file.
        addParams("resource_id", mBean.getResourceId());
        addParams("homework_id", mBean.getHomework_id());
        addParams("set_id", mBean.getSet_id());
        addParams("entity_id", mBean.getEntity_id());
        addParams("order", mBean.getOrder());
        addParams("score", mBean.getScore());
        addParams("real_score", mBean.getReal_score());
        addParams("score_detail", mBean.getScore_detail());
        addParams("upload_file_id", mBean.getUpload_file_id());
        addParams("upload_file_url", mBean.getUpload_file_url());
        addParams("detail_file_id", mBean.getDetail_file_id());
        addParams("detail_file_url", mBean.getDetail_file_url());
        addParams("client_time", mBean.getClient_time());
        // The token is read at build time from the current login, so a queued item is sent with
        // whoever is logged in at that moment.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setAudioSyncMobileRequestBean(AudioSyncMobileRequestBean bean) {
        this.mBean = bean;
    }
}
