package com.iflytek.elpmobile.pocket.ui.model;

import java.util.List;

/**
 * The user's coins (course/user/getMyCoinHome): the balance, the tasks that earn coins, the rule
 * and mall pages.
 */
public class MyCoinInfo {

    private int score;
    private List<CoinTask> list;
    private String coinRuleUrl;
    private String coinMallUrl;
    private boolean dispCoinRule;

    public int getScore() {
        return score;
    }

    public List<CoinTask> getList() {
        return list;
    }

    public String getCoinRuleUrl() {
        return coinRuleUrl;
    }

    public String getCoinMallUrl() {
        return coinMallUrl;
    }

    public boolean isDispCoinRule() {
        return dispCoinRule;
    }
}
