package com.zaltator.ets.logic;

import com.zaltator.ets.listener.AudioScoreListener;
import com.zaltator.ets.model.audiostream.AudioStreamRespPack;
import com.zaltator.ets.model.audiostream.AudioStreamScorePack;
import com.zaltator.ets.model.audiostream.AudioStreamScoreRespPack;
import com.zaltator.ets.request.report.LogCollectorReportRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The audio stream of the recordings of one exam screen: a screen starts it with its listener
 * (PointUtils, FlowWorkManager: both extend this class, whose callbacks do nothing), opens a
 * stream per question with sendAudioStreamScorePack, feeds the recorder's PCM and closes it with
 * addEndAudioStreamData. The recorder stamps each recording with the open stream's id.
 *
 * The speech evaluation the app talks to scores whole recordings (PointHelper: POST /point); it
 * has no streaming endpoint. So a stream is kept here only as state: its packs (PCM reads, then
 * the end) are counted, and a stream is never "done" (evaluated on the stream), which leaves
 * every score to the whole-recording path. That path marks a stream "finish" once its score was
 * reported, so it is reported once. The subclasses also log scoring events to the server through
 * this class.
 */
public class AudioStreamPointManager implements AudioScoreListener {

    private static AudioScoreListener sListener;
    private static String sStreamId;
    private static int sSeqId;
    private static final Set<String> sFinishStreams = new HashSet<String>();

    /** Starts the stream session of a screen; paired with stop. */
    public static synchronized void start(AudioScoreListener listener) {
        sListener = listener;
        sStreamId = null;
        sSeqId = 0;
    }

    /** Ends the session: the open stream and the listener are dropped. */
    public static synchronized void stop() {
        sListener = null;
        sStreamId = null;
        sSeqId = 0;
        sFinishStreams.clear();
    }

    /** Opens the stream of one question (reference text, category, ids); tells the listener. */
    public static synchronized void sendAudioStreamScorePack(AudioStreamScorePack pack) {
        pack.emptyValue();
        sStreamId = UUID.randomUUID().toString();
        pack.streamId = sStreamId;
        sSeqId = 0;
        if (sListener != null) {
            AudioStreamScoreRespPack resp = new AudioStreamScoreRespPack();
            resp.streamId = sStreamId;
            resp.errCode = 0;
            sListener.onAudioStreamStarted(resp);
        }
    }

    /** Adds len bytes of PCM to the open stream. */
    public static synchronized void addAudioStreamData(byte[] data, int len) {
        if (sStreamId == null || data == null || len <= 1) {
            return;
        }
        sSeqId++;
    }

    /** Closes the open stream (its end pack has a one-byte payload). */
    public static synchronized void addEndAudioStreamData() {
        if (sStreamId == null) {
            return;
        }
        sSeqId++;
        sStreamId = null;
    }

    /** Id of the open stream, or null. */
    public static synchronized String getStreamId() {
        return sStreamId;
    }

    /** Whether the stream was evaluated on the stream itself: never, see above. */
    public static synchronized boolean isDone(String streamId) {
        return false;
    }

    /** Whether the stream's score was already reported. */
    public static synchronized boolean isFinish(String streamId) {
        return streamId != null && sFinishStreams.contains(streamId);
    }

    public static synchronized void setFinish(String streamId) {
        if (streamId != null) {
            sFinishStreams.add(streamId);
        }
    }

    /** Logs to the server that scored answers could not be sent up. */
    protected void reportSynPointError() {
        LogCollectorReportRequest.init().setType("SYNC_POINT_ERROR").sendReport();
    }

    /** Logs to the server that scored answers were sent up. */
    protected void reportSynPointSuccess() {
        LogCollectorReportRequest.init().setType("SYNC_POINT_SUCCESS").sendReport();
    }

    /** Logs to the server that a recording was not a reading of its text (乱读). */
    protected void reportReadingNotNormal() {
        LogCollectorReportRequest.init().setType("READING_NOT_NORMAL").sendReport();
    }

    @Override
    public void onAudioStreamStarted(AudioStreamScoreRespPack respPack) {
    }

    @Override
    public void onAudioStreamAppended(AudioStreamRespPack audioStreamRespPack) {
    }

    @Override
    public void onAudioStreamError() {
    }

    @Override
    public void onAudioStreamEvaluated(AudioStreamRespPack pack) {
    }
}
