package com.zaltator.ets.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zaltator.ets.logic.AudioStreamPointManager;
import com.zaltator.ets.request.report.PointTimeInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone with AudioRecord as 16 kHz 16-bit mono PCM into a WAV file (the form the
 * speech evaluation takes), on its own thread. The listener hears, from that thread: start, the
 * volume and the PCM of each read (for the audio stream), stop, then the finished file, or that
 * the microphone could not be had, failed, or gave nothing.
 */
public class RecordUtils {
    private static final String LOG_TAG = "RecordUtils";

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int WAV_HEADER_SIZE = 44;

    /** What a recording tells its caller. */
    public interface RecordListener {
        /** millisecond since the start; volume is the largest sample of the read (0~32767). */
        void recording(long millisecond, int mVolume);

        /** The WAV file is complete; ogg_file_path is null (no compressed copy is made). */
        void finshRecord(File destFile, String ogg_file_path, PointTimeInfo pointTimeInfo);

        void stopRecord(File destFile);

        void startRecord(File destFile);

        void recordError();

        /** The microphone could not be opened (no permission, or in use). */
        void recordPermissionForbidden();

        /** The recording holds no audio. */
        void recordEmpty();

        /** PCM of one read, for the audio stream. */
        void streamData(byte[] bytes, int len);
    }

    /** One recording: its own stop and silence flags, so a new one never revives an old one. */
    private static class Session {
        volatile boolean isRecord = true;
        volatile boolean stopRequested;
        volatile boolean notCallback;
        Thread thread;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Session mSession;

    /** Starts a recording into file; a running one is stopped (and waited for) first. */
    public synchronized void startRecord(final File file, final RecordListener listener) {
        Session old = mSession;
        if (old != null) {
            old.stopRequested = true;
            try {
                old.thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        final Session session = new Session();
        session.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(session, file, listener);
            }
        }, "record");
        mSession = session;
        session.thread.start();
    }

    /** Ends the running recording; its listener then gets stopRecord and the result. */
    public synchronized void stopRecord() {
        if (mSession != null) {
            mSession.stopRequested = true;
        }
    }

    public synchronized boolean isRecord() {
        return mSession != null && mSession.isRecord;
    }

    /** The running recording ends without telling its listener anything more. */
    public synchronized void setNotCallback() {
        if (mSession != null) {
            mSession.notCallback = true;
        }
    }

    private void record(Session session, File file, RecordListener listener) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (bufferSize <= 0) {
            session.isRecord = false;
            if (!session.notCallback) {
                MAIN.post(listener::recordError);
            }
            return;
        }
        bufferSize = Math.max(bufferSize, SAMPLE_RATE / 10 * 2);
        AudioRecord audioRecord = null;
        RandomAccessFile out = null;
        long dataSize = 0;
        boolean failed = false;
        try {
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.startRecording();
                }
            } catch (Exception e) {
                FileLogUtils.i(LOG_TAG, "open microphone: " + e);
            }
            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED
                    || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                session.isRecord = false;
                if (!session.notCallback) {
                    MAIN.post(listener::recordPermissionForbidden);
                }
                return;
            }
            PointTimeInfo pointTimeInfo = new PointTimeInfo();
            pointTimeInfo.setStart_use_time(System.currentTimeMillis());
            pointTimeInfo.setStreamId(AudioStreamPointManager.getStreamId());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            out = new RandomAccessFile(file, "rw");
            out.write(new byte[WAV_HEADER_SIZE]);
            if (!session.notCallback) {
                MAIN.post(() -> listener.startRecord(file));
            }
            long startTime = System.currentTimeMillis();
            byte[] buffer = new byte[bufferSize];
            while (!session.stopRequested) {
                int len = audioRecord.read(buffer, 0, buffer.length);
                if (len < 0) {
                    failed = true;
                    break;
                }
                if (len == 0) {
                    continue;
                }
                out.write(buffer, 0, len);
                dataSize += len;
                // a source that does not block (no real microphone) may not run ahead of the clock
                long ahead = dataSize * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - startTime);
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (!session.notCallback) {
                    listener.recording(System.currentTimeMillis() - startTime, maxAmplitude(buffer, len));
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    listener.streamData(data, len);
                }
            }
            writeWavHeader(out, dataSize);
            out.close();
            out = null;
            session.isRecord = false;
            if (session.notCallback) {
                return;
            }
            MAIN.post(() -> listener.stopRecord(file));
            if (failed) {
                MAIN.post(listener::recordError);
            } else if (dataSize == 0) {
                MAIN.post(listener::recordEmpty);
            } else {
                MAIN.post(() -> listener.finshRecord(file, null, pointTimeInfo));
            }
        } catch (IOException e) {
            FileLogUtils.i(LOG_TAG, "record " + file + ": " + e);
            session.isRecord = false;
            if (!session.notCallback) {
                MAIN.post(listener::recordError);
            }
        } finally {
            session.isRecord = false;
            FileUtils.close(out);
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    // was not recording
                }
                audioRecord.release();
            }
        }
    }

    private static int maxAmplitude(byte[] pcm, int len) {
        int max = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            int sample = Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        return max;
    }

    /** The 44-byte RIFF/WAVE header of 16 kHz 16-bit mono PCM with dataSize bytes of samples. */
    private static void writeWavHeader(RandomAccessFile out, long dataSize) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (dataSize + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        out.seek(0);
        out.write(h);
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
