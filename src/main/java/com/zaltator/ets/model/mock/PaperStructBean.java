/*
 * Turns one question of a paper into a SectionItemBean, using template control entries, template
 * code values and per-exam content code values held in the fields. getSectionItemBean picks the
 * control entries whose subid matches "<examId>_<questionOrder>" ("_0" for the main item).
 * getChildPaperBean maps each matching entry to a child item, and getChildHtmlBean with
 * setValueStr fills that item's HTML params by codeId lookup in template or content info. The
 * setters must be called before getSectionItemBean, which reads the fields on every call.
 */
package com.zaltator.ets.model.mock;

import android.text.TextUtils;

import com.zaltator.ets.model.bean.ChildPaperBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新版组卷试卷结构数据bean
 */
public class PaperStructBean implements Serializable {
    private TemplateResBean templateResBean;//模板和内容解析bean
    private List<String> fileNameData;//试卷中所有文件名列表
    private String templateFileName;//试卷模板文件名称
    /**
     * Control entries for every sub-question of the paper; getCtrlData filters them by subid, and
     * a null list yields no entries rather than an error.
     */
    private List<TemplateCtrlBean> templateCtrlData;
    /**
     * Code entries from the paper template, searched by codeId for params whose source is templet;
     * it is iterated without a null check, so it must be set before such params are resolved.
     */
    private List<TemplateInfoBean> templateInfoData;
    /**
     * Code entries from content files keyed by exam id; a missing map or key leaves
     * content-sourced params with empty strings.
     */
    private Map<String, List<TemplateInfoBean>> contentInfoMap;
    private Map<String, String> contentRealMap;//所有内容文件真实名称
    private Map<String, String> contentFileNameMap;//所有内容文件名称

    public TemplateResBean getTemplateResBean() {
        return templateResBean;
    }

    public void setTemplateResBean(TemplateResBean templateResBean) {
        this.templateResBean = templateResBean;
    }

    private List<TemplateCtrlBean> getTemplateCtrlData() {
        return templateCtrlData;
    }

    public void setTemplateCtrlData(List<TemplateCtrlBean> templateCtrlData) {
        this.templateCtrlData = templateCtrlData;
    }

    private List<TemplateInfoBean> getTemplateInfoData() {
        return templateInfoData;
    }

    public void setTemplateInfoData(List<TemplateInfoBean> templateInfoData) {
        this.templateInfoData = templateInfoData;
    }

    private Map<String, List<TemplateInfoBean>> getContentInfoMap() {
        return contentInfoMap;
    }

    public void setContentInfoMap(Map<String, List<TemplateInfoBean>> contentInfoMap) {
        this.contentInfoMap = contentInfoMap;
    }

    public Map<String, String> getContentRealMap() {
        return contentRealMap;
    }

    public void setContentRealMap(Map<String, String> contentRealMap) {
        this.contentRealMap = contentRealMap;
    }

    public Map<String, String> getContentFileNameMap() {
        return contentFileNameMap;
    }

    public void setContentFileNameMap(Map<String, String> contentFileNameMap) {
        this.contentFileNameMap = contentFileNameMap;
    }

    private String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public List<String> getFileNameData() {
        return fileNameData;
    }

    public void setFileNameData(List<String> fileNameData) {
        this.fileNameData = fileNameData;
    }

