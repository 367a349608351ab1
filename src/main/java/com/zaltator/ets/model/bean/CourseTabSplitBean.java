/*
 * Pairs a column string with a split flag. The fields are package-private, so code in the same
 * package can bypass the accessors.
 */
package com.zaltator.ets.model.bean;

public class CourseTabSplitBean {

     String column;

     boolean isSplit;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setSplit(boolean split) {
        isSplit = split;
    }
}
