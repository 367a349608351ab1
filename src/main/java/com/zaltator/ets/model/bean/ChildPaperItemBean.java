/*
 * One step of a paper's flow, with the position fields that locate it and the file paths derived
 * from them. Two layouts are handled. When newStruct is set, the HTML path comes from a template
 * name in childHtmlBean inside the common directory, and its parameters come as JSON from
 * getContentJsonStr. Otherwise the HTML sits under the unzipped paper's own directory. Paths start
 * from FileConstantUtils directories and baseDirName, so baseDirName, and childHtmlBean for
 * new-layout steps, must be set before any path is asked for.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class ChildPaperItemBean implements Serializable {

    private String type;
    private String filename;
    private String fileparams;
    private int playtime;
    private String playparams;
    private String playhint;
    private String synchro;

    public String mSectionItemId;
    /** Id of the paper the step belongs to (set when the .ctrl file is read). */
    public String mPaperId;
    /**
     * mSectionIndex, mSectionItemIndex and mChildPaperIndex are public, and setChildPaperIndex can
     * also set them together.
     */
    public int mSectionIndex;

    public int mSectionItemIndex;

    private String category;

    private boolean isMainItem;
    public int mChildPaperIndex;

    /**
     * Public flag that starts false; within this class only toString reads it.
     */
    public boolean mRecordBad = false;

    /**
     * Chooses the path scheme in getHtmlFilePath and decides whether getContentJsonStr builds
     * anything.
     */
    private boolean newStruct = false;
    private ChildHtmlBean childHtmlBean;
    private String baseDirName;

    public int getmSectionIndex() {
        return mSectionIndex;
    }

    public void setmSectionIndex(int mSectionIndex) {
        this.mSectionIndex = mSectionIndex;
    }

    public String getmType() {
        return type;
    }

    public void setmType(String mType) {
        this.type = mType;
    }

    public String getmFileName() {
        return filename;
    }

    public void setmFileName(String mFileName) {
        this.filename = mFileName;
    }

    public String getmFileParams() {
        return fileparams;
    }

    public void setmFileParams(String mFileParams) {
        this.fileparams = mFileParams;
    }

    public int getmPlayTime() {
        return playtime;
    }

    public void setmPlayTime(int mPlayTime) {
        this.playtime = mPlayTime;
    }

    public String getmPlayParams() {
        return playparams;
    }

    public void setmPlayParams(String mPlayParams) {
        this.playparams = mPlayParams;
    }

    public String getmPlayHint() {
        return playhint;
    }

    public void setmPlayHint(String mPlayHint) {
        this.playhint = mPlayHint;
    }

    public String getmSynChro() {
        return synchro;
    }

    public void setmSynChro(String mSynChro) {
        this.synchro = mSynChro;
    }

    public String getmSectionItemId() {
        return mSectionItemId;
    }

    public void setmSectionItemId(String mSectionItemId) {
        this.mSectionItemId = mSectionItemId;
    }

    public int getmSectionItemIndex() {
        return mSectionItemIndex;
    }

    public void setmSectionItemIndex(int mSectionItemIndex) {
        this.mSectionItemIndex = mSectionItemIndex;
    }

    public int getmChildPaperIndex() {
        return mChildPaperIndex;
    }

    public void setmChildPaperIndex(int mChildPaperIndex) {
        this.mChildPaperIndex = mChildPaperIndex;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isMainItem() {
        return isMainItem;
    }

    public void setMainItem(boolean mainItem) {
        isMainItem = mainItem;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    public ChildHtmlBean getChildHtmlBean() {
        return childHtmlBean;
    }

    public void setChildHtmlBean(ChildHtmlBean childHtmlBean) {
        this.childHtmlBean = childHtmlBean;
    }

    public String getBaseDirName() {
        return baseDirName;
    }

    public void setBaseDirName(String baseDirName) {
        this.baseDirName = baseDirName;
    }

    /**
     * Sets the three indices and the section item id in one call; mSectionItemId feeds the
     * old-layout HTML path.
     */
    public void setChildPaperIndex(int mSectionIndex, int mSectionItemIndex, int mChildPaperIndex, String mSectionItemId) {
        this.mSectionIndex = mSectionIndex;
        this.mSectionItemIndex = mSectionItemIndex;
        this.mChildPaperIndex = mChildPaperIndex;
        this.mSectionItemId = mSectionItemId;
    }

    /**
     * Joins the two strings directly with no separator between them, so the unzip directory string
     * must already end with one if one is needed; a null baseDirName yields a path ending in
     * "null".
     */
    public String getBasePath() {
        return FileConstantUtils.getCacheUnZipDir() + getBaseDirName();
    }

    /**
     * In the new layout the result is the common directory, a separator and the template name,
     * with ".html" added only when missing: "quiz" becomes "<common>/quiz.html" and "quiz.html" is
     * kept as it is. That branch needs childHtmlBean to be set, or it throws a
     * NullPointerException. The old layout builds basePath/sectionItemId/view/fileName.
     */
    public String getHtmlFilePath() {
        String htmlFile;
        if (isNewStruct()) {
            ChildHtmlBean tempBean = getChildHtmlBean();
            String baseDir = FileConstantUtils.getCommonDir();
            htmlFile = baseDir + File.separator + tempBean.getHtmlmodel();
            if (!htmlFile.endsWith(".html")) {
                htmlFile = htmlFile + ".html";
            }
        } else {
            htmlFile = getBasePath() + File.separator + getmSectionItemId() + File.separator + "view" + File.separator + getmFileName();
        }
        return htmlFile;
    }

    public String getContentJsonStr() {
        if (isNewStruct()) {
            ChildHtmlBean tempBean = getChildHtmlBean();
            // Returns "[]" outside the new layout, when childHtmlBean is null, or when it has no
            // parameters. The size check also makes sure the builder ends with a comma for the
            // step below to overwrite.
            if (tempBean != null && tempBean.getJsparam().size() > 0) {
                StringBuilder jsonArrayBuilder = new StringBuilder();
                jsonArrayBuilder.append("[");
                List<ChildHtmlParam> childHtmlParams = tempBean.getJsparam();

                for (ChildHtmlParam param : childHtmlParams) {
                    // Each parameter becomes an object with the keys classname and code_value,
                    // both passed through StringUtils.replaceSpecCharacter. Because getValue is
                    // used, image parameters contribute a resolved file path, not the raw value.
                    String tempJsonStr = "{\"classname\":\"" +
                            StringUtils.replaceSpecCharacter(param.getClassname()) +
                            "\",\"code_value\":\"" + StringUtils.replaceSpecCharacter(param.getValue()) +
                            "\"}";
                    jsonArrayBuilder.append(tempJsonStr).append(",");
                }

                // Overwrites the final comma with the closing bracket, so two parameters produce
                // [{...},{...}] with no comma left at the end.
                jsonArrayBuilder.setCharAt(jsonArrayBuilder.length() - 1, ']');
                return jsonArrayBuilder.toString();
            }
        }
        return "[]";
    }

    /**
     * Path of the step's file under the material folder of the unzipped paper, using the file name
     * unchanged.
     */
    public String getAudioFilePath() {
        String basePath = getBasePath();
        return basePath + File.separator + "material" + File.separator + getmFileName();
    }

    /**
     * Swaps the extension for ".mp4": "q1.mp3" gives "q1.mp4". If the name has no dot,
     * substring(0, -1) throws, the exception is caught and the original name is kept. A null file
     * name is caught the same way and leaves "null" at the end of the path.
     */
    public String getAudioFileMp4Path() {
        String mp4Name = "";
        try {
            mp4Name = getmFileName();
            int tempIndex = mp4Name.lastIndexOf(".");
            mp4Name = mp4Name.substring(0, tempIndex) + ".mp4";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String basePath = getBasePath();
        return basePath + File.separator + "material" + File.separator + mp4Name;
    }

    /**
     * Lists only the flow and position fields; category, mPaperId, isMainItem, newStruct,
     * childHtmlBean and baseDirName are left out.
     */
    @Override
    public String toString() {
        return "ChildPaperItemBean{" +
                "type='" + type + '\'' +
                ", filename='" + filename + '\'' +
                ", fileparams='" + fileparams + '\'' +
                ", playtime=" + playtime +
                ", playparams='" + playparams + '\'' +
                ", playhint='" + playhint + '\'' +
                ", synchro='" + synchro + '\'' +
                ", mSectionItemId='" + mSectionItemId + '\'' +
                ", mSectionIndex=" + mSectionIndex +
                ", mSectionItemIndex=" + mSectionItemIndex +
                ", mChildPaperIndex=" + mChildPaperIndex +
                ", mRecordBad=" + mRecordBad +
                '}';
    }

    /**
     * Template name and its parameter list, used by new-layout steps.
     */
    public static class ChildHtmlBean implements Serializable {
        private String htmlmodel;
        private List<ChildHtmlParam> jsparam;

        public String getHtmlmodel() {
            return htmlmodel;
        }

        public void setHtmlmodel(String htmlmodel) {
            this.htmlmodel = htmlmodel;
        }

        /**
         * Lazily creates and stores an empty list, so it never returns null and additions to the
         * result are kept.
         */
        public List<ChildHtmlParam> getJsparam() {
            if (jsparam == null) {
                jsparam = new ArrayList<>();
            }
            return jsparam;
        }

        public void setJsparam(List<ChildHtmlParam> jsparam) {
            this.jsparam = jsparam;
        }
    }

    /**
     * One template parameter; codeType decides whether value is a plain string or an image file
     * name resolved against a paper's material folder.
     */
    public static class ChildHtmlParam implements Serializable {
        private String classname;
        private String value;
        private String codeType;

        private String fileName;


        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        /**
         * A null value is turned into "" and stored. For codeType "image" in any letter case, the
         * result is the unzip directory, then fileName, then /material/, then value: fileName "p1"
         * and value "a.png" give "<unzip>p1/material/a.png". Any other type returns the value
         * itself.
         */
        public String getValue() {
            if (value == null) {
                value = "";
            }
            if (isImageCodeType()) {
                String basePath = FileConstantUtils.getCacheUnZipDir() + getFileName() + File.separator + "material";
                return basePath + File.separator + value;
            }
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        private String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        /**
         * Matches "image" without regard to case; a null codeType counts as not an image.
         */
        private boolean isImageCodeType() {
            return getCodeType() != null && "image".equals(getCodeType().toLowerCase());
        }
    }

}
