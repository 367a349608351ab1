/*
 * Packet carrying one numbered chunk of audio bytes for a stream, with an end flag taken from the
 * chunk itself.
 */
package com.zaltator.ets.model.audiostream;

public class AudioStreamPack {
    public String streamId;

    public int seqId;

    public boolean isEnd;

    public byte[] data;

    public AudioStreamPack(String streamId, int seqId, byte[] data) {
        this.streamId = streamId;
        this.seqId = seqId;
        // Only a chunk of exactly one byte marks the end; empty or longer arrays do not, and a
        // null array throws here.
        this.isEnd = data.length == 1;
        this.data = data;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public String toString() {
        return "AudioStreamPack{" +
                "streamId='" + streamId + '\'' +
                ", seqId=" + seqId +
                ", isEnd=" + isEnd +
                ", data=" + data.length +
                '}';
    }
}
