/*
 * Holds what the text-input screen should show: the sub panel, the system keyboard, a custom
 * keyboard and a sub index. Every flag starts false and the index starts at 0. Each setter changes
 * only its own field, so the two keyboard flags are set independently of each other.
 */
package com.zaltator.ets.model.bean;

public class RwShowBean {
    private boolean showSubPanel = false;
    private boolean showSystemKeyboard = false;
    private boolean showCoustomKeyboard = false;
    /**
     * Stored without range checks; 0 by default.
     */
    private int subIndex = 0;

    public boolean isShowSubPanel() {
        return showSubPanel;
    }

    public void setShowSubPanel(boolean showSubPanel) {
        this.showSubPanel = showSubPanel;
    }

    public boolean isShowSystemKeyboard() {
        return showSystemKeyboard;
    }

    public void setShowSystemKeyboard(boolean showSystemKeyboard) {
        this.showSystemKeyboard = showSystemKeyboard;
    }

    public boolean isShowCoustomKeyboard() {
        return showCoustomKeyboard;
    }

    public void setShowCoustomKeyboard(boolean showCoustomKeyboard) {
        this.showCoustomKeyboard = showCoustomKeyboard;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    @Override
    public String toString() {
        return "RwShowBean{" +
                "showSubPanel=" + showSubPanel +
                ", showSystemKeyboard=" + showSystemKeyboard +
                ", showCoustomKeyboard=" + showCoustomKeyboard +
                ", subIndex=" + subIndex +
                '}';
    }
}
