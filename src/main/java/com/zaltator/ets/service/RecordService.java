package com.zaltator.ets.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zaltator.ets.utils.RecordUtils;

import java.io.File;

/**
 * Keeps the recorder of the exam screens (RecorderHelper binds it): one recording at a time, made
 * by RecordUtils. Stopping the service ends a running recording.
 */
public class RecordService extends Service {

    private final RecordUtils mRecordUtils = new RecordUtils();
    private final RecordServiceBinder mBinder = new RecordServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mRecordUtils.setNotCallback();
        mRecordUtils.stopRecord();
        super.onDestroy();
    }

    public class RecordServiceBinder extends Binder {

        public void startRecord(File audioFile, RecordUtils.RecordListener recordListener) {
            mRecordUtils.startRecord(audioFile, recordListener);
        }

        public void stopRecord() {
            mRecordUtils.stopRecord();
        }

        public boolean isRecord() {
            return mRecordUtils.isRecord();
        }

        /** The running recording ends without calling its listener back. */
        public void setNotCallback() {
            mRecordUtils.setNotCallback();
        }
    }
}
