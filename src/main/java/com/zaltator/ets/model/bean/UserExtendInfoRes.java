/*
 * Response wrapper in which the JSON key "koudai" maps to a nested bean holding an is_user flag
 * kept as a string.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.model.BaseRespone;
import com.google.gson.annotations.SerializedName;

public class UserExtendInfoRes extends BaseRespone {

    @SerializedName("koudai")
    private UserPocketBean pocket;

    public UserPocketBean getPocket() {
        return pocket;
    }

    public void setPocket(UserPocketBean pocket) {
        this.pocket = pocket;
    }

    /**
     * True only when the pocket object exists and is_user is exactly "1". A missing pocket, a null
     * flag or "0" gives false, and equals is called on the literal, so a null flag throws nothing.
     */
    public boolean isOpenPocketCourse() {
        return getPocket() != null && "1".equals(getPocket().getIsUser());
    }

    public static class UserPocketBean {
        @SerializedName("is_user")
        private String isUser;

        public String getIsUser() {
            return isUser;
        }

        public void setIsUser(String isUser) {
            this.isUser = isUser;
        }
    }
}
