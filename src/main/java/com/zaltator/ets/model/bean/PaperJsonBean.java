/*
 * Models a paper parsed into nested lists: TxBean entries, each holding StBean entries that carry
 * a string value. Each getter replaces a missing field with an empty list or empty string and
 * stores it, so callers can iterate without null checks.
 */
package com.zaltator.ets.model.bean;

import java.util.ArrayList;
import java.util.List;

public class PaperJsonBean {
    private List<TxBean> txlist;

    public List<TxBean> getTxlist() {
        if (txlist == null) {
            txlist = new ArrayList<>();
        }
        return txlist;
    }

    public static class TxBean {
        private List<StBean> stlist;

        public List<StBean> getStlist() {
            if (stlist == null) {
                stlist = new ArrayList<>();
            }
            return stlist;
        }
    }

    public static class StBean {
        private String value;

        public String getValue() {
            if (value == null) {
                value = "";
            }
            return value;
        }
    }
}
