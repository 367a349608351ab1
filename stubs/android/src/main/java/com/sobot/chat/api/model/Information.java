/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which can't be had here:
 * the settings of one chat (app key, user, entry mode, the agent or skill group to reach).
 */
package com.sobot.chat.api.model;

import java.util.Map;

/**
 * Values are only stored: unlike Sobot's Information, this stub has no getters, so nothing reads
 * them back.
 */
public class Information {

    private String appkey;
    private String uid;
    private Map<String, String> customInfo;
    private int titleImgId;
    private String color;
    private boolean artificialIntelligence;
    private int artificialIntelligenceNum;
    private boolean useVoice;
    private int initModeType;
    private String robotCode;
    private int tranReceptionistFlag;
    private String receptionistId;
    private String skillSetId;
    private String skillSetName;
    private boolean showSatisfaction;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    public void setTitleImgId(int titleImgId) {
        this.titleImgId = titleImgId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    public void setArtificialIntelligenceNum(int artificialIntelligenceNum) {
        this.artificialIntelligenceNum = artificialIntelligenceNum;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setInitModeType(int initModeType) {
        this.initModeType = initModeType;
    }

    public void setRobotCode(String robotCode) {
        this.robotCode = robotCode;
    }

    public void setTranReceptionistFlag(int tranReceptionistFlag) {
        this.tranReceptionistFlag = tranReceptionistFlag;
    }

    public void setReceptionistId(String receptionistId) {
        this.receptionistId = receptionistId;
    }

    public void setSkillSetId(String skillSetId) {
        this.skillSetId = skillSetId;
    }

    public void setSkillSetName(String skillSetName) {
        this.skillSetName = skillSetName;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }
}
