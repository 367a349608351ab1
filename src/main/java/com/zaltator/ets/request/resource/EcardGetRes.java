package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * {"gift":{"resource_id","resource_name","account","password","expire_time"}}: the e-card given
 * to a new user; gift is absent when there is none.
 */
public class EcardGetRes extends BaseRespone {

    private Gift gift;

    public Gift getGift() {
        return gift;
    }

    public static class Gift implements Serializable {
        private String resource_id;
        private String resource_name;
        private String account;
        private String password;
        private String expire_time;
        // set by the app: the user chose a middle-school goal
        private boolean middle;

        public String getResource_id() {
            return resource_id;
        }

        public String getResource_name() {
            return resource_name;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public boolean isMiddle() {
            return middle;
        }

        public void setMiddle(boolean middle) {
            this.middle = middle;
        }
    }
}
