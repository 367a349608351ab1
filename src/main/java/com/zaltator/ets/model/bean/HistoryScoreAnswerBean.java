/*
 * Serializable record of one answered section in a score history: paper id, section name, current
 * and full score, category, web and fill-in answers, the xml path, all answers, a folder name and
 * display switches. Three methods build the local xml location: getLocalXmlDir makes the folder
 * from the unzip cache, fileName and operId; getLocalXmlName takes the last segment of
 * sectionXmlPath; and getLocalXmlPath joins the two. fileName, operId and sectionXmlPath must be
 * set before those calls to get a usable path.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 历史成绩所选择的回答考过的xml
 */

public class HistoryScoreAnswerBean implements Serializable {

    private String paperId;// 套卷Id
    private String sectionName;// 题型名称
    private float sectionCurScore;// 自己本次获得的得分
    private float sectionMaxScore;// 题型满分
    private String sectionCategory;// 题型的英文名称
    private String sectionWebAnswer;// web回答
    private String sectionBlanksAnswer;// 填空回答
    private String sectionXmlPath;// xml本地路径
    private List<AnswerBean> answerData;// 所有回答
    private String fileName;//文件名称
    /**
     * Set to false explicitly; the boolean switches below default to false as well.
     */
    private boolean newStruct = false;
    private boolean showMultiDimension;
    private boolean showRightBtn;
    private String courseType;
    /**
     * Used as the last folder in getLocalXmlDir.
     */
    private String operId;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public float getSectionCurScore() {
        return sectionCurScore;
    }

    public void setSectionCurScore(float sectionCurScore) {
        this.sectionCurScore = sectionCurScore;
    }

    public float getSectionMaxScore() {
        return sectionMaxScore;
    }

    public void setSectionMaxScore(float sectionMaxScore) {
        this.sectionMaxScore = sectionMaxScore;
    }

    public String getSectionCategory() {
        return sectionCategory;
    }

    public void setSectionCategory(String sectionCategory) {
        this.sectionCategory = sectionCategory;
    }

    public String getSectionWebAnswer() {
        return sectionWebAnswer;
    }

    public void setSectionWebAnswer(String sectionWebAnswer) {
        this.sectionWebAnswer = sectionWebAnswer;
    }

    public String getSectionBlanksAnswer() {
        return sectionBlanksAnswer;
    }

    public void setSectionBlanksAnswer(String sectionBlanksAnswer) {
        this.sectionBlanksAnswer = sectionBlanksAnswer;
    }

    public String getSectionXmlPath() {
        return sectionXmlPath;
    }

    public void setSectionXmlPath(String sectionXmlPath) {
        this.sectionXmlPath = sectionXmlPath;
    }

    public List<AnswerBean> getAnswerData() {
        return answerData;
    }

    public void setAnswerData(List<AnswerBean> answerData) {
        this.answerData = answerData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    public boolean isShowMultiDimension() {
        return showMultiDimension;
    }

    public void setShowMultiDimension(boolean showMultiDimension) {
        this.showMultiDimension = showMultiDimension;
    }

    public boolean isShowRightBtn() {
        return showRightBtn;
    }

    public void setShowRightBtn(boolean showRightBtn) {
        this.showRightBtn = showRightBtn;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }



    /**
     * 获取本地的xml文件名
     */
    public String getLocalXmlName() {
        String localName = null;
        // Same rule as HistoryExamScoreOnView.getLocalXmlName: null for an empty path, otherwise
        // the text after the last "/", or the whole path if it has none.
        String xmlPath = getSectionXmlPath();
        if (StringUtils.strEmpty(xmlPath)) return null;
        int posLast = xmlPath.lastIndexOf("/");
        localName = xmlPath.substring(posLast + 1);
        return localName;
    }

    /**
     * 获取本地的xml文件路径
     */
    public String getLocalXmlPath() {
        // For fileName "p1", operId "S1_3" and xml path "x/y/q.xml", with "/" as separator, the
        // result is the cache dir followed by "p1/res/S1_3/q.xml". A null name from
        // getLocalXmlName is joined as "null".
        return getLocalXmlDir() + File.separator + getLocalXmlName();
    }

    /**
     * 获取本地的xml文件所在目录
     */
    public String getLocalXmlDir(){
        // The getCacheUnZipDir result is joined to fileName directly, while the later parts get
        // File.separator between them.
        return FileConstantUtils.getCacheUnZipDir() + getFileName() + File.separator + "res" + File.separator + getOperId();
    }
}
