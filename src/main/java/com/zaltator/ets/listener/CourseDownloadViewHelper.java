/*
 * Both methods are empty defaults: updateView does nothing and getHolderOnView returns null for
 * any paper id.
 */
package com.zaltator.ets.listener;

import com.zaltator.ets.adapter.CourseDownloadAdapter;

public class CourseDownloadViewHelper {
    public void updateView() {
    }

    public CourseDownloadAdapter.CourseDownloadHolder getHolderOnView(String paperId) {
        return null;
    }
}
