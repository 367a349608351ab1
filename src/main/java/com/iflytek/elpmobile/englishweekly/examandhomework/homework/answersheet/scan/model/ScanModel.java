package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model;

/** How the scan screen takes its frame: by itself while scanning, or when the user taps. */
public enum ScanModel {
    AUTOMATIC, MANUAL
}
