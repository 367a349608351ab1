/*
 * Stores the playback position for each room, keyed by domain, join password and room number,
 * through a progress table, and notifies observers with a percentage each time a position is
 * saved. The read methods query the same table and derive the percentage from position and
 * duration.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.database.Observable;

import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.db.PlaybackProgressTableManager;
import com.iflytek.elpmobile.pocket.ui.model.PlaybackProgress;

/**
 * 回访-播放进度管理器
 */

public class PlaybackProgressManager extends Observable{
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile PlaybackProgressManager instance;
    private PlaybackProgressTableManager playbackTable;

    /**
     * Any Object is accepted by the raw Observable API; one that is not a PlaybackProgressObserver
     * throws ClassCastException here.
     */
    @Override
    public void registerObserver(Object o) {
        addObserver((PlaybackProgressObserver)o);
    }

    @Override
    public void unregisterObserver(Object o) {
        removeObserver((PlaybackProgressObserver)o);
    }

    private PlaybackProgressManager() {
        playbackTable = (PlaybackProgressTableManager) ManagerRegistry.getInstance()
                .getDBManager().getTableManager("PlaybackProgressTable");
    }

    public static PlaybackProgressManager getInstance() {
        if (instance == null) {
            synchronized(PlaybackProgressManager.class) {
                if (instance == null) {
                    instance = new PlaybackProgressManager();
                }
            }
        }
        return instance;
    }

    public void saveProgress(PlaybackProgress progress) {
        // The row is written before observers are notified, so an observer that queries the table
        // in its callback sees the new value.
        playbackTable.saveProgress(progress);
        Object[] observers;
        synchronized (mObservers) {
            // A copy is taken under the list's lock and iterated outside it, so observers can
            // unregister during a callback without breaking the loop.
            observers = mObservers.toArray();
        }
        for (Object observer : observers) {
            ((PlaybackProgressObserver) observer).onProgressChanged(progress.getDomain(), progress.getJoinPwd(),
                    progress.getRoomNumber(), calcPercent(progress));
        }
    }

    public int getProgressPercent(String domain, String joinPwd, String roomNumber) {
        PlaybackProgress progress = queryProgress(domain, joinPwd, roomNumber);
        return calcPercent(progress);
    }

    public int getPosition(String domain, String joinPwd, String roomNumber) {
        PlaybackProgress progress = queryProgress(domain, joinPwd, roomNumber);
        // A room with no stored row gives position 0.
        return progress == null ? 0 : progress.getPosition();
    }

    public PlaybackProgress queryProgress(String domain, String joinPwd, String roomNumber) {
        return playbackTable.findByRoom(domain, joinPwd, roomNumber);
    }

    private int calcPercent(PlaybackProgress progress) {
        // Example: position 45000 and duration 60000 give 4500000.0 / 60000 = 75. A missing row or
        // zero duration gives 0. Multiplying by a float avoids int overflow, and the result is
        // truncated, not rounded. A position past the duration is not clamped.
        return  (progress == null || progress.getDuration() == 0) ? 0 : (int)(progress.getPosition() * 100.0F / progress.getDuration());
    }


    /**
     * Null or duplicate registrations throw inside Observable; they are caught and printed, so a
     * duplicate is a no-op.
     */
    public void addObserver(PlaybackProgressObserver observer) {
        try {
            super.registerObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeObserver(PlaybackProgressObserver observer) {
        try {
            super.unregisterObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all observers; the singleton and its table stay usable.
     */
    public void releaseObservers() {
        unregisterAll();
    }

    public interface PlaybackProgressObserver {
        void onProgressChanged(String domain, String joinPwd, String roomNumber, int percent);
    }
}
