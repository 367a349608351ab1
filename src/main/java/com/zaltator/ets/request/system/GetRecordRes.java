/*
 * Parses the stored-record answer into nested objects. Every getter down to RecordItem returns an
 * object, creating and keeping an empty one where the JSON had none. A caller can therefore write
 * getRecord().getPolicyAuth().getTime() and only has to check the final time for null.
 */
package com.zaltator.ets.request.system;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * {"record":{"policy_view_text":{"time":"..."},"policy_auth":{"time":"..."}}}. A record that was
 * never set comes back empty, so the getters give an empty item (time null) for it.
 */
public class GetRecordRes extends BaseRespone {

    private Record record;

    public Record getRecord() {
        if (record == null) {
            record = new Record();
        }
        return record;
    }

    public static class Record implements Serializable {
        /**
         * SerializedName maps the snake_case JSON keys onto these camelCase fields.
         */
        @SerializedName("policy_view_text")
        private RecordItem policyViewText;
        @SerializedName("policy_auth")
        private RecordItem policyAuth;

        public RecordItem getPolicyViewText() {
            if (policyViewText == null) {
                policyViewText = new RecordItem();
            }
            return policyViewText;
        }

        public RecordItem getPolicyAuth() {
            if (policyAuth == null) {
                policyAuth = new RecordItem();
            }
            return policyAuth;
        }
    }

    public static class RecordItem implements Serializable {
        /**
         * time stays the server's text; null here means the record was never set.
         */
        private String time;

        public String getTime() {
            return time;
        }
    }
}
