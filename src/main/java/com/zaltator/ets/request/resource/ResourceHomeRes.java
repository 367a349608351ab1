/*
 * Holds the home-screen response and turns it into display models. The JSON fills three lists:
 * banner advertisements, set modules that each carry items, and recommended top-level columns. The
 * public getters turn those lists into LearnModuleBean lists, or single beans, for the different
 * learning sections. Every list getter swaps a missing list for a stored empty one, so callers
 * never loop over null. setCompleteCount writes completion counts into the set items in place, and
 * the getters that copy item completion read those values afterwards.
 */
package com.zaltator.ets.request.resource;

import com.zaltator.ets.R;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.HomeAdvertisementBean;
import com.zaltator.ets.model.bean.HomeRecommendColumnBean;
import com.zaltator.ets.model.bean.HomeSetBean;
import com.zaltator.ets.model.bean.LearnModuleBean;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceHomeRes extends BaseRespone implements Serializable {


    private List<HomeAdvertisementBean> advertisement;  //首页图片轮训数据
    private List<HomeSetBean> set; //每个模块的套题数据
    @SerializedName("recommend_column")
    private List<HomeRecommendColumnBean> recommendColumn; //推荐的一级栏目

    /**
     * Private lazy getter. A missing advertisement key gives a stored empty list rather than null.
     * Outside code reaches the list only through getBannerData.
     */
    private List<HomeAdvertisementBean> getAdvertisement() {
        if (advertisement == null) {
            advertisement = new ArrayList<>();
        }
        return advertisement;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes entries changes what
     * every later module getter sees.
     */
    public List<HomeSetBean> getSet() {
        if (set == null) {
            set = new ArrayList<>();
        }
        return set;
    }

    public void setSet(List<HomeSetBean> set) {
        this.set = set;
    }

    /**
     * Private lazy getter shared by getRecommendData and the three single-module lookups. A
     * missing recommend_column key becomes an empty list, so those lookups return an empty result
     * or null.
     */
    private List<HomeRecommendColumnBean> getRecommendColumn() {
        if (recommendColumn == null) {
            recommendColumn = new ArrayList<>();
        }
        return recommendColumn;
    }

    public List<HomeAdvertisementBean> getBannerData() {
        return getAdvertisement();
    }

    /**
     * Builds one bean for each recommended column that EtsUtils.isTabLearnModule maps to a
     * positive resource id, and drops the others. The column id serves as both module type and
     * column id, and the column name fills both name fields. Response order is kept.
     */
    public ArrayList<LearnModuleBean> getRecommendData() {
        ArrayList<LearnModuleBean> mLearnModule = new ArrayList<>();
        for (HomeRecommendColumnBean homeRecommendColumnBean : getRecommendColumn()) {
            int resId = EtsUtils.isTabLearnModule(homeRecommendColumnBean.getId());
            if (resId > 0) {
                LearnModuleBean learnModuleBean = new LearnModuleBean();
                learnModuleBean.setModule_name(homeRecommendColumnBean.getName());
                learnModuleBean.setModule_type(homeRecommendColumnBean.getId());
                learnModuleBean.setColumn_name(homeRecommendColumnBean.getName());
                learnModuleBean.setColumn_id(homeRecommendColumnBean.getId());
                learnModuleBean.setmIconId(resId);
                mLearnModule.add(learnModuleBean);
            }
        }
        return mLearnModule;
    }

    /**
     * Only the first set module that passes isModuleLsSpecial is used, because the break runs once
     * its items are copied. With matching modules X (3 items) and Y (2 items), the result has 3
     * beans, all from X. Completion is copied from the items, so setCompleteCount has to run first
     * for current counts.
     */
    public ArrayList<LearnModuleBean> getLsModule() {
        ArrayList<LearnModuleBean> mLearnModuleData = new ArrayList<>();
        for (HomeSetBean homeSetBean : getSet()) {
            if (StringUtils.isModuleLsSpecial(homeSetBean.getModule_id())) {
                for (HomeSetBean.HomeSetItem homeSetItem : homeSetBean.getList()) {
                    LearnModuleBean learnModuleBean = new LearnModuleBean();
                    learnModuleBean.setModule_name(homeSetBean.getName());
                    learnModuleBean.setModule_type(StringUtils.getSpecialType());
                    learnModuleBean.setColumn_name(homeSetItem.getName());
                    learnModuleBean.setColumn_id(homeSetItem.getId());
                    learnModuleBean.setmIconId(R.mipmap.ic_learn_module_ls_special);
                    learnModuleBean.setTotal_set_count(homeSetItem.getTotal_set_count());
                    learnModuleBean.setComplete(homeSetItem.getComplete());
                    mLearnModuleData.add(learnModuleBean);
                }
                break;
            }

        }
        return mLearnModuleData;
    }

    /**
     * Returns at most one bean. The labelled break leaves both loops at the first composition item
     * found in any module that passes isModulePpSpecial. If no such item exists, the list is
     * empty.
     */
    public ArrayList<LearnModuleBean> getRwModule() {
        ArrayList<LearnModuleBean> mLeanrModuleData = new ArrayList<>();

        // 取第一个含写作栏目的套题模块中的写作栏目
        setLoop:
        for (HomeSetBean homeSetBean : getSet()) {
            if (StringUtils.isModulePpSpecial(homeSetBean.getModule_id())) {
                for (HomeSetBean.HomeSetItem homeSetItem : homeSetBean.getList()) {
                    if (StringUtils.isComposition(homeSetItem.getId())) {
                        LearnModuleBean learnModuleBean = new LearnModuleBean();
                        learnModuleBean.setModule_name(homeSetBean.getName());
                        learnModuleBean.setModule_type(homeSetItem.getId());
                        learnModuleBean.setColumn_name(homeSetItem.getName());
                        learnModuleBean.setColumn_id(homeSetItem.getId());
                        learnModuleBean.setmIconId(R.mipmap.ic_learn_module_rw);
                        learnModuleBean.setTotal_set_count(homeSetItem.getTotal_set_count());
                        learnModuleBean.setComplete(homeSetItem.getComplete());
                        mLeanrModuleData.add(learnModuleBean);
                        break setLoop;
                    }
                }
            }
        }

        return mLeanrModuleData;
    }

    /**
     * Unlike getLsModule there is no break, so items from every module that passes isModuleHear
     * are gathered in order. Matching modules with 2 and 3 items give 5 beans.
     */
    public ArrayList<LearnModuleBean> getHsModule() {
        ArrayList<LearnModuleBean> mLeanrModuleData = new ArrayList<>();
        for (HomeSetBean homeSetBean : getSet()) {
            if (StringUtils.isModuleHear(homeSetBean.getModule_id())) {
                for (HomeSetBean.HomeSetItem homeSetItem : homeSetBean.getList()) {
                    LearnModuleBean learnModuleBean = new LearnModuleBean();
                    learnModuleBean.setModule_name(homeSetBean.getName());
                    learnModuleBean.setModule_type(StringUtils.getHearSpecialType());
                    learnModuleBean.setColumn_name(homeSetItem.getName());
                    learnModuleBean.setColumn_id(homeSetItem.getId());
                    learnModuleBean.setmIconId(R.mipmap.ic_learn_module_hear_special);
                    learnModuleBean.setTotal_set_count(homeSetItem.getTotal_set_count());
                    learnModuleBean.setComplete(homeSetItem.getComplete());
                    mLeanrModuleData.add(learnModuleBean);
                }
            }
        }

        return mLeanrModuleData;
    }

    /**
     * Returns the first recommended column that passes isParcticeExam, or null when none does, so
     * callers must check for null. No icon is set here, unlike getRecommendData.
     */
    public LearnModuleBean getPracticeExamModule() {
        LearnModuleBean learnModuleBean = null;
        for (HomeRecommendColumnBean homeRecommendColumnBean : getRecommendColumn()) {
            if (StringUtils.isParcticeExam(homeRecommendColumnBean.getId())) {
                learnModuleBean = new LearnModuleBean();
                learnModuleBean.setModule_name(homeRecommendColumnBean.getName());
                learnModuleBean.setModule_type(homeRecommendColumnBean.getId());
                learnModuleBean.setColumn_name(homeRecommendColumnBean.getName());
                learnModuleBean.setColumn_id(homeRecommendColumnBean.getId());
                break;
            }
        }
        return learnModuleBean;
    }

    /**
     * Same first-match-or-null scan as getPracticeExamModule, using StringUtils.isHearSimulation.
     */
    public LearnModuleBean getHearSimulationModule() {
        LearnModuleBean learnModuleBean = null;
        for (HomeRecommendColumnBean homeRecommendColumnBean : getRecommendColumn()) {
            if (StringUtils.isHearSimulation(homeRecommendColumnBean.getId())) {
                learnModuleBean = new LearnModuleBean();
                learnModuleBean.setModule_name(homeRecommendColumnBean.getName());
                learnModuleBean.setModule_type(homeRecommendColumnBean.getId());
                learnModuleBean.setColumn_name(homeRecommendColumnBean.getName());
                learnModuleBean.setColumn_id(homeRecommendColumnBean.getId());
                break;
            }
        }
        return learnModuleBean;
    }

    /**
     * Same first-match-or-null scan, using StringUtils.isRwSimulation.
     */
    public LearnModuleBean getSimulationModule() {
        LearnModuleBean learnModuleBean = null;
        for (HomeRecommendColumnBean homeRecommendColumnBean : getRecommendColumn()) {
            if (StringUtils.isRwSimulation(homeRecommendColumnBean.getId())) {
                learnModuleBean = new LearnModuleBean();
                learnModuleBean.setModule_name(homeRecommendColumnBean.getName());
                learnModuleBean.setModule_type(homeRecommendColumnBean.getId());
                learnModuleBean.setColumn_name(homeRecommendColumnBean.getName());
                learnModuleBean.setColumn_id(homeRecommendColumnBean.getId());
                break;
            }
        }
        return learnModuleBean;
    }


    /**
     * Flattens the item ids of every set module in module order and then item order. Duplicates
     * are kept, and there are no sets the list is empty.
     */
    public List<String> getFirstColumData() {
        List<String> firstColumnData = new ArrayList<>();
        for (HomeSetBean homeSetBean : getSet()) {
            for (HomeSetBean.HomeSetItem homeSetItem : homeSetBean.getList()) {
                firstColumnData.add(homeSetItem.getId());
            }
        }
        return firstColumnData;
    }

    /**
     * Overwrites the complete value of every item with the count SetScoreRes gives for that item's
     * id. A null score response leaves the items unchanged. The items are shared, so the module
     * getters called later copy the new counts.
     */
    public void setCompleteCount(SetScoreRes mSetScoreRes) {
        if (mSetScoreRes != null) {
            for (HomeSetBean homeSetBean : getSet()) {
                for (HomeSetBean.HomeSetItem homeSetItem : homeSetBean.getList()) {
                    int complete = mSetScoreRes.getCompleteByFirstId(homeSetItem.getId());
                    homeSetItem.setComplete(complete);
                }
            }
        }
    }


}
