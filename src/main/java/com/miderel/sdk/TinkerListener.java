/*
 * Callbacks for each stage of a patch run (query, download, patch and load), each split into
 * success and failure.
 */
package com.miderel.sdk;

public interface TinkerListener {

    void onQuerySuccess(String querySuccessInfo);

    void onQueryFailure(Throwable e);

    void onDownloadSuccess(String patchPath);

    void onDownloadFailure(Throwable e);

    void onPatchSuccess();

    void onPatchFailure();

    void onLoadSuccess();

    void onLoadFailure();
}