    /**
     * Returns null only for a main item with no matching control entries. A sub-question always
     * gets a bean, with a child paper only if entries match. questionBean is dereferenced in both
     * cases, so it must not be null when a bean is built.
     */
    public SectionItemBean getSectionItemBean(boolean isMainItem, TemplateResBean.QuestionListBean questionBean,
                                              String examId, String examRealId, String examFileName) {
        // Main items use order 0, so exam "E1" gives subid "E1_0" for the main item and "E1_3" for
        // question order "3".
        String examOperId = examId + "_" + (isMainItem ? 0 : questionBean.getQuestionOrder());
        // Same scheme with the real exam id; this becomes the bean's operation id, while the plain
        // id is used only for matching.
        String examReadOperId = examRealId + "_" + (isMainItem ? 0 : questionBean.getQuestionOrder());
        List<TemplateCtrlBean> ctrlData = getCtrlData(examOperId);
        SectionItemBean sectionItemBean = null;
        if (!isMainItem || ctrlData.size() != 0) {
            sectionItemBean = new SectionItemBean();
            sectionItemBean.setMainCaption(isMainItem);
            sectionItemBean.setCategory(questionBean.getEvaluationType());
            sectionItemBean.setmOperId(examReadOperId);
            sectionItemBean.setEngineArea(questionBean.getEngineArea());
            String engineTypeStr = questionBean.getEngineType();
            // Engine type is compared case-insensitively, so "Simulation" also marks practice; a
            // null type means not practice.
            boolean isPractice = engineTypeStr != null && "simulation".equals(engineTypeStr.toLowerCase());
            sectionItemBean.setPracticeType(isPractice);
            // Only practice items carry the engine area as region; all others get "0".
            sectionItemBean.setRegion(isPractice ? questionBean.getEngineArea() : "0");
            // Main items carry no count or score; sub-questions parse the string fields of the
            // question entry.
            sectionItemBean.setItemCount(isMainItem ? 0 : StringUtils.parseInt(questionBean.getQuestionCount()));
            sectionItemBean.setmMaxScore(isMainItem ? 0 : StringUtils.parseFloat(questionBean.getQuestionScore()));
            sectionItemBean.setPointTxt("");
            if (ctrlData.size() > 0) {
                sectionItemBean.setmChildPaperBean(getChildPaperBean(ctrlData, examId, examRealId, examFileName,
                        questionBean.getEvaluationType(), isMainItem));
            }
        }
        return sectionItemBean;
    }

    /**
     * Exact, null-tolerant match on subid that keeps the control list's order; returns an empty
     * list, never null, when nothing matches.
     */
    private List<TemplateCtrlBean> getCtrlData(String subid) {
        List<TemplateCtrlBean> tempData = new ArrayList<>();
        if (getTemplateCtrlData() != null) {
            for (TemplateCtrlBean templateCtrlBean : getTemplateCtrlData()) {
                if (TextUtils.equals(subid, templateCtrlBean.getSubid())) {
                    tempData.add(templateCtrlBean);
                }
            }
        }
        return tempData;
    }

    /**
     * Builds one child item per control entry, in the same order; contentFileName is the exam file
     * name passed into getSectionItemBean.
     */
    private ChildPaperBean getChildPaperBean(List<TemplateCtrlBean> ctrlData, String examId, String examRealId,
                                             String contentFileName, String category, boolean isMainItem) {
        ChildPaperBean childPaperBean = new ChildPaperBean();
        List<ChildPaperItemBean> childPaperItemData = new ArrayList<>();
        for (TemplateCtrlBean ctrlBean : ctrlData) {
            ChildPaperItemBean childPaperItemBean = new ChildPaperItemBean();
            childPaperItemBean.setmType(ctrlBean.getFiletype());
            String fileName = ctrlBean.getFilename();
            // Every occurrence of examId in the file name is replaced by the real id, so
            // "E1_a.mp3" with "E1" and "R9" becomes "R9_a.mp3"; skipped when strEmpty flags either
            // string.
            if (!strEmpty(fileName)) {
                if (!strEmpty(examId)) {
                    fileName = fileName.replace(examId, examRealId);
                }
            }
            childPaperItemBean.setmFileName(fileName);
            childPaperItemBean.setmFileParams(ctrlBean.getFileparams());
            childPaperItemBean.setmPlayTime(StringUtils.parseInt(ctrlBean.getPlaytime()));
            childPaperItemBean.setmPlayParams(ctrlBean.getPlayparams());
            childPaperItemBean.setmPlayHint(ctrlBean.getPlayhint());
            childPaperItemBean.setmSynChro(ctrlBean.getSynchro());
            childPaperItemBean.setNewStruct(true);
            // A templet dirtype points the item at the template file name, and any other value
            // points it at the content file name.
            childPaperItemBean.setBaseDirName(getChildBaseDirFileName(ctrlBean.getDirtype(), contentFileName));
            childPaperItemBean.setCategory(category);
            childPaperItemBean.setMainItem(isMainItem);
            // The plain examId is passed here because contentInfoMap is keyed by it.
            childPaperItemBean.setChildHtmlBean(getChildHtmlBean(ctrlBean.getModelMobile(), examId,
                    getTemplateFileName(), contentFileName));
            childPaperItemData.add(childPaperItemBean);
        }
        childPaperBean.setmFlowWorkBeanList(childPaperItemData);
        return childPaperBean;
    }


