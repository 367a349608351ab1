/*
 * Every public entry point synchronizes on the one instance, and the MediaPlayer callbacks take
 * the same lock and first check that the calling player is still mMediaPlayer, so callbacks from a
 * replaced or released player are dropped. newPlayer stops the current play before installing a
 * new player and listener. releasePlayer clears the player, the listener and isPrepared together,
 * which is why listeners are copied into locals before it runs. isPrepared gates seekTo, getDuring
 * and isPlaying, since MediaPlayer only accepts those calls once prepared.
 */
package com.zaltator.ets.logic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

/**
 * Plays one audio at a time (a paper's material, a recording, or a recording's URL) with one
 * MediaPlayer, and tells the listener of the current play when it starts, stops, fails or ends.
 * A new play replaces the current one (its listener gets onMediaPlayStop).
 */
public class AudioPlayHelper {
    private static final String LOG_TAG = "AudioPlayHelper";

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after release
     * builds a new helper.
     */
    private static AudioPlayHelper mAudioPlayHelper;

    private MediaPlayer mMediaPlayer;
    private OnAudioPlayStateChanageListener mListener;
    /**
     * True only from onPrepared until the next releasePlayer or newPlayer.
     */
    private boolean isPrepared;

    public static AudioPlayHelper getInstance() {
        if (mAudioPlayHelper == null) {
            synchronized (AudioPlayHelper.class) {
                if (mAudioPlayHelper == null) {
                    mAudioPlayHelper = new AudioPlayHelper();
                }
            }
        }
        return mAudioPlayHelper;
    }

    private AudioPlayHelper() {
    }

    public void play(File file) {
        play(file, null);
    }

    public void play(Uri uri) {
        play(uri, null);
    }

    /** Plays a local file; it is prepared at once, so this may run on a worker thread. */
    public synchronized void play(File file, OnAudioPlayStateChanageListener listener) {
        MediaPlayer player = newPlayer(listener);
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            onPrepared(player);
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG, "play " + file + " : " + e);
            // newPlayer has just made player current, so fail releases it and reports what and
            // extra as 0 and 0 to the listener.
            fail(player, 0, 0);
        }
    }

    /** Plays a URL (or content uri); it is prepared in the background and starts when ready. */
    public synchronized void play(Uri uri, OnAudioPlayStateChanageListener listener) {
        MediaPlayer player = newPlayer(listener);
        try {
            player.setDataSource(UIUtils.getContext(), uri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The prepared callback can arrive after stop() or another play() replaced the
                    // player; the identity check keeps a stale player from being started.
                    synchronized (AudioPlayHelper.this) {
                        if (mp == mMediaPlayer) {
                            AudioPlayHelper.this.onPrepared(mp);
                        }
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG, "play " + uri + " : " + e);
            fail(player, 0, 0);
        }
    }

    public synchronized boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying can throw IllegalStateException in some states; that is
            // reported as not playing.
            return mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops the current play; its listener gets onMediaPlayStop. */
    public synchronized void stop() {
        // Copied first because releasePlayer sets mListener to null.
        OnAudioPlayStateChanageListener listener = mListener;
        releasePlayer();
        if (listener != null) {
            listener.onMediaPlayStop();
        }
    }

    /** Moves the current play to msec. */
    public synchronized void seekTo(int msec) {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /** Length of the current audio in ms, 0 before it is prepared. */
    public synchronized int getDuring() {
        if (mMediaPlayer != null && isPrepared) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /** Stops without telling the listener and drops the instance. */
    public synchronized void release() {
        releasePlayer();
        mAudioPlayHelper = null;
    }

    private MediaPlayer newPlayer(OnAudioPlayStateChanageListener listener) {
        // Stopping first means the previous play's listener gets onMediaPlayStop before the new
        // player and listener are installed.
        stop();
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                OnAudioPlayStateChanageListener l;
                synchronized (AudioPlayHelper.this) {
                    // Ignores a completion from a player that is no longer the current one.
                    if (mp != mMediaPlayer) {
                        return;
                    }
                    l = mListener;
                    releasePlayer();
                }
                if (l != null) {
                    // Called after the lock is left and the player released, so isPlaying()
                    // already reports false here.
                    l.onCompleteListener();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                synchronized (AudioPlayHelper.this) {
                    if (mp == mMediaPlayer) {
                        fail(mp, what, extra);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mMediaPlayer = player;
        mListener = listener;
        isPrepared = false;
        return player;
    }

    private void onPrepared(MediaPlayer player) {
        // Set before start() so seekTo and getDuring work from the listener callbacks below.
        isPrepared = true;
        OnAudioPlayStateChanageListener listener = mListener;
        if (listener != null) {
            listener.onMediaPlayPrepared();
        }
        // The listener hears onMediaPlayPrepared before start and onMediaPlayStart after it, both
        // while the lock is held.
        player.start();
        if (listener != null) {
            listener.onMediaPlayStart();
        }
    }

    private void fail(MediaPlayer player, int what, int extra) {
        OnAudioPlayStateChanageListener listener = mListener;
        if (player == mMediaPlayer) {
            releasePlayer();
        }
        if (listener != null) {
            listener.onMediaPlayError(what, extra);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            try {
                // Any exception from reset or release is printed and ignored, so the fields below
                // are still cleared.
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaPlayer = null;
        mListener = null;
        isPrepared = false;
    }
}
