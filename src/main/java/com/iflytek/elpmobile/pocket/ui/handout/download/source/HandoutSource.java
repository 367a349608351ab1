package com.iflytek.elpmobile.pocket.ui.handout.download.source;

import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutDownloadInfo;

/**
 * A store of downloaded handouts.
 */
public interface HandoutSource {

    /** The info of a handout already on disk, or null. */
    HandoutDownloadInfo getLocalInfo(String handoutUrl);

    /** Deletes the local file; storagePath may be empty, then it is found by url. */
    void deleteLocal(String handoutUrl, String storagePath);

    /** Called when a handout's download info changed. */
    void onInfoChanged(HandoutDownloadInfo origin);
}
