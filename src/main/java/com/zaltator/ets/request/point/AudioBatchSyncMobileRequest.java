package com.zaltator.ets.request.point;

import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uploads the scores of all items of a set at once: set_id, homework_id, resource_id (the current
 * card's when the bean has none) and "data", a JSON array of the items of the bean's
 * audioSyncMobileRequestBeanList.
 */
public class AudioBatchSyncMobileRequest extends BaseRequest<AudioSyncMobileRes> {

    private AudioSyncMobileRequestBean mBean;

    public AudioBatchSyncMobileRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/audio/batch-sync-mobile";
    }

    @Override
    public void setParams() throws JSONException {
        JSONArray data = new JSONArray();
        for (AudioSyncMobileRequestBean item : mBean.audioSyncMobileRequestBeanList) {
            data.put(item.toJson());
        }
        addParams("set_id", mBean.getSet_id());
        addParams("homework_id", mBean.getHomework_id());
        // the screens that upload a whole set leave the resource to the current card's
        addParams("resource_id", StringUtils.strEmpty(mBean.getResourceId())
                ? String.valueOf(EtsUtils.getResCurrId()) : mBean.getResourceId());
        addParams("data", data);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setAudioSyncMobileRequestBean(AudioSyncMobileRequestBean bean) {
        this.mBean = bean;
    }
}
