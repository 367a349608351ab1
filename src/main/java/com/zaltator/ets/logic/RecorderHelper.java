/*
 * Routes recording through one bound RecordService. Creating the singleton binds and starts the
 * service. Until onServiceConnected supplies the binder, startRecord parks its file and listener,
 * and the connection callback replays them. release unbinds, stops the service and clears the
 * singleton, so the next getInstance binds again.
 */
package com.zaltator.ets.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.service.RecordService;
import com.zaltator.ets.utils.RecordUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

/**
 * 录音工具类，把需要录音的地方都交给该类处理
 * 连读录音也需要
 */
public class RecorderHelper {


    //录音service
    public RecordService.RecordServiceBinder mRecordServiceBinder;
    /**
     * WAS_RECORD means a start request is parked waiting for the binder; WAS_IDLE means none is.
     */
    private int mCurrStatu = WAS_IDLE;
    private File mAudioFile;
    private RecorderServiceConn mRecorderServiceConn;
    private RecordUtils.RecordListener mRecordListener;

    private int mStartPosi;
    private int mDuring;

    private static final int WAS_RECORD = 1;
    private static final int WAS_IDLE = 2;
    public static RecorderHelper mRecorderHelper;

    public static RecorderHelper getInstance() {
        if (mRecorderHelper == null) {
            synchronized (RecorderHelper.class) {
                if (mRecorderHelper == null) {
                    mRecorderHelper = new RecorderHelper();
                }
            }
        }
        return mRecorderHelper;
    }

    private RecorderHelper() {
        Context context = UIUtils.getContext();
        Intent bindIntent = new Intent(context, RecordService.class);
        mRecorderServiceConn = new RecorderServiceConn();
        context.bindService(bindIntent, mRecorderServiceConn, Context.BIND_AUTO_CREATE);
        context.startService(bindIntent);
    }

    /**
     * Before connection only the latest call is kept, because a second start overwrites the parked
     * file and listener. Once connected it delegates at once and clears any parked request.
     */
    public void startRecord(File audioFile, RecordUtils.RecordListener recordListener) {
        if (mRecordServiceBinder != null) {
            mRecordServiceBinder.startRecord(audioFile, recordListener);
            mAudioFile = null;
            mRecordListener = null;
            mCurrStatu = WAS_IDLE;
        } else {
            mCurrStatu = WAS_RECORD;
            mAudioFile = audioFile;
            mRecordListener = recordListener;
        }
    }

    public void stopRecord() {
        // Before connection this cancels a held start request.
        mCurrStatu = WAS_IDLE;
        if (mRecordServiceBinder != null) {
            mRecordServiceBinder.stopRecord();
        }
    }

    /**
     * Reports false until the service is connected, even while a start request is parked.
     */
    public boolean isRecord() {
        if (mRecordServiceBinder != null) {
            return mRecordServiceBinder.isRecord();
        }
        return false;
    }

    public static File getRecordFile(ChildPaperItemBean mChildPaperItemBean,
                                     String mPaperId) {
        // A file name without an underscore gets _1 appended and written back into the bean. E.g.
        // paper p9 with name 12 becomes 12_1, giving record/p9_12_1.wav under the user directory.
        // A null name is left unchanged and concatenates as p9_null.
        String mSubjectId = mChildPaperItemBean.getmFileName();
        if (mSubjectId != null && !mSubjectId.contains("_")) {
            mSubjectId += "_" + 1;
            mChildPaperItemBean.setmFileName(mSubjectId);
        }
        String mIdUuid = mPaperId + "_" + mSubjectId;
        String filePath = "/record/" + mIdUuid
                + ".wav";
        return new File(SystemConstant.APP_BASE_USER_DIR, filePath);
    }

    public static File getRepeatRecordFile(DialoguePaperItemBean mChildPaperItemBean,
                                     String mPaperId,String mSubjectId) {
        // E.g. paper p9, subject 12 and sequence 3 give record/p9_12_3.wav, one file per dialogue
        // item.
        String mIdUuid = mPaperId + "_" + mSubjectId + "_" + mChildPaperItemBean.getmSeq();
        String filePath = "/record/" + mIdUuid
                + ".wav";
        return new File(SystemConstant.APP_BASE_USER_DIR, filePath);
    }


    public void setPreMark() {
        if (mRecordServiceBinder != null) {
            mRecordServiceBinder.setNotCallback();
        }
    }

    public void release() {
        Context context = UIUtils.getContext();
        if (mRecorderServiceConn != null) {
            try {
                context.unbindService(mRecorderServiceConn);
                mRecorderServiceConn = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even if unbinding threw, so the service is stopped and the next getInstance builds
        // a helper that binds anew.
        context.stopService(new Intent(context, RecordService.class));
        mRecorderHelper = null;
        mCurrStatu = WAS_IDLE;
    }


    private class RecorderServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            mRecordServiceBinder = (RecordService.RecordServiceBinder) iBinder;
            // Replays a parked request only if stopRecord has not cancelled it and it has a file.
            // The status is reset either way.
            if (mCurrStatu == WAS_RECORD && mAudioFile != null) {
                mRecordServiceBinder.startRecord(mAudioFile, mRecordListener);
            }
            mCurrStatu = WAS_IDLE;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect, startRecord parks requests again and isRecord reports false.
            mRecordServiceBinder = null;
        }

    }

}
