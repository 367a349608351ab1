/*
 * Gson-mapped control entry for one element of a paper template: the sub-question it belongs to,
 * its file, playback and sync settings, and optional mobile HTML whose JS params name code values
 * to fill in. PaperStructBean selects entries by subid and copies these fields into child paper
 * items.
 */
package com.zaltator.ets.model.mock;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版组卷解析  模板控制模块bean
 */
public class TemplateCtrlBean implements Serializable {
    private String order;//要素的执行顺序
    /**
     * Matched exactly against "<examId>_<questionOrder>", with order 0 for a paper's main item.
     */
    private String subid;//对应的从属子题号
    /**
     * Compared case-insensitively; null counts as the content folder.
     */
    private String dirtype;//文件夹名规则（templet:试卷模板文件夹，否则为内容文件夹）
    private String filetype;//要素类型
    /**
     * When copied into a child item, every occurrence of the exam id in this name is replaced by
     * the real exam id.
     */
    private String filename;//文件名
    private String fileparams;//要素参数
    /**
     * Kept as text and parsed to an int when copied.
     */
    private String playtime;//录音播放时间
    private String playparams;//录音参数
    private String playhint;//录音播放提示语
    private String synchro;//要素之间同步设置
    /**
     * Read from the JSON key "model_mobile"; when it is absent, no HTML bean is built for the
     * element.
     */
    @SerializedName("model_mobile")
    private ModelMobileBean modelMobile;//翻译后的要素html编码

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getDirtype() {
        return dirtype;
    }

    public void setDirtype(String dirtype) {
        this.dirtype = dirtype;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileparams() {
        return fileparams;
    }

    public void setFileparams(String fileparams) {
        this.fileparams = fileparams;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getPlayparams() {
        return playparams;
    }

    public void setPlayparams(String playparams) {
        this.playparams = playparams;
    }

    public String getPlayhint() {
        return playhint;
    }

    public void setPlayhint(String playhint) {
        this.playhint = playhint;
    }

    public String getSynchro() {
        return synchro;
    }

    public void setSynchro(String synchro) {
        this.synchro = synchro;
    }

    public ModelMobileBean getModelMobile() {
        return modelMobile;
    }

    public void setModelMobile(ModelMobileBean modelMobile) {
        this.modelMobile = modelMobile;
    }

    public static class ModelMobileBean implements Serializable {
        private String htmlmodel;//翻译后的要素html编码
        private List<JsparamBeanX> jsparam;//要素的html中js参数

        public String getHtmlmodel() {
            return htmlmodel;
        }

        public void setHtmlmodel(String htmlmodel) {
            this.htmlmodel = htmlmodel;
        }

        /**
         * Replaces a null list with a stored empty one, so callers can size and iterate it without
         * null checks; additions go into the field's list.
         */
        public List<JsparamBeanX> getJsparam() {
            if (jsparam == null) {
                jsparam = new ArrayList<>();
            }
            return jsparam;
        }

        public void setJsparam(List<JsparamBeanX> jsparam) {
            this.jsparam = jsparam;
        }
    }

    public static class JsparamBeanX implements Serializable {
        private String classname;//html标签class属性
        /**
         * Compared case-insensitively with "templet"; any other value, including null, is looked
         * up in the content info for the exam.
         */
        private String source;//模板（templet）数据或者（content）内容数据
        /**
         * Matched exactly against TemplateInfoBean code ids, and the first matching entry supplies
         * the value.
         */
        @SerializedName("code_id")
        private String codeId;//模板或内容中的模板项 对应的codeid

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getCodeId() {
            return codeId;
        }

        public void setCodeId(String codeId) {
            this.codeId = codeId;
        }
    }
}
