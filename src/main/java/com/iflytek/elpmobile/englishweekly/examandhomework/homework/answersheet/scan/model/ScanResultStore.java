/*
 * Keeps accepted scan results in one process-wide list guarded by the class lock. getAll hands out
 * a copy, so callers can iterate while scans are added. clear deletes each topic's picture file
 * before emptying the list.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The scans not yet uploaded; cleared (their pictures deleted) once uploaded or given up. */
public class ScanResultStore {

    private static final List<AnswerSheetIdentifyResult> RESULTS = new ArrayList<>();

    public static synchronized void add(AnswerSheetIdentifyResult result) {
        RESULTS.add(result);
    }

    public static synchronized List<AnswerSheetIdentifyResult> getAll() {
        return new ArrayList<>(RESULTS);
    }

    public static synchronized void clear() {
        for (AnswerSheetIdentifyResult r : RESULTS) {
            for (AnswerSheetTopicScanResult t : r.topicScanResults.values()) {
                new File(t.croppedImgPath).delete();
            }
        }
        RESULTS.clear();
    }
}
