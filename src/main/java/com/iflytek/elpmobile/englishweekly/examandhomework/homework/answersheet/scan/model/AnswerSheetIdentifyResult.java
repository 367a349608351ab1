package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a scan found on a frame: each topic (by its question numbers) with its cut-out picture. */
public class AnswerSheetIdentifyResult {
    public String sheetId;
    public Map<List<Integer>, AnswerSheetTopicScanResult> topicScanResults = new LinkedHashMap<>();
}
