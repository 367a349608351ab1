/*
 * Login answer as Gson reads it. The token and the user's profile sit in the nested data object,
 * and ids and names come as separate string pairs for grade, school year, province and city.
 */
package com.zaltator.ets.request.loginregister;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * {"data":{"token","user_name","phone","avatar","grade_id","grade_name","school_year_id",
 * "school_year_name","province_id","province_name","city_id","city_name"}}
 */
public class UserLoginRes extends BaseRespone {

    private UserLoginData data;

    /**
     * Returns the field as parsed. Unlike the homework list beans there is no empty default, so
     * this is null when the answer has no data.
     */
    public UserLoginData getData() {
        return data;
    }

    /**
     * Static, so it is built without an outer instance. It is declared Serializable on its own,
     * apart from UserLoginRes.
     */
    public static class UserLoginData implements Serializable {
        /**
         * The session token that the other requests here send as "token".
         */
        private String token;
        private String user_name;
        private String phone;
        private String avatar;
        /**
         * Each id field is paired with a name field; both are kept as strings.
         */
        private String grade_id;
        private String grade_name;
        private String school_year_id;
        private String school_year_name;
        private String province_id;
        private String province_name;
        private String city_id;
        private String city_name;

        public String getToken() {
            return token;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        /** URL of the user's picture. */
        public String getAvatar() {
            return avatar;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getSchool_year_id() {
            return school_year_id;
        }

        public String getSchool_year_name() {
            return school_year_name;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }
    }
}
