/*
 * Holds one delivery address as a plain serializable record: each field has its own getter and
 * setter, and clone gives a copy that a caller can edit without touching the original. Region ids
 * and names are separate fields that nothing here keeps in step, so a caller that changes a
 * province, city or district id must also set the matching name.
 */
package com.iflytek.elpmobile.pocket.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery address: region (province, city, district ids and names), street address, receiver
 * and mobile. The server names the default flag "default", a Java keyword, hence defaultX.
 */
public class DeliveryInfo implements Serializable, Cloneable {
    private String id;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String address;
    private String mobile;
    private String receiver;
    /**
     * Without this mapping Gson would look for a key named defaultX, find none, and leave the flag
     * false for every address.
     */
    @SerializedName("default")
    private boolean defaultX;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    /** A field-by-field copy (all fields are immutable values). */
    @Override
    public Object clone() {
        // Object.clone copies each field and keeps the runtime class, so cloning a MyAddress gives
        // a MyAddress; since every field is a String or a boolean, calling a setter on the copy
        // never changes the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
