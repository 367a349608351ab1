/*
 * Response for a set list. It holds three pairs of set data and score lists (general, composition
 * and read-write), plus a resource base URL and a service area. Score lookups match each pair on
 * its own id field. checkLinkUpdate compares the general sets with an earlier copy to find local
 * unzip paths whose download link has changed. getCourseColumnBean picks one of the three set
 * lists by column id and collects its column names.
 */
package com.zaltator.ets.request.resource;

import android.text.TextUtils;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.CourseColumnBean;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetListRes extends BaseRespone implements Serializable {

    private List<SetMockBean> data; //套题数据
    private List<SetScoreBean> score; //套题成绩数据

    @SerializedName("composition_data")
    private List<SetMockBean> compositionData; //写作套题数据
    @SerializedName("composition_score")
    private List<SetScoreBean> compositionScore; //写作套题成绩

    @SerializedName("rw_data")
    private List<SetMockBean> rwData; //读写数据
    @SerializedName("rw_score")
    private List<SetScoreBean> rwScore; //读写成绩数据

    @SerializedName("base_url")
    private String baseUrl; // 资源根目录

    @SerializedName("engine_area")
    private String engineArea; // 服务节点

    /**
     * A missing value is stored as "" so callers can use the result without a null check.
     * getBaseUrl below works the same way.
     */
    public String getEngineArea() {
        if (engineArea == null) {
            engineArea = "";
        }
        return engineArea;
    }

    public String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = "";
        }
        return baseUrl;
    }

    public List<SetMockBean> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<SetMockBean> data) {
        this.data = data;
    }

    public List<SetScoreBean> getScore() {
        if (score == null) {
            score = new ArrayList<>();
        }
        return score;
    }

    public void setScore(List<SetScoreBean> score) {
        this.score = score;
    }

    public List<SetMockBean> getCompositionData() {
        if (compositionData == null) {
            compositionData = new ArrayList<>();
        }
        return compositionData;
    }

    private List<SetScoreBean> getCompositionScore() {
        if (compositionScore == null) {
            compositionScore = new ArrayList<>();
        }
        return compositionScore;
    }

    public List<SetMockBean> getRwData() {
        if (rwData == null) {
            rwData = new ArrayList<>();
        }
        return rwData;
    }

    private List<SetScoreBean> getRwScore() {
        if (rwScore == null) {
            rwScore = new ArrayList<>();
        }
        return rwScore;
    }

    /**
     * Linear scan of the general scores matched on set_id. The first match wins and null means no
     * score.
     */
    public SetScoreBean getDataScoreBean(String setId) {
        for (SetScoreBean setScoreBean : getScore()) {
            if (StringUtils.equals2Str(setId, setScoreBean.getSet_id())) {
                return setScoreBean;
            }
        }
        return null;
    }

    /**
     * Same scan over the composition scores, matched on composition_id instead of set_id.
     */
    public SetScoreBean getCompositionDataScoreBean(String compositionId) {
        for (SetScoreBean setScoreBean : getCompositionScore()) {
            if (StringUtils.equals2Str(compositionId, setScoreBean.getComposition_id())) {
                return setScoreBean;
            }
        }
        return null;
    }

    /**
     * Same scan over the read-write scores, matched on exam_id.
     */
    public SetScoreBean getRwDataScoreBean(String examId) {
        for (SetScoreBean setScoreBean : getRwScore()) {
            if (StringUtils.equals2Str(examId, setScoreBean.getExam_id())) {
                return setScoreBean;
            }
        }
        return null;
    }

    /**
     * Calls setLock(1) on every set in all three data lists. The score lists are not touched.
     */
    public void setLock() {

        for (SetMockBean setMockBean : getData()) {
            setMockBean.setLock(1);
        }

        for (SetMockBean setMockBeanc:getCompositionData()) {
            setMockBeanc.setLock(1);
        }

        for (SetMockBean setMockBeanr:getRwData()) {
            setMockBeanr.setLock(1);
        }

    }

    /**
     * Only the general data list is compared. For each pair of sets with the same id whose old
     * link is non-empty and differs from the new one, the unzip path of the old link is added. If
     * set "a" changes from link L1 to L2, the path for L1 is returned. A null or empty earlier
     * response gives an empty list.
     */
    public List<String> checkLinkUpdate(SetListRes lastSetListRes) {
        List<String> mPathData = new ArrayList<>();
        if (lastSetListRes != null && lastSetListRes.getData().size() > 0) {
            for (SetMockBean setMockBeanNet : getData()) {
                for (SetMockBean setMockBeanLast : lastSetListRes.getData()) {
                    if (TextUtils.equals(setMockBeanNet.getId(), setMockBeanLast.getId()) && !StringUtils.strEmpty(setMockBeanLast.getLink()) && !TextUtils.equals(setMockBeanNet.getLink(), setMockBeanLast.getLink())) {
                        mPathData.add(EtsUtils.getUnZipFIlePathByUrl(setMockBeanLast.getLink()));
                    }
                }
            }
        }
        return mPathData;
    }

    /**
     * Same comparison against the sets held in a CourseColumnBean. A null bean gives an empty
     * list.
     */
    public List<String> checkLinkUpdate(CourseColumnBean courseColumnBean) {
        List<String> mPathData = new ArrayList<>();
        if (courseColumnBean != null) {
            for (SetMockBean setMockBeanNet : getData()) {
                for (SetMockBean setMockBeanLast : courseColumnBean.getSetMockData()) {
                    if (TextUtils.equals(setMockBeanNet.getId(), setMockBeanLast.getId()) && !StringUtils.strEmpty(setMockBeanLast.getLink()) && !TextUtils.equals(setMockBeanNet.getLink(), setMockBeanLast.getLink())) {
                        mPathData.add(EtsUtils.getUnZipFIlePathByUrl(setMockBeanLast.getLink()));
                    }
                }
            }
        }
        return mPathData;
    }

    /**
     * The tests run in order and the first one that matches picks the list. Sprint-style ids use
     * the general data and get a single column name: the current date string. Other recognised ids
     * collect their distinct column names. An unrecognised id leaves the returned bean without
     * sets or names.
     */
    public CourseColumnBean getCourseColumnBean(String id) {
        CourseColumnBean courseColumnBean = new CourseColumnBean();
        List<String> columnNameData = new ArrayList<>();
        List<SetMockBean> mockBeans = null;
        boolean seciall = false;
        if (StringUtils.isLsSpecial(id) || StringUtils.isPhonogramStudy(id) || StringUtils.getHearSpecialType().equals(id)) { //冲刺学习
            mockBeans = getData();
            seciall = true;
        } else if (StringUtils.isComposition(id)) {
            mockBeans = getCompositionData();
        } else if (StringUtils.isRwSimulation(id) || StringUtils.isReadWrite(id)) { //读写 写作
            mockBeans = getRwData();
        } else if (StringUtils.isSyncPractice(id) || StringUtils.isBookRepeat(id) ||
                StringUtils.isBookSync(id) || StringUtils.isLsSimulation(id) || StringUtils.isHearSimulation(id)) {
            mockBeans = getData();
        }
        if (mockBeans != null) {
            if (seciall) { //冲刺特殊处理
                columnNameData.add(DateUtils.getCurFormatDateStr(false));
            } else {
                // Keeps each non-empty column name once, in the order it first appears. Columns
                // "A", "B", "A" and "" give ["A", "B"].
                for (SetMockBean mSetMockBean : mockBeans) {
                    if (!isContainColumnName(columnNameData, mSetMockBean.getColumn())) {
                        columnNameData.add(mSetMockBean.getColumn());
                    }
                }
            }

        }
        if (mockBeans != null) {
            courseColumnBean.setSetMockData(mockBeans);
            courseColumnBean.setColumnNameData(columnNameData);
        }
        return courseColumnBean;
    }

    /**
     * Returns true for an empty column name so that the caller skips it. Comparisons use
     * StringUtils.equals2Str.
     */
    private boolean isContainColumnName(List<String> columnNameData, String column) {
        boolean isContain = false;
        if (!StringUtils.strEmpty(column)) {
            for (String columnName : columnNameData) {
                if (StringUtils.equals2Str(columnName, column)) {
                    isContain = true;
                    break;
                }
            }
        } else {
            isContain = true;
        }
        return isContain;
    }
}
