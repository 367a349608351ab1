package com.iflytek.elpmobile.pocket.ui.model;

/**
 * A task that earns coins: its name, what to do, the coins it gives and whether it is done.
 */
public class CoinTask {

    private String name;
    private String desc;
    private int score;
    private boolean finished;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getScore() {
        return score;
    }

    public boolean isFinished() {
        return finished;
    }
}
