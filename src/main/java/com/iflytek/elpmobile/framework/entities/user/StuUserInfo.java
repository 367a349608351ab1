package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * A student's personal data ("userInfo" in the student JSON), with the school.
 */
public class StuUserInfo implements Serializable {

    private String id;
    private String name;
    private String code;
    private String avatar;
    private SchoolInfo school;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAvatar() {
        return avatar;
    }

    public SchoolInfo getSchool() {
        return school;
    }

    /**
     * Where the school is: province, city and district ids.
     */
    public static class SchoolInfo implements Serializable {

        private String provinceId;
        private String cityId;
        private String districtId;

        public String getProvinceId() {
            return provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getDistrictId() {
            return districtId;
        }
    }
}
