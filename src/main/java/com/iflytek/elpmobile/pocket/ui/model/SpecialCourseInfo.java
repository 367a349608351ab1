/*
 * Holds one course as a mostly read-only record: identity, subject and grade, three prices,
 * lessons and teachers, sale and run times, density, and purchase flags. Most fields have only
 * getters, so they keep the values read from the data. Setters exist only for the name, the two
 * yuan prices, the buy count, the teacher lists, the run times, the density, and the two flags
 * that the client sets itself.
 */
package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course as listed and sold. price and discountPrice are yuan; originDiscountPrice is the
 * selling price in fen. Times are ms; saleTime is when an off-sale course goes on sale.
 * densityType 2 marks a dense (short) course. highlight is the name with search hits in &lt;em&gt;.
 */
public class SpecialCourseInfo implements Serializable {
    private String id;
    private String name;
    private String highlight;
    private String subjectCode;
    private String subjectName;
    private String gradeCode;
    private String gradeName;
    private String teachingMaterial;
    /**
     * price and discountPrice are float yuan, while originDiscountPrice is int fen, so a selling
     * price of 99.90 yuan is 9990 fen. A float cannot hold 99.9 exactly, which is why
     * CourseCheckAdapter formats it to two decimals.
     */
    private float price;
    private float discountPrice;
    private int originDiscountPrice;
    private int buyCount;
    private int maxJoinCount;
    /**
     * lessionCount is a separate field, not lessions.size(); nothing here derives one from the
     * other, so the two can differ.
     */
    private int lessionCount;
    /**
     * The three lists start as null and stay null unless the data or a setter fills them, so
     * callers must check for null before looping.
     */
    private List<Lession> lessions;
    private List<LectureInfo> lectures;
    private List<LectureInfo> assistants;
    private String activityTag;
    private long saleTime;
    private long beginTime;
    private long endTime;
    private int densityType;
    private String densityName;
    private boolean isBuy;
    private boolean isLive;
    private boolean isInSale;
    /** Set locally: the course belongs to a union (package) purchase. */
    private boolean isUnionCourse;
    /** Set locally: built from a course folder of the catalog. */
    private boolean isCatalog;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getTeachingMaterial() {
        return teachingMaterial;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * This field has no setter, so after setDiscountPrice the yuan price and this fen value can
     * disagree; nothing here updates one from the other.
     */
    public int getOriginDiscountPrice() {
        return originDiscountPrice;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getMaxJoinCount() {
        return maxJoinCount;
    }

    public int getLessionCount() {
        return lessionCount;
    }

    public List<Lession> getLessions() {
        return lessions;
    }

    public List<LectureInfo> getLectures() {
        return lectures;
    }

    public void setLectures(List<LectureInfo> lectures) {
        this.lectures = lectures;
    }

    public List<LectureInfo> getAssistants() {
        return assistants;
    }

    public void setAssistants(List<LectureInfo> assistants) {
        this.assistants = assistants;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public long getSaleTime() {
        return saleTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDensityType() {
        return densityType;
    }

    public void setDensityType(int densityType) {
        this.densityType = densityType;
    }

    public String getDensityName() {
        return densityName;
    }

    public void setDensityName(String densityName) {
        this.densityName = densityName;
    }

    /**
     * isBuy, isLive and isInSale have no setters, so they keep the values read from the data.
     */
    public boolean isBuy() {
        return isBuy;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isInSale() {
        return isInSale;
    }

    public boolean isUnionCourse() {
        return isUnionCourse;
    }

    /**
     * This is a client-side flag; setting it changes no other field, price or list.
     */
    public void setUnionCourse(boolean unionCourse) {
        isUnionCourse = unionCourse;
    }

    public boolean isCatalog() {
        return isCatalog;
    }

    public void setCatalog(boolean catalog) {
        isCatalog = catalog;
    }
}
