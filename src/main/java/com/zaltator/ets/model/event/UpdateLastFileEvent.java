/*
 * Event carrying a list of path strings. The list is held as passed and can be replaced through
 * the setter.
 */
package com.zaltator.ets.model.event;

import java.util.ArrayList;
import java.util.List;

public class UpdateLastFileEvent {
    private List<String> mPathData = null;

    public UpdateLastFileEvent() {

    }

    public UpdateLastFileEvent(List<String> data) {
        mPathData = data;
    }

    public List<String> getmPathData() {
        // A null list gives a new empty list each call, not stored, so additions to it are lost. A
        // non-null list is the same object the sender passed in.
        return mPathData == null ? new ArrayList<>() : mPathData;
    }

    public void setmPathData(List<String> mPathData) {
        this.mPathData = mPathData;
    }
}
