/*
 * Public-field holder for one reply to an audio stream packet: error and extra codes, end flag,
 * score, result XML with its URL, and an audio URL. Nothing is derived, and toString prints every
 * field except the xml text.
 */
package com.zaltator.ets.model.audiostream;

public class AudioStreamRespPack {
    public String streamId;

    public int seqId;

    public int errCode;

    public boolean isEnd;

    public float score;

    public String xml;

    public String xmlUrl;

    public String audioUrl;

    public int extraCode;

    @Override
    public String toString() {
        return "AudioStreamRespPack{" +
                "streamId='" + streamId + '\'' +
                ", seqId=" + seqId +
                ", errCode=" + errCode +
                ", isEnd=" + isEnd +
                ", score=" + score +
                ", xmlUrl='" + xmlUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", extraCode=" + extraCode +
                '}';
    }
}
