/*
 * Holds the data for the course home screen: banners, course phases with their grades, and display
 * flags. getGradeInfoList flattens the grades of all phases into one new list, in phase order, and
 * can optionally drop grades whose code is "00". customPosition and homePosition are public ints
 * that callers read and write directly.
 */
package com.iflytek.elpmobile.pocket.ui.model;

import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseUserIndex implements Serializable {
    private List<Banner> banners;
    private List<PhaseInfo> coursePhases;
    private boolean isShowPhoto = false;
    private boolean isShowGrowUp = false;

    public boolean isShowGrowUp() {
        return isShowGrowUp;
    }

    public void setShowGrowUp(boolean showGrowUp) {
        isShowGrowUp = showGrowUp;
    }

    public boolean isShowPhoto() {
        return isShowPhoto;
    }

    public void setShowPhoto(boolean showPhoto) {
        isShowPhoto = showPhoto;
    }

    public boolean isCustomSchool() {
        return isCustomSchool;
    }

    public void setCustomSchool(boolean customSchool) {
        isCustomSchool = customSchool;
    }

    private boolean isCustomSchool;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<PhaseInfo> getCoursePhases() {
        return coursePhases;
    }

    public void setCoursePhases(List<PhaseInfo> coursePhases) {
        this.coursePhases = coursePhases;
    }

    public List<GradeInfo> getGradeInfoList(boolean isContainTemp) {
        // All paths return this fresh ArrayList, so callers can change the result without touching
        // the phases.
        List<GradeInfo> gradeInfoList = new ArrayList<>();
        // A null coursePhases gives an empty list, never null.
        if(coursePhases != null) {
            for(PhaseInfo phaseInfo: coursePhases) {
                // A phase whose grade list ListUtils2 reports as empty adds nothing. Example:
                // phases [00, A] and [B] give [A, B] when the flag is true and [00, A, B] when it
                // is false.
                if(!ListUtils2.isEmpty(phaseInfo.getCourseGrades())) {
                    if(isContainTemp) {
                        // grades with code "00" are skipped in this mode
                        for(GradeInfo gradeInfo: phaseInfo.getCourseGrades()) {
                            if(!TextUtils.equals("00", gradeInfo.getCode())) {
                                gradeInfoList.add(gradeInfo);
                            }
                        }
                    }else {
                        gradeInfoList.addAll(phaseInfo.getCourseGrades());
                    }
                }
            }
        }
        return gradeInfoList;
    }

    public int customPosition = 0;
    public int homePosition = 0;

}