    private ChildPaperItemBean.ChildHtmlBean getChildHtmlBean(TemplateCtrlBean.ModelMobileBean modelMobileBean,
                                                              String examId, String templateName, String contentName) {
        ChildPaperItemBean.ChildHtmlBean htmlBean = null;
        // getJsparam never returns null, so a missing model or an empty param list are the only
        // cases that give no html bean.
        if (modelMobileBean != null && modelMobileBean.getJsparam().size() > 0) {
            htmlBean = new ChildPaperItemBean.ChildHtmlBean();
            htmlBean.setHtmlmodel(modelMobileBean.getHtmlmodel());
            List<ChildPaperItemBean.ChildHtmlParam> childHtmlParamData = new ArrayList<>();
            for (TemplateCtrlBean.JsparamBeanX jsparamBeanX : modelMobileBean.getJsparam()) {
                ChildPaperItemBean.ChildHtmlParam childHtmlParam = new ChildPaperItemBean.ChildHtmlParam();
                setValueStr(childHtmlParam, jsparamBeanX, examId, templateName, contentName);
                childHtmlParamData.add(childHtmlParam);
            }
            htmlBean.setJsparam(childHtmlParamData);
        }
        return htmlBean;
    }

    private String getChildBaseDirFileName(String dirtype, String contentFileName) {
        return isTempletStr(dirtype) ? getTemplateFileName() : contentFileName;
    }

    /**
     * Searches template or content info by codeId, and the first match supplies value, code type
     * and source file name. With no match all three stay empty strings, while classname is still
     * copied.
     */
    private void setValueStr(ChildPaperItemBean.ChildHtmlParam childHtmlParam,
                             TemplateCtrlBean.JsparamBeanX jsparamBeanX,
                             String examId, String templateName, String contentName) {
        String value = "";
        String fileName = "";
        String codeType = "";
        if (isTempletStr(jsparamBeanX.getSource())) {
            for (TemplateInfoBean infoBean : getTemplateInfoData()) {
                    if (TextUtils.equals(infoBean.getCodeId(), jsparamBeanX.getCodeId())) {
                        value = infoBean.getCodeValue();
                        codeType = infoBean.getCodeType();
                        fileName = templateName;
                        break;
                    }

            }
        } else {
            // Content params use the entries for examId; a missing map or key counts as no match.
            if (getContentInfoMap() != null && getContentInfoMap().get(examId) != null) {
                for (TemplateInfoBean infoBean : getContentInfoMap().get(examId)) {
                        if (TextUtils.equals(infoBean.getCodeId(), jsparamBeanX.getCodeId())) {
                            value = infoBean.getCodeValue();
                            codeType = infoBean.getCodeType();
                            fileName = contentName;
                            break;
                        }

                }
            }
        }
        childHtmlParam.setClassname(jsparamBeanX.getClassname());
        childHtmlParam.setValue(value);
        childHtmlParam.setCodeType(codeType);
        childHtmlParam.setFileName(fileName);
    }

    /**
     * Case-insensitive, null-tolerant check for "templet", shared by dirtype and param source.
     */
    private boolean isTempletStr(String str) {
        return str != null && "templet".equals(str.toLowerCase());
    }

    private boolean strEmpty(String str) {
        return StringUtils.strEmpty(str);
    }
}
