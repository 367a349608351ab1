package com.iflytek.elpmobile.framework.ui.study.model;

/**
 * An anchor point of the knowledge map ("anchorPointDatas"), parsed by Gson.
 */
public class KnowledgeMapInfo {

    private String anchorPointId;
    private String anchorTopicId;

    public String getAnchorPointId() {
        return anchorPointId;
    }

    public String getAnchorTopicId() {
        return anchorTopicId;
    }
}
