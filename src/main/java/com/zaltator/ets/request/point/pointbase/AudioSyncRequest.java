/*
 * Sends a recorded answer's score data to the audio/sync endpoint. The caller builds an
 * AudioSyncRequestBean and passes it in with setAudioSyncRequestBean. The setParams hook then
 * copies ten of its fields into request parameters under matching snake_case keys.
 */
package com.zaltator.ets.request.point.pointbase;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

/**
 * desc：测评云评音频同步
 */
public class AudioSyncRequest extends BaseRequest<AudioSyncRequestBean> {
    /**
     * Must be set before setParams runs, since every addParams call reads from it.
     */
    private AudioSyncRequestBean audioSyncRequestBean;

    public AudioSyncRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "audio/sync";
    }

    @Override
    public void setParams() throws JSONException {
        // Each key matches the bean field of the same name, and all values are passed as strings.
        addParams("resource_id", audioSyncRequestBean.getResource_id());
        addParams("serial_id", audioSyncRequestBean.getSerial_id());
        addParams("upload_file_id", audioSyncRequestBean.getUpload_file_id());
        addParams("set_id", audioSyncRequestBean.getSet_id());
        addParams("entity_id", audioSyncRequestBean.getEntity_id());
        addParams("order", audioSyncRequestBean.getOrder());
        addParams("score", audioSyncRequestBean.getScore());
        addParams("score_detail", audioSyncRequestBean.getScore_detail());
        addParams("client_time", audioSyncRequestBean.getClient_time());
        addParams("token", audioSyncRequestBean.getToken());
    }

    /**
     * 设置AudioSyncRequestBean
     *
     * @param audioSyncRequestBean
     */
    public void setAudioSyncRequestBean(AudioSyncRequestBean audioSyncRequestBean) {
        this.audioSyncRequestBean = audioSyncRequestBean;
    }
}
