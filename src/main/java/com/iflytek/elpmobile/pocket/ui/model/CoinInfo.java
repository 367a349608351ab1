package com.iflytek.elpmobile.pocket.ui.model;

/**
 * A record of coins earned or spent (course/user/getMyCoin): what for, how many and when.
 */
public class CoinInfo {

    private String name;
    private int score;
    private String createTime;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public String getCreateTime() {
        return createTime;
    }
}
