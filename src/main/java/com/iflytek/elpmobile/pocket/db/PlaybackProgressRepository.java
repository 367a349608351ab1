/*
 * Saves, lists and deletes playback progress records. A record is looked up either by a record or
 * by the room's domain, join password and number. It is deleted either by the record itself or by
 * VOD id.
 */
package com.iflytek.elpmobile.pocket.db;

import com.iflytek.elpmobile.pocket.ui.model.PlaybackProgress;

import java.util.List;

/**
 * Stored playback progress of the current user, by room.
 */
public interface PlaybackProgressRepository {

    List<PlaybackProgress> getAllProgress();

    void saveProgress(PlaybackProgress progress);

    void deleteProgress(PlaybackProgress progress);

    void deleteByVodId(String vodId);

    PlaybackProgress findProgress(PlaybackProgress progress);

    PlaybackProgress findByRoom(String domain, String joinPwd, String roomNo);

    boolean existsInRoom(String domain, String joinPwd, String roomNo);
}
