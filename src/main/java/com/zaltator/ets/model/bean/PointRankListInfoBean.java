package com.zaltator.ets.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of a homework's ranking from the point service (point-service/homework/rank/list):
 * {"code":0,"msg":"","data":[{"portrait_cache" (avatar URL)}...]}; code 0 = success.
 */
public class PointRankListInfoBean {

    private int code;
    private String msg;
    private List<RankItem> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RankItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static class RankItem {

        private String portrait_cache;

        public String getPortrait_cache() {
            return portrait_cache;
        }
    }
}
