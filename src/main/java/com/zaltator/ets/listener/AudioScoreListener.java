package com.zaltator.ets.listener;

import com.zaltator.ets.model.audiostream.AudioStreamRespPack;
import com.zaltator.ets.model.audiostream.AudioStreamScoreRespPack;

/**
 * 流式录音评测回调接口
 */
public interface AudioScoreListener {

    /**
     * 开始流式录音评测
     */
    void onAudioStreamStarted(AudioStreamScoreRespPack respPack);

    /**
     * 流式获取最佳的分片
     */
    void onAudioStreamAppended(AudioStreamRespPack audioStreamRespPack);

    /**
     * 开始流式评测的时候产生错误
     */
    void onAudioStreamError();

    /**
     * 结束流式评测
     */
    void onAudioStreamEvaluated(AudioStreamRespPack pack);

}
