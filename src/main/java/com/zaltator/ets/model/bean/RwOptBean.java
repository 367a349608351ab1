/*
 * Collects the result of one text-input action. It records which panel to open (main or sub),
 * whether to commit the answer, and whether an input takes focus. It also carries the main index,
 * an order string and whether to show the sub panel. The multi-argument setters each switch one
 * flag to true and fill the shared fields in the same call. None of them clears the other flags,
 * so several can be true at once.
 */
package com.zaltator.ets.model.bean;

public class RwOptBean {
    private boolean mainPanel = false;
    private boolean subPanel = false;
    private boolean commitAnswer = false;
    private boolean rwFocus = false;
    private int mainIndex = 0;
    /**
     * Shared by both panel setters and setRwFocusOrder, so the latest of these calls decides its
     * value. It starts as the empty string.
     */
    private String order = "";
    private boolean showSub = false;


    public boolean isMainPanel() {
        return mainPanel;
    }

    public void setMainPanel(boolean mainPanel) {
        this.mainPanel = mainPanel;
    }

    public boolean isSubPanel() {
        return subPanel;
    }

    public void setSubPanel(boolean subPanel) {
        this.subPanel = subPanel;
    }

    public boolean isCommitAnswer() {
        return commitAnswer;
    }

    public void setCommitAnswer(boolean commitAnswer) {
        this.commitAnswer = commitAnswer;
    }

    public boolean isRwFocus() {
        return rwFocus;
    }

    public void setRwFocus(boolean rwFocus) {
        this.rwFocus = rwFocus;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isShowSub() {
        return showSub;
    }

    public void setShowSub(boolean showSub) {
        this.showSub = showSub;
    }

    /**
     * Sets mainPanel only; subPanel and the other flags keep what they held.
     */
    public void setMainPanel(int mainIndex, String order, boolean isShowSub) {
        this.mainPanel = true;
        this.mainIndex = mainIndex;
        this.order = order;
        this.showSub = isShowSub;
    }

    /**
     * Sets subPanel only; mainIndex, order and showSub are overwritten just as in setMainPanel.
     */
    public void setSubPanel(int mainIndex, String order, boolean isShowSub) {
        this.subPanel = true;
        this.mainIndex = mainIndex;
        this.order = order;
        this.showSub = isShowSub;
    }

    public void setCommitAnswer() {
        this.commitAnswer = true;
    }

    /**
     * Leaves mainIndex and showSub as they were and replaces only order.
     */
    public void setRwFocusOrder(String order) {
        this.rwFocus = true;
        this.order = order;
    }

    @Override
    public String toString() {
        return "RwRestultBean{" +
                "mainPanel=" + mainPanel +
                ", subPanel=" + subPanel +
                ", commitAnswer=" + commitAnswer +
                ", rwFocus=" + rwFocus +
                ", mainIndex=" + mainIndex +
                ", order='" + order + '\'' +
                ", showSub=" + showSub +
                '}';
    }
}
