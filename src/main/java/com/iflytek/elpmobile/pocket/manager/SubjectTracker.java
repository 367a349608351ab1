/*
 * Holds the current subject (an id, a SubjectInfo and an optional save path) and two flags. It
 * reports a tracking event through PocketTrackUtils only when reportSubjectState is called for
 * that same subject. The flags are set independently and "finished" wins over "pending". No method
 * shown resets them, and none of the fields are synchronized.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.ui.model.SubjectInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;

public class SubjectTracker {
    private static volatile SubjectTracker instance;
    private String subjectId;
    private SubjectInfo currentSubject;
    private String savePath;

    private boolean reportPending = false;
    private boolean reportFinished = false;

    private SubjectTracker() {

    }

    public static SubjectTracker getInstance() {
        if (instance == null) {
            synchronized(SubjectTracker.class) {
                if (instance == null) {
                    instance = new SubjectTracker();
                }
            }
        }
        return instance;
    }

    public void setReportFinished(boolean value){
        reportFinished = value;
    }

    public void setReportPending(boolean value){
        reportPending = value;
    }


    /**
     * Leaves savePath as an earlier setSubjectWithPath set it.
     */
    public void setSubject(String id, SubjectInfo subject){
        subjectId = id;
        currentSubject = subject;
    }

    public void setSubjectWithPath(String id, SubjectInfo subject, String path){
        this.subjectId = id;
        this.currentSubject = subject;
        this.savePath = path;
    }

    public void reportSubjectState(String id, SubjectInfo subject, String path){
        // The SubjectInfo is compared by identity but the id by text, and two nulls match in both
        // checks. With a null subject, the code sent is "".
        if(currentSubject == subject && TextUtils.equals(id, subjectId)){
            String subjectCode = subject == null ? "" : subject.getCode();
            if(reportFinished){
                PocketTrackUtils.reportFinished(subjectCode, path);
            }else if(reportPending){
                // The stored savePath and the caller's path are both passed, next to each other.
                PocketTrackUtils.reportPending(savePath, subjectCode, id, path);
            }
        }
    }
}
