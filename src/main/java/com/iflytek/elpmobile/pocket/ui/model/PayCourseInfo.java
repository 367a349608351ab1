package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course in an order being paid (course/user/toPayPage "toPayCourses"). discountPrice is yuan,
 * reducePrice fen; densityType / pDensityType 2 mark a dense course or package. couponList and
 * usedCoupon are filled on the pay page.
 */
public class PayCourseInfo implements Serializable {
    private String courseId;
    private String courseName;
    private float discountPrice;
    private int reducePrice;
    private int densityType;
    private int pDensityType;
    private ArrayList<CouponInfo> couponList;
    private CouponInfo usedCoupon;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public int getReducePrice() {
        return reducePrice;
    }

    public int getDensityType() {
        return densityType;
    }

    public int getPDensityType() {
        return pDensityType;
    }

    public ArrayList<CouponInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponInfo> couponList) {
        this.couponList = couponList;
    }

    public CouponInfo getUsedCoupon() {
        return usedCoupon;
    }

    public void setUsedCoupon(CouponInfo usedCoupon) {
        this.usedCoupon = usedCoupon;
    }
}
