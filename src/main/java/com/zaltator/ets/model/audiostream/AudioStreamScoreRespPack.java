/*
 * Public-field reply to a score request, pairing the stream id with an error code.
 */
package com.zaltator.ets.model.audiostream;

public class AudioStreamScoreRespPack {

    public String streamId;
    public int errCode;

    @Override
    public String toString() {
        return "AudioStreamScoreRespPack{" +
                "streamId='" + streamId + '\'' +
                ", errCode=" + errCode +
                '}';
    }
}
