/*
 * Tracks one download status per lesson by grouping the playback downloads of its attachments
 * under the lesson id and folding their states into one lesson-level status. startDownload records
 * the set of PlaybackDownloadInfo for a lesson in lessonInfos. The listener registered on
 * PlaybackDownloadManager sends each per-file callback through onDownloadUpdate, which finds the
 * owning lesson, recomputes its status, caches it in lessonStatuses and notifies every
 * LessonDownloadObserver. getLessonStatus answers from that cache or, on a miss, from rows in the
 * playback download table. Both maps are plain HashMaps shared by all these paths with no locking.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.database.Observable;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.db.PlaybackDownloadDao;
import com.iflytek.elpmobile.pocket.ui.gensee.download.PlaybackDownloadInfo;
import com.iflytek.elpmobile.pocket.ui.gensee.download.PlaybackDownloadManager;
import com.iflytek.elpmobile.pocket.ui.model.Lession;
import com.iflytek.elpmobile.pocket.ui.model.RoomAttachment;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LessonDownloadManager extends Observable{
    //未知
    public static final int STATUS_UNKNOWN = -1;
    //空，所有文件都未下载
    public static final int STATUS_EMPTY = 0;
    //下载中
    public static final int STATUS_DOWNLOADING = 1;
    //下载暂停
    public static final int STATUS_STOPPED = 2;
    //全部下载完成
    public static final int STATUS_FINISHED = 3;
    //有的课件正在等待下载
    public static final int STATUS_WAITING = 4;
    //有的课件下载出错
    public static final int STATUS_ERROR = 5;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile LessonDownloadManager instance;
    //课包中文件的下载信息
    private Map<String, Set<PlaybackDownloadInfo>> lessonInfos;
    //课包的下载状态
    private Map<String, Integer> lessonStatuses;
    /**
     * Table of persisted per-file download rows; only getLessonStatus reads it, and only when the
     * lesson has no cached status.
     */
    private PlaybackDownloadDao playbackTable;

    /**
     * The raw Observable API accepts any Object, so registering something that is not a
     * LessonDownloadObserver throws ClassCastException here, before addObserver can catch
     * anything.
     */
    @Override
    public void registerObserver(Object o) {
        addObserver((LessonDownloadObserver)o);
    }

    @Override
    public void unregisterObserver(Object o) {
        removeObserver((LessonDownloadObserver)o);
    }

    /**
     * Field initializers run before this body, so downloadListener already exists when it is
     * registered; it stays registered until releaseListener.
     */
    private LessonDownloadManager() {
        //下载课件状态的回调监听
        PlaybackDownloadManager.getInstance().addListener(downloadListener);
        lessonInfos = new HashMap<>();
        lessonStatuses = new HashMap<>();
        playbackTable = (PlaybackDownloadDao) ManagerRegistry.getInstance()
                .getDBManager().getTableManager("PlaybackDownloadTable");
    }

    /**
     * The first call runs the constructor, so PlaybackDownloadManager and the DB manager in
     * ManagerRegistry must already be usable at that point.
     */
    public static LessonDownloadManager getInstance() {
        if (instance == null) {
            synchronized(PlaybackDownloadManager.class) {
                if (instance == null) {
                    instance = new LessonDownloadManager();
                }
            }
        }
        return instance;
    }

    //开始下载课包
    public void startDownload(Lession lession, String gsDomain) {
        //先校验课包中有没课件
        if (lession == null
                || lession.getRoomInfo() == null
                || ListUtils2.isEmpty(lession.getRoomInfo().getRoomAttachment())
                || TextUtils.isEmpty(gsDomain)) {
            // Input that is not valid is ignored silently, including a lesson with no attachments
            // or an empty domain; no observer is told.
            return;
        }
        Integer lessonStatus = lessonStatuses.get(lession.getId());
        // containsKey is checked first, so the Integer is unboxed only when a cached entry exists.
        // A lesson cached as STOPPED is not restarted here: observers are only told again that it
        // is stopped.
        if (lessonStatuses.containsKey(lession.getId()) && lessonStatus == STATUS_STOPPED) {
            for (Object observer : mObservers) {
                ((LessonDownloadObserver) observer).onStatusChanged(lession.getId(), STATUS_STOPPED);
            }
        } else {
            // This replaces any earlier set for the lesson, so infos from a previous run stop
            // being matched. Because it is a HashSet, attachments whose infos are equal collapse
            // into one entry.
            Set<PlaybackDownloadInfo> infos = new HashSet<>();
            lessonInfos.put(lession.getId(), infos);
            //跟新课包中每个课件的下载状态
            for (RoomAttachment attachment : lession.getRoomInfo().getRoomAttachment()) {
                // Each info is what later callbacks are matched against in findLessonIdOf through
                // Set.contains.
                infos.add(PlaybackDownloadManager.getInstance().createInfo(
                        gsDomain
                        ,attachment.getToken()
                        ,attachment.getNumber()))
                ;
            }
        }
    }

    //移除下载课包
    public void removeDownload(Lession lession) {
        if (lession == null
                || lession.getRoomInfo() == null
                || ListUtils2.isEmpty(lession.getRoomInfo().getRoomAttachment())) {
            return;
        }
        // Only infos still tracked are cancelled. onDownloadUpdate drops a lesson's set once it
        // reaches stopped, error or finished, so for such a lesson nothing is cancelled here, but
        // the status is still reset below.
        Set<PlaybackDownloadInfo> infos = lessonInfos.get(lession.getId());
        if (infos != null) {
            for (PlaybackDownloadInfo info : infos) {
                // Infos with an empty vod id are skipped; only the rest are passed to
                // cancelDownload.
                if (!TextUtils.isEmpty(info.getVodId())) {
                    PlaybackDownloadManager.getInstance().cancelDownload(
                            info.getVodId(), info.getJoinPwd(), info.getRoomNumber());
                }
            }
        }
        // The status is forced to EMPTY and observers are notified even when no infos were
        // tracked. The lessonInfos entry itself is left in place.
        lessonStatuses.put(lession.getId(), STATUS_EMPTY);
        for (Object observer : mObservers) {
            ((LessonDownloadObserver) observer).onStatusChanged(lession.getId(), STATUS_EMPTY);
        }
    }

    /**
     * Returns the cached status if there is one. Otherwise it derives the status from table rows,
     * checking the conditions in a fixed order where the first match wins.
     */
    public int getLessonStatus(Lession lession, String domain) {
        if (lession == null
                || lession.getRoomInfo() == null
                || ListUtils2.isEmpty(lession.getRoomInfo().getRoomAttachment())
                || TextUtils.isEmpty(domain)) {
            return STATUS_UNKNOWN;
        }

        int lessonStatus;
        if (lessonStatuses.containsKey(lession.getId())) {
            lessonStatus = lessonStatuses.get(lession.getId());
        } else {
            Set<PlaybackDownloadInfo> targetInfos = new HashSet<>();
            for (RoomAttachment attachment : lession.getRoomInfo().getRoomAttachment()) {
                // Attachments without a row are simply left out. For example, rows with status 202
                // for one attachment and no rows for the other two still pass allFinished and give
                // FINISHED.
                PlaybackDownloadInfo info = playbackTable.findByRoom(
                        domain, attachment.getToken(), attachment.getNumber())
                        ;
                if (info != null) {
                    targetInfos.add(info);
                }
            }
            // EMPTY is the only outcome that is not cached, so the next call queries the table
            // again. Every other outcome is cached and served until onDownloadUpdate or
            // removeDownload overwrites it.
            if (targetInfos.isEmpty()) {
                //所有课件没有一个被下载的
                lessonStatus = STATUS_EMPTY;
            } else if (allStopped(targetInfos)) {
                //所有课件都处于暂停状态
                lessonStatus = STATUS_STOPPED;
                // Example: two rows with status 201 pass allStopped and give STOPPED. With rows
                // 201 and 400, neither all-check passes, so the result depends on isFinished and
                // isDownloading, and only when both are false does hasErrorInfo give ERROR.
                lessonStatuses.put(lession.getId(), STATUS_STOPPED);
            } else if (allFinished(targetInfos)) {
                //都完成了
                lessonStatus = STATUS_FINISHED;
                lessonStatuses.put(lession.getId(), STATUS_FINISHED);
            } else if (hasFinishedInfo(targetInfos)) {
                //有一个文件下载完成
                lessonStatus = STATUS_DOWNLOADING;
                lessonStatuses.put(lession.getId(), STATUS_DOWNLOADING);
            } else if (hasDownloadingInfo(targetInfos)) {
                //有的在下载中
                lessonStatus = STATUS_WAITING;
                lessonStatuses.put(lession.getId(), STATUS_WAITING);
            } else if(hasErrorInfo(targetInfos)){
                //有课件下载出错
                lessonStatus = STATUS_ERROR;
                lessonStatuses.put(lession.getId(), STATUS_ERROR);
            } else {
                //都完成了
                lessonStatus = STATUS_FINISHED;
                lessonStatuses.put(lession.getId(), STATUS_FINISHED);
            }
        }
        return lessonStatus;
    }

    /**
     * True as soon as any info's raw status is 400. A null or empty set gives false.
     */
    private boolean hasErrorInfo(Set<PlaybackDownloadInfo> targetInfos) {
        if (!PocketUiUtils.isEmptyCollection(targetInfos)) {
            for (PlaybackDownloadInfo info : targetInfos) {
                if (info.getDownStatus() == 400) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the raw status checks, this and hasFinishedInfo leave the judgement to
     * PlaybackDownloadManager.
     */
    private boolean hasDownloadingInfo(Set<PlaybackDownloadInfo> targetInfos) {
        if (!PocketUiUtils.isEmptyCollection(targetInfos)) {
            for (PlaybackDownloadInfo info : targetInfos) {
                if (PlaybackDownloadManager.getInstance().isDownloading(info)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasFinishedInfo(Set<PlaybackDownloadInfo> targetInfos) {
        if (!PocketUiUtils.isEmptyCollection(targetInfos)) {
            for (PlaybackDownloadInfo info : targetInfos) {
                if (PlaybackDownloadManager.getInstance().isFinished(info)) {
                    return true;
                }
            }
        }
        return false;
    }

    //全部课件的下载状态都是201
    private boolean allStopped(Set<PlaybackDownloadInfo> targetInfos) {
        if (!PocketUiUtils.isEmptyCollection(targetInfos)) {
            for (PlaybackDownloadInfo info : targetInfos) {
                if (info.getDownStatus() != 201) {
                    return false;
                }
            }
            return true;
        }
        // An empty set gives false, so callers fall through to the next check instead of treating
        // "no files" as stopped; allFinished does the same.
        return false;
    }

    //全部课件的下载状态都是202
    private boolean allFinished(Set<PlaybackDownloadInfo> targetInfos) {
        if (!PocketUiUtils.isEmptyCollection(targetInfos)) {
            for (PlaybackDownloadInfo info : targetInfos) {
                if (info.getDownStatus() != 202) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A linear scan returning the first lesson whose set contains the info, or null when no set
     * holds it, for example after the lesson reached a terminal status. If two lessons held equal
     * infos, HashMap iteration order would decide.
     */
    private String findLessonIdOf(PlaybackDownloadInfo info) {
        if (info != null && lessonInfos != null && !lessonInfos.isEmpty()) {
            for (Map.Entry<String, Set<PlaybackDownloadInfo>> entry : lessonInfos.entrySet()) {
                String lessonId = entry.getKey();
                // This local shadows the lessonInfos field inside the loop.
                Set<PlaybackDownloadInfo> lessonInfos = entry.getValue();
                if (!PocketUiUtils.isEmptyCollection(lessonInfos)) {
                    if (lessonInfos.contains(info)) {
                        return lessonId;
                    }
                }
            }
        }
        return null;
    }

    //添加下载任务后的状态
    private int computeStatusAfterAdd(String lessonId, PlaybackDownloadInfo info) {
        // When lessonId is null or untracked, a throwaway set is used, so the result reflects only
        // this one info; onDownloadUpdate then discards it.
        Set<PlaybackDownloadInfo> lessonInfoSet = lessonInfos.get(lessonId);
        if (lessonInfoSet == null) {
            lessonInfoSet = new HashSet<>();
        }
        // HashSet.add keeps an equal element that is already present, so the checks below read
        // whichever instance the set already holds.
        lessonInfoSet.add(info);
        // Same precedence as getLessonStatus, except that a mix matching no check gives UNKNOWN
        // here rather than FINISHED.
        if (allStopped(lessonInfoSet)) {
            return STATUS_STOPPED;
        } else if (allFinished(lessonInfoSet)) {
            return STATUS_FINISHED;
        } else if (hasFinishedInfo(lessonInfoSet)) {
            return STATUS_DOWNLOADING;
        } else if (hasDownloadingInfo(lessonInfoSet)) {
            return STATUS_WAITING;
        } else if (hasErrorInfo(lessonInfoSet)) {
            return STATUS_ERROR;
        } else if (allFinished(lessonInfoSet)) {
            return STATUS_FINISHED;
        } else {
            return STATUS_UNKNOWN;
        }
    }

    /**
     * The delete, start-add and end-add events are ignored; every other per-file event goes to
     * onDownloadUpdate.
     */
    private PlaybackDownloadManager.PlaybackDownloadListener downloadListener = new PlaybackDownloadManager.PlaybackDownloadListener() {
        @Override
        public void onPlaybackDelete(PlaybackDownloadInfo info) {
        }

        @Override
        public void onPlaybackFileExist(PlaybackDownloadInfo info) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackTaskDownloading(PlaybackDownloadInfo info) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackAddToWaitingList(PlaybackDownloadInfo info) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackStartAddTask(PlaybackDownloadInfo info) {
        }

        @Override
        public void onPlaybackEndAddTask(PlaybackDownloadInfo info) {
        }

        @Override
        public void onPlaybackDownloadStart(PlaybackDownloadInfo info) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackDownloadStop(PlaybackDownloadInfo info) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackDownloadProcess(PlaybackDownloadInfo info, int process) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackDownloadError(PlaybackDownloadInfo info, String domain) {
            onDownloadUpdate(info);
        }

        @Override
        public void onPlaybackDownloadFinish(PlaybackDownloadInfo info) {
            onDownloadUpdate(info);
        }
    };

    private void onDownloadUpdate(PlaybackDownloadInfo info) {
        String lessonId = findLessonIdOf(info);
        int lessonStatus = computeStatusAfterAdd(lessonId, info);
        // Events for files that belong to no tracked lesson change nothing and notify no one.
        if (!TextUtils.isEmpty(lessonId)) {
            lessonStatuses.put(lessonId, lessonStatus);
            // Stopped, error and finished are terminal: the lesson's set is dropped, so later
            // events for its files no longer match and the cached status stays until
            // removeDownload, or until startDownload rebuilds the set.
            if (lessonStatus == STATUS_STOPPED
                    || lessonStatus == STATUS_ERROR
                    || lessonStatus == STATUS_FINISHED) {
                Set<PlaybackDownloadInfo> infos = lessonInfos.get(lessonId);
                lessonInfos.remove(lessonId);
            }
            // Observers are notified on every update, including each progress tick, even when the
            // status did not change.
            for (Object observer : mObservers) {
                ((LessonDownloadObserver) observer).onStatusChanged(lessonId, lessonStatus);
            }
        }
    }

    /**
     * android.database.Observable throws on a null or already-registered observer. Those
     * exceptions are caught and printed here, so a duplicate registration is a no-op.
     */
    public void addObserver(LessonDownloadObserver observer) {
        try {
            super.registerObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering an observer that was never registered is likewise swallowed.
     */
    public void removeObserver(LessonDownloadObserver observer) {
        try {
            super.unregisterObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches from PlaybackDownloadManager. The singleton is not reset, so its statuses stop
     * updating and the shown code never registers the listener again.
     */
    public void releaseListener() {
        PlaybackDownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * newStatus is one of the STATUS_ constants of this class.
     */
    public interface LessonDownloadObserver {
        void onStatusChanged(String lessonId, int newStatus);
    }
}
