/*
 * Wraps a MediaPlayer to play a paper's dialogue audio, either whole or one sentence's time slice.
 * Every play first calls stop, so at most one MediaPlayer is alive at a time. A slice is ended by
 * mStopRunnable, posted on a main-looper Handler after the slice's length. stop cancels that
 * pending post and releases the player, so the owner must call stop when leaving to free it.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.FileLogUtils;

import java.io.File;

/**
 * Plays a repeat-after paper's dialogue audio (material/&lt;audio&gt; in the unpacked paper), whole
 * or one sentence's slice (its begin and end time).
 */
class DialogueAudioPlayer {

    private static final String LOG_TAG = "DialogueAudioPlayer";

    /**
     * Built once from the unzip directory, the paper's file name, the "material" folder and the
     * audio name. Whether the file exists is checked again on each play.
     */
    private final File mAudioFile;
    /**
     * Bound to the main looper, so the delayed stop runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    DialogueAudioPlayer(DialoguePaperBean paperBean) {
        mAudioFile = new File(FileConstantUtils.getCacheUnZipDir() + paperBean.getFileName()
                + File.separator + "material", paperBean.getmAudio());
    }

    boolean isAudioExists() {
        return mAudioFile.exists();
    }

    /** Plays the whole dialogue. */
    boolean playAll() {
        return play(0, -1);
    }

    /** Plays the slice of one sentence. */
    boolean playItem(DialoguePaperItemBean item) {
        // Times are in seconds and become milliseconds, with any fraction of a millisecond cut
        // off: a sentence from 1.5 to 3.25 s plays from 1500 ms to 3250 ms.
        return play((int) (item.getmBeginTime() * 1000), (int) (item.getmEndTime() * 1000));
    }

    boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * @param beginMs where to start
     * @param endMs   where to stop, -1 for the end of the file
     */
    private boolean play(int beginMs, int endMs) {
        // Stops any earlier playback and cancels its pending stop, so an old slice's timer cannot
        // cut the new playback short.
        stop();
        if (!mAudioFile.exists()) {
            return false;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mAudioFile.getAbsolutePath());
            mMediaPlayer.prepare();
            // Seeking is only valid once prepare has returned, and it must happen before start.
            mMediaPlayer.seekTo(beginMs);
            mMediaPlayer.start();
            // -1 skips the timer, and so does an end not after the begin: such a sentence plays to
            // the end of the file. The slice from 1500 to 3250 ms gets a stop after 1750 ms.
            if (endMs > beginMs) {
                mHandler.postDelayed(mStopRunnable, endMs - beginMs);
            }
            return true;
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG, "play failed: " + e);
            // Releases a partly set-up player, so mMediaPlayer is null again after a failure.
            stop();
            return false;
        }
    }

    void stop() {
        mHandler.removeCallbacks(mStopRunnable);
        if (mMediaPlayer != null) {
            try {
                // isPlaying and stop can throw IllegalStateException in some player states; the
                // exception is caught so release below still runs.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                FileLogUtils.i(LOG_TAG, "stop: " + e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
